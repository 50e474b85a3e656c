/*
 * Single entry point for the BD and GPS serial ports. It lazily creates one BDCOMHandler and
 * passes itself as that handler's listener. Through the handler it opens and closes the two UARTs,
 * and it builds checksummed GBK command sentences for the BD module. It fans every callback it
 * receives out to each listener in agentListeners, in list order, on the thread that delivered the
 * callback. Sending works only after an open call has created the handler; before that, send drops
 * the bytes.
 */
package com.example.bdcomsdk.handler;

import android.content.Context;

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
import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.eldevio.repository.tools.BDMethod;
import com.example.bdcomsdk.impl.AgentCOMListener;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能：串口北斗模块（BD UART）和GPS串口的收发，把回调分发给所有注册的监听
 */
public class COMManager implements AgentCOMListener {
    /**
     * Set by getInstance. The handler is built with this instance as its listener, so handler
     * callbacks pass through here.
     */
    public static COMManager comManager = null;
    /**
     * Created by handler() on the first open call. The close methods leave it in place, so a later
     * open reuses the same handler.
     */
    public static BDCOMHandler bdcomHandler = null;
    /**
     * Callbacks arrive on the UART reader threads while activities add and remove themselves, so
     * the list is copy-on-write.
     */
    public static List<AgentCOMListener> agentListeners = new CopyOnWriteArrayList<>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized COMManager getInstance() {
        if (comManager == null) {
            comManager = new COMManager();
        }
        return comManager;
    }

    /**
     * The context from the first call wins, because the handler is built only once and later
     * contexts are ignored. The application context is stored rather than the caller's context,
     * and a null context is passed on as null.
     */
    private static synchronized BDCOMHandler handler(Context context) {
        if (bdcomHandler == null) {
            bdcomHandler = new BDCOMHandler(context == null ? null : context.getApplicationContext(), getInstance());
        }
        return bdcomHandler;
    }

    //打开北斗串口
    public void openBDCOM(Context context) {
        handler(context).open();
    }

    /**
     * Does nothing if no port was ever opened; the context argument is not used.
     */
    public void closeBDCOM(Context context) {
        if (bdcomHandler != null) {
            bdcomHandler.clsoe();
        }
    }

    /**
     * baud 0 opens the GPS UART at its default 115200.
     */
    public void openGPSCOM(Context context, int baud) {
        // Any non-positive baud takes the default path, not only 0.
        if (baud <= 0) {
            handler(context).opengps();
        } else {
            handler(context).opengpsWithBaut(baud);
        }
    }

    public void closeGPSCOM(Context context) {
        if (bdcomHandler != null) {
            bdcomHandler.clsoegps();
        }
    }

    /**
     * Nothing is written before the BD UART is opened.
     */
    public void send(byte[] value) {
        if (bdcomHandler != null) {
            bdcomHandler.send(value);
        }
    }

    //IC信息查询（2.1）
    public void sendCCICA() {
        // With the fixed body "CCICA,0,00", gen produces "$CCICA,0,00*HH\r\n".
        send(gen("CCICA,0,00"));
    }

    //IC信息查询（北三）
    public void sendCCICR(int type, String value) {
        // type and value are written as given; for example, type 1 and "0" give the body
        // "CCICR,1,0".
        send(gen("CCICR," + type + "," + value));
    }

    //输出控制：打开功率（PWI）输出
    public void sendCCRMO() {
        // The arguments "PWI,2,2" are fixed, so any other output selection needs a different body.
        send(gen("CCRMO,PWI,2,2"));
    }

    //RD定位申请
    public void sendCCEPQ(String card, int a, int b, int c, int d, int e, int f, int g, int h, String s1, String s2) throws UnsupportedEncodingException {
        // Calls genGbk directly, so an encoding failure reaches the caller as
        // UnsupportedEncodingException instead of an empty array being sent. The ints and strings
        // are joined with commas in parameter order.
        send(genGbk("CCEPQ," + card + "," + a + "," + b + "," + c + "," + d + "," + e + "," + f + "," + g + "," + h + "," + s1 + "," + s2));
    }

    //北三通信申请
    public void sendCCTCQ(String receiver, int freqPoint, int ackRequest, int codingType, String data, int freq) throws UnsupportedEncodingException {
        // data goes in as given between codingType and freq, and its GBK bytes are part of the
        // checksum.
        send(genGbk("CCTCQ," + receiver + "," + freqPoint + "," + ackRequest + "," + codingType + "," + data + "," + freq));
    }

    /**
     * The encrypted send needs the encryption TF card, which is not attached (BDMethod.enableJm):
     * nothing is sent and onBDERR reports the failure.
     */
    public void sendCCTCQbyJm(String receiver, int freqPoint, int ackRequest, int codingType, String data, int freq) throws UnsupportedEncodingException {
        MyLogManager.d("sendCCTCQbyJm", "no encryption card, not sent");
        onBDERR();
    }

    //电量查询
    public void sendFCXDL(int type) {
        // Writes type followed by a fixed "00"; for example, type 1 gives "FCXDL,1,00".
        send(gen("FCXDL," + type + ",00"));
    }

    /**
     * "$" + body + "*HH\r\n" in GBK, HH the XOR of the body bytes.
     */
    static byte[] genGbk(String body) throws UnsupportedEncodingException {
        // The checksum covers only the body's GBK bytes, without '$' or '*'. For the body "AB" it
        // is 0x41^0x42 = 0x03, giving "$AB*03\r\n".
        byte[] b = body.getBytes("gbk");
        String s = "$" + body + "*" + BDMethod.castByteToHexString(BDMethod.CheckByte(b, b.length)) + "\r\n";
        // Encoded again as GBK so the bytes on the wire match the bytes the checksum was computed
        // over.
        return s.getBytes("gbk");
    }

    private static byte[] gen(String body) {
        try {
            return genGbk(body);
        } catch (UnsupportedEncodingException e) {
            // An empty array is returned when GBK is unavailable, and the send* methods pass it to
            // send as is.
            return new byte[0];
        }
    }

    @Override
    public void onBDACK(ACKMsg ackMsg) {
        // Iterates a snapshot of the copy-on-write list. A listener that removes itself during the
        // loop causes no ConcurrentModificationException, and a listener added meanwhile is not
        // called for this message.
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDACK(ackMsg);
        }
    }

    @Override
    public void onBDBSI(BSIMsg bsiMsg) {
        // An exception thrown by one listener ends the loop and propagates to the caller, so
        // listeners after it miss this message.
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDBSI(bsiMsg);
        }
    }

    @Override
    public void onBDCOV(COVMsg covMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDCOV(covMsg);
        }
    }

    @Override
    public void onBDDTI(DTIMsg dtiMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDDTI(dtiMsg);
        }
    }

    @Override
    public void onBDDWR(DWRMsg dwrMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDDWR(dwrMsg);
        }
    }

    @Override
    public void onBDEPI(EPIMsg epiMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDEPI(epiMsg);
        }
    }

    @Override
    public void onBDERR() {
        // Also called directly by sendCCTCQbyJm, so listeners see an unsent encrypted message
        // through this same callback.
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDERR();
        }
    }

    @Override
    public void onBDGBI(GBIMsg gbiMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDGBI(gbiMsg);
        }
    }

    @Override
    public void onBDGXP(GXPMsg gxpMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDGXP(gxpMsg);
        }
    }

    @Override
    public void onBDIBD(IBDMsg ibdMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDIBD(ibdMsg);
        }
    }

    @Override
    public void onBDICG(ICGMsg icgMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDICG(icgMsg);
        }
    }

    @Override
    public void onBDICI(ICIMsg iciMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDICI(iciMsg);
        }
    }

    @Override
    public void onBDICP(ICPMsg icpMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDICP(icpMsg);
        }
    }

    @Override
    public void onBDICW(ICWMsg icwMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDICW(icwMsg);
        }
    }

    @Override
    public void onBDICZ(ICZMsg iczMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDICZ(iczMsg);
        }
    }

    @Override
    public void onBDLZP(LZPMsg lzpMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDLZP(lzpMsg);
        }
    }

    @Override
    public void onBDMCH(MCHMsg mchMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDMCH(mchMsg);
        }
    }

    @Override
    public void onBDOBD(OBDMsg obdMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDOBD(obdMsg);
        }
    }

    @Override
    public void onBDPWI(PWIMsg pwiMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDPWI(pwiMsg);
        }
    }

    @Override
    public void onBDQPI(QPIMsg qpiMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDQPI(qpiMsg);
        }
    }

    @Override
    public void onBDQRI(QRIMsg qriMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDQRI(qriMsg);
        }
    }

    @Override
    public void onBDSNP(SNPMsg snpMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDSNP(snpMsg);
        }
    }

    @Override
    public void onBDTCI(TCIMsg tciMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDTCI(tciMsg);
        }
    }

    @Override
    public void onBDTXR(TXRMsg txrMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDTXR(txrMsg);
        }
    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDFKI(fkiMsg);
        }
    }

    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDFKI(fkiMsg);
        }
    }

    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onBDHZ(bdhzMsg);
        }
    }

    @Override
    public void onRMC(RMCMsg rmcMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onRMC(rmcMsg);
        }
    }

    @Override
    public void onGGA(GGAMsg ggaMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onGGA(ggaMsg);
        }
    }

    @Override
    public void onWAA(WAAMsg waaMsg) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onWAA(waaMsg);
        }
    }

    @Override
    public void onStrRec(byte[] data) {
        // The same array object goes to every listener, so a listener that writes into it changes
        // what the later listeners receive.
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onStrRec(data);
        }
    }

    @Override
    public void onStrGpsRec(byte[] data) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onStrGpsRec(data);
        }
    }

    @Override
    public void onStrBDRec(byte[] data) {
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onStrBDRec(data);
        }
    }

    @Override
    public void onStrSend(String data) {
        // Forwards outgoing text to every listener in list order, like the receive callbacks
        // above.
        for (AgentCOMListener agentCOM : agentListeners) {
            agentCOM.onStrSend(data);
        }
    }
}
