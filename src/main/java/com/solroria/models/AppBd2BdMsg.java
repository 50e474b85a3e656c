package com.solroria.models;

/**
 * A platform message from a BD card to this card.
 */
public class AppBd2BdMsg {
    private final String senderPhone;
    private final String content;

    public AppBd2BdMsg(String senderPhone, String content) {
        this.senderPhone = senderPhone;
        this.content = content;
    }

    public String getSenderPhone() { return senderPhone; }
    public String getContent() { return content; }
}
