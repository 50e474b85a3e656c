package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDDTI,..." kept as received; no field of it is read.
 */
public class DTIMsg {
    private final String data;

    public DTIMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
