/*
 * Persists a lighter list entry for a task through LitePal. An entry holds the owner, task key and
 * time, original task key and time, and the same three boolean flags that TaskSheet carries, but
 * no position or info. Nothing here links an entry to a TaskSheet row, so a flag changed in one is
 * not reflected in the other unless a caller saves both.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class TaskSheetList extends LitePalSupport {
    /**
     * A plain string; filtering entries by user is left to the queries callers build.
     */
    String owner_user;

    public String getOwner_user() {
        return owner_user;
    }

    public String getTask_key() {
        return task_key;
    }

    public String getTask_time() {
        return task_time;
    }

    public String getOritask_key() {
        return oritask_key;
    }

    public String getOritask_time() {
        return oritask_time;
    }

    public boolean isRespose_check_flag() {
        return respose_check_flag;
    }

    public boolean isGot_checked_response_flag() {
        return got_checked_response_flag;
    }

    public boolean isTask_over_flag() {
        return task_over_flag;
    }

    String task_key;
    String task_time;
    String oritask_key;
    String oritask_time;
    boolean respose_check_flag;//接收响应是否有未读
    boolean got_checked_response_flag;//是否接收查看全部全部响应
    /**
     * All three flags default to false on a new entry until a caller sets them.
     */
    boolean task_over_flag;//任务是否结束

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public void setOritask_key(String oritask_key) {
        this.oritask_key = oritask_key;
    }

    public void setOritask_time(String oritask_time) {
        this.oritask_time = oritask_time;
    }

    public void setRespose_check_flag(boolean respose_check_flag) {
        this.respose_check_flag = respose_check_flag;
    }

    public void setGot_checked_response_flag(boolean got_checked_response_flag) {
        this.got_checked_response_flag = got_checked_response_flag;
    }

    public void setTask_over_flag(boolean task_over_flag) {
        this.task_over_flag = task_over_flag;
    }

}
