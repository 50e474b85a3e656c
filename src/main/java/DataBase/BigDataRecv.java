/*
 * Tracks the receiving of one data item as a LitePal row: the owner, a chat_report_id string, the
 * total package count, the package number reached so far and a running value string. Each field is
 * a plain column with a getter and setter that pass the value straight through, so nothing here
 * keeps Current_package_num within All_package_count. Changes reach the database only when the
 * caller saves the object.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class BigDataRecv extends LitePalSupport {
    String big_data_recv_id;
    String owner_user;
    String chat_report_id;
    String Current_data_value;//记录当前的字段
    /**
     * Both counters are 0 on a new instance, so a row saved before they are set records zero
     * packages.
     */
    int All_package_count;
    int Current_package_num;

    public String getBig_data_recv_id() {
        return big_data_recv_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getChat_report_id() {
        return chat_report_id;
    }

    public String getCurrent_data_value() {
        return Current_data_value;
    }

    public int getAll_package_count() {
        return All_package_count;
    }

    public int getCurrent_package_num() {
        return Current_package_num;
    }

    public void setBig_data_recv_id(String big_data_recv_id) {
        this.big_data_recv_id = big_data_recv_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setChat_report_id(String chat_report_id) {
        this.chat_report_id = chat_report_id;
    }

    public void setCurrent_data_value(String current_data_value) {
        Current_data_value = current_data_value;
    }

    public void setAll_package_count(int all_package_count) {
        All_package_count = all_package_count;
    }

    public void setCurrent_package_num(int current_package_num) {
        Current_package_num = current_package_num;
    }
}
