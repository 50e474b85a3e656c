/*
 * Runs a registration screen that checks the phone number and password fields and sends a
 * registration frame over the BD3 channel to the centre card, but only when a signal level has
 * been measured. Once the serial port opens, the screen asks for IC card info. onCardInfo stores
 * that info and posts REQUESTPWI, the handler sends a PWI query, and onBDPWI turns the reply into
 * a signal level in BDSingle. The submit check reads that level. The send result comes back
 * through onChange_pos, which posts message 1 (a failure dialog) or message 2 (save the
 * credentials and close). The handler's message codes, the BDSingle singleton and the Login flag
 * are the state these callbacks share.
 */
package com.example.dipperapplication;

import MyView.NormalDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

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
import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.TcpStateListener;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.List;

import model.BDSingle;

import tools.BDAgreement;
import tools.CommonTools;

public class RegisterUser extends BaseActivity implements DeviceManager.onChangedFki, AgentCOMListener, BleStateListener, DeviceStatusListener, TcpStateListener, ComStateListener {
    EditText phone_number;//手机号码
    EditText password;//密码
    EditText again_password;//再次输入的密码
    EditText ver_code;//验证码
    TextView getvercode;//获取验证码
    private DeviceManager deviceManager;
    /**
     * Handler message code that makes the handler send the PWI query. It has to stay different
     * from the codes 1, 2 and 4 that the handler also tests.
     */
    int REQUESTPWI = 9;
    /**
     * When this is 1, the next PWI reply resets it to 0, dismisses the waiting indicator and
     * resends the registration frame.
     */
    int Login = 0;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        // deviceManager is fetched here. It must be set before onResume and onClose use it.
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setrightshow(true);
        setRight_text("提交");
        setcontent("注册");
        deviceManager = MyApplication.getInstance().getDeviceManager();
    }


    @Override
    protected void initView() {
        super.initView();
        phone_number = (EditText) findViewById(R.id.get_number);
        password = (EditText) findViewById(R.id.get_password);
        again_password = (EditText) findViewById(R.id.get_againpassword);
        ver_code = (EditText) findViewById(R.id.get_Vercode);
        getvercode = (TextView) findViewById(R.id.get_vercode);
        // The activity itself is the click listener for the verification-code text.
        getvercode.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are registered on every resume and mostly removed in onStop. Device events
        // therefore reach this screen only while it is started.
        deviceManager.setBleStateListener(this);
        deviceManager.setDeviceStatusListener(this);
        deviceManager.setTcpStateListener(this);
        deviceManager.setComStateListener(this);
        deviceManager.setOnChangedFki_(this);
        // COMManager's agentListeners collection is changed directly, so the add here and the
        // remove in onStop must stay paired.
        COMManager.getInstance().agentListeners.add(this);
    }

    @Override
    protected void onStop() {
        deviceManager.removeBleStateListener(this);
        deviceManager.removeDeviceStatusListener(this);
        deviceManager.removeTcpStateListener(this);
        deviceManager.removeComStateListener(this);
        COMManager.getInstance().agentListeners.remove(this);
        super.onStop();
    }

    @Override
    protected void Listenerright(View v) {
        super.Listenerright(v);
        // Checks run in this order: empty phone, empty password, empty repeat, mismatch, then
        // signal level. Only the first failing check shows a toast. The verification-code field is
        // not read.
        if (phone_number.getText().toString().equals("")) {
            showToast("都是必填项,不能为空哦");
        } else if (password.getText().toString().equals("")) {
            showToast("都是必填项,不能为空哦");
        } else if (again_password.getText().toString().equals("")) {
            showToast("都是必填项,不能为空哦");
        } else {
            if (!password.getText().toString().equals(again_password.getText().toString())) {
                showToast("两次密码输入不一致");
            } else {
                // A level that is still "" (never measured), or that is "无" or "弱", shows the
                // no-signal dialog (message 4) instead of sending. "中", "较强" and "强" go on to
                // send.
                if (BDSingle.getInstance().getSignLevel().equals("") || BDSingle.getInstance().getSignLevel().equals("无") || BDSingle.getInstance().getSignLevel().equals("弱")) {
                    handler.sendEmptyMessage(4);
                } else {
                    // Builds the BD3 frame with the centre card as receiver and GotoLogin's
                    // payload from the raw field text. The numeric settings are passed through as
                    // they stand.
                    BD3Model bd = new BD3Model();
                    bd.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                    bd.setSend_data(BDAgreement.GotoLogin(3, phone_number.getText().toString(), password.getText().toString()));
                    bd.setFrequencyPoint(2);
                    bd.setInboundConfirmationRequest(1);
                    bd.setCodingCategories(2);
                    bd.setFrequencyOfPacketCommunication(0);
                    // The frame is queued with SendChannelSelection and then sent with
                    // sendbd3_list, using the flag from BDSingle.isCheckEnableByJm(). The same
                    // sequence is repeated in onBDPWI.
                    DeviceManager.SendChannelSelection("","",bd);
                    DeviceManager.sendbd3_list(BDSingle.getInstance().isCheckEnableByJm());
                }
            }
        }
    }


    @Override
    protected void ListenerView(View v) {
        super.ListenerView(v);
        switch (v.getId()) {
            case R.id.get_vercode:

                break;

        }
    }

    @Override
    protected void initData() {
        super.initData();
    }


    /**
     * Removes the queued entry for the given type whatever the outcome. "error" posts message 1,
     * "remove" posts message 2, and any other controls value only does the removal. UI work is
     * handed to the handler rather than done inside this callback.
     */
    @Override
    public void onChange_pos(String controls, String msg, int type, String ID) {
        DeviceManager.Removebd3List(type);
        if (controls.equals("error")) {
            handler.sendEmptyMessage(1);
        }
        if (controls.equals("remove")) {
            handler.sendEmptyMessage(2);
        }
    }


    /**
     * Bound to Looper.myLooper() when the field is initialised, which is the thread that creates
     * the activity.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                final NormalDialog dialog = new NormalDialog(RegisterUser.this);
                // 消息提醒
                dialog.setTitle("提示");
                dialog.setContent("注册失败,请确认通信信号");
                dialog.setCancelText("取消");
                dialog.setConfirmText("好的");
                dialog.show();
                dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();

                    }
                });
            }
            // Success path: the untrimmed phone and password are saved under "user_login" and
            // "password_login". The session is marked logged in, the username is stored trimmed,
            // and the screen closes.
            if (msg.what == 2) {
                CommonTools.savedataforshare(getApplication(), "user_login", phone_number.getText().toString());
                CommonTools.savedataforshare(getApplication(), "password_login", password.getText().toString());
                BDSingle.getInstance().setLand(true);
                BDSingle.getInstance().setUsername(phone_number.getText().toString().trim());
                finish();
            }
            // Shown when submit finds no usable signal. Confirm only closes the dialog.
            if (msg.what == 4) {
                final NormalDialog dialog = new NormalDialog(RegisterUser.this);
                // 消息提醒
                dialog.setTitle("提示");
                dialog.setContent("未获取到发射信号,请前往有信号的地方注册");
                dialog.setCancelText("游客模式");
                dialog.setConfirmText("稍候前往");
                dialog.show();
                dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }

                    // The cancel button, labelled as guest mode, detaches the FKI listener so
                    // later send results do not reach this activity, then starts MainActivity.
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                        deviceManager.setOnChangedFki_(null);
                        startIntent(MainActivity.class, true);
                    }
                });
            }
            // Sends a fixed PWI query sentence, encoded as GBK, through COMManager. An unsupported
            // encoding is only logged.
            if (msg.what == REQUESTPWI) {
                try {
                    String Pwi = "$CCRMO,PWI,2,1*31\r\n";
                    COMManager.getInstance().send(Pwi.getBytes("gbk"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Blocks the calling thread for 500 ms after the port opens, then asks for IC card info. The
     * reply arrives in onCardInfo.
     */
    @Override
    public void onOpen() {
        SystemClock.sleep(500);
        deviceManager.requestIcInfo();
    }

    /**
     * Reopens the BD serial port 1500 ms after it closes, blocking the calling thread meanwhile.
     * The null check covers a close that arrives before MyOnCreate has run.
     */
    @Override
    public void onClose() {
        if (deviceManager != null) {
            SystemClock.sleep(1500);
            deviceManager.openBdCom();
        }
    }

    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {

    }

    @Override
    public void onDdlNum(DDLXXMsg ddlxxMsg) {

    }

    @Override
    public void onBbInformation(DBBXXMsg dbbxxMsg) {

    }

    @Override
    public void onBjInformation(DBJXXMsg dbjxxMsg) {

    }

    @Override
    public void onMsInformation(DMSXXMsg dmsxxMsg) {

    }

    @Override
    public void onPwInformation(DPWXXMsg dpwxxMsg) {

    }

    @Override
    public void onWzInformation(DWZXXMsg dwzxxMsg) {

    }

    @Override
    public void onBDERR() {

    }

    @Override
    public void onBDTXR(TXRMsg txrMsg) {

    }

    @Override
    public void onBDGXP(GXPMsg gxpMsg) {

    }

    @Override
    public void onBDQPI(QPIMsg qpiMsg) {

    }

    @Override
    public void onBDSNP(SNPMsg snpMsg) {

    }

    @Override
    public void onSatellitePower(String power) {

    }

    @Override
    public void onBatteryNum(String battery) {

    }

    @Override
    public void onBDGBI(GBIMsg gbiMsg) {

    }

    @Override
    public void onBDDWR(DWRMsg dwrMsg) {

    }

    @Override
    public void onBDOBD(OBDMsg obdMsg) {

    }

    @Override
    public void onBDDTI(DTIMsg dtiMsg) {

    }

    @Override
    public void onBDTCI(TCIMsg tciMsg) {

    }

    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {

    }

    @Override
    public void onBDIBD(IBDMsg ibdMsg) {

    }

    @Override
    public void onBDCOV(COVMsg covMsg) {

    }

    @Override
    public void onBDEPI(EPIMsg epiMsg) {

    }

    @Override
    public void onBDMCH(MCHMsg mchMsg) {

    }

    @Override
    public void onBDBSI(BSIMsg bsiMsg) {

    }

    @Override
    public void onTcpStatus(Socket e) {

    }

    @Override
    public void onTcpFki(TCPFKI e) {

    }

    @Override
    public void onTcpSeFki(TCPSEFKI e) {

    }

    /**
     * Maps the PWI reply to a signal level on the UI thread. The Login block below runs straight
     * away on the calling thread and does not wait for that runnable.
     */
    @Override
    public void onBDPWI(final PWIMsg pwiMsg) {
        // A raw List whose items are cast to PWIMsg.NOISE. It needs at least as many entries as
        // the beam count says.
        final List pwiList = pwiMsg.getRDSS_NewSystem();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The count string "00" means no beams and sets "无". Any other value is parsed,
                // and a non-numeric value throws NumberFormatException.
                if (!pwiMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem().equals("00")) {
                    //波束数不为0
                    if (Integer.valueOf(pwiMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem()) > 0) {
                        StringBuffer code_str = new StringBuffer();
                        for (int i = 0; i < Integer.valueOf(pwiMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem()); i++) {
                            // Each beam appends NO + "," + S1 with no separator between beams.
                            // Only the last two characters of the whole buffer are used, which are
                            // the end of the last beam's S1.
                            code_str.append(((PWIMsg.NOISE) pwiList.get(i)).getNO() + "," + ((PWIMsg.NOISE) pwiList.get(i)).getS1());
                        }
                        // Example: beams ("01","45") and ("02","50") build "01,4502,50". Its last
                        // two characters are "50", and 48 ≤ 50 < 51 gives "中".
                        int sint = Integer.parseInt(code_str.toString().substring(code_str.toString().length() - 2, code_str.toString().length()));
                        // Thresholds: below 48 is "弱", 48–50 is "中", 51–52 is "较强", and 53 or more
                        // is "强". Submit accepts only the last three.
                        if (sint < 48) {
                            BDSingle.getInstance().setSignLevel("弱");
                        } else if (sint < 51 && sint >= 48) {
                            BDSingle.getInstance().setSignLevel("中");
                        } else if (sint < 53 && sint >= 51) {
                            BDSingle.getInstance().setSignLevel("较强");
                        } else if (sint >= 53) {
                            BDSingle.getInstance().setSignLevel("强");
                        }
                    }
                } else {
                    BDSingle.getInstance().setSignLevel("无");
                }
            }
        });
        if (Login == 1) {
            Login = 0;
            wait_dismiss();
            BD3Model bd = new BD3Model();
            bd.setReceiver_bd(BDSingle.getInstance().getCenterCard());
            bd.setSend_data(BDAgreement.GotoLogin(3, phone_number.getText().toString(), password.getText().toString()));
            bd.setFrequencyPoint(2);
            bd.setInboundConfirmationRequest(1);
            bd.setCodingCategories(2);
            bd.setFrequencyOfPacketCommunication(0);
            DeviceManager.SendChannelSelection("","",bd);
            DeviceManager.sendbd3_list(BDSingle.getInstance().isCheckEnableByJm());
        }
    }

    @Override
    public void onRMC(RMCMsg rmcMsg) {

    }

    @Override
    public void onWAA(WAAMsg waaMsg) {

    }

    @Override
    public void onGGA(GGAMsg ggaMsg) {

    }

    @Override
    public void onBDICP(ICPMsg icpMsg) {

    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {

    }

    @Override
    public void onBDICW(ICWMsg icwMsg) {

    }

    @Override
    public void onBDACK(ACKMsg ackMsg) {

    }

    @Override
    public void onBDICZ(ICZMsg iczMsg) {

    }

    @Override
    public void onBDLZP(LZPMsg lzpMsg) {

    }

    @Override
    public void onBDICG(ICGMsg icgMsg) {

    }

    @Override
    public void onBDQRI(QRIMsg qriMsg) {

    }

    @Override
    public void onBDICI(ICIMsg iciMsg) {

    }

    /**
     * Stores the card number, frequency and level in BDSingle, then posts REQUESTPWI so the PWI
     * query is sent from the handler's thread.
     */
    @Override
    public void onCardInfo(BdCardBean bdinfo) {
        BDSingle.getInstance().setBd_number(bdinfo.getIcNum());
        BDSingle.getInstance().setSend_Time(bdinfo.getFreq());
        BDSingle.getInstance().setBd_level(bdinfo.getLevel());
        handler.sendEmptyMessage(REQUESTPWI);
    }

    @Override
    public void onFail(Throwable throwable) {

    }

    @Override
    public void onStrSend(String strSend) {

    }

    @Override
    public void onStrRec(byte[] strRec) {

    }

    @Override
    public void onStrBDRec(byte[] strRec) {

    }

    @Override
    public void onStrGpsRec(byte[] strRec) {

    }

    @Override
    public void onBleServiceDiscovered() {

    }

    @Override
    public void onBleRssi(String rssi) {

    }

    @Override
    public void onBleDisconnected() {

    }

    @Override
    public void onBleConnected() {

    }
}
