/*
 * Stand-in for the vendor BLE SDK com.bdblesdk (the handheld terminal link): its listener
 * interface, with the callbacks the app implements.
 */
package com.bdblesdk.impl;

import com.eldevio.models.entity.protocal2_1.BSIMsg;
import com.eldevio.models.entity.protocal2_1.DWRMsg;
import com.eldevio.models.entity.protocal2_1.FKIMsg;
import com.eldevio.models.entity.protocal2_1.ICIMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocal2_1.WAAMsg;
import com.eldevio.models.entity.protocalBD3.ACKMsg;
import com.eldevio.models.entity.protocalBD3.COVMsg;
import com.eldevio.models.entity.protocalBD3.DTIMsg;
import com.eldevio.models.entity.protocalBD3.EPIMsg;
import com.eldevio.models.entity.protocalBD3.GBIMsg;
import com.eldevio.models.entity.protocalBD3.GXPMsg;
import com.eldevio.models.entity.protocalBD3.IBDMsg;
import com.eldevio.models.entity.protocalBD3.ICGMsg;
import com.eldevio.models.entity.protocalBD3.ICPMsg;
import com.eldevio.models.entity.protocalBD3.ICWMsg;
import com.eldevio.models.entity.protocalBD3.ICZMsg;
import com.eldevio.models.entity.protocalBD3.LZPMsg;
import com.eldevio.models.entity.protocalBD3.MCHMsg;
import com.eldevio.models.entity.protocalBD3.OBDMsg;
import com.eldevio.models.entity.protocalBD3.PWIMsg;
import com.eldevio.models.entity.protocalBD3.QPIMsg;
import com.eldevio.models.entity.protocalBD3.QRIMsg;
import com.eldevio.models.entity.protocalBD3.SNPMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.eldevio.models.entity.protocalBDHZ.BDHZMsg;
import com.eldevio.models.entity.protocalBDHZ.DBBXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DDLXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DPWXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;

public interface AgentListener {
    void onBDACK(ACKMsg ackMsg);
    void onBDBSI(BSIMsg bsiMsg);
    void onBDCOV(COVMsg covMsg);
    void onBDDTI(DTIMsg dtiMsg);
    void onBDDWR(DWRMsg dwrMsg);
    void onBDEPI(EPIMsg epiMsg);
    void onBDERR();
    void onBDGBI(GBIMsg gbiMsg);
    void onBDGXP(GXPMsg gxpMsg);
    void onBDIBD(IBDMsg ibdMsg);
    void onBDICG(ICGMsg icgMsg);
    void onBDICI(ICIMsg iciMsg);
    void onBDICP(ICPMsg icpMsg);
    void onBDICW(ICWMsg icwMsg);
    void onBDICZ(ICZMsg iczMsg);
    void onBDLZP(LZPMsg lzpMsg);
    void onBDMCH(MCHMsg mchMsg);
    void onBDOBD(OBDMsg obdMsg);
    void onBDPWI(PWIMsg pwiMsg);
    void onBDQPI(QPIMsg qpiMsg);
    void onBDQRI(QRIMsg qriMsg);
    void onBDSNP(SNPMsg snpMsg);
    void onBDTCI(TCIMsg tciMsg);
    void onBDTXR(TXRMsg txrMsg);
    void onBDFKI(FKIMsg fkiMsg);
    void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg);
    void onBDHZ(BDHZMsg bdhzMsg);
    void onRMC(RMCMsg rmcMsg);
    void onWAA(WAAMsg waaMsg);
    void onDBBXX(DBBXXMsg dbbxxMsg);
    void onDBJXX(DBJXXMsg dbjxxMsg);
    void onDDLXX(DDLXXMsg ddlxxMsg);
    void onDMSXX(DMSXXMsg dmsxxMsg);
    void onDPWXX(DPWXXMsg dpwxxMsg);
    void onDWZXX(DWZXXMsg dwzxxMsg);

    /** Every sentence received from the terminal. */
    void onStrBDRec(byte[] data);
    /** Every block sent to the terminal, as GBK text. */
    void onStrSend(String data);
}
