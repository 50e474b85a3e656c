/*
 * Holds a set of settings as a LitePal row: user and password strings, the voice_yz and photo_yz
 * values, card_cc and msg_length, plus an int only_id. The accessors pass values straight through,
 * and changes persist only when the caller saves the object.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class SettingInfo extends LitePalSupport {
    int only_id;

    public int getOnly_id() {
        return only_id;
    }

    public void setOnly_id(int only_id) {
        this.only_id = only_id;
    }

    String user;
    String password;
    String voice_yz;
    String photo_yz;
    /**
     * card_cc and msg_length start as empty strings, while the other string fields start as null
     * on a new instance.
     */
    String card_cc="";
    String msg_length="";

    public String getCard_cc() {
        return card_cc;
    }

    public String getMsg_length() {
        return msg_length;
    }

    public String getVoice_yz() {
        return voice_yz;
    }

    public String getPhoto_yz() {
        return photo_yz;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public void setCard_cc(String card_cc) {
        this.card_cc = card_cc;
    }

    public void setMsg_length(String msg_length) {
        this.msg_length = msg_length;
    }

    public void setVoice_yz(String voice_yz) {
        this.voice_yz = voice_yz;
    }

    public void setPhoto_yz(String photo_yz) {
        this.photo_yz = photo_yz;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
