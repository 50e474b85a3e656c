package com.solroria.models;

import com.eldevio.models.entity.protocal2_1.RMCMsg;

/**
 * A platform message with position from a BD card to this card.
 */
public class AppBd2BdByPosMsg {
    private final String senderPhone;
    private final String content;
    private final RMCMsg rmcMsg;

    public AppBd2BdByPosMsg(String senderPhone, String content, RMCMsg rmcMsg) {
        this.senderPhone = senderPhone;
        this.content = content;
        this.rmcMsg = rmcMsg;
    }

    public String getSenderPhone() { return senderPhone; }
    public String getContent() { return content; }
    public RMCMsg getRmcMsg() { return rmcMsg; }
}
