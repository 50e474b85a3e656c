/*
 * Callbacks through which device status reaches listeners. Card details arrive as a BdCardBean,
 * battery level and beam power as Strings, and each parsed message type has its own callback:
 * DDLXX, DWZXX, DBJXX, DMSXX, DPWXX and DBBXX.
 */
package com.zallavo.controller.Listener.DeviceInfoInterface;

import com.eldevio.models.entity.protocalBDHZ.DBBXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DDLXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DPWXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;
import com.zallavo.controller.Entity.BdCardBean;

/**
 * 设备状态回调类
 */
public interface DeviceStatusListener {
    /**
     * 卡信息
     */
    void onCardInfo(BdCardBean bdCardBean);

    /**
     * 电量
     */
    void onBatteryNum(String num);

    /**
     * 波束功率, 21 个值以 "-" 连接
     */
    void onSatellitePower(String power);

    void onDdlNum(DDLXXMsg ddlxxMsg);

    void onWzInformation(DWZXXMsg dwzxxMsg);

    void onBjInformation(DBJXXMsg dbjxxMsg);

    void onMsInformation(DMSXXMsg dmsxxMsg);

    void onPwInformation(DPWXXMsg dpwxxMsg);

    void onBbInformation(DBBXXMsg dbbxxMsg);
}
