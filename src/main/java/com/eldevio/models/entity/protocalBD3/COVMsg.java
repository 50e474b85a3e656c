package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDCOV,..." kept as received; no field of it is read.
 */
public class COVMsg {
    private final String data;

    public COVMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
