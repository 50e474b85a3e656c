/*
 * Base for the TCP connection handlers. It holds the listener that parsed frames and connection
 * events go to, and turns each received byte buffer into a TCPFKI or a TCPSEFKI according to its
 * prefix. Subclasses provide connect, close, the socket and the real sendBytes; the default
 * sendBytes does nothing.
 */
package com.example.tcpsokectsdk.handler;

import android.util.Log;

import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.example.tcpsokectsdk.impl.AgentTcpListener;

import java.net.Socket;

public abstract class baseHandler {
    /**
     * 回调为接收函数
     * */
    protected AgentTcpListener tcpListener;

    protected baseHandler(AgentTcpListener listener) {
        this.tcpListener = listener;
    }

    public abstract void connect(String ip, int port);

    public abstract void close(Socket socket);

    protected void sendBytes(byte[] bytes) {

    }
    public abstract Socket getSoket();

    /**
     * 接收数据回调，解析数据包
     * 收到的消息传给消息解析层，通过消息解析器解析成相应的消息再分发出去
     *
     * @param paramByte
     */
    public byte[] onMessageReceivered(byte[] paramByte) {
        Log.d("onMessageReceivered", "paramByte" + new String(paramByte));
        // The FKI test runs first, and a buffer that matches neither prefix is only logged. In
        // every case the input is returned unchanged.
        if (TCPFKI.isTCPHead_FKI(paramByte)) {
            TCPFKI bsFKI =new TCPFKI(paramByte);
            tcpListener.onTcpFki(bsFKI);
            Log.d("onMessageReceivered", "onTcpFki" + new String(paramByte));
        }else if (TCPSEFKI.isTCPHead_SEFKI(paramByte)) {
            TCPSEFKI bsSeFKI =new TCPSEFKI(paramByte);
            Log.d("onMessageReceivered", "11111111");
            tcpListener.onTcpSeFki(bsSeFKI);
        }
        return paramByte;
    }


}
