package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDMCH,..." kept as received; no field of it is read.
 */
public class MCHMsg {
    private final String data;

    public MCHMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
