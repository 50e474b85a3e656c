package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDGXP,..." kept as received; no field of it is read.
 */
public class GXPMsg {
    private final String data;

    public GXPMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
