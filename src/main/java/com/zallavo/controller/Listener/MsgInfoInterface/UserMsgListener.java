package com.zallavo.controller.Listener.MsgInfoInterface;

import com.obsania.Entity.ChatMsg;

import java.util.List;

/**
 * 用户消息回调类
 */
public interface UserMsgListener {

    /**
     * 公众平台消息
     * @param msgList
     */
    void onPlatMsg(List<ChatMsg> msgList);

    /**
     * 系统消息
     * @param chatMsg
     */
    void onPhoneMsg(ChatMsg chatMsg);

    /**
     * 用户消息
     * @param chatMsg
     */
    void onUserMsg(ChatMsg chatMsg);

}
