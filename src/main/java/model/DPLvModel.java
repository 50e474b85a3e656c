/*
 * Holds one short-message entry: its text, an extra detail string and an int icon flag. The flag
 * starts at 0, so the icon stays hidden unless it is set to 1.
 */
package model;

/*
 * @information:  短报文信息model类
 */
public class DPLvModel {


    String show;//短报文内容
    String  information;//高级信息
    int isshowicon=0;//是否展示icon 0表示不展示，1表示展示

    public String getShow() {
        return show;
    }

    public String getInformation() {
        return information;
    }

    public int getIsshowicon() {
        return isshowicon;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public void setIsshowicon(int isshowicon) {
        this.isshowicon = isshowicon;
    }
}
