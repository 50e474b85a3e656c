package com.solroria.models;

/**
 * Platform answer to a login. Nothing reads its fields; it is kept as the raw frame.
 */
public class LoginFKIMsg {
    private final String packdata;

    public LoginFKIMsg(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
