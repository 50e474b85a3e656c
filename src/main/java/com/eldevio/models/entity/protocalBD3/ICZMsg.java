package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDICZ,..." kept as received; no field of it is read.
 */
public class ICZMsg {
    private final String data;

    public ICZMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
