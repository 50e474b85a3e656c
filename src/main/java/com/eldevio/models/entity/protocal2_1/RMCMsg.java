/*
 * Holds one position fix as decimal degrees plus display-ready strings. The sentence constructor
 * splits the sentence through BDMethod.fields and converts the ddmm.mmmm coordinates with
 * nmeaToDegrees. It formats them as degree-minute-second text with toDegString, turns the speed
 * from knots into km/h, and turns the UTC date and time into Beijing time with toBJTime. Height is
 * not read from the sentence and stays 0. With the empty constructor and setters, nothing keeps
 * the decimal and text fields in step.
 */
package com.eldevio.models.entity.protocal2_1;

import com.eldevio.repository.tools.BDMethod;

import java.util.Locale;

/**
 * A position fix: "$xxRMC,hhmmss.ss,A|V,ddmm.mmmm,N|S,dddmm.mmmm,E|W,knots,course,ddmmyy,...".
 * Also filled field by field from the phone GPS.
 */
public class RMCMsg {
    /**
     * True only when field 2 is exactly "A"; "V" or an empty field gives false.
     */
    private boolean DWstaus;
    /**
     * The sentence constructor does not negate this for W. The hemisphere is kept apart in
     * LongOrin, and the same holds for latitude and LatiOrin.
     */
    private double longitude;
    private double latitude;
    private String LongOrin = "E";
    private String LatiOrin = "N";
    private String LongiDeg = "";
    private String LatiDeg = "";
    private String speed = "0.0";
    private String direction = "0.0";
    private float height;
    private String BJTime = "";

    public RMCMsg() {
    }

    public RMCMsg(String sentence) {
        // Needs at least 10 fields or fields throws IllegalArgumentException. A non-numeric
        // coordinate, speed or course throws NumberFormatException.
        String[] f = BDMethod.fields(sentence, 10);
        DWstaus = "A".equals(f[2]);
        latitude = nmeaToDegrees(f[3]);
        // An empty hemisphere falls back to N, the same as the field default.
        LatiOrin = f[4].isEmpty() ? "N" : f[4];
        longitude = nmeaToDegrees(f[5]);
        LongOrin = f[6].isEmpty() ? "E" : f[6];
        LatiDeg = toDegString(LatiOrin, latitude);
        LongiDeg = toDegString(LongOrin, longitude);
        // knots to km/h
        speed = String.format(Locale.US, "%.1f", f[7].isEmpty() ? 0 : Double.parseDouble(f[7]) * 1.852);
        direction = String.format(Locale.US, "%.1f", f[8].isEmpty() ? 0 : Double.parseDouble(f[8]));
        BJTime = toBJTime(f[9], f[1]);
    }

    /** "ddmm.mmmm" or "dddmm.mmmm" to decimal degrees. */
    private static double nmeaToDegrees(String v) {
        if (v.isEmpty()) {
            return 0;
        }
        double d = Double.parseDouble(v);
        // For "3958.5000", deg is 39 and the minutes are 58.5, so the result is 39 + 58.5/60 =
        // 39.975.
        int deg = (int) (d / 100);
        return deg + (d - deg * 100) / 60;
    }

    /** Hemisphere letter then degrees, minutes and seconds, e.g. "E116°23′45″". */
    public static String toDegString(String orin, double value) {
        // Rounding to whole seconds first lets carries land in the minutes and degrees. For
        // example, 39.975 gives 143910 s, which is 39° with 3510 s left, then 58′ and 30″, giving
        // "N39°58′30″".
        long total = Math.round(value * 3600);
        return orin + total / 3600 + "°" + total % 3600 / 60 + "′" + total % 60 + "″";
    }

    /** UTC "ddmmyy" + "hhmmss" to Beijing time "yyyy-MM-dd HH:mm:ss". */
    private static String toBJTime(String date, String time) {
        // A missing date or time gives "" instead of a guessed time. Only the first six characters
        // of time are read, so "163000.00" works.
        if (date.length() < 6 || time.length() < 6) {
            return "";
        }
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT+8"));
        // clear() drops the fields of the current time, milliseconds included, so only the values
        // set below count.
        c.clear();
        // A ZONE_OFFSET of 0 makes the calendar read the fields as UTC even though its zone is
        // GMT+8.
        c.set(java.util.Calendar.ZONE_OFFSET, 0);
        // Years are taken as 2000+yy, and Calendar months are zero-based, hence the -1.
        c.set(2000 + Integer.parseInt(date.substring(4, 6)), Integer.parseInt(date.substring(2, 4)) - 1,
                Integer.parseInt(date.substring(0, 2)), Integer.parseInt(time.substring(0, 2)),
                Integer.parseInt(time.substring(2, 4)), Integer.parseInt(time.substring(4, 6)));
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Formatting in GMT+8 adds eight hours, so a UTC time of 163000 prints as 00:30:00 on the
        // following day.
        fmt.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return fmt.format(c.getTime());
    }

    public boolean getDWstaus() { return DWstaus; }
    public void setDWstaus(boolean DWstaus) { this.DWstaus = DWstaus; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public String getLongOrin() { return LongOrin; }
    public void setLongOrin(String longOrin) { LongOrin = longOrin; }
    public String getLatiOrin() { return LatiOrin; }
    public void setLatiOrin(String latiOrin) { LatiOrin = latiOrin; }
    public String getLongiDeg() { return LongiDeg; }
    public void setLongiDeg(String longiDeg) { LongiDeg = longiDeg; }
    public String getLatiDeg() { return LatiDeg; }
    public void setLatiDeg(String latiDeg) { LatiDeg = latiDeg; }
    public String getSpeed() { return speed; }
    public void setSpeed(String speed) { this.speed = speed; }
    public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }
    public float getHeight() { return height; }
    public void setHeight(float height) { this.height = height; }
    public String getBJTime() { return BJTime; }
    public void setBJTime(String BJTime) { this.BJTime = BJTime; }
}
