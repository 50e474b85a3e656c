/*
 * Keeps three GGA fields as unparsed strings: the satellite count, the HDOP and the altitude.
 */
package com.eldevio.models.entity.protocal2_1;

import com.eldevio.repository.tools.BDMethod;

/**
 * "$xxGGA,time,lat,N,lng,E,quality,satellites,HDOP,altitude,M,...".
 */
public class GGAMsg {
    /**
     * These defaults stay in place when the empty constructor is used and a caller fills the
     * values through the setters.
     */
    private String SatelitesNum = "0";
    private String HDOP = "";
    private String AntannaHeight = "";

    public GGAMsg() {
    }

    public GGAMsg(String sentence) {
        // Needs 10 fields, indices 0 to 9. Fields 7, 8 and 9 are copied as text with no parsing,
        // so an empty field stays empty.
        String[] f = BDMethod.fields(sentence, 10);
        SatelitesNum = f[7];
        HDOP = f[8];
        AntannaHeight = f[9];
    }

    public String getSatelitesNum() { return SatelitesNum; }
    public void setSatelitesNum(String satelitesNum) { SatelitesNum = satelitesNum; }
    public String getHDOP() { return HDOP; }
    public void setHDOP(String HDOP) { this.HDOP = HDOP; }
    public String getAntannaHeight() { return AntannaHeight; }
    public void setAntannaHeight(String antannaHeight) { AntannaHeight = antannaHeight; }
}
