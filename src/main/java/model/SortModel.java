/*
 * Serializable contact-list entry holding five Strings: letters, name, moblile, bdcard and email.
 * Each has a getter and setter, and none is checked or derived.
 */
package model;

import java.io.Serializable;

/*
 * @information: 通讯录排序条目（按首字母）
 */
public class SortModel implements Serializable {
    String letters;
    String name;
    String moblile;
    String bdcard;
    String email;

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoblile() {
        return moblile;
    }

    public void setMoblile(String moblile) {
        this.moblile = moblile;
    }

    public String getBdcard() {
        return bdcard;
    }

    public void setBdcard(String bdcard) {
        this.bdcard = bdcard;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
