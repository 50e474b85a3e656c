package com.eldevio.models.entity.protocalBD3;

import com.eldevio.repository.tools.BDMethod;

/**
 * RD positioning result: "$BDEPI,time,lat,N|S,lng,E|W,height,heightAnomaly,...". Latitude and longitude are
 * the bare ddmm.mmmm / dddmm.mmmm fields, as RDLocActivity reads them.
 */
public class EPIMsg {
    private final String Time;
    private final String Latitude;
    private final String Longitude;
    private final String HeightAnomaly;

    public EPIMsg(String sentence) {
        String[] f = BDMethod.fields(sentence, 8);
        Time = f[1];
        Latitude = f[2];
        Longitude = f[4];
        HeightAnomaly = f[7];
    }

    public String getTime() { return Time; }
    public String getLatitude() { return Latitude; }
    public String getLongitude() { return Longitude; }
    public String getHeightAnomaly() { return HeightAnomaly; }
}
