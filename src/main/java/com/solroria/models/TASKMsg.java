package com.solroria.models;

/**
 * A task issued by the platform. Nothing reads its fields; it is kept as the raw frame.
 */
public class TASKMsg {
    private final String packdata;

    public TASKMsg(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
