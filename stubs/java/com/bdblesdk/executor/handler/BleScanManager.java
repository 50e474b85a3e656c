/*
 * Stand-in for the vendor BLE SDK com.bdblesdk: the BLE scan. The only handheld in range is the
 * stand-in Beidou terminal (bdterminal.BeidouTerminal); a scan reports it on the main thread.
 */
package com.bdblesdk.executor.handler;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bdblesdk.impl.BleScanListener;

import bdterminal.BeidouTerminal;

public class BleScanManager {

    /** Signal strength the terminal is heard with, in dBm. */
    static final int TERMINAL_RSSI = -60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BleScanListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BluetoothDevice device = adapter.getRemoteDevice(BeidouTerminal.BLE_ADDRESS);
            advertiseName(device);
            listener.onScanResult(device, TERMINAL_RSSI);
        }
    };

    /**
     * True when the phone has Bluetooth and it is switched on.
     */
    public boolean bleScanInit(Activity activity, BleScanListener listener) {
        this.listener = listener;
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void scanDevice(boolean start) {
        handler.removeCallbacks(report);
        if (start && adapter != null && listener != null) {
            handler.postDelayed(report, 300);
        }
    }

    /**
     * The name a device reports is what it advertised; on the Robolectric host the Bluetooth
     * stack is its shadow, so the terminal's advertised name is recorded there.
     */
    private static void advertiseName(BluetoothDevice device) {
        try {
            Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow");
            Object sd = shadow.getMethod("extract", Object.class).invoke(null, device);
            sd.getClass().getMethod("setName", String.class).invoke(sd, BeidouTerminal.BLE_NAME);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // a real stack already knows the name
        }
    }
}
