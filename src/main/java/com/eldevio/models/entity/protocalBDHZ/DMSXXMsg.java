package com.eldevio.models.entity.protocalBDHZ;

import com.eldevio.repository.tools.BDMethod;

/**
 * Work mode "$DMSXX,mode" (0 normal, 1 SOS, 2 extreme tracking), the answer to $FCXMS.
 */
public class DMSXXMsg {
    private final String DmsxxModel;

    public DMSXXMsg(String sentence) {
        String[] f = BDMethod.fields(sentence, 2);
        DmsxxModel = f[1];
    }

    public String getDmsxxModel() { return DmsxxModel; }
}
