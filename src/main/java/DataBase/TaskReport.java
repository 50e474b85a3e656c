/*
 * Persists one task report row through LitePal: the report text with its time, owner and task key,
 * plus the id and time of an original task it refers to. Fields are package-private and are
 * reached only through unchecked getters and setters.
 */
package DataBase;

import org.litepal.crud.LitePalSupport;

public class TaskReport extends LitePalSupport {
    String task_reportid;

    public String getOri_taskid() {
        return ori_taskid;
    }

    public String getOri_tasktime() {
        return ori_tasktime;
    }

    public void setOri_taskid(String ori_taskid) {
        this.ori_taskid = ori_taskid;
    }

    public void setOri_tasktime(String ori_tasktime) {
        this.ori_tasktime = ori_tasktime;
    }

    /**
     * Plain strings; nothing here enforces a link to any stored task.
     */
    String ori_taskid;
    String ori_tasktime;

    public String getTask_key() {
        return task_key;
    }

    public void setTask_key(String task_key) {
        this.task_key = task_key;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    /**
     * Defaults to 0 when a row is built without calling setSender, and is stored as an integer
     * column.
     */
    int sender = 0;
    String task_key;
    public String getTask_reportid() {
        return task_reportid;
    }

    String owner_user;

    public String getOwner_user() {
        return owner_user;
    }

    String task_time;

    public String getTask_time() {
        return task_time;
    }

    String task_report;

    public String getTask_report() {
        return task_report;
    }

    public void setTask_reportid(String task_reportid) {
        this.task_reportid = task_reportid;
    }

    public void setOwner_user(String owner_user) {
        this.owner_user = owner_user;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public void setTask_report(String task_report) {
        this.task_report = task_report;
    }
}
