/*
 * Holds a message from one user to another: the receiving card and user, the sending user, the
 * text, and a position as ready-formatted degree strings plus a validity flag, all fixed in the
 * constructor.
 */
package com.solroria.models;

/**
 * A platform message from one user to another.
 */
public class UsertoUserMsg {
    private final String revCard;
    private final String revUser;
    private final String sendUser;
    private final String msg;
    private final String lngDegStr;
    private final String latDegStr;
    /**
     * As in PhonetoCardMsg, locValid is kept as passed, with no code linking it to the degree
     * strings.
     */
    private final boolean locValid;

    public UsertoUserMsg(String revCard, String revUser, String sendUser, String msg, String lngDegStr, String latDegStr, boolean locValid) {
        this.revCard = revCard;
        this.revUser = revUser;
        this.sendUser = sendUser;
        this.msg = msg;
        this.lngDegStr = lngDegStr;
        this.latDegStr = latDegStr;
        this.locValid = locValid;
    }

    public String getRevCard() { return revCard; }
    public String getRevUser() { return revUser; }
    public String getSendUser() { return sendUser; }
    public String getMsg() { return msg; }
    public String getLngDegStr() { return lngDegStr; }
    public String getLatDegStr() { return latDegStr; }
    public boolean isLocValid() { return locValid; }
}
