/*
 * Holds the text of an SOS notice as title, second line and content strings, plus an int flag
 * whose comment marks a successful location. It implements Serializable, so the whole record can
 * be serialized. All fields start as null or zero.
 */
package model;

import java.io.Serializable;

public class SOSInfoModel implements Serializable {
    private String title;
    private String second;
    private String content;
    private  int loc;//定位成功

    public int getLoc() {
        return loc;
    }

    public void setLoc(int loc) {
        this.loc = loc;
    }

    public String getTitle() {
        return title;
    }

    public String getSecond() {
        return second;
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
