/*
 * Reads the two power-switch values of a power-switch reply as unparsed strings.
 */
package com.eldevio.models.entity.protocalBDHZ;

import com.eldevio.repository.tools.BDMethod;

/**
 * Power switches "$DPWXX,positioning,bigDipper", the answer to $FCXPW.
 */
public class DPWXXMsg {
    private final String Positioning;
    private final String BigDipper;

    public DPWXXMsg(String sentence) {
        // Throws IllegalArgumentException when there are fewer than three fields.
        String[] f = BDMethod.fields(sentence, 3);
        Positioning = f[1];
        BigDipper = f[2];
    }

    public String getPositioning() { return Positioning; }
    public String getBigDipper() { return BigDipper; }
}
