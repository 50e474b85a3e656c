package com.solroria.models;

/**
 * A platform message from a phone to this card.
 */
public class AppPhone2BdMsg {
    private final String senderPhone;
    private final String content;

    public AppPhone2BdMsg(String senderPhone, String content) {
        this.senderPhone = senderPhone;
        this.content = content;
    }

    public String getSenderPhone() { return senderPhone; }
    public String getContent() { return content; }
}
