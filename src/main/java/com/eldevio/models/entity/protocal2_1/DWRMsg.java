package com.eldevio.models.entity.protocal2_1;

/**
 * "$BDDWR,..." kept as received; only logged.
 */
public class DWRMsg {
    private final String DwrStr;

    public DWRMsg(String sentence) {
        DwrStr = sentence;
    }

    public String getDwrStr() { return DwrStr; }
}
