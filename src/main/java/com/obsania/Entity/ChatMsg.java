/*
 * Holds one chat message as a Serializable entity keyed by the int id marked with Id. It stores
 * the two parties' accounts and cards, a text or file payload, location, voice length, and links
 * to an SOS id or a task number. Most setters return mChatMsg so calls can be chained. setId,
 * setBytes, setTime(String) and the progress and compression setters return nothing. The time is
 * kept as text and can be set from a Date, which gets formatted, or from a ready string. Most
 * string fields start empty, while bytes, nickName and both file paths start null.
 */
package com.obsania.Entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.sqlite.Id;

public class ChatMsg implements Serializable {
    @Id
    private int id;
    private byte[] bytes;
    private String nickName;
    private String adminAccount = "";
    private String otherAccount = "";
    private String adminCard = "";
    private String otherCard = "";
    private String time = "";
    private String message = "";
    /**
     * Message kind as text, "1" unless set.
     */
    private String msgType = "1";
    private String taskNum = "";
    /**
     * Direction code, 1 unless set.
     */
    private int ioType = 1;
    private String sendState = "0";
    /**
     * Location flag as an int, 0 unless set. The coordinates are held both as text and as doubles,
     * and the setters do not keep the two forms in step.
     */
    private int haveLoc = 0;
    private String lng = "";
    private String lat = "";
    private double lngDouble = 0;
    private double latDouble = 0;
    private int sosId;
    private float voiceTime;
    private String filePath;
    private String filePathPicture;
    private String msgCategory = "";
    private int ProgressBarMax;
    private int ProgressBarProgress;
    private boolean ImageCompression = false;


    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getAdminAccount() {
        return adminAccount;
    }

    public ChatMsg setAdminAccount(String adminAccount) {
        this.adminAccount = adminAccount;
        return mChatMsg;
    }

    public String getOtherAccount() {
        return otherAccount;
    }

    public ChatMsg setOtherAccount(String otherAccount) {
        this.otherAccount = otherAccount;
        return mChatMsg;
    }

    public String getAdminCard() {
        return adminCard;
    }

    public ChatMsg setAdminCard(String adminCard) {
        this.adminCard = adminCard;
        return mChatMsg;
    }

    public String getOtherCard() {
        return otherCard;
    }

    public ChatMsg setOtherCard(String otherCard) {
        this.otherCard = otherCard;
        return mChatMsg;
    }

    public String getTime() {
        return time;
    }

    /**
     * Uses the pattern yyyy-MM-dd HH:mm:ss with the formatter's default time zone. A time of day
     * such as 09:05:07 is written on a 24-hour clock with two digits per field.
     */
    public ChatMsg setTime(Date sendTime) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sf.format(sendTime);
        this.time = date;
        return mChatMsg;
    }

    public String getMessage() {
        return message;
    }

    public ChatMsg setMessage(String message) {
        this.message = message;
        return mChatMsg;
    }

    public String getMsgType() {
        return msgType;
    }

    public ChatMsg setMsgType(String msgType) {
        this.msgType = msgType;
        return mChatMsg;
    }

    public int getIoType() {
        return ioType;
    }

    public ChatMsg setIoType(int ioType) {
        this.ioType = ioType;
        return mChatMsg;
    }

    public String getSendState() {
        return sendState;
    }

    public ChatMsg setSendState(String sendState) {
        this.sendState = sendState;
        return mChatMsg;
    }

    public int getHaveLoc() {
        return haveLoc;
    }

    public ChatMsg setHaveLoc(int haveLoc) {
        this.haveLoc = haveLoc;
        return mChatMsg;
    }

    public String getLng() {
        return lng;
    }

    public ChatMsg setLng(String lng) {
        this.lng = lng;
        return mChatMsg;
    }

    public String getLat() {
        return lat;
    }

    public ChatMsg setLat(String lat) {
        this.lat = lat;
        return mChatMsg;
    }

    public double getLngDouble() {
        return lngDouble;
    }

    public ChatMsg setLngDouble(double lngDouble) {
        this.lngDouble = lngDouble;
        return mChatMsg;
    }

    public double getLatDouble() {
        return latDouble;
    }

    public ChatMsg setLatDouble(double latDouble) {
        this.latDouble = latDouble;
        return mChatMsg;
    }

    /**
     * Self reference that the chained setters return. After setmChatMsg points it somewhere else,
     * those setters return that other object instead of this one.
     */
    private com.obsania.Entity.ChatMsg mChatMsg = this;

    public ChatMsg getmChatMsg() {
        return mChatMsg;
    }

    /**
     * Returns the newly stored reference, not this.
     */
    public com.obsania.Entity.ChatMsg setmChatMsg(com.obsania.Entity.ChatMsg mChatMsg) {
        this.mChatMsg = mChatMsg;
        return this.mChatMsg;
    }

    public int getSosId() {
        return sosId;
    }

    public ChatMsg setSosId(int sosId) {
        this.sosId = sosId;
        return mChatMsg;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public ChatMsg setTaskNum(String taskNum) {
        this.taskNum = taskNum;
        return mChatMsg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getVoiceTime() {
        return voiceTime;
    }

    public ChatMsg setVoiceTime(float voiceTime) {
        this.voiceTime = voiceTime;
        return mChatMsg;
    }

    public String getFilePath() {
        return filePath;
    }

    public ChatMsg setFilePath(String filePath) {
        this.filePath = filePath;
        return mChatMsg;
    }

    public String getMsgCategory() {
        return msgCategory;
    }

    public ChatMsg setMsgCategory(String msgCategory) {
        this.msgCategory = msgCategory;
        return mChatMsg;
    }

    public String getFilePathPicture() {
        return filePathPicture;
    }

    public ChatMsg setFilePathPicture(String filePathPicture) {
        this.filePathPicture = filePathPicture;
        return mChatMsg;
    }

    /**
     * Stores the string as given, with no format check, unlike the Date overload.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public int getProgressBarMax() {
        return ProgressBarMax;
    }

    public void setProgressBarMax(int progressBarMax) {
        ProgressBarMax = progressBarMax;
    }

    public int getProgressBarProgress() {
        return ProgressBarProgress;
    }

    public void setProgressBarProgress(int progressBarProgress) {
        ProgressBarProgress = progressBarProgress;
    }

    public boolean isImageCompression() {
        return ImageCompression;
    }

    public void setImageCompression(boolean imageCompression) {
        ImageCompression = imageCompression;
    }

    public String getNickName() {
        return nickName;
    }

    public ChatMsg setNickName(String nickName) {
        this.nickName = nickName;
        // Returns this directly rather than mChatMsg, so it is not affected by an object set
        // through setmChatMsg.
        return this;
    }
}
