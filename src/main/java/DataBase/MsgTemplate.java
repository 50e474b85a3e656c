/*
 * Stores one message template owned by a user as a LitePal row: its string id, a type string and
 * the template text. The accessors pass values through unchanged, so callers decide what
 * msg_template_type means and any limit on the content.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class MsgTemplate extends LitePalSupport {
    String msg_template_id;
    String owner_user;
    String msg_template_type;
    String msg_template_content;

    public String getMsg_template_id() {
        return msg_template_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getMsg_template_type() {
        return msg_template_type;
    }

    public String getMsg_template_content() {
        return msg_template_content;
    }

    public void setMsg_template_id(String msg_template_id) {
        this.msg_template_id = msg_template_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setMsg_template_type(String msg_template_type) {
        this.msg_template_type = msg_template_type;
    }

    public void setMsg_template_content(String msg_template_content) {
        this.msg_template_content = msg_template_content;
    }
}
