package com.solroria.models;

/**
 * Platform answer to an app SOS. Nothing reads its fields; it is kept as the raw frame.
 */
public class AppSosFkiMsg {
    private final String packdata;

    public AppSosFkiMsg(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
