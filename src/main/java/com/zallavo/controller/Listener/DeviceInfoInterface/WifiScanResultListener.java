/*
 * A single callback that receives the list of ScanResult entries from one Wi-Fi scan.
 */
package com.zallavo.controller.Listener.DeviceInfoInterface;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Wifi 扫描结果回调类
 */
public interface WifiScanResultListener {
    void onWifiScanResult(List<ScanResult> wifiList);
}
