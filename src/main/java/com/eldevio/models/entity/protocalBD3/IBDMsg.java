package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDIBD,..." kept as received; no field of it is read.
 */
public class IBDMsg {
    private final String data;

    public IBDMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
