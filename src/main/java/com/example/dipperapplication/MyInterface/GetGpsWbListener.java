package com.example.dipperapplication.MyInterface;

import com.eldevio.models.entity.protocal2_1.RMCMsg;

/**
 * gps 信息来源监听
 */
public interface GetGpsWbListener {
    //本机定位回调
    void onGpsMsg(RMCMsg rmcMsg);
}
