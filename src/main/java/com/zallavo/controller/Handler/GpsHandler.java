/*
 * Turns each Android GPS fix into an NMEA RMC sentence and passes both the sentence and a parsed
 * RMCMsg to a subclass. The constructor registers the listener with the system location service,
 * asking for GPS updates on the main looper. Each onLocationChanged call builds the sentence with
 * toRmcSentence, parses it, copies the altitude onto the RMCMsg and calls onGpsData. Subclasses
 * therefore implement only onGpsData, and it runs on the main thread.
 */
package com.zallavo.controller.Handler;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.eldevio.models.entity.protocal2_1.RMCMsg;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 手机 GPS: 每次定位写成一条 $GPRMC 语句, 解析为 RMCMsg (带定位的海拔) 后交给 onGpsData
 */
public abstract class GpsHandler {

    private static final String TAG = "GpsHandler";

    private LocationManager mLocationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            String nmea = toRmcSentence(location);
            RMCMsg rmc = new RMCMsg(nmea);
            // RMC has no altitude field, so the height is copied from the Location after parsing.
            rmc.setHeight((float) location.getAltitude());
            onGpsData(rmc, nmea);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public GpsHandler(Activity activity) {
        mLocationManager = (LocationManager) activity.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            // With a minimum time of 1000 ms and a minimum distance of 0 m, a fix arrives about
            // once a second even when the phone is stationary. If permission or the provider is
            // missing, the error is only logged and onGpsData never fires.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
                    locationListener, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            //无定位权限或无 GPS
            Log.e(TAG, "requestLocationUpdates: " + e);
        }
    }

    /**
     * @param rmc     定位信息
     * @param strNmea 对应的 RMC 语句
     */
    public abstract void onGpsData(RMCMsg rmc, String strNmea);

    /**
     * $GPRMC,hhmmss.ss,A,ddmm.mmmm,N,dddmm.mmmm,E,速度(节),航向,ddmmyy,,,A*HH
     */
    static String toRmcSentence(Location location) {
        // The fields are read in UTC because RMC time and date are UTC; the default zone would
        // shift both hhmmss and ddmmyy.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(location.getTime());
        // Absolute values feed the split into degrees and minutes, and the hemisphere letters come
        // from the signed originals. For example, latitude -31.5 gives 31 degrees and 0.5 × 60 =
        // 30 minutes, printed as 3130.0000,S.
        double lat = Math.abs(location.getLatitude());
        double lng = Math.abs(location.getLongitude());
        // Locale.US keeps the decimal separator a dot. Speed goes from m/s to knots by × 3600 /
        // 1852, so 10 m/s prints as 19.4. The month gets +1 because Calendar months start at 0.
        String body = String.format(Locale.US,
                "GPRMC,%02d%02d%02d.00,A,%02d%07.4f,%s,%03d%07.4f,%s,%.1f,%.1f,%02d%02d%02d,,,A",
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                (int) lat, (lat - (int) lat) * 60, location.getLatitude() < 0 ? "S" : "N",
                (int) lng, (lng - (int) lng) * 60, location.getLongitude() < 0 ? "W" : "E",
                location.getSpeed() * 3600 / 1852.0, location.getBearing(),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) % 100);
        // The NMEA checksum XORs every character between $ and *, which is why body leaves out
        // both.
        int xor = 0;
        for (int i = 0; i < body.length(); i++) {
            xor ^= body.charAt(i);
        }
        // The checksum is written as two uppercase hex digits, and the sentence ends with CR LF.
        return "$" + body + "*" + String.format("%02X", xor) + "\r\n";
    }
}
