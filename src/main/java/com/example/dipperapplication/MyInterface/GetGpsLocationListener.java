/*
 * Callback that receives one RMC positioning message per delivery.
 */
package com.example.dipperapplication.MyInterface;

import com.eldevio.models.entity.protocal2_1.RMCMsg;

/**
 * gps 信息来源监听
 */
public interface GetGpsLocationListener {
    void onGpsMsg(RMCMsg rmcMsg);
}
