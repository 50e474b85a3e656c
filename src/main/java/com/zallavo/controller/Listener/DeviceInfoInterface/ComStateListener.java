/*
 * Two callbacks that report when the serial port opens or closes.
 */
package com.zallavo.controller.Listener.DeviceInfoInterface;

/**
 * 串口打开/关闭回调类
 */
public interface ComStateListener {
    void onOpen();

    void onClose();
}
