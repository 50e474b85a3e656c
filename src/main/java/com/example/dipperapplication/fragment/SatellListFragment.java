/*
 * Shows a scrollable list of satellites built from GNSS status events. GetInfo picks out events
 * that carry a GnssStatus. After 1.5 seconds the handler copies each satellite's ID, elevation,
 * azimuth, constellation type and carrier-to-noise density into five parallel arrays, then hands
 * them with the satellite count to the adapter and refreshes it. The arrays are created once in
 * initView and reused on every update.
 */
package com.example.dipperapplication.fragment;

import android.location.GnssStatus;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseFragment;

import com.example.dipperapplication.R;

import model.adapter.SatellListAdapter;

import tools.MessageEvent;

public class SatellListFragment extends BaseFragment {
    RecyclerView satelistrv;
    SatellListAdapter satellListAdapter;
    /**
     * Capacity of each parallel array, with one slot per satellite index reported by GnssStatus.
     */
    final int MAX_LENGTH = 255;
    private float[] mAzimuths;
    private float[] mSnrs;
    private float[] mElevations;
    /**
     * Number of array slots filled by the latest update; it is reset to zero before each refill.
     */
    int mSvCount = 0;
    private int[] mPrns;
    private int[] mConstellationTypes;


    @Override
    protected void initView(View view) {
        super.initView(view);
        mPrns = new int[MAX_LENGTH];
        mElevations = new float[MAX_LENGTH];
        mAzimuths = new float[MAX_LENGTH];
        mConstellationTypes = new int[MAX_LENGTH];
        mSnrs = new float[MAX_LENGTH];
        satelistrv = (RecyclerView) view.findViewById(R.id.satelistrv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        satelistrv.setLayoutManager(manager);
        satellListAdapter = new SatellListAdapter(getActivity(),0);
        satelistrv.setAdapter(satellListAdapter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_sateller;
    }

    @Override
    public void GetInfo(MessageEvent messageEvent) {
        super.GetInfo(messageEvent);
        if (messageEvent.StateType == MyApplication.StateGnss){
            GnssStatus gnssStatus = messageEvent.gnssStatus;
            if (gnssStatus != null){
                Message message = new Message();
                message.what = 0;
                message.obj = gnssStatus;
                // The status reaches the handler after a fixed 1500 ms delay, so each event shows
                // in the list that much later.
                handler.sendMessageDelayed(message,1500);
            }
        }
    }
    /**
     * Bound to the looper of the thread that creates the fragment, so the adapter updates below
     * run on that thread.
     */
    Handler handler  = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                // GnssStatus and its per-index getters exist only from API 24 (N); on older
                // devices the message is ignored.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    GnssStatus gpsStatus = (GnssStatus) msg.obj;
                    int nSat = gpsStatus.getSatelliteCount();
                    mSvCount = 0;

                    // Index i in every array describes the same satellite. With nSat 3, slots 0 to
                    // 2 are overwritten and later slots keep values from earlier updates.
                    while (mSvCount < nSat) {
                        mPrns[mSvCount] = gpsStatus.getSvid(mSvCount);
                        mElevations[mSvCount] = gpsStatus.getElevationDegrees(mSvCount);
                        mAzimuths[mSvCount] = gpsStatus.getAzimuthDegrees(mSvCount);
                        mConstellationTypes[mSvCount] = gpsStatus.getConstellationType(mSvCount);
                        mSnrs[mSvCount] = gpsStatus.getCn0DbHz(mSvCount);
                        mSvCount++;
                    }

                    if (satellListAdapter!=null){
                        // The same array objects are passed on every update, with nSat as the
                        // number of filled slots.
                        satellListAdapter.setInitCount(nSat);
                        satellListAdapter.setmPrns(mPrns);
                        satellListAdapter.setmElevations(mElevations);
                        satellListAdapter.setmAzimuths(mAzimuths);
                        satellListAdapter.setmConstellationTypes(mConstellationTypes);
                        satellListAdapter.setmSnrs(mSnrs);
                        satellListAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    };
}
