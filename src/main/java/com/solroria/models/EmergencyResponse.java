package com.solroria.models;

/**
 * Platform confirmation of an emergency report. Nothing reads its fields; it is kept as the raw frame.
 */
public class EmergencyResponse {
    private final String packdata;

    public EmergencyResponse(String packdata) {
        this.packdata = packdata;
    }

    public String getPackdata() { return packdata; }
}
