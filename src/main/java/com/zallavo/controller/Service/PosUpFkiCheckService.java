/*
 * Keeps a running total that grows by 5 for each successful FKI feedback report from the BLE
 * manager, and passes every new total to the static listener list. Each start resets the total
 * from the intent's "posUpLoadAlreadyNum" extra. The service is registered with BLEManager from
 * onCreate to onDestroy. The 10 s sleep in onHandleIntent keeps it alive, and counting, for that
 * long after each start.
 */
package com.zallavo.controller.Service;

import android.app.IntentService;
import android.content.Intent;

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

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 功能：北斗位置汇报通信回执检测
 *
 */

public class PosUpFkiCheckService extends IntentService implements AgentListener {

    public PosUpFkiCheckService() {
        super("posUpFkiCheckService");
    }

    /**
     * Static, so it outlives instances; every read and write takes the class lock because onStart
     * and onBDFKI can run on different threads.
     */
    private static int posUploadnum ;

    /**
     * Static and shared by all instances; listeners add and remove themselves and are called in
     * list order.
     */
    public static List<FkiPosUploadConfirmListener>  fkiPosUploadConfirmListener = new ArrayList<>();
    @Override
    public void onCreate() {
        super.onCreate();
        /**
         ***************************
         * 注册接受数据
         ***************************
         */
        BLEManager bleManager = BLEManager.getInstance();
        // Undone in onDestroy, so reports are counted only while the service exists.
        bleManager.agentListeners.add(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Called from IntentService's onStartCommand; super queues the intent for onHandleIntent.
        // The total is then reset from the extra, defaulting to 0 when absent, and a null intent
        // leaves it unchanged.
        super.onStart(intent, startId);
        if (intent != null) {
            synchronized (PosUpFkiCheckService.class) {
                posUploadnum = intent.getIntExtra("posUpLoadAlreadyNum",0);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Adds nothing; IntentService's own handling calls onStart above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {

        // Unregisters so BLEManager stops delivering reports to a destroyed instance.
        BLEManager bleManager = BLEManager.getInstance();
        bleManager.agentListeners.remove(this);
        super.onDestroy();
    }

    /**
     * Holds the worker thread for 10 s. IntentService stops the service only after every queued
     * intent is handled, so each start extends the window in which reports are counted.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBDFKI(FKIMsg agentBDMsg) {
        try {
            Thread.sleep(1000);
            if (agentBDMsg.getComExeSituation()) {
                if (agentBDMsg.getFreqSetIdication()) {
                    int num;
                    synchronized (PosUpFkiCheckService.class) {
                        // The read-modify-write stays under the lock so concurrent reports each
                        // add their 5; the result is copied to num so listeners are called outside
                        // the lock.
                        num = posUploadnum = posUploadnum+5;
                    }
                    alreadyRevPosUploadFKI(num);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    private void alreadyRevPosUploadFKI(int num) {
        // Runs on the thread that delivered the FKI report.
        for (FkiPosUploadConfirmListener fkiPosUploadConfirmListener : fkiPosUploadConfirmListener) {
            fkiPosUploadConfirmListener.FkiPosUploadConfirmNum(num);
        }
    }

    /**
     * The BD3 form of FKI is ignored; only the protocol 2.1 report above changes the total.
     */
    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg agentBDMsg) {

    }

    @Override
    public void onBDIBD(IBDMsg agentBDMsg) {

    }

    @Override
    public void onBDQPI(QPIMsg agentBDMsg) {

    }

    @Override
    public void onBDQRI(QRIMsg agentBDMsg) {

    }

    @Override
    public void onBDACK(ACKMsg agentBDMsg) {

    }

    @Override
    public void onBDDTI(DTIMsg agentBDMsg) {

    }

    @Override
    public void onBDEPI(EPIMsg agentBDMsg) {

    }

    @Override
    public void onBDGBI(GBIMsg agentBDMsg) {

    }

    @Override
    public void onBDGXP(GXPMsg agentBDMsg) {

    }

    @Override
    public void onBDLZP(LZPMsg agentBDMsg) {

    }

    @Override
    public void onBDICP(ICPMsg agentBDMsg) {

    }

    @Override
    public void onBDICW(ICWMsg agentBDMsg) {

    }

    @Override
    public void onBDICZ(ICZMsg agentBDMsg) {

    }

    @Override
    public void onBDICG(ICGMsg agentBDMsg) {

    }

    @Override
    public void onBDTCI(TCIMsg agentBDMsg) {

    }

    @Override
    public void onBDPWI(PWIMsg agentBDMsg) {

    }

    @Override
    public void onBDMCH(MCHMsg agentBDMsg) {

    }

    @Override
    public void onBDOBD(OBDMsg agentBDMsg) {

    }

    @Override
    public void onBDSNP(SNPMsg agentBDMsg) {

    }

    @Override
    public void onBDCOV(COVMsg agentBDMsg) {

    }

    @Override
    public void onBDHZ(BDHZMsg agentBDMsg) {

    }

    @Override
    public void onDBBXX(DBBXXMsg agentBDMsg) {

    }

    @Override
    public void onDBJXX(DBJXXMsg agentBDMsg) {

    }

    @Override
    public void onDDLXX(DDLXXMsg agentBDMsg) {

    }

    @Override
    public void onDMSXX(DMSXXMsg agentBDMsg) {

    }

    @Override
    public void onDPWXX(DPWXXMsg agentBDMsg) {

    }

    @Override
    public void onDWZXX(DWZXXMsg agentBDMsg) {

    }

    @Override
    public void onWAA(WAAMsg agentBDMsg) {

    }

    @Override
    public void onRMC(RMCMsg agentBDMsg) {

    }

    @Override
    public void onBDERR() {

    }

    @Override
    public void onBDTXR(TXRMsg agentBDMsg) {

    }

    @Override
    public void onBDDWR(DWRMsg agentBDMsg) {

    }

    @Override
    public void onBDICI(ICIMsg agentBDMsg) {

    }

    @Override
    public void onBDBSI(BSIMsg agentBDMsg) {

    }

    @Override
    public void onStrSend(String data) {

    }

    @Override
    public void onStrBDRec(byte[] ReData) {

    }

    /**
     * Receives the new running total after each counted report, not the 5 just added.
     */
    public  interface FkiPosUploadConfirmListener {
        public void FkiPosUploadConfirmNum(int num);
    }
}
