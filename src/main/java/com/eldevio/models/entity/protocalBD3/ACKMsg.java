package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDACK,..." kept as received; no field of it is read.
 */
public class ACKMsg {
    private final String data;

    public ACKMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
