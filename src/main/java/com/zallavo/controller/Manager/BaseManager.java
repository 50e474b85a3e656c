/*
 * Implements the Bluetooth, serial, TCP and platform listener interfaces with default handlers,
 * and keeps one send-rate gate shared by the whole process. The first construction creates and
 * starts a static timer and fetches the five manager singletons, and every construction registers
 * the new instance with all five. A 2.1 FKI feedback closes the gate through startFreqCal, timer
 * ticks count up to cardFreq and reopen it, and an ICI message may change cardFreq. Callers check
 * ifSendData or checkSendFreq before sending, and most handlers are empty or only log, for
 * subclasses to override.
 */
package com.zallavo.controller.Manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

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
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.executor.BdPlatformManager;
import com.solroria.impl.PlatformListener;
import com.solroria.models.AppBd2BdByPosMsg;
import com.solroria.models.AppBd2BdMsg;
import com.solroria.models.AppLoginFKIMsg;
import com.solroria.models.AppNet2BdByPosMsg;
import com.solroria.models.AppNet2BdMsg;
import com.solroria.models.AppPhone2BdByPosMsg;
import com.solroria.models.AppPhone2BdMsg;
import com.solroria.models.AppSosFkiMsg;
import com.solroria.models.Bd3Notification;
import com.solroria.models.Bd3ShortMsg;
import com.solroria.models.Bd3SimControl;
import com.solroria.models.Bd3text;
import com.solroria.models.CarApply;
import com.solroria.models.CardtoCardMsg;
import com.solroria.models.EmergencyResponse;
import com.solroria.models.LoginFKIMsg;
import com.solroria.models.PhonetoCardMsg;
import com.solroria.models.TASKMsg;
import com.solroria.models.TaskFKIMsg;
import com.solroria.models.TaskOrder;
import com.solroria.models.UsertoUserMsg;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.example.tcpsokectsdk.handler.tcpManager;
import com.example.tcpsokectsdk.impl.AgentTcpListener;
import com.zallavo.controller.Utils.TimerTaskTool;

import java.net.Socket;
import java.util.List;
import java.util.Map;

/**
 * 自定义Manager基类 集成各协议
 */
public class BaseManager implements AgentListener, PlatformListener, AgentCOMListener, AgentTcpListener {
    //指令频度定时器
    protected static TimerTaskTool globalClock;
    //发送信息频度相关
    private static int cardFreq = 5;
    /**
     * True means a send is allowed. It starts true, so the first send needs no wait, becomes false
     * in startFreqCal, and returns to true only from the timer callback.
     */
    private static boolean ifSendData = true;
    /**
     * Counts ticks since the gate closed. It grows only while ifSendData is false and is reset to
     * 0 both when the gate reopens and when startFreqCal runs.
     */
    protected static int freqCnt = 0;

    /* 根据需求   根据所需协议 添加相关manager */
    //car
    protected static BLEManager mbleManager;
    /**
     * All manager references are static, so every BaseManager instance and subclass shares the
     * same objects, which the first constructor call fills in.
     */
    protected static COMManager mcomManager;
    protected static tcpManager mtcpManager;

    //remote
    protected static BdPlatformManager mbdPlatformManager;
    protected static Bd3PlatFormanager mbd3PlatformManager;

    //定义baseurl
    protected static String baseUrl = System.getProperty("platform.baseUrl", "http://203.0.113.10:8040");

    /**
     * The null checks must fetch each manager before the registration below dereferences it. Each
     * call adds this instance again, so two instances mean two registrations, and both receive
     * every callback.
     */
    public BaseManager() {
        // The static clock is created and started only on the first construction; later instances
        // reuse it, so there is a single countdown for the process.
        if (globalClock == null) {
            globalClock = new TimerTaskTool() {
                @Override
                public void timerRun(long curTime) {
                    // While sending is allowed a tick does nothing, so freqCnt stays at 0 and
                    // getSendRemainTime reports the full cardFreq.
                    if (!ifSendData) {
                        freqCnt++;
                        // With cardFreq 5, startFreqCal sets freqCnt to 0, ticks raise it to 1, 2,
                        // 3 and 4, and the fifth tick reaches 5 and reopens sending. Using >= also
                        // reopens it on the next tick if an ICI message lowered cardFreq below the
                        // current count.
                        if (freqCnt >= cardFreq) {
                            Log.d("BaseManager", "freqCnt = " + freqCnt);
                            ifSendData = true;
                            freqCnt = 0;
                        }
                    }
                }
            };
            // startTimer runs only once here; the curTime argument passed to timerRun is not used
            // by this callback.
            globalClock.startTimer();
        }

        /* car */
        if (mbleManager == null) {
            mbleManager = BLEManager.getInstance();
        }

        if (mcomManager == null) {
            mcomManager = COMManager.getInstance();
        }

        if (mtcpManager == null) {
            mtcpManager = tcpManager.getInstance();
        }

        /* remote */
        if (mbdPlatformManager == null) {
            mbdPlatformManager = BdPlatformManager.getInstance();
        }

        if (mbd3PlatformManager == null) {
            mbd3PlatformManager = Bd3PlatFormanager.getInstance();
        }


        /* car */
        //注册监听者
        mbleManager.agentListeners.add(this);
        // Registration adds to each manager's agentListeners collection directly, and this class
        // contains no code that removes an instance again.
        mcomManager.agentListeners.add(this);
        mtcpManager.agentListeners.add(this);

        /* remote */
        //注册监听者
        mbdPlatformManager.platformListener.add(this);
        // Both platform managers call back into this same object, so platform messages arrive
        // through the PlatformListener methods further down.
        mbd3PlatformManager.platformListener.add(this);
    }

    /**
     * Returns null until the first BaseManager has been constructed, because the field is set only
     * in the constructor.
     */
    public static COMManager getMcomManager() {
        return mcomManager;
    }

    /**
     * Static, so callers can close the gate right after a send, not only through the FKI callback.
     * Calling it during a running window restarts the count from 0.
     */
    public static void startFreqCal() {
        freqCnt = 0;
        ifSendData = false;
    }

    public boolean ifSendData() {
        return ifSendData;
    }

    /**
     * Returns cardFreq minus the ticks counted: with cardFreq 5 and two ticks since the gate
     * closed it returns 3. If cardFreq was lowered below freqCnt mid-window the result can be
     * negative until the next tick reopens sending.
     */
    public int getSendRemainTime() {
        return (cardFreq - freqCnt);
    }

    /**
     * While the gate is closed it shows a short toast with the remaining count, which the message
     * calls seconds, and returns false. Toast.makeText needs a thread with a Looper, so this
     * should be called from such a thread, normally the UI thread.
     */
    public boolean checkSendFreq(Context context) {
        if (!ifSendData) {
            Toast.makeText(context, "还有" + getSendRemainTime() + "秒后可进行该操作", Toast.LENGTH_SHORT).show();
            //定频时间判断
            return false;
        }
        return true;
    }

    /**
     * BDICI 信息用户信息确认指令
     *
     * @param bdiciMsg BDICI 消息实体
     */
    @Override
    public void onBDICI(ICIMsg bdiciMsg) {
        //如果更新了 卡机的定频时间，则更新
        if (Integer.parseInt(bdiciMsg.getFreq()) > 0) {
            // Only a positive frequency replaces cardFreq, so "0" or a negative value keeps the
            // current one, and "60" makes every later window 60 ticks long. The timer reads
            // cardFreq on each tick, so the change also applies to a window already running.
            // Non-numeric text makes Integer.parseInt throw NumberFormatException out of this
            // callback.
            cardFreq = Integer.parseInt(bdiciMsg.getFreq());
        }
    }

    /**
     * BDFKI 指令反馈应答
     *
     * @param bdfkiMsg BDFKI 消息实体
     */
    @Override
    public void onBDFKI(FKIMsg bdfkiMsg) {
        //更新定脉时间
        startFreqCal();
    }

    /**
     * BDDWR 北斗接收到的电文信息，距离的单位为米，方位为真方位，保留4 位小数，方位范围在[0,360]，
     * 接收机天线的高程已优化至海平面
     *
     * 北斗规则（通过解析获得数据源大概有两个字段）
     *  BDDWR,100,33.05.51,600000,003.00.00,005.00:300:JURRDAT,
     *  OBOTTHJSGCS@MAX;OBOSKLCJMMCD692605500;89254311;7QPBPW0S2;CL_DOCOSAFDFO3
     *  #0KIXXXTT751V2MQCRDXG0024P;3.36M;30;1;;;237.234;;;1;;;,4
     *
     * @param bdddrMsg BDDWR 消息实体
     */
    @Override
    public void onBDDWR(DWRMsg bdddrMsg) {
        // Only logs the raw string from getDwrStr; the message is not parsed any further here.
        Log.d("onBDDWR", "dwrMsg = " + bdddrMsg.getDwrStr());
    }

    /**
     * BDERR 解析错误消息
     *
     */
    @Override
    public void onBDERR() {
        Log.d("onBDERR", "onBDERR");
    }

    /**
     * RMC 推荐的 gps 定位数据
     *
     * @param rmcMsg 消息实体
     */
    @Override
    public void onRMC(RMCMsg rmcMsg) {
        // This handler and the position and status handlers after it only log a fixed tag;
        // subclasses override them to use the message.
        Log.d("onRMC", "onRMC");
    }

    /**
     * GGA GPS定位信息
     *
     * @param ggaMsg 消息实体
     */
    @Override
    public void onGGA(GGAMsg ggaMsg) {
        Log.d("onGGA", "onGGA");
    }

    /**
     * HZ 终端工作状态及设备信息
     *
     * @param hzMsg 消息实体
     */
    @Override
    public void onBDHZ(BDHZMsg hzMsg) {
        Log.d("onBDHZ", "onBDHZ");
    }

    /**
     * BDWAA 仅当双模终端使用北斗频率接收到功能卡的信息并解析成功以后才会发送给车机
     *
     * @param bdwaaMsg BDWAA 电文信息
     */
    @Override
    public void onWAA(WAAMsg bdwaaMsg) {
        Log.d("onWAA", "waaMsg = " + bdwaaMsg.getWaaStr());
    }

    /**
     * One empty body satisfies onFail(Throwable) for every implemented interface that declares it,
     * so failures are dropped unless a subclass overrides it.
     */
    @Override
    public void onFail(Throwable e) {
    }

    //---------------------------- 0x3* ------------------------------------------------------------//
    @Override
    public void onBDQPI(QPIMsg model) {

    }

    //--------------------------- 0x1* -------------------------------------------------------------//
    @Override
    public void onBDICZ(ICZMsg model) {

    }

    @Override
    public void onBDICW(ICWMsg model) {

    }

    @Override
    public void onBDICG(ICGMsg model) {

    }

    @Override
    public void onBDACK(ACKMsg model) {

    }

    @Override
    public void onBDDTI(DTIMsg model) {

    }

    /**
     * This BD3 FKI overload is separate from the 2.1 onBDFKI above and does not call startFreqCal,
     * so BD3 feedback leaves the send gate unchanged.
     */
    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg model) {

    }

    @Override
    public void onBDQRI(QRIMsg model) {

    }

    //--------------------------- 0x2*   -----------------------------------------------------------//
    @Override
    public void onBDMCH(MCHMsg model) {

    }

    @Override
    public void onBDCOV(COVMsg model) {

    }

    @Override
    public void onBDGXP(GXPMsg model) {

    }

    //---------------------------- 0x10 ------------------------------------------------------------//

    @Override
    public void onBDLZP(LZPMsg model) {

    }

    @Override
    public void onBDTCI(TCIMsg model) {

    }

    @Override
    public void onBDPWI(PWIMsg model) {

    }

    @Override
    public void onBDEPI(EPIMsg model) {

    }

    @Override
    public void onBDICP(ICPMsg model) {

    }

    //---------------------------- 0x50 ------------------------------------------------------------//

    @Override
    public void onBDGBI(GBIMsg model) {

    }

    @Override
    public void onBDSNP(SNPMsg model) {

    }

    @Override
    public void onBDOBD(OBDMsg model) {

    }

    @Override
    public void onBDIBD(IBDMsg model) {

    }

    @Override
    public void onBDBSI(BSIMsg model) {

    }

    @Override
    public void onBDTXR(TXRMsg model) {

    }

    //-------------------------北斗三协议返回-------------
    //---------------------终端通用定义-----------
    @Override
    public void onRecText(String mode, String sourceId, String destId, Bd3text bdhzMsg) {
    }

    /**
     * Like the other BD3 handlers here, the voice and picture defaults drop the incoming data;
     * nothing in this class keeps index, length or map between calls.
     */
    @Override
    public void onRecVoice(String mode, String sourceId, String destId, String info, int type, int index, int length, Map<Integer, Integer> map) {
    }

    @Override
    public void onRecPic(String mode, String sourceId, String destId, String info, int type, int index, int length, Map<Integer, Integer> map) {
    }

    @Override
    public void onRecNotification(String mode, String sourceId, String destId, Bd3Notification bdhzMsg) {
    }

    @Override
    public void onRecSimControl(String mode, String sourceId, String destId, int messageType, Bd3SimControl bdhzMsg) {
    }

    @Override
    public void onRecShortMessage(String mode, String sourceId, String destId, Bd3ShortMsg bdhzMsg) {
    }

    //---------------------字联报文-----------
    @Override
    public void onRecAssociationMessageP2pOrGroup(String mode, String sourceId, String destId, Bd3text text, RMCMsg rmcmsg) {
    }

    /**
     * This default receives the file bytes and discards them, together with the groupId,
     * serialNumber and Number values.
     */
    @Override
    public void onRecAssociationPicVoiceP2pOrGroup(String mode, String sourceId, String destId, String groupId, int serialNumber, int Number, int fileSize, byte[] file) {
    }

    @Override
    public void onRecAssociationPosShareP2pOrGroup(String mode, String sourceId, String destId, RMCMsg posMsg) {
    }

    @Override
    public void onRecAssociationSignInP2pOrGroup(String mode, String sourceId, String destId, RMCMsg rmcmsg, Bd3text text) {
    }

    @Override
    public void onRecAssociationNotify(String mode, String sourceId, String destId, Bd3Notification notification, RMCMsg rmcmsg) {
    }

    //-----------------------重点行动部级单位专用报文--------
    @Override
    public void onRecCarinfo(String mode, String sourceId, String destId, CarApply apply) {
    }

    @Override
    public void onRecCarApplyCheck(String mode, String sourceId, String destId, CarApply apply) {
    }

    @Override
    public void onRecCarApplyResult(String mode, String sourceId, String destId, CarApply apply) {
    }

    @Override
    public void onRecTaskreceive(String mode, String sourceId, String destId, TaskOrder order) {
    }

    @Override
    public void onRecTasklist(String mode, String sourceId, String destId, TaskOrder order) {
    }

    @Override
    public void onRecTaskdispose(String mode, String sourceId, String destId, TaskOrder order) {
    }

    @Override
    public void onRecTaskissue(String mode, String sourceId, String destId, TaskOrder order) {
    }

    @Override
    public void onRecTaskOver(String mode, String sourceId, String destId, TaskOrder order) {
    }

    @Override
    public void onRecSingPos(String mode, String sourceId, String destId, RMCMsg posMsg) {
    }

    @Override
    public void onRecMultiplePos(String mode, String sourceId, String destId, List<RMCMsg> posMsgList) {
    }

    /**
     * 0x3*   平台收发协议
     * @param model
     */
    @Deprecated
    @Override
    public void onPlatFkiLogin(LoginFKIMsg model) {
    }

    //终端向平台终端发布信息
    @Deprecated
    @Override
    public void onPlatTask(TASKMsg taskMsg) {
    }

    //终端向平台发送信息回复
    @Deprecated
    @Override
    public void onPlatTaskConfirm(TaskFKIMsg taskFKIMsg) {
    }

    @Deprecated
    @Override
    public void onPlatEmergnConfirm(EmergencyResponse emergencyResponse) {
    }

    @Deprecated
    @Override
    public void onPhoneToCard(PhonetoCardMsg bdcppMsg) {
    }

    @Override
    public void onCardToCard(CardtoCardMsg bdppcMsg) {
    }

    @Deprecated
    @Override
    public void onUserToUser(UsertoUserMsg usertouserMsg) {
    }

    /**
     * The App handlers from here on are empty defaults for subclasses to override.
     */
    @Override
    public void onAppSosFki(AppSosFkiMsg model) {

    }

    @Override
    public void onAppLoginFki(AppLoginFKIMsg model) {

    }

    @Override
    public void onAppBd2Bd(AppBd2BdMsg model) {

    }

    /**
     * The DBBXX to DWZXX handlers take the HZ protocol message types and do nothing, unlike onBDHZ
     * above, which at least logs.
     */
    @Override
    public void onDBBXX(DBBXXMsg dbbxxMsg) {

    }

    @Override
    public void onDMSXX(DMSXXMsg dmsxxMsg) {

    }

    @Override
    public void onDDLXX(DDLXXMsg ddlxxMsg) {

    }

    @Override
    public void onDPWXX(DPWXXMsg dpwxxMsg) {

    }

    @Override
    public void onDBJXX(DBJXXMsg dbjxxMsg) {

    }

    @Override
    public void onDWZXX(DWZXXMsg dwzxxMsg) {

    }

    @Override
    public void onAppBd2BdByPos(AppBd2BdByPosMsg model) {

    }

    @Override
    public void onAppPhone2BdMsg(AppPhone2BdMsg model) {

    }

    @Override
    public void onAppNet2BdByPos(AppNet2BdByPosMsg model) {

    }

    @Override
    public void onAppNet2Bd(AppNet2BdMsg model) {

    }

    @Override
    public void onAppPhone2BdByPosMsg(AppPhone2BdByPosMsg model) {

    }


    //串口收发

    @Override
    public void onStrRec(byte[] data) {

    }

    /**
     * onStrSend receives the outgoing data as a String, while the receive hooks receive byte
     * arrays; all four serial hooks are empty here.
     */
    @Override
    public void onStrSend(String data) {

    }

    @Override
    public void onStrGpsRec(byte[] data) {

    }

    @Override
    public void onStrBDRec(byte[] data) {

    }
//--------------------------------tcp------------------

    @Override
    public void onTcpStatus(Socket socket) {

    }

    /**
     * These TCP callbacks have the same signatures as those in TcpStateListener, but this class
     * implements AgentTcpListener, and the defaults ignore the socket and feedback objects.
     */
    @Override
    public void onTcpFki(TCPFKI tcpfki) {

    }

    @Override
    public void onTcpSeFki(TCPSEFKI tcpsefki) {

    }


}
