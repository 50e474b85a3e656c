package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDICG,..." kept as received; no field of it is read.
 */
public class ICGMsg {
    private final String data;

    public ICGMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
