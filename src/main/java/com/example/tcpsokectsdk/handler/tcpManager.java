/*
 * Single listener that fans every connection and frame callback out to all listeners in the static
 * agentListeners list, in list order. It also fronts connecting, closing and sending over one
 * shared tcpHandler. Whichever of ConnectTcp, CloseTcp or SendFlie runs first creates the handler,
 * with the static tcpManager as its listener.
 */
package com.example.tcpsokectsdk.handler;

import android.content.Context;
import android.util.Log;

import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.example.tcpsokectsdk.impl.AgentTcpListener;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：把回调分发给所有注册的监听
 */
public class tcpManager implements AgentTcpListener {
    public static tcpManager tcpManager = null;
    public static tcpHandler tcpHandler = null;
    public static List<AgentTcpListener> agentListeners = new ArrayList<>();

    /**
     * Lazy and unsynchronized. The methods below pass the static tcpManager field to the handler
     * they create, so it must be set through this method first, or the handler gets a null
     * listener.
     */
    public static tcpManager getInstance() {
        if(tcpManager == null) {
            tcpManager = new tcpManager();
        }
        return tcpManager;
    }

    @Override
    public void onFail(Throwable t) {
        for (AgentTcpListener agentTCP : agentListeners) {
            agentTCP.onFail(t);
        }
    }

    @Override
    public void onTcpFki(TCPFKI tcpFKI) {
        for (AgentTcpListener agentTCP : agentListeners) {
            agentTCP.onTcpFki(tcpFKI);
        }
    }
    @Override
    public void onTcpSeFki(TCPSEFKI tcpSeFKI) {
        Log.i("onTcpSeFki", "onTcpSeFki -- > "+tcpSeFKI.getData());
        for (AgentTcpListener agentTCP : agentListeners) {
            agentTCP.onTcpSeFki(tcpSeFKI);
        }
    }

    @Override
    public void onTcpStatus(Socket socket) {
        for (AgentTcpListener agentTCP : agentListeners) {
            agentTCP.onTcpStatus(socket);
        }
    }
    //连接
    public void ConnectTcp(String tcpip,int port,Context context) {
        if(tcpHandler == null) {
            // The context is used only when the handler is created; later calls ignore theirs.
            tcpHandler = new tcpHandler(context, tcpManager);
        }
        tcpHandler.connect(tcpip,port);

    }
    //断开
    public void CloseTcp(Context context) {
       if(tcpHandler == null){
           tcpHandler = new tcpHandler(context, tcpManager);
       }
        // Before any connect, getSoket returns null and close does nothing.
        tcpHandler.close(tcpHandler.getSoket());
    }


    // 发送文件
    public void SendFlie(File file,Context context) {
        if(tcpHandler == null) {
            tcpHandler = new tcpHandler(context, tcpManager);
        }
        // request returns null on a read error. If no connect has started a send thread, sendBytes
        // drops the frame.
        byte[] value = tcpHandler.request(file);//文件
        tcpHandler.sendBytes(value);

    }
    public void send(byte[] value) {
        // Does nothing until a handler exists.
        if(tcpHandler != null) {
            tcpHandler.sendBytes(value);// 发送
        }
    }
}
