/*
 * Persists one outgoing message through LitePal, and being Serializable it can also be passed
 * whole between components. It records the receiver, the content with its view type and code mode,
 * and the send state. It also holds a big-data send id, a package count, and a chat report id and
 * position. Callers move msg_state through its 0 to 3 codes with setMsg_state, and nothing here
 * checks the value.
 */
package DataBase;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class UnSendMsg extends LitePalSupport implements Serializable {
    /**
     * Separate from un_send_msg_id; the two are set independently and nothing here keeps them
     * equal.
     */
    private long id;
    int un_send_msg_id;
    String owner_user;
    int msg_state;//0代表未发送，1代表发送中，2代表已发送,3代表发送失败
    String big_data_send_id;
    /**
     * chatreportid is a long while chatreportpos is an int; both default to 0 when never set.
     */
    long chatreportid;
    int chatreportpos;

    public int getChatreportpos() {
        return chatreportpos;
    }

    public long getChatreportid() {
        return chatreportid;
    }

    public void setChatreportpos(int chatreportpos) {
        this.chatreportpos = chatreportpos;
    }

    public void setChatreportid(long chatreportid) {
        this.chatreportid = chatreportid;
    }

    public int getMsg_state() {
        return msg_state;
    }

    public void setMsg_state(int msg_state) {
        this.msg_state = msg_state;
    }

    int data_package_num;

    public String getOwner_user() {
        return owner_user;
    }

    public String getBig_data_send_id() {
        return big_data_send_id;
    }

    public int getData_package_num() {
        return data_package_num;
    }

    String receiver;
    int code_mode;
    int view_type;//表示文件内容的类型，0表示文本，1表示语音，2表示图片
    String content;

    public String getReceiver() {
        return receiver;
    }

    public int getCode_mode() {
        return code_mode;
    }

    public int getView_type() {
        return view_type;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUn_send_msg_id() {
        return un_send_msg_id;
    }

    public void setUn_send_msg_id(int un_send_msg_id) {
        this.un_send_msg_id = un_send_msg_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setBig_data_send_id(String big_data_send_id) {
        this.big_data_send_id = big_data_send_id;
    }

    public void setData_package_num(int data_package_num) {
        this.data_package_num = data_package_num;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setCode_mode(int code_mode) {
        this.code_mode = code_mode;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
