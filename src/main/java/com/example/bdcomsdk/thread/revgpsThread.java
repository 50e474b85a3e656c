package com.example.bdcomsdk.thread;

import android.content.Context;
import android.util.Log;

import com.android.tau1312.TAU1312Jni;
import com.example.bdcomsdk.handler.COMManager;

/**
 * Reads the GPS UART (opened by the handler with TAU1312Jni.openUart), frames the NMEA sentences
 * and hands each one to the handler, which reports it raw and as RMC / GGA.
 */
public class revgpsThread extends Thread {
    private final static String TAG = "revgpsThread";
    private final Context mContext;
    private volatile boolean running = true;
    private final revThread.Framer framer = new revThread.Framer();

    public revgpsThread(Context context) {
        super(TAG);
        this.mContext = context;
    }

    public void stopThread() {
        running = false;
    }

    @Override
    public void run() {
        byte[] b = new byte[1024];
        while (running) {
            int len = TAU1312Jni.readUart(b, 200);
            if (len <= 0) {
                if (len < 0) {
                    // not open (yet) or closed under us
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                continue;
            }
            byte[] chunk = new byte[len];
            System.arraycopy(b, 0, chunk, 0, len);
            for (byte[] frame : framer.push(chunk)) {
                Log.d(TAG, "gpsframe:" + new String(frame));
                if (COMManager.bdcomHandler != null) {
                    COMManager.bdcomHandler.onGpsMessageReceivered(frame);
                }
            }
        }
    }
}
