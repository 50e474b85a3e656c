/*
 * Callbacks for Bluetooth link events: connect, disconnect, service discovery, and signal strength
 * passed as a String.
 */
package com.zallavo.controller.Listener.DeviceInfoInterface;

/**
 * 蓝牙连接状态回调类 (com.blutest.ACTION_GATT_* 广播)
 */
public interface BleStateListener {
    void onBleConnected();

    void onBleDisconnected();

    void onBleServiceDiscovered();

    void onBleRssi(String rssi);
}
