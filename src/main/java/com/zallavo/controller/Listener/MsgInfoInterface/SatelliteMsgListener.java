package com.zallavo.controller.Listener.MsgInfoInterface;

import com.obsania.Entity.ChatMsg;

/**
 * 卫星直播服务数据回调类
 */
public interface SatelliteMsgListener {
    /**
     * 收到卫星直播服务数据
     * @param chatMsg
     */
    void onRevSatelliteMsg(ChatMsg chatMsg);

}
