/*
 * Splits a terminal reply into its style tag and its first value; any later fields are dropped.
 */
package com.eldevio.models.entity.protocalBDHZ;

import com.eldevio.repository.tools.BDMethod;

/**
 * Terminal reply "$BDHZ,style,value,...", e.g. "$BDHZ,DLFK,80" for the battery level.
 */
public class BDHZMsg {
    private final String BDHZMsgStyle;
    private final String PwrnumStr;

    public BDHZMsg(String sentence) {
        // Needs 3 fields. With the checksum stripped, "$BDHZ,DLFK,80*HH" gives style "DLFK" and
        // value "80".
        String[] f = BDMethod.fields(sentence, 3);
        BDHZMsgStyle = f[1];
        PwrnumStr = f[2];
    }

    public String getBDHZMsgStyle() { return BDHZMsgStyle; }
    public String getPwrnumStr() { return PwrnumStr; }
}
