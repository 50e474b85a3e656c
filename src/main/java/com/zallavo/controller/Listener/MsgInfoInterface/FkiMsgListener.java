package com.zallavo.controller.Listener.MsgInfoInterface;

/**
 * 发送消息的 FKI 回执刷新回调类
 */
public interface FkiMsgListener {
    void onFkiRefresh();
}
