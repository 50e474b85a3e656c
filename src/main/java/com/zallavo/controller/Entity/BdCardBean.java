/*
 * Mutable holder for one card's four values: number, communication level, broadcast address and
 * service frequency. Each is kept as a String and read or written through plain accessors, and the
 * whole object reaches listeners through DeviceStatusListener.onCardInfo.
 */
package com.zallavo.controller.Entity;

/**
 * 北斗卡信息 (由 BDICI 卡信息逐项拷贝而来)
 */
public class BdCardBean {
    //卡号
    private String icNum;
    //通信等级
    private String level;
    //通播地址
    private String castAddress;
    //服务频度
    private String freq;

    /**
     * The no-argument constructor leaves every field null until a setter runs.
     */
    public BdCardBean() {
    }

    public String getIcNum() {
        return icNum;
    }

    public void setIcNum(String icNum) {
        this.icNum = icNum;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCastAddress() {
        return castAddress;
    }

    public void setCastAddress(String castAddress) {
        this.castAddress = castAddress;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String freq) {
        this.freq = freq;
    }
}
