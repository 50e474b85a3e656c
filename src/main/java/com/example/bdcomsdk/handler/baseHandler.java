/*
 * Turns sentences framed from the BD and GPS UARTs into listener callbacks. Each received frame is
 * first handed raw to the listener, then dispatch decodes it as GBK, checks the checksum, cuts out
 * the head and asks route for a callback whose model is already built. A failed checksum, or a
 * model constructor that throws, ends in onBDERR. The listener passed to the constructor is the
 * only state, and every path calls it. Subclasses supply the two write methods.
 */
package com.example.bdcomsdk.handler;

import android.util.Log;

import com.eldevio.models.entity.protocal2_1.BSIMsg;
import com.eldevio.models.entity.protocal2_1.DWRMsg;
import com.eldevio.models.entity.protocal2_1.GGAMsg;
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
import com.eldevio.repository.tools.BDMethod;
import com.example.bdcomsdk.impl.AgentCOMListener;

import java.io.UnsupportedEncodingException;

/**
 * The reading threads feed frames in by calling onMessageReceivered and onGpsMessageReceivered on
 * the handler held in COMManager.bdcomHandler.
 */
public abstract class baseHandler {
    /**
     * 回调为接收函数
     * */
    protected AgentCOMListener comListener;

    /**
     * Every callback in this class goes to this listener, so it must be non-null before the first
     * frame arrives.
     */
    protected baseHandler(AgentCOMListener listener) {
        this.comListener = listener;
    }

    public abstract void send(byte[] paramArrayOfByte);

    public abstract void sendgps(byte[] paramArrayOfByte);

    /**
     * 接收数据回调，解析数据包
     * One sentence framed on the BD UART ("$...*HH\r\n"): reported raw, then parsed.
     */
    public byte[] onMessageReceivered(byte[] paramByte) {
        // The raw report comes before parsing, so the listener also sees sentences that later fail
        // the checksum or cannot be read.
        comListener.onStrBDRec(paramByte);
        dispatch(paramByte);
        // The same array is returned unchanged; the result comes only through the callbacks.
        return paramByte;
    }

    /**
     * One sentence framed on the GPS UART: reported raw, then parsed (RMC, GGA).
     */
    public byte[] onGpsMessageReceivered(byte[] paramByte) {
        // Same order as the BD path: raw report first, then the shared dispatch, which picks out
        // RMC and GGA.
        comListener.onStrGpsRec(paramByte);
        dispatch(paramByte);
        return paramByte;
    }

    /**
     * Checks the "*HH" checksum, builds the model its head names and calls the listener. A wrong
     * or missing checksum, or a sentence its model cannot read, gives onBDERR. A head with no model
     * here goes to route(); with none there either the sentence is only reported raw.
     */
    protected void dispatch(byte[] paramByte) {
        String sentence;
        try {
            // GBK lets Chinese text in message fields decode; trim drops the CR LF that the framer
            // leaves at the end of every frame.
            sentence = new String(paramByte, "gbk").trim();
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            sentence = new String(paramByte).trim();
        }
        // On a wrong or missing checksum, no model is built; the listener gets only onBDERR.
        if (!BDMethod.checkSentence(sentence)) {
            Log.d("onMessageReceivered", "checksum error: " + sentence);
            comListener.onBDERR();
            return;
        }
        int comma = sentence.indexOf(',');
        // The head is the text after the leading '$' up to the first comma, or up to '*' when
        // there are no fields. For example, "$BDICP,1,..." gives "BDICP" and "$BDXYZ*HH" gives
        // "BDXYZ".
        String head = comma < 0 ? sentence.substring(1, sentence.indexOf('*')) : sentence.substring(1, comma);
        Runnable call;
        try {
            // Models are built inside route, so a RuntimeException from a model constructor is
            // caught here and reported as unreadable.
            call = route(head, sentence);
        } catch (RuntimeException e) {
            Log.d("onMessageReceivered", "unreadable: " + sentence + " " + e);
            comListener.onBDERR();
            return;
        }
        // The callback runs outside the try, so an exception thrown by the listener reaches the
        // reading thread instead of being reported as onBDERR. A null result means the head is
        // unknown, and the sentence stays reported raw only.
        if (call != null) {
            call.run();
        }
    }

    /**
     * The callback for a sentence, its model already built; null for a head with none. Talker
     * "BD" carries the terminal's sentences, any talker RMC and GGA.
     */
    protected Runnable route(String head, String s) {
        // Any five-character head ending in RMC or GGA matches, e.g. "GNRMC" or "GPGGA". "BDRMC"
        // is caught here too, before the switch.
        if (head.length() == 5 && head.endsWith("RMC")) {
            RMCMsg m = new RMCMsg(s);
            return () -> comListener.onRMC(m);
        }
        if (head.length() == 5 && head.endsWith("GGA")) {
            GGAMsg m = new GGAMsg(s);
            return () -> comListener.onGGA(m);
        }
        // Each case builds its model before returning the lambda, so a parse failure surfaces in
        // dispatch's try and not when the callback runs.
        switch (head) {
            case "BDHZ": { BDHZMsg m = new BDHZMsg(s); return () -> comListener.onBDHZ(m); }
            case "BDICI": { ICIMsg m = new ICIMsg(s); return () -> comListener.onBDICI(m); }
            case "BDICP": { ICPMsg m = new ICPMsg(s); return () -> comListener.onBDICP(m); }
            case "BDTXR": { TXRMsg m = new TXRMsg(s); return () -> comListener.onBDTXR(m); }
            case "BDTCI": { TCIMsg m = new TCIMsg(s); return () -> comListener.onBDTCI(m); }
            case "BDBSI": { BSIMsg m = new BSIMsg(s); return () -> comListener.onBDBSI(m); }
            case "BDPWI": { PWIMsg m = new PWIMsg(s); return () -> comListener.onBDPWI(m); }
            case "BDEPI": { EPIMsg m = new EPIMsg(s); return () -> comListener.onBDEPI(m); }
            case "BDDWR": { DWRMsg m = new DWRMsg(s); return () -> comListener.onBDDWR(m); }
            case "BDWAA": { WAAMsg m = new WAAMsg(s); return () -> comListener.onWAA(m); }
            case "BDACK": { ACKMsg m = new ACKMsg(s); return () -> comListener.onBDACK(m); }
            case "BDCOV": { COVMsg m = new COVMsg(s); return () -> comListener.onBDCOV(m); }
            case "BDDTI": { DTIMsg m = new DTIMsg(s); return () -> comListener.onBDDTI(m); }
            case "BDGBI": { GBIMsg m = new GBIMsg(s); return () -> comListener.onBDGBI(m); }
            case "BDGXP": { GXPMsg m = new GXPMsg(s); return () -> comListener.onBDGXP(m); }
            case "BDIBD": { IBDMsg m = new IBDMsg(s); return () -> comListener.onBDIBD(m); }
            case "BDICG": { ICGMsg m = new ICGMsg(s); return () -> comListener.onBDICG(m); }
            case "BDICW": { ICWMsg m = new ICWMsg(s); return () -> comListener.onBDICW(m); }
            case "BDICZ": { ICZMsg m = new ICZMsg(s); return () -> comListener.onBDICZ(m); }
            case "BDLZP": { LZPMsg m = new LZPMsg(s); return () -> comListener.onBDLZP(m); }
            case "BDMCH": { MCHMsg m = new MCHMsg(s); return () -> comListener.onBDMCH(m); }
            case "BDOBD": { OBDMsg m = new OBDMsg(s); return () -> comListener.onBDOBD(m); }
            case "BDQPI": { QPIMsg m = new QPIMsg(s); return () -> comListener.onBDQPI(m); }
            case "BDQRI": { QRIMsg m = new QRIMsg(s); return () -> comListener.onBDQRI(m); }
            case "BDSNP": { SNPMsg m = new SNPMsg(s); return () -> comListener.onBDSNP(m); }
            case "BDFKI": {
                // 2.1 puts the exec flag Y/N in field 2, BD3 a command name there
                String[] f = BDMethod.fields(s, 3);
                // Only an exact "Y" or "N" in field 2 selects the 2.1 model. The two m variables
                // have different static types, so the compiler binds each to the matching onBDFKI
                // overload.
                if (f[2].equals("Y") || f[2].equals("N")) {
                    com.eldevio.models.entity.protocal2_1.FKIMsg m = new com.eldevio.models.entity.protocal2_1.FKIMsg(s);
                    return () -> comListener.onBDFKI(m);
                }
                com.eldevio.models.entity.protocalBD3.FKIMsg m = new com.eldevio.models.entity.protocalBD3.FKIMsg(s);
                return () -> comListener.onBDFKI(m);
            }
            // An unknown head gives null, so dispatch calls nothing beyond the raw report.
            default:
                return null;
        }
    }
}
