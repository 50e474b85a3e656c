package com.eldevio.models.entity.protocalBD3;

import com.eldevio.repository.tools.BDMethod;

/**
 * BD3 received message:
 * "$BDTCI,senderId,receiverId,freqPoint,ackRequest,codingType,time,data".
 */
public class TCIMsg {
    private final String Tcidata;
    private final String TransmittingTheID;
    private String CommunicationData;

    public TCIMsg(String sentence) {
        String[] f = BDMethod.fields(sentence, 8);
        Tcidata = sentence;
        TransmittingTheID = f[1];
        CommunicationData = String.join(",", java.util.Arrays.copyOfRange(f, 7, f.length));
    }

    /**
     * Replaces the data with its decryption. Decryption needs the encryption TF card, which
     * BDMethod.enableJm reports as absent, so the data is kept as received.
     */
    public void setMsgContentByJm(String codingType, String data) {
        CommunicationData = data;
    }

    public String getTcidata() { return Tcidata; }
    public String getTransmittingTheID() { return TransmittingTheID; }
    public String getCommunicationData() { return CommunicationData; }
}
