/*
 * Shows a sky plot, a clock that updates once per second and a six-cell grid of satellite counts
 * per constellation. openGPSSettings registers a GnssStatus callback and a GPS location listener.
 * Each status update is drawn on the sky view and tallied into the shared count list behind the
 * grid adapter. It is also forwarded through the handler as a sticky EventBus MessageEvent, which
 * SatellListFragment picks up. A background ticker thread posts a message every second to refresh
 * the clock, and onPause and onResume stop and restart both the ticker and the registrations.
 */
package com.example.dipperapplication.fragment;

import MyView.GnssRawData;
import MyView.GnssSkyView;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseFragment;

import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import model.adapter.GridSkyAdapter;

import org.greenrobot.eventbus.EventBus;

import tools.MessageEvent;

public class SkyViewFragment extends BaseFragment {
    LocationManager locationManager;
    GnssSkyView skyView;
    TextView time;
    RecyclerView recyclerView;
    GridSkyAdapter gridSkyAdapter;

    /**
     * Set in onPause. The ticker thread started in initView or onResume checks it after each
     * one-second sleep and exits once it is true.
     */
    volatile boolean StopThread = false;
    /**
     * The current ticker; a ticker thread keeps looping only while it is still the one stored
     * here.
     */
    volatile Thread ticker;
    /**
     * Held so onPause can unregister the status callback; it is null while unregistered.
     */
    LocaCallback locaCallback;
    /**
     * Non-null means the listeners are registered; onResume tests it for null to decide whether to
     * register again.
     */
    LocationListener gpsListener;

    /**
     * Six tallies kept as strings, one per flag in geticon order (China, USA, Russia, EU, Japan,
     * India). The same list object is handed to the grid adapter and updated in place.
     */
    List<String >count = new ArrayList<>();


    /**
     * Runs on the looper of the thread that creates the fragment. What 0 refreshes the clock, and
     * what 1 carries a GnssStatus to rebroadcast.
     */
    Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //每秒刷新一次 时间
            if (msg.what == 0 && time != null){
                time.setText(get_nowtime());
            }
            //卫星数量
            if (msg.what == 1 && getActivity()!=null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                            // Posted sticky so a subscriber that registers later still receives
                            // the latest status; the StateGnss tag is what
                            // SatellListFragment.GetInfo filters on.
                            EventBus.getDefault().postSticky(new MessageEvent(null,null,MyApplication.StateGnss, (GnssStatus) msg.obj));
                        }
                    }
                });

            }
        }
    };
    @Override
    protected int getContentViewId() {
        return R.layout.layout_sky;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        time = (TextView) view.findViewById(R.id.nowtime);
        skyView = (GnssSkyView) view.findViewById(R.id.skyview);
        recyclerView = (RecyclerView) view.findViewById(R.id.showpic);
        // Three columns, so the six flags fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridSkyAdapter = new GridSkyAdapter(getContext(),geticon(),getcount());
        recyclerView.setAdapter(gridSkyAdapter);
        time.setText(get_nowtime());
        // Registers the GNSS status callback and the location listener, or sends the user to
        // location settings if GPS is off.
        openGPSSettings();
        startTicker();

    }

    /**
     * The ticker sends one message per second until StopThread is set or a newer ticker replaces
     * it. The clock text is set on the handler's thread, not on this one.
     */
    private void startTicker() {
        ticker = new Thread(new Runnable() {
            @Override
            public void run() {
                // An old ticker that wakes after being replaced sees a different thread in ticker
                // and exits, so a fresh ticker from onResume never runs alongside it. Because the
                // flag is tested only after each one-second sleep, a stopped ticker may still post
                // one last tick.
                while (!StopThread && ticker == Thread.currentThread()){
                    SystemClock.sleep(1000);
                    handler.sendEmptyMessage(0);
                }
            }
        });
        ticker.start();
    }

    private List<Integer> geticon(){
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.ic_flag_china);
        list.add(R.drawable.ic_flag_usa);
        list.add(R.drawable.ic_flag_russia);
        list.add(R.drawable.ic_flag_european_union);
        list.add(R.drawable.ic_flag_japan);
        list.add(R.drawable.ic_flag_india);
        return list;
    }
    private List<String> getcount(){
        // Appends six zeros to the shared count list, one per flag, so count.set(0..5) in the
        // status callback has slots to write.
        count.add("0");
        count.add("0");
        count.add("0");
        count.add("0");
        count.add("0");
        count.add("0");
        return count;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Halts the ticker at its next wake-up; onResume relies on this flag to know that a
        // restart is needed.
        StopThread = true;
        // gpsListener is set only after the permission check in openGPSSettings passes, so both
        // unregister calls run only for a registration that actually happened.
        if (locationManager != null && gpsListener != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && locaCallback != null) {
                locationManager.unregisterGnssStatusCallback(locaCallback);
            }
            locationManager.removeUpdates(gpsListener);
            // Clearing both lets onResume see that nothing is registered.
            locaCallback = null;
            gpsListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (StopThread) {
            StopThread = false;
            startTicker();
        }
        // The provider check keeps onResume from opening the settings screen again each time the
        // fragment returns while GPS is still off.
        if (locationManager != null && gpsListener == null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            openGPSSettings();
        }
    }

    @Override
    protected void initData() {
        super.initData();

    }

    private void init_view() {

        // Turns each raw measurement into a Mea, sorts the list by PRN and formats it into a
        // fixed-width table of SV, carrier and value columns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            GnssMeasurementsEvent.Callback measurementsEvent = new GnssMeasurementsEvent.Callback() {
                @Override
                public void onGnssMeasurementsReceived(GnssMeasurementsEvent eventArgs) {
                    super.onGnssMeasurementsReceived(eventArgs);

                    GnssClock gnssClock = eventArgs.getClock();
                    Collection<GnssMeasurement> gnssMeasurements = eventArgs.getMeasurements();
                    List<SkyViewFragment.Mea> printlist = new ArrayList<>();
                    for (GnssMeasurement measurement : gnssMeasurements) {
                        GnssRawData gnssRawData = new GnssRawData(measurement,gnssClock);
                        printlist.add(new SkyViewFragment.Mea(gnssRawData.getPRN(),
                                gnssRawData.getCarrierFrequencyHZ(),
                                gnssRawData.getPseudorange(),
                                gnssClock.getTimeNanos(),
                                gnssClock.getFullBiasNanos(),
                                measurement.getReceivedSvTimeNanos()));
                    }

                    // PRNs are compared as strings, so for example "12" sorts before "3".
                    Collections.sort(printlist);

                    StringBuilder stringBuilder = new StringBuilder();
                    Locale locale = Locale.getDefault();
                    stringBuilder.append(String.format(
                            locale,
                            "%5s%20s%20s\n",
                            "SV","Carrier(MHz)","Value"
                            ));

                    for (SkyViewFragment.Mea rawData : printlist) {
                        stringBuilder.append(String.format(
                                locale,
                                "%5s%20.3f%20.3f\n",
                                rawData.getPRN(),
                                rawData.getCarrier(),
                                rawData.getPseudorange()

                        ));
                    }
                }

                @Override
                public void onStatusChanged(int status) {
                    super.onStatusChanged(status);
                }
            };
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Returns before registering anything if fine location is not granted.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            locationManager.registerGnssMeasurementsCallback(measurementsEvent, null);


            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, (float) 0.0, new LocationListener() {
              @Override
              public void onLocationChanged(Location location) {

              }
          });
        }
    }

    /**
     * If the GPS provider is off, opens the system location settings and returns without
     * registering anything. Registration also requires fine location to be granted at this point.
     */
    private void openGPSSettings() {
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // When GPS is off, nothing is registered here; onResume calls this again once the provider
        // is enabled and no listener is held.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 转到手机设置界面，用户设置GPS
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            return;
        }
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // GnssStatus.Callback is available from API 24 (N); below that only the location listener
        // is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locaCallback = new LocaCallback();
            locationManager.registerGnssStatusCallback(locaCallback);
        }

        // Requests GPS fixes every 5000 ms or every 1 m of movement. The listener ignores the
        // fixes, and storing it in gpsListener marks the fragment as registered.
        locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
                5000, 1, gpsListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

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
                });
    }

    /**
     * Receives satellite status from LocationManager. On each update it forwards the status
     * through the handler, hands it to the sky view and recounts satellites per constellation.
     */
    public class LocaCallback extends GnssStatus.Callback {
        @Override
        public void onStarted() {
            super.onStarted();
        }

        @Override
        public void onStopped() {
            super.onStopped();
        }

        @Override
        public void onFirstFix(int ttffMillis) {
            super.onFirstFix(ttffMillis);
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            super.onSatelliteStatusChanged(status);

            Message message = new Message();
            message.obj = status;
            message.what = 1;
            // Message what 1 makes the handler post the status as a sticky EventBus event.
            handler.sendMessage(message);

            if (skyView!=null){
                skyView.setGnssStatus(status);
            }

            //计数
            int satelliteCount =  status.getSatelliteCount();
            // An update with no satellites leaves the previous counts shown.
            if (satelliteCount>0){
                china = 0;
                usa = 0;
                russia = 0;
                european = 0;
                japan = 0;
                india = 0;
                // Resetting every slot first means a constellation absent from this update shows
                // "0" rather than its old count.
                Collections.fill(count, "0");
                for (int i = 0;i<satelliteCount;i++){

                    // Types follow the GnssStatus constants: 5 BeiDou, 1 GPS, 3 GLONASS, 6
                    // Galileo, 4 QZSS. Every other value, including SBAS and IRNSS, is tallied in
                    // slot 5. Example: three type-5 and two type-1 satellites give
                    // ["3","2","0","0","0","0"].
                    switch (status.getConstellationType(i)){
                        case 5:
                            china++;
                            // 数据变化 更新
                            count.set(0,String.valueOf(china));
                            break;
                        case 1:
                            usa++;
                            count.set(1,String.valueOf(usa));
                            break;
                        case 3:
                            russia++;
                            count.set(2,String.valueOf(russia));
                            break;
                        case 6:
                            european++;
                            count.set(3,String.valueOf(european));
                            break;
                        case 4:
                            japan++;
                            count.set(4,String.valueOf(japan));
                            break;
                        default:
                            india++;
                            count.set(5,String.valueOf(india));
                            break;
                    }
                }
                //adapter更新
                if (gridSkyAdapter!=null){
                    // Passes the same list object the adapter was built with, then redraws all six
                    // cells.
                    gridSkyAdapter.setCountlist(count);
                    gridSkyAdapter.notifyDataSetChanged();

                }
            }
        }
    }
    /**
     * Per-constellation tallies, rebuilt on each status update and mirrored as strings into count.
     */
    int china = 0;
    int usa = 0;
    int russia = 0;
    int european = 0;
    int japan = 0;
    int india = 0;

    //卫星接收类
    class Mea implements Comparable<SkyViewFragment.Mea>{
        /**
         * Values kept for one measurement; the table in init_view prints only prn, carrier and
         * pseudorange.
         */
        private final String prn;
        private final double carrier;
        private final double pseudorange;

        private final double TimeNanos;
        private final double FullBiasNanos;

        private final double ReceivedSvTimeNanos;



        public Mea(String prn,double carrier,double pseudorange,
                   double TimeNanos,double FullBiasNanos,double ReceivedSvTimeNanos){
            this.prn = prn;
            this.carrier = carrier;
            this.pseudorange = pseudorange;
            this.TimeNanos = TimeNanos;
            this.FullBiasNanos = FullBiasNanos;
            this.ReceivedSvTimeNanos = ReceivedSvTimeNanos;
        }

        @Override
        public int compareTo(SkyViewFragment.Mea o) {
            // Orders by PRN string for Collections.sort; two measurements with the same PRN
            // compare as 0.
            return this.prn.compareTo(o.prn);
        }

        public String getPRN(){
            return prn;
        }

        public double getCarrier(){
            return carrier;
        }

        public double getPseudorange() {
            return pseudorange;
        }

        public double getTimeNanos() {
            return TimeNanos;
        }
        public double getFullBiasNanos() {
            return FullBiasNanos;
        }
        public double getReceivedSvTimeNanos() {
            return ReceivedSvTimeNanos;
        }
    }

}
