/*
 * Keeps one string key and value pair as a LitePal row. Nothing in the class stops two rows from
 * sharing the same pic_key.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class SaveMsgId extends LitePalSupport {
    String pic_key;
    String pic_value;

    public String getPic_key() {
        return pic_key;
    }

    public void setPic_key(String pic_key) {
        this.pic_key = pic_key;
    }

    public String getPic_value() {
        return pic_value;
    }

    public void setPic_value(String pic_value) {
        this.pic_value = pic_value;
    }
}
