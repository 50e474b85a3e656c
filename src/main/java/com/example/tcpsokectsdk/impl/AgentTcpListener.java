/*
 * Callback contract through which socket status, failures and parsed TCPFKI and TCPSEFKI frames
 * reach implementers.
 */
package com.example.tcpsokectsdk.impl;

import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;

import java.net.Socket;

public interface AgentTcpListener {
    void  onTcpStatus(Socket socket);

    void  onFail(Throwable ex);

    void onTcpFki(TCPFKI fki);

    void onTcpSeFki(TCPSEFKI tcpsefki);

}
