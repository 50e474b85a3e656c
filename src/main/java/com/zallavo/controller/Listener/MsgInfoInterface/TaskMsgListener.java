package com.zallavo.controller.Listener.MsgInfoInterface;

import com.obsania.Entity.ChatMsg;

/**
 * 公众平台任务信息回调类
 */
public interface TaskMsgListener {

    /**
     * 接收公众平台重点区域转卫星任务
     * @param chatMsg
     */
    void onTaskMsg(ChatMsg chatMsg);

}
