/*
 * Reads the center card and the report cycle from a position-report settings reply, both as text.
 */
package com.eldevio.models.entity.protocalBDHZ;

import com.eldevio.repository.tools.BDMethod;

/**
 * Position-report settings "$DWZXX,centerCard,cycle", the answer to $FCXWZ.
 */
public class DWZXXMsg {
    private final String CenterCard;
    private final String Cycle;

    public DWZXXMsg(String sentence) {
        // Needs three fields. The checksum is already stripped, so the cycle does not carry it.
        String[] f = BDMethod.fields(sentence, 3);
        CenterCard = f[1];
        Cycle = f[2];
    }

    public String getCenterCard() { return CenterCard; }
    public String getCycle() { return Cycle; }
}
