package com.solroria.models;

/**
 * Text carried by a platform frame.
 */
public class Bd3text {
    public String Content;

    public Bd3text(String text) {
        Content = text;
    }

    public String getPackdata() { return Content; }
}
