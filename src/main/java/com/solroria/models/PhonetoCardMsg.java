/*
 * Holds a message from a phone to a user of a card: the text, a position as ready-formatted degree
 * strings and a validity flag, all fixed in the constructor.
 */
package com.solroria.models;

/**
 * A platform message from a phone to a user of this card.
 */
public class PhonetoCardMsg {
    private final String phone;
    private final String user;
    private final String msg;
    private final String lngDegStr;
    private final String latDegStr;
    /**
     * locValid is stored as given. No code ties it to the degree strings, which are kept even when
     * it is false.
     */
    private final boolean locValid;

    public PhonetoCardMsg(String phone, String user, String msg, String lngDegStr, String latDegStr, boolean locValid) {
        this.phone = phone;
        this.user = user;
        this.msg = msg;
        this.lngDegStr = lngDegStr;
        this.latDegStr = latDegStr;
        this.locValid = locValid;
    }

    public String getPhone() { return phone; }
    public String getUser() { return user; }
    public String getMsg() { return msg; }
    public String getLngDegStr() { return lngDegStr; }
    public String getLatDegStr() { return latDegStr; }
    public boolean isLocValid() { return locValid; }
}
