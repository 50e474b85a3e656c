/*
 * Declares callbacks for position data: ground fixes as an RMC message with a separate time
 * string, network positions as a PosMsg, and raw RMC and GGA protocol sentences.
 */
package com.zallavo.controller.Listener.LocationInfoInterface;

import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.obsania.Entity.PosMsg;

public interface LocationInfoListener {
    /**
     * 地面定位信息回调
     * @param rmcMsg
     */
    void onGpsInfo(RMCMsg rmcMsg, String time);

    /**
     * 网络定位信息回调
     * @param posMsg
     */
    void onLocationByNet(PosMsg posMsg);

    /* 协议定位信息回调 */
    void onRMCInfo(RMCMsg rmcMsg);

    void onGGAInfo(GGAMsg ggaMsg);
}
