/*
 * Stand-in for the vendor BLE SDK com.bdblesdk: the scan listener.
 */
package com.bdblesdk.impl;

import android.bluetooth.BluetoothDevice;

public interface BleScanListener {
    void onScanResult(BluetoothDevice device, int rssi);

    void onScanFailed(int errorCode);
}
