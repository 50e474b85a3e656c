/*
 * Runs the login screen for a satellite messaging terminal that is reached either over a serial
 * port (device type 1) or over Bluetooth (device type 2). onResume registers the activity with
 * DeviceManager and COMManager and uses the stored "FirstLogin" choice to open the serial port,
 * open the Bluetooth scan screen or show the type chooser. Card data arrives in onCardInfo, which
 * posts REQUESTPWI; the PWI reply in onBDPWI sets the signal level and finishes any action parked
 * in LoginType. A login request is built in setSendData, and its answer comes back through
 * onChange_pos. All message codes are dispatched by one Handler on the activity's looper, and
 * listeners are removed again in onStop.
 */
package com.example.dipperapplication;

import MyView.ChooseDialog;
import MyView.NormalDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import application.MyApplication;

import base.BaseActivity;

import com.bdblesdk.executor.handler.BLEManager;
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
import com.obsania.Entity.PosMsg;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.TcpStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.WifiStateListener;
import com.zallavo.controller.Listener.LocationInfoInterface.LocationInfoListener;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.List;

import model.BDSingle;

import tools.BDAgreement;
import tools.CommonTools;

/**
 * Implements every device, location and serial callback interface so DeviceManager and COMManager
 * can deliver events straight to this screen; most of the callbacks below are empty here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BleStateListener, DeviceStatusListener
        , WifiStateListener, TcpStateListener, ComStateListener, LocationInfoListener, AgentCOMListener, DeviceManager.onChangedFki{

    EditText user,password;
    Button tourists;
    /**
     * Message codes for the handler's msg.what; OPENSerial to FKISendError take the values 9 to
     * 14, and each code drives one branch of handleMessage.
     */
    int OPENSerial=9;
    int REQUESTINFO=10;
    int OPENBluetooth=11;
    int ShowNoSign=12;
    int REQUESTPWI = 13;
    int FKISendError = 14;
    /**
     * Readiness flags: isRequestCard becomes true once card info arrives (or saved credentials
     * were filled in onResume), and isRequestPwi once a PWI reply arrives. Serial login and
     * registration need both before they proceed directly.
     */
    boolean isRequestCard = false, isRequestPwi = false;
    /**
     * Static and volatile so that at most one BSI polling thread runs across activity instances;
     * the polling thread clears it when it stops.
     */
    private static volatile boolean isPollingBsi = false;
    private DeviceManager deviceManager;
    /**
     * Pending action to finish when the next PWI reply arrives: 0 none, 1 login, 2 guest entry, 3
     * registration. onBDPWI resets it to 0.
     */
    int LoginType=0;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowStatebar(true);
        setShowtoolbar(false);


        // The shared DeviceManager from the application object; the lifecycle methods below
        // register this activity with it and remove it again.
        deviceManager = MyApplication.getInstance().getDeviceManager();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered here and removed in onStop, so device events only reach this
        // screen while it is visible.
        deviceManager.setBleStateListener(this);
        deviceManager.setDeviceStatusListener(this);
        deviceManager.setTcpStateListener(this);
        deviceManager.setComStateListener(this);
        deviceManager.setOnChangedFki_(this);
        COMManager.getInstance();
        // COMManager.getInstance() is called for its side effect before the static agentListeners
        // list is touched.
        COMManager.agentListeners.add(this);

        // "FirstLogin": "0" = device type not chosen yet, "1" = serial port, "2" = bluetooth
        if (CommonTools.getdataforshare(this,"FirstLogin").equals("0")){
        // The chooser cannot be cancelled, so the user must pick a type. Type 1 is accepted only
        // when BDSingle reports a phone type that supports it; otherwise a toast says the device
        // type is unsupported and the dialog stays open.
        final ChooseDialog chooseDialog=new ChooseDialog(this);
        chooseDialog.setCancelable(false);
        chooseDialog.show();
        chooseDialog.setOnSetDeviceType_(new ChooseDialog.onSetDeviceType() {
            @Override
            public void DeviceType(int type) {
                if(type==1){
                    if(BDSingle.getInstance().isPhone_type()){
                        chooseDialog.dismiss();
                        BDSingle.getInstance().setDevice_Type(1);
                        // Persisting the choice lets the next onResume skip the dialog and go
                        // straight to the serial or Bluetooth branch.
                        CommonTools.savedataforshare(getApplicationContext(),"FirstLogin",String.valueOf(type));
                        handler.sendEmptyMessage(OPENSerial);
                    }
                    else {
                        showToast("不支持的设备类型");
                    }

                }

                if(type==2){
                    chooseDialog.dismiss();
                    BDSingle.getInstance().setDevice_Type(2);
                    CommonTools.savedataforshare(getApplicationContext(),"FirstLogin",String.valueOf(type));
                    handler.sendEmptyMessage(OPENBluetooth);
                }
            }
        });
        }
        else if (CommonTools.getdataforshare(getApplicationContext(),"FirstLogin").equals("1")){
            BDSingle.getInstance().setDevice_Type(1);
            handler.sendEmptyMessage(OPENSerial);
        }
        else if (CommonTools.getdataforshare(getApplicationContext(),"FirstLogin").equals("2")){
            // A stored Bluetooth choice is only kept while a BLE link is up. Without one, the
            // choice is reset to "0", the device type is set to 0, and the chooser is shown again.
            if(!deviceManager.ifBleConnected()){
                CommonTools.savedataforshare(getApplicationContext(),"FirstLogin","0");
                BDSingle.getInstance().setDevice_Type(0);
                final ChooseDialog chooseDialog=new ChooseDialog(this);
                chooseDialog.setCancelable(false);
                chooseDialog.show();
                chooseDialog.setOnSetDeviceType_(new ChooseDialog.onSetDeviceType() {
                    @Override
                    public void DeviceType(int type) {
                        if(type==1){
                            if(BDSingle.getInstance().isPhone_type()){
                                chooseDialog.dismiss();
                                BDSingle.getInstance().setDevice_Type(1);
                                CommonTools.savedataforshare(getApplicationContext(),"FirstLogin",String.valueOf(type));
                                handler.sendEmptyMessage(OPENSerial);
                            }
                            else {
                                showToast("不支持的设备类型");
                            }

                        }
                        if(type==2){
                            chooseDialog.dismiss();
                            BDSingle.getInstance().setDevice_Type(2);
                            CommonTools.savedataforshare(getApplicationContext(),"FirstLogin",String.valueOf(type));
                            handler.sendEmptyMessage(OPENBluetooth);
                        }
                    }
                });
                // Returning here skips the credential prefill below while the user still has to
                // choose a device type.
                return;
            }
            else {
                // With a live BLE link, a wait dialog is shown and sendCCICA is sent; onCardInfo
                // dismisses the dialog when card data comes back.
                wait_show("正在获取数据");
                BDSingle.getInstance().setDevice_Type(2);
                BLEManager.getInstance().sendCCICA();
            }
        }

        // Only when both the saved user name and password are non-empty are they filled in.
        // isRequestCard is also set, which lets a later click treat card data as present.
        if (!(CommonTools.getdataforshare(this,"password_login").equals("")||CommonTools.getdataforshare(this,"user_login").equals(""))) {
            if (user != null && password != null) {
                isRequestCard = true;
                user.setText(CommonTools.getdataforshare(this,"user_login"));
                password.setText(CommonTools.getdataforshare(this,"password_login"));
            }
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Clears the unread map held by BDSingle every time this screen starts, if the map exists.
        if(BDSingle.getInstance().getUnReadMap()!=null)
            BDSingle.getInstance().getUnReadMap().clear();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The onChangedFki listener is not removed here; it stays set until onDestroy clears it,
        // so login replies can still arrive while the screen is stopped.
        deviceManager.removeBleStateListener(this);
        deviceManager.removeDeviceStatusListener(this);
        deviceManager.removeTcpStateListener(this);
        deviceManager.removeComStateListener(this);
        COMManager.getInstance();
        COMManager.agentListeners.remove(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        deviceManager.setOnChangedFki_(null);
        if (handler!=null){
            // Drops every queued message and callback before the handler is released, so no queued
            // code such as OPENSerial or ShowNoSign runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacks(null);
            handler = null;
        }
    }

    @Override
    protected void initView() {
        super.initView();

        user= (EditText) findViewById(R.id.user);
        password= (EditText) findViewById(R.id.password);

        tourists= (Button) findViewById(R.id.tourists);
        // Guest entry: the user name and password are both set to the card number, setLand(false)
        // marks a guest session, and the saved credentials are cleared so they are not prefilled
        // next time.
        tourists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BDSingle.getInstance().getDevice_Type() == 1) {
                    // On serial, guest entry waits until both card and PWI data are in. If either
                    // is missing, LoginType 2 parks the request and the port is closed after 2 s,
                    // but only when no send time has been stored yet.
                    if (isRequestCard && isRequestPwi) {
                        BDSingle.getInstance().setLand(false);
                        BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                        BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                        CommonTools.savedataforshare(LoginActivity.this, "user_login", "");
                        CommonTools.savedataforshare(LoginActivity.this, "password_login", "");
                        startIntent(MainActivity.class, true);
                    } else if (!isRequestCard || !isRequestPwi) {
                        wait_show("请稍候");
                        LoginType = 2;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This runs on a worker thread so the 2 s wait does not block
                                    // the UI. onClose below reopens the port and onOpen requests
                                    // card info, which leads through onCardInfo and onBDPWI to the
                                    // parked LoginType.
                                    Thread.sleep(2000);
                                    if (BDSingle.getInstance().getSend_Time().equals("") && deviceManager != null)
                                        deviceManager.closeBdCom();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
                } else {
                    // On Bluetooth, guest entry needs no readiness check and goes straight to the
                    // main screen.
                    if (BDSingle.getInstance().getDevice_Type() == 2) {
                        BDSingle.getInstance().setLand(false);
                        BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                        BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                        CommonTools.savedataforshare(LoginActivity.this, "user_login", "");
                        CommonTools.savedataforshare(LoginActivity.this, "password_login", "");
                        startIntent(MainActivity.class, true);
                    }
                }
            }
        });
        // Fills the fields from the stored credentials as soon as the views exist; onResume
        // repeats this and also sets isRequestCard.
        if (!(CommonTools.getdataforshare(this,"password_login").equals("")||CommonTools.getdataforshare(this,"user_login").equals(""))) {
            user.setText(CommonTools.getdataforshare(this,"user_login"));
            password.setText(CommonTools.getdataforshare(this,"password_login"));
        }
    }
    public void AboutClick(View view){

    }
    @Override
    protected void initData() {
        super.initData();


    }
    /**
     * Exactly one empty field gives a specific toast. When both are empty, the final else suggests
     * guest mode instead of sending anything.
     */
    public void LoginBtnClick(View view) {
        if (user.getText().toString().equals("")&& !password.getText().toString().equals("")) {
            showToast("请填写用户名");
            return;
        }
        if (!user.getText().toString().equals("")&& password.getText().toString().equals("")) {
            showToast("请填写密码");
            return;
        }
        if (!user.getText().toString().equals("")&&!password.getText().toString().equals("")) {
            if (BDSingle.getInstance().getDevice_Type() == 1) {
                    if (isRequestCard && isRequestPwi) {
                        // A login is only sent when the stored sign level is neither empty, "无"
                        // (none) nor "弱" (weak); otherwise the no-signal dialog is shown.
                        if (!BDSingle.getInstance().getSignLevel().equals("")&&!BDSingle.getInstance().getSignLevel().equals("无")&&!BDSingle.getInstance().getSignLevel().equals("弱")) {
                            wait_show("正在发送数据");
                            setSendData();
                        } else handler.sendEmptyMessage(ShowNoSign);
                    } else if (!isRequestCard || !isRequestPwi) {
                        wait_show("请稍候");
                        // If card or PWI data is missing, LoginType 1 parks the login, and the
                        // port is always closed after 2 s so it reopens and fetches fresh data.
                        LoginType = 1;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    if (deviceManager != null) {
                                        deviceManager.closeBdCom();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    }
            }
            // On Bluetooth, the login is sent at once, without checking the readiness flags or the
            // sign level.
            if (BDSingle.getInstance().getDevice_Type() == 2) {
                wait_show("正在发送数据");
                setSendData();
            }
        } else showToast("游客模式可以选择直接使用哦");
    }

    /**
     * Stores the trimmed credentials and marks a real login with setLand(true). It then builds a
     * BD3Model addressed to the centre card, carrying the GotoLogin payload. The message is queued
     * through SendChannelSelection and sent with sendbd3_list; the reply reaches onChange_pos.
     */
    private void setSendData() {
        BDSingle.getInstance().setLand(true);

        BDSingle.getInstance().setUsername(user.getText().toString().trim());
        BDSingle.getInstance().setPassword(password.getText().toString().trim());
        BD3Model model = new BD3Model();
        model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
        model.setSend_data(BDAgreement.GotoLogin(0, user.getText().toString().trim(), password.getText().toString().trim()));
        model.setFrequencyPoint(2);
        model.setInboundConfirmationRequest(1);
        model.setCodingCategories(2);
        model.setFrequencyOfPacketCommunication(0);
        DeviceManager.SendChannelSelection("", "", model);
        DeviceManager.sendbd3_list(BDSingle.getInstance().isCheckEnableByJm());
    }
    public void RegisterClick(View view){
        // Registration uses the same gates as login: both flags plus a usable sign level.
        // Otherwise the serial case parks LoginType 3 and reopens the port, and the Bluetooth case
        // only needs card data.
        if (isRequestCard && isRequestPwi) {
            if (!BDSingle.getInstance().getSignLevel().equals("")&&!BDSingle.getInstance().getSignLevel().equals("无")&&!BDSingle.getInstance().getSignLevel().equals("弱"))
                startIntent(RegisterUser.class, false);
            else handler.sendEmptyMessage(ShowNoSign);
        } else if (!isRequestCard || !isRequestPwi) {
            if (BDSingle.getInstance().getDevice_Type() == 1) {
                wait_show("请稍候");
                LoginType = 3;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            if (deviceManager != null) {
                                deviceManager.closeBdCom();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            if (BDSingle.getInstance().getDevice_Type() == 2) {
                if (isRequestCard) {
                    if (!BDSingle.getInstance().getSignLevel().equals("")&&!BDSingle.getInstance().getSignLevel().equals("无")&&!BDSingle.getInstance().getSignLevel().equals("弱"))
                        startIntent(RegisterUser.class, false);
                    else handler.sendEmptyMessage(ShowNoSign);
                } else showToast("正在获取数据");

            }
        }
    }

    /**
     * The handler is created with the looper of the thread that builds the activity, so
     * handleMessage runs there and can show dialogs and start activities.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == OPENSerial) {
                if (deviceManager != null) {
                    deviceManager.openBdCom();
                }
            }
            if (msg.what == REQUESTINFO) {
                if (deviceManager != null) {
                    deviceManager.requestIcInfo();
                }
            }
            // Asks the device for PWI data, over the serial port on type 1 and over Bluetooth on
            // type 2. On Bluetooth it also starts the BSI poller.
            if (msg.what == REQUESTPWI) {
                if (BDSingle.getInstance().getDevice_Type() == 1) {
                    try {
                        COMManager.getInstance().send("$CCRMO,PWI,2,1*31\r\n".getBytes("gbk"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (BDSingle.getInstance().getDevice_Type() == 2) {
                    try {
                        BLEManager.getInstance().send("$BDSET,1*12\r\n".getBytes("gbk"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // poll the beam status every 5 seconds until bluetooth disconnects
                    if (!isPollingBsi) {
                    isPollingBsi = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!BDSingle.getInstance().isDisconnectbt()) {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BLEManager.getInstance().send("$CCRMO,BSI,2,2*24\r\n".getBytes("gbk"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            isPollingBsi = false;
                        }
                    }).start();
                    }

                }
            }
            // The Bluetooth branch hands device discovery to BleScanActivity and does not finish
            // this screen.
            if (msg.what == OPENBluetooth) {
                startIntent(BleScanActivity.class, false);
            }
            // No-signal dialog: "稍候前往" only closes it, while "游客模式" (guest mode) enters the main
            // screen as a guest and clears the saved credentials.
            if (msg.what == ShowNoSign) {
                final NormalDialog normalDialog = new NormalDialog(LoginActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("未获取到发射信号,请前往有信号的地方登录");
                normalDialog.setCancelText("游客模式");
                normalDialog.setConfirmText("稍候前往");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                        BDSingle.getInstance().setLand(false);
                        BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                        BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                        CommonTools.savedataforshare(LoginActivity.this, "user_login", "");
                        CommonTools.savedataforshare(LoginActivity.this, "password_login", "");
                        startIntent(MainActivity.class, true);
                    }
                });
            }
            // Shown when the login reply is "N": confirm opens registration, and cancel enters
            // guest mode the same way as the no-signal dialog.
            if (msg.what == FKISendError) {
                final NormalDialog normalDialog = new NormalDialog(LoginActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("未注册的账号请先注册");
                normalDialog.setCancelText("游客模式");
                normalDialog.setConfirmText("前往注册");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                        startIntent(RegisterUser.class, false);
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                        BDSingle.getInstance().setLand(false);
                        BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                        BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                        CommonTools.savedataforshare(LoginActivity.this, "user_login", "");
                        CommonTools.savedataforshare(LoginActivity.this, "password_login", "");
                        startIntent(MainActivity.class, true);
                    }
                });
            }
        }

    };

    /**
     * This screen ignores position fixes; like the other empty callbacks, it only exists to
     * satisfy the listener interfaces.
     */
    @Override
    public void onGGAInfo(GGAMsg ggaMsg) {

    }

    @Override
    public void onGpsInfo(RMCMsg rmcMsg, String noteMessage) {

    }

    @Override
    public void onWzInformation(DWZXXMsg bDwzxx) {

    }

    @Override
    public void onMsInformation(DMSXXMsg bDmsxx) {

    }

    @Override
    public void onDdlNum(DDLXXMsg bDddlxx) {

    }

    @Override
    public void onGGA(GGAMsg bDgga) {

    }

    @Override
    public void onRMC(RMCMsg bDrmc) {

    }

    @Override
    public void onPwInformation(DPWXXMsg bDpwxx) {

    }

    @Override
    public void onBbInformation(DBBXXMsg bDbbxx) {

    }

    @Override
    public void onBjInformation(DBJXXMsg bDbjxx) {

    }

    @Override
    public void onLocationByNet(PosMsg paramPosMsg) {

    }

    @Override
    public void onBDERR() {

    }

    @Override
    public void onBDCOV(COVMsg paraMsg) {

    }

    @Override
    public void onBDACK(ACKMsg paraMsg) {

    }

    @Override
    public void onBDEPI(EPIMsg paraMsg) {

    }

    @Override
    public void onBDQRI(QRIMsg paraMsg) {

    }

    @Override
    public void onBDTCI(TCIMsg paraMsg) {

    }

    @Override
    public void onBDSNP(SNPMsg paraMsg) {
    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {

    }

    /**
     * A second onBDFKI overload takes the FKI type from the BD3 protocol package, separate from
     * the 2.1 one above; both are ignored here.
     */
    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg paraMsg) {

    }

    @Override
    public void onBDICI(ICIMsg paraMsg) {

    }

    @Override
    public void onBDDTI(DTIMsg paraMsg) {

    }

    @Override
    public void onBDMCH(MCHMsg paraMsg) {

    }

    @Override
    public void onBDLZP(LZPMsg paraMsg) {

    }

    @Override
    public void onBDOBD(OBDMsg paraMsg) {

    }

    @Override
    public void onBDHZ(BDHZMsg paraMsg) {
    }

    @Override
    public void onBDICZ(ICZMsg paraMsg) {
    }

    @Override
    public void onBDGBI(GBIMsg paraMsg) {
    }

    @Override
    public void onBDICG(ICGMsg paraMsg) {
    }

    @Override
    public void onBDIBD(IBDMsg paraMsg) {
    }

    @Override
    public void onBDGXP(GXPMsg paraMsg) {
    }

    /**
     * Login reply from DeviceManager.onChangedFki. The entry is first removed from the BD3 send
     * list using gpsAcc, and then YSdata is split on commas. For example, "x,y,z,Y,..." gives
     * data[3] = "Y", so the credentials are saved and the main screen opens; "N" shows the
     * unregistered dialog. Any other value leaves the wait dialog open.
     */
    @Override
    public void onChange_pos(String ver, String longiTude, int gpsAcc, final String YSdata) {
        DeviceManager.Removebd3List( gpsAcc);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // the fourth field of the reply tells whether the login was accepted
                String []data = YSdata.split(",");
                if (data[3].equals("N")) {
                    wait_dismiss();
                    handler.sendEmptyMessage(FKISendError);

                } else if (data[3].equals("Y")) {
                    wait_dismiss();
                    CommonTools.savedataforshare(LoginActivity.this,"user_login",user.getText().toString());
                    CommonTools.savedataforshare(LoginActivity.this,"password_login",password.getText().toString());
                    startIntent(MainActivity.class,true);
                }
            }
        });

    }
    @Override
    public void onWAA(WAAMsg waaMsg) {

    }

    @Override
    public void onBDQPI(QPIMsg paraMsg) {

    }

    /**
     * Marks PWI data as received and works out the sign level from the RDSS new-system beam list
     * on the UI thread. After that it completes whatever action LoginType has parked.
     */
    @Override
    public void onBDPWI(PWIMsg paraMsg) {
        isRequestPwi = true;
        final List<PWIMsg.NOISE> noise_list = paraMsg.getRDSS_NewSystem();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A beam count of "00" means no locked beams and sets the level to "无" (none).
                // Otherwise the count is parsed and that many list entries are read.
                if (!paraMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem().equals("00")) {
                    if (Integer.valueOf(paraMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem()) > 0) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < Integer.valueOf(paraMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem()); i++) {
                            // Each entry's NO and S1 are appended with no separator between
                            // entries, so only the tail of the buffer is used. For example,
                            // entries (01, 47) and (02, 52) give "01,4702,52", whose last two
                            // characters are "52".
                            buffer.append(noise_list.get(i).getNO() + "," + noise_list.get(i).getS1());
                        }
                        // the last two characters hold the signal power of the last locked beam
                        int power = Integer.parseInt(buffer.toString().substring(buffer.toString().length() - 2, buffer.toString().length()));
                        // Thresholds on the two-digit power: below 48 is "弱" (weak), 48 to 50 is
                        // "中" (medium), 51 to 52 is "较强" (fairly strong), and 53 or more is "强"
                        // (strong). So 52 maps to "较强", which is high enough to log in.
                        if (power < 48) {
                            BDSingle.getInstance().setSignLevel("弱");
                        } else if (power < 51 && power >= 48) {
                            BDSingle.getInstance().setSignLevel("中");
                        } else if (power < 53 && power >= 51) {
                            BDSingle.getInstance().setSignLevel("较强");
                        } else if (power >= 53) {
                            BDSingle.getInstance().setSignLevel("强");
                        }
                    }
                } else BDSingle.getInstance().setSignLevel("无");
            }
        });
        // A parked login is only sent if the stored level is usable; otherwise the no-signal
        // dialog is shown, as in LoginBtnClick.
        if (LoginType == 1) {
            LoginType = 0;
            wait_dismiss();
            if (!BDSingle.getInstance().getSignLevel().equals("")&&!BDSingle.getInstance().getSignLevel().equals("无")&&!BDSingle.getInstance().getSignLevel().equals("弱")) {
                wait_show("正在发送数据");
                setSendData();
            }
            else handler.sendEmptyMessage(ShowNoSign);
        }
        // A parked guest entry goes to the main screen with the card number as both user name and
        // password, without a sign-level check.
        if (LoginType == 2) {
            LoginType = 0;
            wait_dismiss();
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
            startIntent(MainActivity.class, true);
        }
        if (LoginType == 3) {
            LoginType = 0;
            wait_dismiss();
            startIntent(RegisterUser.class, false);
        }
    }

    /**
     * Card data ends the wait dialog shown in onResume or by a parked action. The card number,
     * frequency (stored as the send time) and level are saved, and REQUESTPWI is posted so a PWI
     * query follows.
     */
    @Override
    public void onCardInfo(BdCardBean bdinfo) {
        wait_dismiss();

        BDSingle.getInstance().getDevice_Type();
        isRequestCard = true;
        BDSingle.getInstance().setBd_number(bdinfo.getIcNum());
        BDSingle.getInstance().setSend_Time(bdinfo.getFreq());
        BDSingle.getInstance().setBd_level(bdinfo.getLevel());
        handler.sendEmptyMessage(REQUESTPWI);

    }

    @Override
    public void onBatteryNum(String battery) {

    }

    /**
     * After the serial port opens, the calling thread waits 500 ms, then REQUESTINFO asks for card
     * info; the result arrives in onCardInfo.
     */
    @Override
    public void onOpen() {
        SystemClock.sleep(500);
        handler.sendEmptyMessage(REQUESTINFO);
    }

    /**
     * Whenever the serial port reports closed, the calling thread waits 1.5 s and reopens it. This
     * is how the 2 s close scheduled by parked actions turns into a fresh card and PWI request.
     */
    @Override
    public void onClose() {
        if (deviceManager != null) {
            SystemClock.sleep(1500);
            deviceManager.openBdCom();
        }
    }

    @Override
    public void onTcpStatus(Socket socket) {

    }

    @Override
    public void onTcpFki(TCPFKI tcpfki) {

    }

    @Override
    public void onTcpSeFki(TCPSEFKI tcpsefki) {

    }

    @Override
    public void onBleConnected() {
    }

    @Override
    public void onBleServiceDiscovered() {

    }

    @Override
    public void onBleDisconnected() {

    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiServiceDiscovered() {

    }

    @Override
    public void onWifiDisconnected() {

    }

    @Override
    public void onBleRssi(String rssi) {

    }

    @Override
    public void onWifiRssi(String rssi) {

    }

    /**
     * Bluetooth power reading mapped to a sign level: below 2 is "无" (none), 2 is "弱" (weak), 3 is
     * "中" (medium), 4 is "较强" (fairly strong), and 5 or more is "强" (strong). An empty result from
     * GetBTSignLevel leaves the current level unchanged.
     */
    @Override
    public void onSatellitePower(String s) {
        if (!GetBTSignLevel(s).equals("")) {
            int signlevel = Integer.parseInt(GetBTSignLevel(s));
            if (signlevel < 2) {
                BDSingle.getInstance().setSignLevel("无");
            } else if (signlevel == 2) {
                BDSingle.getInstance().setSignLevel("弱");
            } else if (signlevel == 3) {
                BDSingle.getInstance().setSignLevel("中");
            } else if (signlevel == 4) {
                BDSingle.getInstance().setSignLevel("较强");
            } else {
                BDSingle.getInstance().setSignLevel("强");
            }
        }
    }

    @Override
    public void onStrSend(String s) {

    }

    @Override
    public void onStrRec(byte[] bytes) {

    }

    @Override
    public void onStrGpsRec(byte[] bytes) {

    }

    @Override
    public void onStrBDRec(byte[] bytes) {

    }

    @Override
    public void onFail(Throwable throwable) {

    }

    @Override
    public void onRMCInfo(RMCMsg paramRMCMsg) {

    }

    @Override
    public void onBDDWR(DWRMsg paraMsg) {

    }

    @Override
    public void onBDTXR(TXRMsg paraMsg) {

    }

    @Override
    public void onBDICW(ICWMsg paraMsg) {

    }

    @Override
    public void onBDICP(ICPMsg paraMsg) {

    }

    /**
     * Reports a BSI reply as device status 1. The string joins 21 beam powers with "-", in order;
     * powers 1 to 10 come from the message instance and powers 11 to 21 from BSIMsg's static
     * getters.
     */
    @Override
    public void onBDBSI(BSIMsg bsimsg) {
        deviceManager.callbackDeviceStatus(1, bsimsg.getBeamPow1() + "-" + bsimsg.getBeamPow2() + "-" + bsimsg.getBeamPow3() + "-" +
                bsimsg.getBeamPow4() + "-" + bsimsg.getBeamPow5() + "-" + bsimsg.getBeamPow6() + "-" + bsimsg.getBeamPow7() + "-"
                + bsimsg.getBeamPow8() + "-" + bsimsg.getBeamPow9() + "-" + bsimsg.getBeamPow10() + "-" + BSIMsg.getBpow11() +
                "-" + BSIMsg.getBpow12() + "-" + BSIMsg.getBpow13() + "-" + BSIMsg.getBpow14() + "-" + BSIMsg.getBpow15() + "-" + BSIMsg.getBpow16()
                + "-" + BSIMsg.getBpow17() + "-" + BSIMsg.getBpow18() + "-" + BSIMsg.getBpow19() + "-" + BSIMsg.getBpow20() + "-" + BSIMsg.getBpow21()
        );
    }

}
