package com.solroria.models;

/**
 * Platform answer to an app login. Nothing reads its fields; it is kept as the raw frame.
 */
public class AppLoginFKIMsg {
    private final String packdata;

    public AppLoginFKIMsg(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
