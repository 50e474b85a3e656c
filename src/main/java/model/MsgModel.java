/*
 * Holds one chat message: room id, room name, sender flag, message type, content, status code,
 * receive progress, message number and creation time. The setters do not enforce the 0/1 sender
 * values or the 0 to 5 status codes listed on the fields, so callers must keep values in those
 * ranges. Implementing Serializable lets the whole record pass through Java object serialization.
 */
package model;

import java.io.Serializable;

public class MsgModel implements Serializable {
    String chart_report_id;//聊天房间的id
    String owner_user;//聊天室名称
    int  sender;//只有0  和1  分别代表发送者和接收者
    int  msg_type;//指消息类型，对应的有文字、定位、图片、音视频、文件等。
    String msg_value;//消息的内容
    int  msg_status;//消息的状态 0表示发送中  1表示发送失败  2表示发送成功  3表示接受中 4表示接受失败 5表示接受成功
    float Rev_progress;//仅当接收图片时，本地的接收进度
    String  un_send_msg_id;//消息编号
    String create_time;//创建时间


    public String getChart_report_id() {
        return chart_report_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public int getSender() {
        return sender;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getMsg_value() {
        return msg_value;
    }

    public int getMsg_status() {
        return msg_status;
    }

    public float getRev_progress() {
        return Rev_progress;
    }

    public String getUn_send_msg_id() {
        return un_send_msg_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setChart_report_id(String chart_report_id) {
        this.chart_report_id = chart_report_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setMsg_value(String msg_value) {
        this.msg_value = msg_value;
    }

    /**
     * Any int is accepted. Following the field's legend, an image that finishes receiving moves
     * from 3 to 5, and readers get no error for values outside 0 to 5.
     */
    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public void setRev_progress(float rev_progress) {
        Rev_progress = rev_progress;
    }

    public void setUn_send_msg_id(String un_send_msg_id) {
        this.un_send_msg_id = un_send_msg_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
