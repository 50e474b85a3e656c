/*
 * Holds one business feedback record as a Serializable entity, with the int id marked as its key
 * by the library's Id annotation. Every setter except setId returns the object so calls can be
 * chained. String fields start as empty text rather than null.
 */
package com.obsania.Entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;

public class BizFeedbackMsg  implements Serializable{
    @Id
    private int id;
    private String bizFeedMsgId = "";
    private String bizCode = "";
    private String bizFeedContent = "";
    private String bizFeedTime = "";
    /**
     * This flag is kept as text and starts at "0".
     */
    private String isContainPos = "0";
    /**
     * Starts as a fresh PosMsg, so getPos stays non-null unless setPos is given null.
     */
    private PosMsg pos = new PosMsg();
    private String locationId = "";
    private String custSenderIc = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Points at this object, and every chained setter returns it. Field initialisers run while the
     * object is built, so it is set before any setter can be called.
     */
    private BizFeedbackMsg mBizFeedMsg = this;


    public String getCustSenderIc() {
        return custSenderIc;
    }

    public BizFeedbackMsg setCustSenderIc(String custSenderIc) {
        this.custSenderIc = custSenderIc;
        return mBizFeedMsg;
    }

    public String getBizCode() {
        return bizCode;
    }

    public BizFeedbackMsg setBizCode(String bizCode) {
        this.bizCode = bizCode;
        return mBizFeedMsg;
    }

    public String getBizFeedContent() {
        return bizFeedContent;
    }

    public BizFeedbackMsg setBizFeedContent(String bizFeedContent) {
        this.bizFeedContent = bizFeedContent;
        return mBizFeedMsg;
    }

    public String getBizFeedTime() {
        return bizFeedTime;
    }

    public BizFeedbackMsg setBizFeedTime(String bizFeedTime) {
        this.bizFeedTime = bizFeedTime;
        return mBizFeedMsg;
    }

    public String getIsContainPos() {
        return isContainPos;
    }

    public BizFeedbackMsg setIsContainPos(String bizFeedIsContainPos) {
        this.isContainPos = bizFeedIsContainPos;
        return mBizFeedMsg;
    }

    public PosMsg getPos() {
        return pos;
    }

    public BizFeedbackMsg setPos(PosMsg pos) {
        this.pos = pos;
        return mBizFeedMsg;
    }

    public String getLocationId() {
        return locationId;
    }

    public BizFeedbackMsg setLocationId(String locationId) {
        this.locationId = locationId;
        return mBizFeedMsg;
    }

    public String getBizFeedMsgId() {
        return bizFeedMsgId;
    }

    public BizFeedbackMsg setBizFeedMsgId(String bizFeedMsgId) {
        this.bizFeedMsgId = bizFeedMsgId;
        return mBizFeedMsg;
    }
}
