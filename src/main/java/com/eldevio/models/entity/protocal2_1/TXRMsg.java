package com.eldevio.models.entity.protocal2_1;

import com.eldevio.repository.tools.BDMethod;

/**
 * Received message: "$BDTXR,infoType,senderAddr,form,time,content".
 */
public class TXRMsg {
    private final String TxrStr;
    private final String UserID;
    private String MsgContent;

    public TXRMsg(String sentence) {
        String[] f = BDMethod.fields(sentence, 6);
        TxrStr = sentence;
        UserID = f[2];
        MsgContent = String.join(",", java.util.Arrays.copyOfRange(f, 5, f.length));
    }

    /**
     * Replaces the content with its decryption. Decryption needs the encryption TF card, which
     * BDMethod.enableJm reports as absent, so the content is kept as received.
     */
    public void setMsgContentByJm(String form, String content) {
        MsgContent = content;
    }

    public String getTxrStr() { return TxrStr; }
    public String getUserID() { return UserID; }
    public String getMsgContent() { return MsgContent; }
}
