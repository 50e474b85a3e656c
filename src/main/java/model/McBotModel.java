/*
 * Holds the display data for one bottom navigation item: a background colour int, an icon resource
 * id, a label and whether that label is shown. Fields start at zero, null and false, and the
 * setters store values without any checks.
 */
package model;

/*
 * @information: 底部导航栏的model
 */
public class McBotModel {
    int backgroundcolor;//背景色
    int icon_resid;//icon资源
    String  bottom_name;//底部名称
    boolean show_name;//是否显示

    public int getBackgroundcolor() {
        return backgroundcolor;
    }

    public int getIcon_resid() {
        return icon_resid;
    }

    public String getBottom_name() {
        return bottom_name;
    }

    public boolean isShow_name() {
        return show_name;
    }

    public void setBackgroundcolor(int backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public void setIcon_resid(int icon_resid) {
        this.icon_resid = icon_resid;
    }

    public void setBottom_name(String bottom_name) {
        this.bottom_name = bottom_name;
    }

    public void setShow_name(boolean show_name) {
        this.show_name = show_name;
    }
}
