package com.eldevio.models.entity.protocal2_1;

/**
 * "$BDWAA,..." kept as received; only logged.
 */
public class WAAMsg {
    private final String WaaStr;

    public WAAMsg(String sentence) {
        WaaStr = sentence;
    }

    public String getWaaStr() { return WaaStr; }
}
