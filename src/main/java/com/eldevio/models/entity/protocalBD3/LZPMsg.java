package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDLZP,..." kept as received; no field of it is read.
 */
public class LZPMsg {
    private final String data;

    public LZPMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
