/*
 * A mutable bean for one task-list entry, kept as a value in TaskOrder's Tasklist map under an
 * Integer key; its four String fields are null until set.
 */
package com.solroria.models;

/**
 * One entry of a received task list.
 */
public class TaskOrderList {
    private String Oritaskid;
    private String Oricreatetime;
    private String Taskid;
    private String Createtime;

    public String getOritaskid() { return Oritaskid; }
    public void setOritaskid(String Oritaskid) { this.Oritaskid = Oritaskid; }
    public String getOricreatetime() { return Oricreatetime; }
    public void setOricreatetime(String Oricreatetime) { this.Oricreatetime = Oricreatetime; }
    public String getTaskid() { return Taskid; }
    public void setTaskid(String Taskid) { this.Taskid = Taskid; }
    public String getCreatetime() { return Createtime; }
    public void setCreatetime(String Createtime) { this.Createtime = Createtime; }
}
