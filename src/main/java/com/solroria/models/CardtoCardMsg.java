package com.solroria.models;

/**
 * A platform message between two cards. Nothing reads its fields; it is kept as the raw frame.
 */
public class CardtoCardMsg {
    private final String packdata;

    public CardtoCardMsg(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
