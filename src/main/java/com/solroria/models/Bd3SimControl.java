package com.solroria.models;

/**
 * A SIM control command carried by a platform frame.
 */
public class Bd3SimControl {
    private final String packdata;

    public Bd3SimControl(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
