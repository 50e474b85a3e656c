package com.solroria.models;

/**
 * A platform message from a network user to this card.
 */
public class AppNet2BdMsg {
    private final String senderPhone;
    private final String content;

    public AppNet2BdMsg(String senderPhone, String content) {
        this.senderPhone = senderPhone;
        this.content = content;
    }

    public String getSenderPhone() { return senderPhone; }
    public String getContent() { return content; }
}
