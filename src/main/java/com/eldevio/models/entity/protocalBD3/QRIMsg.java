package com.eldevio.models.entity.protocalBD3;

/**
 * "$BDQRI,..." kept as received; no field of it is read.
 */
public class QRIMsg {
    private final String data;

    public QRIMsg(String sentence) {
        data = sentence;
    }

    public String getData() { return data; }
}
