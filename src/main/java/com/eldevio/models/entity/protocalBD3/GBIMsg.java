package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDGBI,..." kept as received; no field of it is read.
 */
public class GBIMsg {
    private final String data;

    public GBIMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
