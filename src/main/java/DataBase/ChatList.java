package DataBase;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public class ChatList extends LitePalSupport {
    /**
     * Defaults to "" rather than null, so an unsaved row reads back an empty string.
     */
    String Receicverphone = "";

    public String getReceicverphone() {
        return Receicverphone;
    }

    public void setReceicverphone(String receicverphone) {
        Receicverphone = receicverphone;
    }

    public List<ChatReport> getChatReportlist() {
        return chatReportList;
    }

    public void setChatReportList(List<ChatReport> chatReportList) {
        this.chatReportList = chatReportList;
    }

    /**
     * Held in memory and starts empty; getChatReportListss does not read or fill it.
     */
    List<ChatReport> chatReportList = new ArrayList<>();

    public void setUn_read_num(String un_read_num) {
        this.un_read_num = un_read_num;
    }

    /**
     * Unread count kept as text starting at "", so it must be parsed before arithmetic and the
     * empty value handled.
     */
    String un_read_num = "";

    public String getUn_read_num() {
        return un_read_num;
    }

    /**
     * LitePal fills this primary key on save; it is 0 before that.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    //获取所在记录的信息
    public List<ChatReport> getChatReportListss() {
        // Runs a fresh query on every call, matching the ChatReport id column against this row's
        // id; before save that id is 0.
        return LitePal.where("id = ?", String.valueOf(id)).find(ChatReport.class);
    }

    int chat_list_id;
    String owner_user;
    int Type;
    String contact_user_id;
    String lastest_msg;
    String create_time;

    public int getChat_list_id() {
        return chat_list_id;
    }

    public void setChat_list_id(int chat_list_id) {
        this.chat_list_id = chat_list_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public int getType() {
        return Type;
    }

    public String getContact_user_id() {
        return contact_user_id;
    }

    public String getLastest_msg() {
        return lastest_msg;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setContact_user_id(String contact_user_id) {
        this.contact_user_id = contact_user_id;
    }

    public void setLastest_msg(String lastest_msg) {
        this.lastest_msg = lastest_msg;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
