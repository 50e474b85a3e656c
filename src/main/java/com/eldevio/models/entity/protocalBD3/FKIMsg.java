package com.eldevio.models.entity.protocalBD3;

/**
 * BD3 feedback: "$BDFKI,time,cmd,execY/N,...". Readers split the raw sentence themselves.
 */
public class FKIMsg {
    private final String Fkidata;

    public FKIMsg(String sentence) {
        com.eldevio.repository.tools.BDMethod.fields(sentence, 5);
        Fkidata = sentence;
    }

    public String getFkidata() { return Fkidata; }
}
