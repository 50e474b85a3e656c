/*
 * Persists one task sheet row through LitePal. A row holds the owner, task key and time, an
 * original task key and time, and a position kept both as a string and as a lng/lat double pair.
 * It also holds free-text info, a validity string and three boolean status flags. The class only
 * stores state: callers flip the flags through the setters, and nothing here keeps the string
 * position in step with the numeric coordinates.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class TaskSheet extends LitePalSupport {
    String task_sheet_id;
    String owner_user;
    String task_key;
    String oritask_key;
    String oritask_time;

    public boolean isTask_over_flag() {
        return task_over_flag;
    }

    public void setTask_over_flag(boolean task_over_flag) {
        this.task_over_flag = task_over_flag;
    }

    /**
     * Like the other booleans it starts false, so a newly created sheet counts as not over until a
     * caller sets it.
     */
    boolean task_over_flag;

    public String getOritask_key() {
        return oritask_key;
    }

    public String getOritask_time() {
        return oritask_time;
    }

    public void setOritask_key(String oritask_key) {
        this.oritask_key = oritask_key;
    }

    public void setOritask_time(String oritask_time) {
        this.oritask_time = oritask_time;
    }

    public String getTask_sheet_id() {
        return task_sheet_id;
    }

    public String getOwner_user() {
        return owner_user;
    }

    public String getTask_pos() {
        return task_pos;
    }

    public String getTask_key() {
        return task_key;
    }

    public String getTask_time() {
        return task_time;
    }

    public String getTask_info() {
        return task_info;
    }

    public boolean isRespose_check_flag() {
        return respose_check_flag;
    }

    public boolean isGot_checked_response_flag() {
        return got_checked_response_flag;
    }

    public void setTask_sheet_id(String task_sheet_id) {
        this.task_sheet_id = task_sheet_id;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public void setTask_pos(String task_pos) {
        this.task_pos = task_pos;
    }

    public void setTask_info(String task_info) {
        this.task_info = task_info;
    }

    public void setRespose_check_flag(boolean respose_check_flag) {
        this.respose_check_flag = respose_check_flag;
    }

    /**
     * Setting this does not touch respose_check_flag; callers update the two flags separately.
     */
    public void setGot_checked_response_flag(boolean got_checked_response_flag) {
        this.got_checked_response_flag = got_checked_response_flag;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Both default to 0.0 when never set, so an unset position reads the same as a real zero
     * coordinate.
     */
    double lng;
    double lat;
    String task_pos;
    String task_info;
    String task_time;
    boolean respose_check_flag;//反馈消息是否有未读

    public String getIsvaild() {
        return isvaild;
    }

    public void setIsvaild(String isvaild) {
        this.isvaild = isvaild;
    }

    /**
     * Kept as a String rather than a boolean, so its accepted values are whatever callers write.
     */
    String isvaild;//是否有效
    boolean got_checked_response_flag;//是否接收查看全部全部响应
}
