/*
 * Stores one numbered piece of a larger received item as a LitePal row, with its text in
 * package_content and its position given by Current_package_num out of All_package_count. Its
 * big_data_recv_id field has the same name and type as the key field of BigDataRecv, so a caller
 * can match pieces to their parent row with a where query on that column. The class only holds
 * values, and ordering and completeness checks are left to callers.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class BigDataRecvPackage extends LitePalSupport {
    String big_data_recv_package_id;
    String owner_user;
    String big_data_recv_id;
    int All_package_count;
    int Current_package_num;
    String package_content;

    public String getBig_data_recv_package_id() {
        return big_data_recv_package_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getBig_data_recv_id() {
        return big_data_recv_id;
    }

    public int getAll_package_count() {
        return All_package_count;
    }

    public int getCurrent_package_num() {
        return Current_package_num;
    }

    public String getPackage_content() {
        return package_content;
    }

    public void setBig_data_recv_package_id(String big_data_recv_package_id) {
        this.big_data_recv_package_id = big_data_recv_package_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setBig_data_recv_id(String big_data_recv_id) {
        this.big_data_recv_id = big_data_recv_id;
    }

    public void setAll_package_count(int all_package_count) {
        All_package_count = all_package_count;
    }

    public void setCurrent_package_num(int current_package_num) {
        Current_package_num = current_package_num;
    }

    public void setPackage_content(String package_content) {
        this.package_content = package_content;
    }
}
