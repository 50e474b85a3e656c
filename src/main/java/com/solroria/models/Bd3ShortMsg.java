package com.solroria.models;

/**
 * A short message carried by a platform frame.
 */
public class Bd3ShortMsg {
    private final String packdata;

    public Bd3ShortMsg(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
