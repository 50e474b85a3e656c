/*
 * Records one contact owned by a user as a LitePal row, identified by the string contact_userid
 * and tied to the owner_user it belongs to. All eight fields are strings passed straight through
 * their getters and setters, so nothing is validated or normalised here. An unset field stays null
 * on a new instance, and edits persist only after the caller saves.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class ContactUser extends LitePalSupport {
    String contact_userid;
    String owner_user;
    String contact_user;
    String account;
    String moblile;
    String bd;
    String email;
    String mark;

    public String getContact_userid() {
        return contact_userid;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getContact_user() {
        return contact_user;
    }

    public String getAccount() {
        return account;
    }

    public String getMoblile() {
        return moblile;
    }

    public String getBd() {
        return bd;
    }

    public String getEmail() {
        return email;
    }

    public String getMark() {
        return mark;
    }

    public void setContact_userid(String contact_userid) {
        this.contact_userid = contact_userid;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setContact_user(String contact_user) {
        this.contact_user = contact_user;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMoblile(String moblile) {
        this.moblile = moblile;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

}
