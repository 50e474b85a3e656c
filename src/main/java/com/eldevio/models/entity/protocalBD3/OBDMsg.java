package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDOBD,..." kept as received; no field of it is read.
 */
public class OBDMsg {
    private final String data;

    public OBDMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
