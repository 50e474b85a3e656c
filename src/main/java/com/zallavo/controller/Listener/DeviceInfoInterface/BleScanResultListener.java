/*
 * Declares the callback that receives the Bluetooth devices found by a scan, handed over together
 * as one list.
 */
package com.zallavo.controller.Listener.DeviceInfoInterface;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BleScanResultListener {
    /**
     * 设备扫描结果回调
     * @param devlist   设备列表
     */
    public void onBleScanResult(List<BluetoothDevice> devlist);

}
