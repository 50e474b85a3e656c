/*
 * Declares callbacks for a TCP link: the connected socket, two kinds of feedback message, and a
 * failure reported as a Throwable.
 */
package com.zallavo.controller.Listener.DeviceInfoInterface;

import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;

import java.net.Socket;

/**
 * Tcp Socket回调类
 */
public interface TcpStateListener {

    /* tcp 接收信息相关 */
    void onTcpStatus(Socket socket);
    void onTcpFki(TCPFKI fki);
    void onTcpSeFki(TCPSEFKI tcpsefki);

    void onFail(Throwable e);

}
