/*
 * Stores one item for a user as a LitePal row: an itemid string, a title, a second text field and
 * content. All fields are strings passed through unchanged, so the format of itemid and second and
 * any length limit on content belong to callers. Unset fields are null.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class SOSInfo extends LitePalSupport {
    String owner_user;
    String itemid;
    String title;
    String second;
    String content;

    public String getOwner_user() {
        return owner_user;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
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

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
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
