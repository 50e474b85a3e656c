/*
 * Describes one chat message as a LitePal row, with sender, type, text value, status, creation
 * time, optional picture bytes and progress counters. Because it also implements Serializable, a
 * whole instance can be passed on with Java serialization as well as saved through LitePal. Fields
 * are declared both above and below the accessors, but every one is a plain value with a getter
 * and setter that pass it straight through.
 */
package DataBase;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class ChatReport extends LitePalSupport implements Serializable {
    /**
     * LitePal treats a long field named id as the primary key and fills it in when the object is
     * saved, so it reads 0 until then. chart_report_id is a separate int column that nothing here
     * ties to id.
     */
    private long id;
    int chart_report_id;


    public int getRev_progress() {
        return Rev_progress;
    }

    public void setRev_progress(int rev_progress) {
        Rev_progress = rev_progress;
    }

    /**
     * Rev_progress and AllProgress are independent int columns, and nothing here keeps
     * Rev_progress at or below AllProgress.
     */
    int Rev_progress;

    //设置照片 id;
    private int msgpicid;
    /**
     * The explicit 0 is the same as the Java default for int, so a new instance starts with no
     * pictures counted.
     */
    private int page_piccount=0;

    public int getPage_piccount() {

        return page_piccount;
    }

    public void setPage_piccount(int page_piccount) {
        this.page_piccount = page_piccount;
    }

    public int getMsgpicid() {

        return msgpicid;
    }

    public void setMsgpicid(int msgpicid) {
        this.msgpicid = msgpicid;
    }



    public long getId() {
        return id;
    }

    public int getChart_report_id() {
        return chart_report_id;
    }

    public int getChat_list_id() {
        return chat_list_id;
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

    public int getAllProgress() {
        return AllProgress;
    }

    public String getCreate_time() {
        return create_time;
    }

    /**
     * Returns the stored array itself rather than a copy, so changing its bytes changes this
     * object's picture data.
     */
    public byte[] getPic() {
        return pic;
    }

    public int getMultiple_type() {
        return multiple_type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setChart_report_id(int chart_report_id) {
        this.chart_report_id = chart_report_id;
    }

    public void setChat_list_id(int chat_list_id) {
        this.chat_list_id = chat_list_id;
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

    public void setMsg_status(int msg_status) {
        this.msg_status = msg_status;
    }

    public void setAllProgress(int allProgress) {
        AllProgress = allProgress;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setPic(byte[] pic) {
        this.pic = pic;
    }

    public void setMultiple_type(int multiple_type) {
        this.multiple_type = multiple_type;
    }

    int chat_list_id;
    String owner_user;
    int sender;
    int msg_type;
    String msg_value;
    int msg_status;
    int AllProgress = 0;


    int multiple_type = 0;
    String create_time;
    private byte[] pic;


}
