package com.example.dipperapplication.MyInterface;

import com.eldevio.models.entity.protocal2_1.RMCMsg;

/**
 * gps 信息来源监听
 */
public interface GetGpsVaildListener {
    /**
     * 收到定位信息，判断是否有效
     * @param rmcMsg
     */
    void onGpsMsgVaild(RMCMsg rmcMsg);
}
