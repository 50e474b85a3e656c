/*
 * Wi-Fi link callbacks that mirror BleStateListener: connect, disconnect, service discovery, and
 * signal strength as a String.
 */
package com.zallavo.controller.Listener.DeviceInfoInterface;

/**
 * Wifi 连接状态回调类
 */
public interface WifiStateListener {
    void onWifiConnected();

    void onWifiDisconnected();

    void onWifiServiceDiscovered();

    void onWifiRssi(String rssi);
}
