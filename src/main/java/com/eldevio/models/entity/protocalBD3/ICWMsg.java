package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDICW,..." kept as received; no field of it is read.
 */
public class ICWMsg {
    private final String data;

    public ICWMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
