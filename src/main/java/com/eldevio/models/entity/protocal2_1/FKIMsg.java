/*
 * Parses a 2.1 feedback sentence into the command it answers and two yes/no flags, and keeps the
 * raw sentence as well.
 */
package com.eldevio.models.entity.protocal2_1;

import com.eldevio.repository.tools.BDMethod;

/**
 * 2.1 feedback: "$BDFKI,cmd,execY/N,freqSetY/N,...".
 */
public class FKIMsg {
    private final String Fkidata;
    private final String ComStr;
    private final boolean ComExeSituation;
    private final boolean FreqSetIdication;

    public FKIMsg(String sentence) {
        String[] f = BDMethod.fields(sentence, 4);
        Fkidata = sentence;
        ComStr = f[1];
        // Only an exact "Y" counts as true, so "N", a lowercase "y" or an empty field all give
        // false. A sentence with fewer than 4 fields throws from fields.
        ComExeSituation = "Y".equals(f[2]);
        FreqSetIdication = "Y".equals(f[3]);
    }

    public String getFkidata() { return Fkidata; }
    public String getComStr() { return ComStr; }
    public boolean getComExeSituation() { return ComExeSituation; }
    public boolean getFreqSetIdication() { return FreqSetIdication; }
}
