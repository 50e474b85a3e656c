package com.solroria.models;

/**
 * A notification carried by a platform frame.
 */
public class Bd3Notification {
    private final String packdata;

    public Bd3Notification(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
