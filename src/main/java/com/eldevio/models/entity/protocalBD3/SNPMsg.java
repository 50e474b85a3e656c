package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDSNP,..." kept as received; no field of it is read.
 */
public class SNPMsg {
    private final String data;

    public SNPMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
