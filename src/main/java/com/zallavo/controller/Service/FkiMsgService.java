/*
 * Tracks delivery of one outgoing chat message by counting FKI feedback reports from the BLE and
 * serial managers and mirroring them into the message's progress and send state. onStartCommand
 * stores the message from the intent in a static field and queues a job on a private background
 * HandlerThread. onCreate registers the service with both managers, so onBDFKI runs on their
 * callback thread and writes the same message and counter that the job reads. The job waits until
 * progress equals its maximum, then polls the send state, and finally stops the service for that
 * start id. Each state change is saved through ChatMsgDao and announced to the static listener
 * list.
 */
package com.zallavo.controller.Service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.bdblesdk.executor.handler.BLEManager;
import com.bdblesdk.impl.AgentListener;
import com.eldevio.models.entity.protocal2_1.BSIMsg;
import com.eldevio.models.entity.protocal2_1.DWRMsg;
import com.eldevio.models.entity.protocal2_1.FKIMsg;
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
import com.eldevio.models.entity.protocalBDHZ.DBBXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DDLXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DPWXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.obsania.Dao.ChatMsgDao;
import com.obsania.Entity.ChatMsg;
import com.zallavo.controller.Manager.MyLogManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 有fki通报时 轮询消息是否完成 完成标志是 进度条走满
 *
 */

public class FkiMsgService extends IntentService implements AgentListener,AgentCOMListener {

    public FkiMsgService() {
        super("FkiMsgService");
    }
    /**
     * Callback fired after the tracked message has been written to the database; it carries no
     * data, so an implementer reads the stored message itself.
     */
    public interface FkiRevConfirmListener {
        public void FkiRevConfirmRefresh();
    }
    /**
     * Static, so every instance shares it; callers add and remove themselves, and each
     * notification walks it in list order on the thread that triggered it.
     */
    public static List<FkiRevConfirmListener>  fkiRevComfirmListener = new ArrayList<>();

    /**
     * Count of successful TXA feedback reports for the current message: onBDFKI adds one per
     * success and copies it into the progress, onHandleIntent sets it from the progress, and it
     * returns to 0 on each start and after each job.
     */
    private int fkiRevNum = 0;

    /**
     * Message being tracked, static so it is shared across instances; a start replaces it only
     * when the intent is not null, so a null intent keeps the previous message.
     */
    private static ChatMsg mchatMsg;

    /**
     * Looper and handler for a background HandlerThread that runs the job in place of
     * IntentService's own worker; both are set in onCreate, and the looper is quit in onDestroy.
     */
    private Looper serviceLooper;
    private ServiceHandler serviceHandler;

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // onHandleIntent returns only once progress has reached the maximum, leaving fkiRevNum
            // equal to it. The loop below repeats only while that count is still under the
            // maximum. Every 2 s it checks whether the send state has become "2"; when it has, it
            // saves the message, notifies listeners and leaves the loop.
            try {
                // onStartCommand never fills msg.obj, so the intent passed here is null;
                // onHandleIntent reads only mchatMsg.
                onHandleIntent((Intent)msg.obj);
                if (mchatMsg != null) {
                    while (mchatMsg.getProgressBarMax() > fkiRevNum) {//ProgressBar 该字段能达到最大值 则是FKI消息接收完毕,可以跳出循环
                        Thread.sleep(2000);
                        Log.d("onHandleIntent", "fkiRevNum" );
                            if(mchatMsg.getSendState().equals("2")){
                                Log.d("onHandleIntent", "fkiRevNum2" );
                                ChatMsgDao.getInstance().updateChatMsg(mchatMsg);
                                alreadyRevFKI();
                                break;
                            }
                        }
                 }

            } catch (InterruptedException e) {
            }
            // Cleared so the next start counts from zero; stopSelf with this start id ends the
            // service only if no later start has arrived.
            fkiRevNum = 0;
            stopSelf(msg.arg1);//完成所有任务后停止服务
        }
    }

    @Override
    public void onCreate() { //创建服务时调用的方法
        super.onCreate();
        // The looper is fetched only after start(), once the thread is running.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        /**
         ***************************
         * 注册接受数据
         ***************************
         */
        BLEManager bleManager = BLEManager.getInstance();
        // These registrations are undone in onDestroy; without that the managers would keep this
        // instance in their listener lists.
        bleManager.agentListeners.add(this);
        COMManager comManager = COMManager.getInstance();
        comManager.agentListeners.add(this);

        // 获取从 HandlerThread 实例的Looper
        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        BLEManager.getInstance().agentListeners.remove(this);
        COMManager.getInstance().agentListeners.remove(this);
        // Ends the HandlerThread's loop and drops any job still queued.
        serviceLooper.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset before the job is queued, so onBDFKI counts from zero for the new message.
        fkiRevNum = 0;
        if (intent!=null) {
            mchatMsg = (ChatMsg)intent.getSerializableExtra("MsgWithoutFKI");
        }
            // Only arg1 is set; it carries startId for the matching stopSelf in handleMessage.
            Message msg = serviceHandler.obtainMessage();
            msg.arg1 = startId;
            serviceHandler.sendMessage(msg);


        /*关于onStartCommand方法返回值的总结：

        onStartCommand方法的返回值是： int
        返回值表明了Service被杀死后的遭遇，Service类提供了几个常量：
            START_NOT_STICKY, START_STICKY, START_REDELIVER_INTENT等
        onStartCommand（）的返回值：
        START_STICKY：
        如果执行完onStartCommand后，服务被异常kill掉，系统会自动重启该服务,传入的Intent为null。
        START_REDELIVER_INTENT：
        重传Intent,使用这个返回值时,如果在执行完onStartCommand后,服务再次被系统杀死,
        系统会自动重启该服务并将Intent的值再次传入服务。
        START_NOT_STICKY：
        执行完onStartCommand后，服务被异常kill掉，系统不会自动重启该服务。*/
        return START_REDELIVER_INTENT;
    }

    /**
     * Expects mchatMsg to be set. It spins on the handler thread until onBDFKI has pushed progress
     * up to the maximum. For example, with a maximum of 3 it returns after the third successful
     * TXA report, leaving fkiRevNum at 3.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
            while(mchatMsg.getProgressBarMax() !=mchatMsg.getProgressBarProgress()){
                Log.v("onHandleIntent","=====FkiMsgService===== onHandleIntent" );
            }
            fkiRevNum=mchatMsg.getProgressBarProgress();
    }


    //已经接收到FKI回执
    private void alreadyRevFKI() {
        // Runs on the caller's thread: the manager's callback thread from onBDFKI, or the
        // service's handler thread from handleMessage.
        for (FkiRevConfirmListener fkiRevConfirmListener : fkiRevComfirmListener) {
            fkiRevConfirmListener.FkiRevConfirmRefresh();
        }
    }


    /**
     * Only feedback for the TXA command counts, and mchatMsg must be set when it arrives. After a
     * 200 ms pause, a report with both the execution flag and the frequency indication true counts
     * as one delivered part: the counter rises, state becomes "0" and progress follows the
     * counter. For example, with a maximum of 2, two such reports give progress 1 and then 2. Any
     * other TXA report sets state "1". In every case the message is saved and listeners are told.
     */
    @Override
    public void onBDFKI(FKIMsg agentBDMsg) {

        MyLogManager.d("FDBDTestLog", "FKIMsg = " + agentBDMsg.getFkidata());
        try {
            Log.v("FDBDTestLog", "=====FkiMsgService===== onBDFKI" );
            if (agentBDMsg.getComStr().equals("TXA")) {
                Thread.sleep(200);
                if (agentBDMsg.getComExeSituation()) {
                    if (agentBDMsg.getFreqSetIdication()) {
                        fkiRevNum = fkiRevNum + 1;
                        mchatMsg.setSendState("0");
                        mchatMsg.setProgressBarProgress(fkiRevNum);
                    }else{
                        mchatMsg.setSendState("1");
                    }
                }else{
                    mchatMsg.setSendState("1");
                }
               ChatMsgDao.getInstance().updateChatMsg(mchatMsg);
                alreadyRevFKI();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This and the remaining protocol 2.1 callbacks are required by the listener interfaces and do
     * nothing here.
     */
    @Override
    public void onWAA(WAAMsg agentBDMsg) {
    }

    @Override
    public void onRMC(RMCMsg agentBDMsg) {
    }

    @Override
    public void onGGA(GGAMsg agentBDMsg) {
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
        // Outgoing strings are only logged.
        Log.v("FDBDTestLog", "FkiMsgService" + data);
    }

    @Override
    public void onStrRec(byte[] ReData) {

    }

    @Override
    public void onStrGpsRec(byte[] ReData) {

    }

    @Override
    public void onStrBDRec(byte[] ReData) {

    }

    /**
     * The BD3 form of FKI is ignored; only the protocol 2.1 report above moves progress.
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

}
