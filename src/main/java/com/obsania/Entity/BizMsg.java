/*
 * Holds one business message as a Serializable entity keyed by the int id marked with Id. It
 * stores content, the assigned user, and the send and work statuses, each paired with a time
 * string. Every field except the id is a string, and every setter except setId returns the object
 * for chaining. Only readStatus has a starting value, and the others begin as null.
 */
package com.obsania.Entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

public class BizMsg  implements Serializable{
    @Id
    private int id;

    private String custSenderIc;

    private String bizCode;

    private String bizType;

    private String bizContent;

    private String bizAssignUserId;

    private String bizSendStatus;

    private String bizSendStatusTime;

    private String bizWorkStatus;

    private String bizWorkStatusTime;

    /**
     * Self reference that the chained setters return.
     */
    private BizMsg mBizMsg = this;

    /**
     * Read flag kept as text, starting at "0".
     */
    private String readStatus="0";
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustSenderIc() {
        return custSenderIc;
    }

    public BizMsg setCustSenderIc(String custSenderIc) {
        this.custSenderIc = custSenderIc;
        return mBizMsg;
    }

    public String getBizCode() {
        return bizCode;
    }

    public BizMsg setBizCode(String bizCode) {
        this.bizCode = bizCode;
        return mBizMsg;
    }

    public String getBizType() {
        return bizType;
    }

    public BizMsg setBizType(String bizType) {
        this.bizType = bizType;
        return mBizMsg;
    }

    public String getBizContent() {
        return bizContent;
    }

    public BizMsg setBizContent(String bizContent) {
        this.bizContent = bizContent;
        return mBizMsg;
    }

    public String getBizAssignUserId() {
        return bizAssignUserId;
    }

    public BizMsg setBizAssignUserId(String bizAssignUser) {
        this.bizAssignUserId = bizAssignUser;
        return mBizMsg;
    }

    public String getBizSendStatus() {
        return bizSendStatus;
    }

    public BizMsg setBizSendStatus(String bizSendStatus) {
        this.bizSendStatus = bizSendStatus;
        return mBizMsg;
    }

    public String getBizSendStatusTime() {
        return bizSendStatusTime;
    }

    public BizMsg setBizSendStatusTime(String bizSendStatusTime) {
        this.bizSendStatusTime = bizSendStatusTime;
        return mBizMsg;
    }

    public String getBizWorkStatus() {
        return bizWorkStatus;
    }

    public BizMsg setBizWorkStatus(String bizWorkStatus) {
        this.bizWorkStatus = bizWorkStatus;
        return mBizMsg;
    }

    public String getBizWorkStatusTime() {
        return bizWorkStatusTime;
    }

    public BizMsg setBizWorkStatusTime(String bizWorkStatusTime) {
        this.bizWorkStatusTime = bizWorkStatusTime;
        return mBizMsg;
    }
    /**
     * Despite the is prefix, this returns the text value, not a boolean, so compare it as a
     * string.
     */
    public String isReadStatus() {
        return readStatus;
    }

    public BizMsg setReadStatus(String readStatus) {
        this.readStatus = readStatus;
        return mBizMsg;
    }
}
