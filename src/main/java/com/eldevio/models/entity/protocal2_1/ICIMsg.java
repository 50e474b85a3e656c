/*
 * Takes four values out of a 2.1 card-information sentence and keeps the raw text as well.
 */
package com.eldevio.models.entity.protocal2_1;

import com.eldevio.repository.tools.BDMethod;

/**
 * Card information: "$BDICI,userAddr,serial,broadcastId,userType,serviceFreq,commLevel,...".
 */
public class ICIMsg {
    private final String IciStr;
    private final String ICnum;
    private final String CastAddress;
    private final String Freq;
    private final String Level;

    public ICIMsg(String sentence) {
        // Needs at least 7 fields. The serial at index 2 and the user type at index 4 are skipped,
        // and the user address at index 1 is what getICnum returns.
        String[] f = BDMethod.fields(sentence, 7);
        IciStr = sentence;
        ICnum = f[1];
        CastAddress = f[3];
        Freq = f[5];
        Level = f[6];
    }

    public String getIciStr() { return IciStr; }
    public String getICnum() { return ICnum; }
    public String getCastAddress() { return CastAddress; }
    public String getFreq() { return Freq; }
    public String getLevel() { return Level; }
}
