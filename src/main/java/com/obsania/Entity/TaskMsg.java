/*
 * Holds one task message: issuing admin, content, number, issue and submit times, a result state
 * with its byte code, a submit state, a remark and a read flag. Date arguments are formatted into
 * "yyyy-MM-dd HH:mm:ss" strings in the default time zone. setTaskState keeps the byte code in step
 * with the two-digit state through the Constants byte values. Most setters return the same object
 * so calls chain.
 */
package com.obsania.Entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.obsania.Util.Constants;

import net.tsz.afinal.annotation.sqlite.Id;

public class TaskMsg implements Serializable {
    @Id
    private int id;
    private String admin;//管理员账号
    private String taskContent;//任务内容
    private String taskNum;//任务编号
    private String issuedTime;//任务下发时间
    private String taskSubmitTime;
    /**
     * Raw Date of the submit time. setTaskSubmitTime fills both this and the string, while
     * setTaskSubmitTimeDate sets only this field, so the two can differ.
     */
    private Date taskSubmitTimeDate;
    private String taskSubmitRemark = "";
    private String taskState = "00";//00-任务未完成；01-任务完成；02-任务失败；03-未找到问题；04-未找到位置
    private String taskSubmitState = "0";//任务提交状态，取值见Constants.SUBMIT_STATE_*
    /**
     * Starts at 0 to go with the default state "00". Only setTaskState and setTaskStateByte change
     * it.
     */
    private byte taskStateByte = 0;//byte类型的taskState

    /**
     * Defaults to 1, the same value as Constants.TASK_UNREAD.
     */
    private int ifRead = 1;//消息是否阅读（0-已阅读，1-未阅读，默认未阅读）

    /**
     * Refers to the object itself, so each chaining setter returns the same object that returning
     * this would.
     */
    private TaskMsg mTaskMsg=this;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdmin() {
        return admin;
    }

    public TaskMsg setAdmin(String admin) {
        this.admin = admin;
        return mTaskMsg;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public TaskMsg setTaskContent(String taskContent) {
        this.taskContent = taskContent;
        return mTaskMsg;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public TaskMsg setTaskNum(String taskNum) {
        this.taskNum = taskNum;
        return mTaskMsg;
    }

    public String getIssuedTime() {
        return issuedTime;
    }

    public TaskMsg setIssuedTime(Date issuedTime) {
        // Only the formatted text is kept, not the Date. The pattern carries no zone, so the
        // string reflects the device's default time zone.
        this.issuedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(issuedTime);
        return mTaskMsg;
    }

    public byte getTaskStateByte() {
        return taskStateByte;
    }

    public void setTaskStateByte(byte taskStateByte) {
        this.taskStateByte = taskStateByte;
    }

    public String getTaskState() {
        return taskState;
    }

    public TaskMsg setTaskState(String taskState) {
        this.taskState = taskState;
        // A null state throws here, because a switch on a String dereferences it. Codes other than
        // "01" to "04", including "00", leave the byte unchanged: setting "02" and then "00"
        // leaves taskStateByte at 2.
        switch (taskState){
            case "01":
                setTaskStateByte(Constants.TASK_COMPLETED_BYTE);
                break;
            case "02":
                setTaskStateByte(Constants.TASK_FAILED_BYTE);
                break;
            case "03":
                setTaskStateByte(Constants.TASK_NOFOUND_PROBLEM_BYTE);
                break;
            case "04":
                setTaskStateByte(Constants.TASK_NOFOUND_POSITION_BYTE);
                break;
        }

        return mTaskMsg;
    }

    public String getTaskSubmitState() {
        return taskSubmitState;
    }

    public TaskMsg setTaskSubmitState(String taskSubmitState) {
        this.taskSubmitState = taskSubmitState;
        return mTaskMsg;
    }

    public String getTaskSubmitTime() {
        return taskSubmitTime;
    }

    public TaskMsg setTaskSubmitTime(Date taskSubmitTime) {
        this.taskSubmitTimeDate = taskSubmitTime;
        // Uses the same pattern as setIssuedTime, so both time strings sort and compare as text in
        // date order.
        this.taskSubmitTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taskSubmitTime);
        return mTaskMsg;
    }

    public Date getTaskSubmitTimeDate() {
        return taskSubmitTimeDate;
    }

    public void setTaskSubmitTimeDate(Date taskSubmitTimeDate) {
        this.taskSubmitTimeDate = taskSubmitTimeDate;
    }

    public TaskMsg setIfRead(int ifRead) {
        this.ifRead = ifRead;
        return mTaskMsg;
    }

    public int getIfRead() {
        return ifRead;
    }

    public String getTaskSubmitRemark() {
        return taskSubmitRemark;
    }

    public TaskMsg setTaskSubmitRemark(String taskSubmitRemark) {
        this.taskSubmitRemark = taskSubmitRemark;
        return mTaskMsg;
    }
}
