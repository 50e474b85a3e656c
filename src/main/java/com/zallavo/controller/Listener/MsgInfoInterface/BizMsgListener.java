package com.zallavo.controller.Listener.MsgInfoInterface;

import com.obsania.Entity.BizFeedbackMsg;
import com.obsania.Entity.BizMsg;

import java.util.List;

/**
 * 消息回调类
 */
public interface BizMsgListener {
    /**
     * 入站信息回调
     * @param msgList
     */
    void onNewBizMsg(List<BizMsg> msgList);

    /**
     * 消息发送状态回调
     * @param bStatus
     * @param msgEntity
     */
    void onBizWorkStatus(boolean bStatus, BizMsg msgEntity);

    /**
     * 同步确认信息回调
     * @param bStatus
     * @param ackMsgList
     */
    void onSyncBizFeedback(boolean bStatus, List<BizFeedbackMsg> ackMsgList);

    /**
     * 消息发送确认状态回调
     * @param bStatus
     * @param ackMsgList
     */
    void onBizFeedbackStatus(boolean bStatus, List<BizFeedbackMsg> ackMsgList);
}
