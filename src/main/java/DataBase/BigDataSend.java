/*
 * Keeps one outgoing data item as a LitePal row: its owner, the chat_report_id it belongs to, the
 * content in Chat_content and a free-text status in Send_status. The getters and setters pass
 * values straight through, so callers define which status values exist and when they change.
 * Nothing reaches the database until the object is saved.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class BigDataSend extends LitePalSupport {
    String big_data_send_id;
    String owner_user;
    String chat_report_id;
    String Chat_content;//数据
    String Send_status;//发送状态

    public String getBig_data_send_id() {
        return big_data_send_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getChat_report_id() {
        return chat_report_id;
    }

    public String getChat_content() {
        return Chat_content;
    }

    public String getSend_status() {
        return Send_status;
    }

    public void setBig_data_send_id(String big_data_send_id) {
        this.big_data_send_id = big_data_send_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setChat_report_id(String chat_report_id) {
        this.chat_report_id = chat_report_id;
    }

    public void setChat_content(String chat_content) {
        Chat_content = chat_content;
    }

    public void setSend_status(String send_status) {
        Send_status = send_status;
    }
}
