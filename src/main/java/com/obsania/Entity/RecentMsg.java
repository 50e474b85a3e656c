/*
 * Holds one entry of the recent-chat list: the two accounts and card numbers involved, a nickname,
 * the last message text and its time, an unread count, a type string, an SOS id and a task number.
 * Most setters return the same object so calls chain, but setId and setMsgCategory return nothing,
 * so a chain cannot continue through them. Values are stored exactly as given, with no checks.
 */
package com.obsania.Entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

/**
 * 最近聊天信息
 */
public class RecentMsg implements Serializable {

    @Id
    private  int id;
    private String nickName;            //昵称
    private String adminAccount;        //调度账号
    private String otherAccount;        //联系人/设备账号
    private String adminCard;           //调度卡号
    private String otherCard;           //对方卡号
    private String lastUpdateTime;      //最后一条消息发送的时间
    private String lastContent;         //最近聊天内容
    /**
     * Starts at 0. setUnReadNum replaces the count rather than adding to it, so a new message
     * means reading the count, adding one and setting it back.
     */
    private int unReadNum;              //未读消息数
    private String typeRecentMsg;       //最近消息类型
    /**
     * Starts as an empty string. The other string fields stay null until they are set, so reading
     * them before that yields null.
     */
    private String msgCategory="";
    private int sosId;
    private String taskNum;
    /**
     * Refers to the object itself, so each chaining setter returns the same object that returning
     * this would.
     */
    private RecentMsg mRecentMsg=this;
    public String getMsgCategory() {
        return msgCategory;
    }
    public void setMsgCategory(String msgCategory) {
        this.msgCategory = msgCategory;
    }
    public void setId(int id) {
        this.id = id;
    }
    public long getId() {
        return id;
    }
    public String getNickName() {
        return nickName;
    }
    public RecentMsg setNickName(String nickName) {
        this.nickName = nickName;
        return mRecentMsg;
    }
    public String getAdminAccount() {
        return adminAccount;
    }
    public RecentMsg setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
        return mRecentMsg;
    }
    public String getOtherAccount() {
        return otherAccount;
    }
    public RecentMsg setOtherAccount(String otherAccount) {
        this.otherAccount = otherAccount;
        return mRecentMsg;
    }
    public String getAdminCard() {
        return adminCard;
    }
    public RecentMsg setAdminCard(String adminCard) {
        this.adminCard = adminCard;
        return mRecentMsg;
    }
    public String getOtherCard() {
        return otherCard;
    }
    public RecentMsg setOtherCard(String otherCard) {
        this.otherCard = otherCard;
        return mRecentMsg;
    }
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
    public RecentMsg setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return mRecentMsg;
    }
    public String getLastContent() {
        return lastContent;
    }
    public RecentMsg setLastContent(String lastContent) {
        this.lastContent = lastContent;
        return mRecentMsg;
    }
    public int getUnReadNum() {
        return unReadNum;
    }
    public RecentMsg setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
        return mRecentMsg;
    }
    public String getTypeRecentMsg() {
        return typeRecentMsg;
    }
    public RecentMsg setTypeRecentMsg(String typeRecentMsg) {
        this.typeRecentMsg = typeRecentMsg;
        return mRecentMsg;
    }

    public int getSosId() {
        return sosId;
    }

    public RecentMsg setSosId(int sosId) {
        this.sosId = sosId;
        return mRecentMsg;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public RecentMsg setTaskNum(String taskNum) {
        this.taskNum = taskNum;
        return mRecentMsg;
    }
}
