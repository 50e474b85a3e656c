/*
 * Watches FKI feedback messages from BLEManager while one chat message awaits confirmation,
 * updating that message's send state and progress, saving it and notifying FkiRevConfirmListener
 * subscribers after each change. onCreate adds the service to BLEManager.agentListeners and
 * onDestroy removes it, so onBDFKI only receives messages while the service exists. onStart stores
 * the message from the "MsgWithoutFKI" extra in a static field that onBDFKI and onHandleIntent
 * share. onHandleIntent waits 20 seconds, then polls once a second until the FKI count reaches the
 * message's progress maximum or its send state becomes "2". All other AgentListener callbacks do
 * nothing.
 */
package com.zallavo.controller.Service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.bdblesdk.executor.handler.BLEManager;
import com.bdblesdk.impl.AgentListener;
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
import com.obsania.Dao.ChatMsgDao;
import com.obsania.Entity.ChatMsg;

import java.util.ArrayList;
import java.util.List;

public class FkiCheckService extends IntentService implements AgentListener {
    /**
     * Counts FKI messages for this service instance; it starts at 0 and is not reset between
     * intents, so a later intent on the same instance continues the count.
     */
    private int fkiRevNum = 0;
    /**
     * Static and shared with onBDFKI; each start with a non-null intent replaces it.
     */
    private static ChatMsg mchatMsg;
    public FkiCheckService() {
        super("FkiCheckService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BLEManager.getInstance();
        // Registration must be undone in onDestroy, since the static list would otherwise keep
        // calling a destroyed service.
        BLEManager.agentListeners.add(this);
        Log.v("FDBDTestLog","fkiserve onCreate()");
    }

    @Override
    public void onStart(Intent intent, int startId){
        super.onStart(intent, startId);
        // A null intent leaves the previously stored message in place.
        if (intent != null) {
            mchatMsg = (ChatMsg) intent.getSerializableExtra("MsgWithoutFKI");
        }
        Log.v("FDBDTestLog","fkiserve onStart()");
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId){
        // IntentService's onStartCommand calls onStart, which queues the intent for onHandleIntent
        // on the worker thread.
        int result = super.onStartCommand(intent, flags, startId);
        Log.v("FDBDTestLog","fkiserve onStartCommand()");
        return result;
    }

    @Override
    public void onDestroy() {
        BLEManager.getInstance();
        BLEManager.agentListeners.remove(this);
        Log.v("FDBDTestLog","fkiserve onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v("FDBDTestLog","fkiserve onHandleIntent()");
        try{
            // The worker handles one intent at a time, so a second start waits behind this
            // 20-second delay and the polling loop.
            Thread.sleep(1000*20);
            if( mchatMsg != null ){
                // Exits when the received count reaches the progress maximum, or when the send
                // state becomes "2". In that case the state is rewritten to "1", saved, and
                // listeners are told. Until one of these happens the loop checks once a second.
                while(true) {
                    // With a progress maximum of 3, the loop ends once three FKI messages have
                    // been counted, leaving the send state untouched.
                    if( mchatMsg.getProgressBarMax() > fkiRevNum ) {
                        Log.d("onHandleIntent","fkiRevNum");
                        if( mchatMsg.getSendState().equals("2") ){
                            Log.d("onHandleIntent","fkiRevNum2");
                            mchatMsg.setSendState("1");
                            ChatMsgDao.getInstance().updateChatMsg(mchatMsg);
                            alreadyRevFKI();
                            break;
                        }
                        // Polling interval; the loop keeps the worker thread busy until one exit
                        // condition holds.
                        Thread.sleep(1000);
                    } else {
                        break;
                    }
                }
            }
        }catch(InterruptedException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Public and static, so subscribers must remove themselves; nothing here clears the list.
     */
    public static List<FkiRevConfirmListener> fkiRevComfirmListener = new ArrayList<>();
    private void alreadyRevFKI(){
        // Runs on the caller's thread: the worker thread from onHandleIntent, or whichever thread
        // delivers onBDFKI.
        for (FkiRevConfirmListener listener : fkiRevComfirmListener) {
            listener.FkiRevConfirmRefresh();
        }
    }

    public interface FkiRevConfirmListener {
        void FkiRevConfirmRefresh();
    }

    @Override
    public void onBDOBD(OBDMsg msg) { }
    @Override
    public void onBDIBD(IBDMsg msg) { }
    @Override
    public void onBDLZP(LZPMsg msg) { }
    @Override
    public void onBDERR() { }
    @Override
    public void onBDHZ(BDHZMsg msg) { }
    @Override
    public void onBDSNP(SNPMsg msg) { }
    @Override
    public void onBDTCI(TCIMsg msg) { }
    @Override
    public void onBDGBI(GBIMsg msg) { }
    @Override
    public void onBDDTI(DTIMsg msg) { }
    @Override
    public void onBDQRI(QRIMsg msg) { }
    @Override
    public void onBDQPI(QPIMsg msg) { }
    @Override
    public void onBDFKI(FKIMsg msg) {
        // Every FKI message is counted, failed ones included, so the counter also drives the loop
        // exit in onHandleIntent.
        fkiRevNum++;
        try {
            Log.v("FDBDTestLog", "=====FkiCheckService===== onBDFKI");
            Thread.sleep(1000);
            // Only when both flags are true does the state become "0" with progress equal to the
            // count, e.g. the second such message sets progress 2; otherwise the state becomes "1"
            // and progress 0.
            if( msg.getComExeSituation() == true ){
                if( msg.getFreqSetIdication() == true ) {
                    mchatMsg.setSendState("0");
                    mchatMsg.setProgressBarProgress(fkiRevNum);
                }else{
                    mchatMsg.setSendState("1");
                    mchatMsg.setProgressBarProgress(0);
                }
            }else{
                mchatMsg.setSendState("1");
                mchatMsg.setProgressBarProgress(0);
            }
            // The message is saved and listeners are told after every FKI message, not only the
            // last.
            ChatMsgDao.getInstance().updateChatMsg(mchatMsg);
            alreadyRevFKI();
        } catch(InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    @Override  //北斗Ⅲ代
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg msg) { }
    @Override
    public void onBDBSI(BSIMsg msg) { }
    @Override
    public void onBDDWR(DWRMsg msg) { }
    @Override
    public void onBDTXR(TXRMsg msg) { }
    @Override
    public void onRMC(RMCMsg msg) { }
    @Override
    public void onBDICI(ICIMsg msg) { }
    @Override
    public void onWAA(WAAMsg msg) { }
    @Override
    public void onBDGXP(GXPMsg msg) { }
    @Override
    public void onBDICP(ICPMsg msg) { }
    @Override
    public void onBDICZ(ICZMsg msg) { }
    @Override
    public void onBDICW(ICWMsg msg) { }
    @Override
    public void onBDICG(ICGMsg msg) { }
    @Override
    public void onBDMCH(MCHMsg msg) { }
    @Override
    public void onBDPWI(PWIMsg msg) { }
    @Override  //北斗Ⅲ代
    public void onBDEPI(EPIMsg msg) { }
    @Override  //北斗Ⅲ代
    public void onBDACK(ACKMsg msg) { }
    @Override
    public void onBDCOV(COVMsg msg) { }
    @Override
    public void onDWZXX(DWZXXMsg msg) { }
    @Override
    public void onDBBXX(DBBXXMsg msg) { }
    @Override
    public void onDBJXX(DBJXXMsg msg) { }
    @Override
    public void onDDLXX(DDLXXMsg msg) { }
    @Override
    public void onDPWXX(DPWXXMsg msg) { }
    @Override
    public void onDMSXX(DMSXXMsg msg) { }

    @Override
    public void onStrBDRec(byte[] bs) { }

    @Override
    public void onStrSend(String s) { }
}
