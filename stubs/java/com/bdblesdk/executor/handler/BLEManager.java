/*
 * Stand-in for the vendor BLE SDK com.bdblesdk: the link to the BLE handheld. The handheld is the
 * stand-in Beidou terminal (bdterminal.BeidouTerminal), found by BleScanManager at
 * BeidouTerminal.BLE_ADDRESS. connectBle / disConnectBle send the com.blutest GATT broadcasts,
 * send() reaches the terminal, and what it puts out is read on a notification thread and parsed
 * by the app's own serial-SDK dispatcher (com.example.bdcomsdk.handler.baseHandler), extended here
 * by the handheld's settings replies, into the AgentListener callbacks.
 */
package com.bdblesdk.executor.handler;

import android.content.Context;
import android.content.Intent;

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
import com.bdblesdk.impl.AgentListener;
import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.eldevio.repository.protcals.protocal_BDHZ;
import com.eldevio.repository.tools.BDMethod;
import com.example.bdcomsdk.handler.baseHandler;
import com.example.bdcomsdk.impl.AgentCOMListener;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import bdterminal.BeidouTerminal;

public class BLEManager implements AgentListener, AgentCOMListener {

    public final static String ACTION_GATT_CONNECTED = "com.blutest.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.blutest.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.blutest.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_RSSI = "com.blutest.ACTION_RSSI";

    private static BLEManager bleManager;
    public static List<AgentListener> agentListeners = new CopyOnWriteArrayList<>();

    public boolean ConnectState = false;
    private String deviceAddress;
    private String deviceName;
    private Context context;
    private BeidouTerminal.Port port;
    private Thread notifyThread;

    /** The serial SDK's sentence dispatcher, with this manager as its listener. */
    private final baseHandler handler = new baseHandler(this) {
        @Override
        public void send(byte[] paramArrayOfByte) {
            BLEManager.this.send(paramArrayOfByte);
        }

        @Override
        public void sendgps(byte[] paramArrayOfByte) {
        }

        @Override
        protected Runnable route(String head, String s) {
            switch (head) {
                case "DWZXX": { DWZXXMsg m = new DWZXXMsg(s); return () -> onDWZXX(m); }
                case "DBJXX": { DBJXXMsg m = new DBJXXMsg(s); return () -> onDBJXX(m); }
                case "DMSXX": { DMSXXMsg m = new DMSXXMsg(s); return () -> onDMSXX(m); }
                case "DDLXX": { DDLXXMsg m = new DDLXXMsg(s); return () -> onDDLXX(m); }
                case "DPWXX": { DPWXXMsg m = new DPWXXMsg(s); return () -> onDPWXX(m); }
                case "DBBXX": { DBBXXMsg m = new DBBXXMsg(s); return () -> onDBBXX(m); }
                default: return super.route(head, s);
            }
        }
    };

    public static synchronized BLEManager getInstance() {
        if (bleManager == null) {
            bleManager = new BLEManager();
        }
        return bleManager;
    }

    public BLEManager setDeviceAddress(String address) {
        this.deviceAddress = address;
        return this;
    }

    public BLEManager setDeviceName(String name) {
        this.deviceName = name;
        return this;
    }

    /**
     * Connects to the device set by setDeviceAddress; true when connected (also when it already
     * was). Only the terminal's address answers.
     */
    public synchronized boolean connectBle(Context ctx) {
        if (ConnectState && port != null) {
            return true;
        }
        if (deviceAddress == null || !deviceAddress.equalsIgnoreCase(BeidouTerminal.BLE_ADDRESS)) {
            return false;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        port = BeidouTerminal.getInstance().openBdPort();
        ConnectState = true;
        final BeidouTerminal.Port p = port;
        notifyThread = new Thread(() -> {
            byte[] b = new byte[16384];
            int len;
            while ((len = p.read(b, 200)) >= 0) {
                if (len > 0) {
                    byte[] frame = new byte[len];
                    System.arraycopy(b, 0, frame, 0, len);
                    handler.onMessageReceivered(frame);
                }
            }
        }, "BLENotify");
        notifyThread.start();
        broadcast(ACTION_GATT_CONNECTED);
        broadcast(ACTION_GATT_SERVICES_DISCOVERED);
        Intent rssi = new Intent(ACTION_RSSI);
        rssi.putExtra(ACTION_RSSI, String.valueOf(BleScanManager.TERMINAL_RSSI));
        context.sendBroadcast(rssi);
        return true;
    }

    public synchronized void disConnectBle() {
        if (port != null) {
            port.close();
            port = null;
        }
        if (ConnectState) {
            ConnectState = false;
            broadcast(ACTION_GATT_DISCONNECTED);
        }
    }

    private void broadcast(String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    /**
     * Writes to the terminal while connected; onStrSend reports the text either way.
     */
    public void send(byte[] value) {
        BeidouTerminal.Port p = port;
        if (p != null) {
            p.write(value, value.length);
        }
        try {
            onStrSend(new String(value, "gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void sendCCICA() {
        send(gen("CCICA,0,00"));
    }

    public void sendCCICR(int type, String value) {
        send(gen("CCICR," + type + "," + value));
    }

    public void sendCCRMO() {
        send(gen("CCRMO,BSI,2,2"));
    }

    public void sendCCEPQ(String card, int a, int b, int c, int d, int e, int f, int g, int h, String s1, String s2) {
        send(gen("CCEPQ," + card + "," + a + "," + b + "," + c + "," + d + "," + e + "," + f + "," + g + "," + h + "," + s1 + "," + s2));
    }

    public void sendCCTCQ(String receiver, int freqPoint, int ackRequest, int codingType, String data, int freq) throws UnsupportedEncodingException {
        send(genGbk("CCTCQ," + receiver + "," + freqPoint + "," + ackRequest + "," + codingType + "," + data + "," + freq));
    }

    /**
     * The encrypted send needs the encryption TF card, which is not attached: nothing is sent and
     * onBDERR reports the failure.
     */
    public void sendCCTCQbyJm(String receiver, int freqPoint, int ackRequest, int codingType, String data, int freq) throws UnsupportedEncodingException {
        onBDERR();
    }

    public void sendFCXDL(int type) {
        send(gbk(protocal_BDHZ.gen_fcxdl(type)));
    }

    public void sendFCXWZ(int op, int card, int cycle) {
        send(gbk(protocal_BDHZ.gen_fcxwz(op, card, cycle)));
    }

    public void sendFCXBJ(int op, int card, int cycle, String text) {
        send(gbk(protocal_BDHZ.gen_fcxbj(op, card, cycle, text)));
    }

    public void sendFCXMS(int op, int mode) {
        send(gbk(protocal_BDHZ.gen_fcxms(op, mode)));
    }

    public void sendFCXPW(int op, int on) {
        send(gbk(protocal_BDHZ.gen_fcxpw(op, on)));
    }

    public void sendFCXBB() {
        send(gbk(protocal_BDHZ.gen_fcxbb()));
    }

    public void sendFCXTX(int op, int num) {
        send(gbk(protocal_BDHZ.gen_fcxtx(op, num)));
    }

    private static byte[] genGbk(String body) throws UnsupportedEncodingException {
        byte[] b = body.getBytes("gbk");
        return ("$" + body + "*" + BDMethod.castByteToHexString(BDMethod.CheckByte(b, b.length)) + "\r\n").getBytes("gbk");
    }

    private static byte[] gen(String body) {
        try {
            return genGbk(body);
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    private static byte[] gbk(String s) {
        try {
            return s.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    @Override
    public void onBDACK(ACKMsg ackMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDACK(ackMsg);
        }
    }

    @Override
    public void onBDBSI(BSIMsg bsiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDBSI(bsiMsg);
        }
    }

    @Override
    public void onBDCOV(COVMsg covMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDCOV(covMsg);
        }
    }

    @Override
    public void onBDDTI(DTIMsg dtiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDDTI(dtiMsg);
        }
    }

    @Override
    public void onBDDWR(DWRMsg dwrMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDDWR(dwrMsg);
        }
    }

    @Override
    public void onBDEPI(EPIMsg epiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDEPI(epiMsg);
        }
    }

    @Override
    public void onBDERR() {
        for (AgentListener agent : agentListeners) {
            agent.onBDERR();
        }
    }

    @Override
    public void onBDGBI(GBIMsg gbiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDGBI(gbiMsg);
        }
    }

    @Override
    public void onBDGXP(GXPMsg gxpMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDGXP(gxpMsg);
        }
    }

    @Override
    public void onBDIBD(IBDMsg ibdMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDIBD(ibdMsg);
        }
    }

    @Override
    public void onBDICG(ICGMsg icgMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDICG(icgMsg);
        }
    }

    @Override
    public void onBDICI(ICIMsg iciMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDICI(iciMsg);
        }
    }

    @Override
    public void onBDICP(ICPMsg icpMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDICP(icpMsg);
        }
    }

    @Override
    public void onBDICW(ICWMsg icwMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDICW(icwMsg);
        }
    }

    @Override
    public void onBDICZ(ICZMsg iczMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDICZ(iczMsg);
        }
    }

    @Override
    public void onBDLZP(LZPMsg lzpMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDLZP(lzpMsg);
        }
    }

    @Override
    public void onBDMCH(MCHMsg mchMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDMCH(mchMsg);
        }
    }

    @Override
    public void onBDOBD(OBDMsg obdMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDOBD(obdMsg);
        }
    }

    @Override
    public void onBDPWI(PWIMsg pwiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDPWI(pwiMsg);
        }
    }

    @Override
    public void onBDQPI(QPIMsg qpiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDQPI(qpiMsg);
        }
    }

    @Override
    public void onBDQRI(QRIMsg qriMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDQRI(qriMsg);
        }
    }

    @Override
    public void onBDSNP(SNPMsg snpMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDSNP(snpMsg);
        }
    }

    @Override
    public void onBDTCI(TCIMsg tciMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDTCI(tciMsg);
        }
    }

    @Override
    public void onBDTXR(TXRMsg txrMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDTXR(txrMsg);
        }
    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDFKI(fkiMsg);
        }
    }

    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDFKI(fkiMsg);
        }
    }

    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onBDHZ(bdhzMsg);
        }
    }

    @Override
    public void onRMC(RMCMsg rmcMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onRMC(rmcMsg);
        }
    }

    @Override
    public void onWAA(WAAMsg waaMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onWAA(waaMsg);
        }
    }

    @Override
    public void onDBBXX(DBBXXMsg dbbxxMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onDBBXX(dbbxxMsg);
        }
    }

    @Override
    public void onDBJXX(DBJXXMsg dbjxxMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onDBJXX(dbjxxMsg);
        }
    }

    @Override
    public void onDDLXX(DDLXXMsg ddlxxMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onDDLXX(ddlxxMsg);
        }
    }

    @Override
    public void onDMSXX(DMSXXMsg dmsxxMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onDMSXX(dmsxxMsg);
        }
    }

    @Override
    public void onDPWXX(DPWXXMsg dpwxxMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onDPWXX(dpwxxMsg);
        }
    }

    @Override
    public void onDWZXX(DWZXXMsg dwzxxMsg) {
        for (AgentListener agent : agentListeners) {
            agent.onDWZXX(dwzxxMsg);
        }
    }

    @Override
    public void onStrBDRec(byte[] data) {
        for (AgentListener agent : agentListeners) {
            agent.onStrBDRec(data);
        }
    }

    @Override
    public void onStrSend(String data) {
        for (AgentListener agent : agentListeners) {
            agent.onStrSend(data);
        }
    }

    // the handheld link carries no GPS UART
    @Override
    public void onGGA(GGAMsg ggaMsg) {
    }

    @Override
    public void onStrRec(byte[] data) {
    }

    @Override
    public void onStrGpsRec(byte[] data) {
    }
}
