package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDQPI,..." kept as received; no field of it is read.
 */
public class QPIMsg {
    private final String data;

    public QPIMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
