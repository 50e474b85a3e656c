/*
 * Runs the start screen: it loads stored settings into the shared BDSingle and MyApplication
 * state, wires this activity as a listener for the network, Bluetooth and serial device, and after
 * a 5000 ms timer (or a tap on jumpclick) opens MainActivity. Device callbacks feed card data into
 * BDSingle, and the handler's message 3 turns the card level into a message size once. Network
 * connects start a two-step HTTP exchange in check_dna and jsonJXDate that fetches a register code
 * keyed by the product code. Listeners added in onStart are removed in onStop; the receiver
 * registered in onResume is unregistered in onPause.
 */
package com.example.dipperapplication;

import DataBase.SaveMsgId;
import DataBase.SettingInfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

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
import com.eldevio.repository.tools.BDMethod;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.obteq.android.vocodec.voCodec;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libPcoder.PcoderEncode;

import model.BDSingle;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import tools.CommonTools;
import tools.GetRegisterSign;
import tools.NetWork;
import tools.NetworkChange;

public class StartActivity extends BaseActivity implements NetworkChange.NetStateChangeObserver, BleStateListener, DeviceStatusListener, ComStateListener, AgentCOMListener, NetWork.RcvNetDataclass{

    /**
     * Created in onStart with this activity as its data callback, so replies reach
     * RcvNetDataInterface; check_dna and jsonJXDate post through it.
     */
    NetWork netWork;
    /**
     * Milliseconds before the timer started in initView jumps to MainActivity.
     */
    int Delay = 5000;
    Timer timer;
    TimerTask TimerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Created when the activity is constructed, so messages run on that thread's looper. Message 1
     * opens MainActivity, 2 sends the device info requests, and 3 derives the message size from
     * the card level.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A timer firing after the user already left through jumpclick or back must
                    // not start MainActivity again.
                    if (!isFinishing()) {
                        startIntent(MainActivity.class, true);
                    }
                    break;
                case 2:
                    if(deviceManager != null) {
                        deviceManager.requestIcNewInfo();//申请无源模块信息
                    }
                    try {
                        // The request text is encoded as GBK bytes before it goes to the serial
                        // port. If that charset is missing, the exception skips the GPS request
                        // that follows.
                        COMManager.getInstance().send("$CCRMO,PWI,2,2*32\r\n".getBytes("gbk"));//申请PWI信息
                        // openGPSCOM is called only on API 24 and above.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            COMManager.getInstance().openGPSCOM(getApplicationContext(), 0);//申请GPS信息
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // Runs off the handler thread because it writes the LitePal table and shared
                    // preferences.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String bd_level = BDSingle.getInstance().getBd_level();
                            // An empty level, meaning no card data yet, changes nothing.
                            if (!bd_level.equals("")) {
                                // message length allowed for each card level
                                int size = 0;
                                // Example: a level of "3" gives size 404. A level outside "1" to
                                // "5" leaves size at 0, and the block below is skipped.
                                if (bd_level.equals("1")) {
                                    size = 71;
                                } else if (bd_level.equals("2")) {
                                    size = 190;
                                } else if (bd_level.equals("3")) {
                                    size = 404;
                                } else if (bd_level.equals("4")) {
                                    size = 830;
                                } else if (bd_level.equals("5")) {
                                    size = 1458;
                                }
                                // The "isset" preference makes this a one-time step: once it holds
                                // "yes", later card reports never overwrite a message length the
                                // user may have set.
                                if (CommonTools.getdataforshare(StartActivity.this, "isset").equals("") && size != 0) {
                                    MyApplication.setMsgSize(size);
                                    SettingInfo settingInfo = new SettingInfo();
                                    settingInfo.setMsg_length(String.valueOf(size));
                                    // Updates only the row whose only_id is 99, the key that
                                    // onStart gives the default SettingInfo row.
                                    settingInfo.updateAll("only_id = ?", String.valueOf(99));
                                    CommonTools.savedataforshare(StartActivity.this, "isset", "yes");
                                }
                            }
                        }
                    }).start();

                    break;
            }
        }
    };

    /**
     * Taken from MyApplication in MyOnCreate; onStart and onStop call it without a null check, so
     * it must be set before them.
     */
    DeviceManager deviceManager;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setShowStatebar(true);
        setShowtoolbar(false);
        deviceManager = MyApplication.getInstance().getDeviceManager();
    }


    @Override
    protected void onStart() {
        super.onStart();

        // With no stored settings, a default row (only_id 99, length 1400) is saved and loaded.
        // Otherwise each row is applied in turn, so the last row's values win. A msg_length that
        // is not numeric throws NumberFormatException here.
        List<SettingInfo> allNames = LitePal.findAll(SettingInfo.class);
        if(allNames.size() == 0){
            SettingInfo settingInfo = new SettingInfo();
            settingInfo.setCard_cc("15728647");
            settingInfo.setMsg_length("1400");
            settingInfo.setOnly_id(99);
            settingInfo.save();
            BDSingle.getInstance().setCenterCard("15728647");
            MyApplication.setMsgSize(1400);
        }
        else{
            for (SettingInfo setting : allNames) {
                BDSingle.getInstance().setCenterCard(setting.getCard_cc());
                MyApplication.setMsgSize(Integer.parseInt(setting.getMsg_length()));
            }
        }

        // The NetWork instance must exist before network callbacks reach check_dna, which posts
        // through it.
        netWork = new NetWork();
        netWork.Interface(this);

        ImageView iv_gif = (ImageView) findViewById(R.id.startpage);
        ImageView iv_bg = findViewById(R.id.startpage1);
        Glide.with(this).load(R.drawable.start_page_bg).into(iv_bg);
        // asGif makes Glide play the animated start image; SOURCE caches the original file rather
        // than resized frames.
        Glide.with(this).load(R.drawable.startpage).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv_gif);
    //初始化蓝牙等
        deviceManager.setBleStateListener(this);
        deviceManager.setDeviceStatusListener(this);
        deviceManager.setComStateListener(this);
        // This activity joins the COMManager agent list so serial events reach the onBD callbacks;
        // onStop removes it again.
        COMManager.getInstance().agentListeners.add(this);
        //获取安卓设备唯一码
        String dna = "";
        // From API 29 on, the ANDROID_ID setting is used. Earlier versions read getDeviceId, which
        // needs READ_PHONE_STATE. A SecurityException leaves dna empty.
        if(android.os.Build.VERSION.SDK_INT > 28) {
            dna = Settings.System.getString(StartActivity.this.getContentResolver(), Settings.System.ANDROID_ID);
        }else {
            TelephonyManager tm = null;
            try {
                tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                // 在足够权限的情况下直接获取DeviceId(需要android.permission.READ_PHONE_STATE)
                // IMEI，唯一
                dna = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        // The device type is set to 1 first. If opening the serial port hits a missing class, the
        // catch resets it to 0 and marks the phone type false.
        try {
            BDSingle.getInstance().setDevice_Type(1);
            BDSingle.getInstance().setPhone_type(true);
            if (deviceManager != null) {
                deviceManager.openBdCom();
            }
        }catch (java.lang.NoClassDefFoundError e){
            BDSingle.getInstance().setDevice_Type(0);
            BDSingle.getInstance().setPhone_type(false);
            e.fillInStackTrace();
        }
        // getSerial is preferred for the SN code; the Android ID or device ID in dna is only the
        // fallback when it returns an empty string.
        if(getSerial().equals("")) {
            BDSingle.getInstance().setSNCode(dna);
        }
        else{
            BDSingle.getInstance().setSNCode(getSerial());
        }

        //清空未读表
        if(BDSingle.getInstance().getUnReadMap()!=null){
            BDSingle.getInstance().getUnReadMap().clear();
        }

        //获取本地图片ID描述表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each SaveMsgId row is parsed as an int key and an int value. If the map is null,
                // nothing is loaded.
                if(BDSingle.getInstance().getPic_map() != null){
                    BDSingle.getInstance().getPic_map().clear();
                    List<SaveMsgId> allNames = LitePal.findAll(SaveMsgId.class);
                    if(allNames.size() != 0){
                        for (SaveMsgId setting : allNames) {
                            BDSingle.getInstance().getPic_map().put(Integer.parseInt(setting.getPic_key()), Integer.parseInt(setting.getPic_value()));
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    protected void initView() {
        super.initView();
        // Encryption stays on only if the tool is available and the stored "encry_flag" is exactly
        // "true". Empty or any other text turns it off.
        BDSingle.getInstance().setHaveJmTool(BDMethod.enableJm(getApplicationContext()));
        if(BDSingle.getInstance().isHaveJmTool()){
            if(!CommonTools.getdataforshare(getApplicationContext(), "encry_flag").equals("")) {
                if (CommonTools.getdataforshare(getApplicationContext(), "encry_flag").equals("true")) {
                    BDSingle.getInstance().setCheckEnableByJm(true);
                } else {
                    BDSingle.getInstance().setCheckEnableByJm(false);
                }
            }
            else{
                BDSingle.getInstance().setCheckEnableByJm(false);
            }
        }
        else{
            // Without the tool, "false" is written back so a later start does not find an old
            // "true".
            CommonTools.savedataforshare(getApplicationContext(), "encry_flag", "false");
            BDSingle.getInstance().setCheckEnableByJm(false);
        }

        CommonTools.savedataforshare(this, "config", "normal");
        // Opens the LitePal database, creating its tables if needed.
        LitePal.getDatabase();
        CommonTools.savedataforshare(this, "bd_bluetooth", "");
        CommonTools.savedataforshare(this, "FirstLogin", "0");

        // Placeholder user until a card callback replaces the username and password with the card
        // number.
        BDSingle.getInstance().setUsername("12345678");
        BDSingle.getInstance().setPagecount(0);

        //解码关联
        voCodec.setContext(this);
        PcoderEncode.setContext(this);
        // getidserial fills a 64-byte buffer. Only the bytes before the first zero become the
        // product code.
        byte[] code = new byte[64];
        voCodec.getidserial(code);
        byte[] b = new byte[getVirtualValueLength(code)];
        System.arraycopy(code,0,b,0,getVirtualValueLength(code));
        // This call writes into code after b was copied, so the product code reflects only the
        // voCodec value.
        PcoderEncode.getidserial(code);
        Log.e("dna", new String(b));
        BDSingle.getInstance().setProductCode(new String(b));
        // A register code saved earlier under the product code as preference key is restored, so
        // check_dna skips the network exchange.
        if(CommonTools.getdataforshare(this, new String(b)) != null && !CommonTools.getdataforshare(this, new String(b)).equals("")){
            BDSingle.getInstance().setRegisterCode(CommonTools.getdataforshare(this, new String(b)));
            MyApplication.getInstance().setRegisterCode(CommonTools.getdataforshare(this, new String(b)));
        }
        // "fpset" must hold an integer string when present, or parseInt throws.
        if(CommonTools.getdataforshare(this, "fpset") != null && !CommonTools.getdataforshare(this, "fpset").equals("")) {
            BDSingle.getInstance().setFtRecordTime(Integer.parseInt(CommonTools.getdataforshare(this, "fpset")));
        }
        // After Delay ms the task posts message 1, and the handler opens MainActivity on its own
        // thread rather than the timer thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, Delay);
        MyApplication.getInstance().setClickHome(false);
        BDSingle.getInstance().setStopReadCard(false);
    }
    /**
     * Counts bytes up to the first zero byte, like a C string length. Example: {'A','B',0,'C'}
     * gives 2. A buffer with no zero gives its full length, and an empty array gives 0.
     */
    public static int getVirtualValueLength(byte[] bin){
        int iCnt = 0;//计算长度
        for(int i=0;i<bin.length;i++){
            if(bin[i]!='\0')
                iCnt++;
            else
                break;
        }
        return iCnt;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registerReceiver call in onResume.
        NetworkChange.unRegisterReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors the four registrations in onStart, so callbacks stop once the activity is no
        // longer visible.
        deviceManager.removeBleStateListener(this);
        deviceManager.removeDeviceStatusListener(this);
        deviceManager.removeComStateListener(this);
        COMManager.getInstance().agentListeners.remove(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the scheduled jump so a destroyed activity is not asked to start MainActivity.
        if (timer != null) {
            timer.cancel();
        }
        if (TimerTask != null) {
            TimerTask.cancel();
        }
        super.onDestroy();
    }
    /**
     * Skips the wait: the timer is cancelled first so the jump is not triggered a second time.
     */
    public void jumpclick(View view) {
        if (timer != null) {
            timer.cancel();
        }
        if (TimerTask != null) {
            TimerTask.cancel();
        }
        startIntent(MainActivity.class, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Connection changes arrive through onDisconnect, onMobileConnect and onWifiConnect while
        // the activity is resumed.
        NetworkChange.registerReceiver(this, this);
    }
    @Override
    public void onDisconnect() {
        // BDSingle's network flag is shared with code outside this activity.
        BDSingle.getInstance().setNetFlag(false);
    }
    @Override
    public void onMobileConnect() {
        Log.e("Start_Net", "onMobileConnect");
        BDSingle.getInstance().setNetFlag(true);
        // Each new connection calls check_dna again, which starts a new token request if no
        // register code is stored yet.
        check_dna();
    }
    @Override
    public void onWifiConnect() {
        Log.e("Start_Net", "onWifiConnect");
        BDSingle.getInstance().setNetFlag(true);
        check_dna();
    }

    /**
     * Tracks which reply jsonJXDate expects: false means the next success reply carries a token,
     * true means it carries the register code.
     */
    private boolean isToken = false;
    private void check_dna(){
        // Nothing is sent once a register code is known, whether it came from preferences in
        // initView or from an earlier reply.
        if(BDSingle.getInstance().getRegisterCode().equals("")){
            String URL = NetWork.Baseurl + NetWork.generateToken;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appId", "YOUR_APP_ID");
                long nowtime = System.currentTimeMillis();
                // The same nowtime is passed to get_sign, so the signature and the timestamp sent
                // stay consistent.
                jsonObject.put("timestamp", nowtime + "");
                jsonObject.put("sign", GetRegisterSign.get_sign(nowtime));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            netWork.OnPost(URL, jsonObject);
        }
    }

    /**
     * Handles both replies of the registration exchange. A success reply while isToken is false
     * yields data.token, which goes into the getvcode URL along with the product code. The next
     * success reply yields data.code, which is saved. A reply whose rtnMsg does not match only
     * logs, and isToken stays as it was.
     */
    private void jsonJXDate(String data) {
        if (data != null) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.get("rtnMsg").toString().equals("成功")) {
                    if(!isToken) {
                        String token = json.getJSONObject("data").get("token").toString();
                        String URL = NetWork.Baseurl + NetWork.getvcode + "?X-FD-Token=" + token;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("dataTime", System.currentTimeMillis());
                            jsonObject.put("vcode", BDSingle.getInstance().getProductCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Set before posting, so the reply to this request is read as the code
                        // reply.
                        isToken = true;
                        netWork.OnPost(URL, jsonObject);
                    }
                    else{
                        // Reset so a later check_dna starts again from the token step.
                        isToken = false;
                        if(json.get("rtnMsg").toString().equals("成功")) {
                            String code = json.getJSONObject("data").get("code").toString();
                            BDSingle.getInstance().setRegisterCode(code);
                            CommonTools.savedataforshare(this, BDSingle.getInstance().getProductCode(), code);
                            MyApplication.getInstance().setRegisterCode(code);
                        }
                    }
                }
                else{
                    // Failure replies are only logged; no retry is made here.
                    Log.e("Start_Net", "jsonJXDate: error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RcvNetDataInterface(String Data) {
        // NetWork delivers each reply body here, and it is parsed by jsonJXDate.
        jsonJXDate(Data);
    }

    @Override
    public void onCardInfo(BdCardBean cardInfo) {
        // If the reported card is the init card, only the login fields are refreshed from the
        // stored number. A different card also updates the number, send frequency and level, then
        // posts message 3 to derive the message size.
        if (cardInfo.getIcNum().equals(BDSingle.getInstance().getInitCard())) {
            BDSingle.getInstance().setDevice_Type(1);
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
        } else {
            BDSingle.getInstance().setDevice_Type(1);
            BDSingle.getInstance().setBd_number(cardInfo.getIcNum());
            BDSingle.getInstance().setSend_Time(cardInfo.getFreq());
            BDSingle.getInstance().setBd_level(cardInfo.getLevel());
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onBDICP(ICPMsg icpMsg) {
        Log.e("FXH", "Start-->onBDICP: \n\r" +
                "ID号  ->" + icpMsg.getIDNumber() + "\n\r" +
                "通播地址  ->" + icpMsg.getTongWaveAddress() + "\n\r" +
                "授启类型  ->" + icpMsg.getGrantAndType() + "\n\r" +
                "用户标识  ->" + icpMsg.getTheUserId() + "\n\r" +
                "启用／暂停服务标识  ->" + icpMsg.getEnableOrSuspendServiceIdentification() + "\n\r" +
                "保密标识  ->" + icpMsg.getASecretIdentity() + "\n\r" +
                "终端类型  ->" + icpMsg.getTerminalType() + "\n\r" +
                "搜救标识  ->" + icpMsg.getSearchAndRescueLogo() + "\n\r" +
                "军／民标识  ->" + icpMsg.getMilitaryOrCivilianIdentification() + "\n\r" +
                "军民交互权限  ->" + icpMsg.getCivilMilitaryInteractionPermissions() + "\n\r" +
                "我国／友国标识  ->" + icpMsg.getChinaOrFriendCountryIdentification() + "\n\r" +
                "用户优先级  ->" + icpMsg.getUserPriority() + "\n\r" +
                "RD区域服务能力标识  ->" + icpMsg.getRDIndicatesTheRegionalServiceCapability() + "\n\r" +
                "RDSS服务频度  ->" + icpMsg.getRDSS_ServiceFrequency() + "\n\r" +
                "RDSS通信长度等级  ->" + icpMsg.getRDSS_CommunicationLengthLevel() + "\n\r" +
                "全球标识  ->" + icpMsg.getGlobalLogo() + "\n\r" +
                "全球短报文交互权限  ->" + icpMsg.getGlobalShortMessageExchangePermission() + "\n\r" +
                "全球短报文服务频度  ->" + icpMsg.getGlobalShortMessageServiceFrequency() + "\n\r" +
                "下属用户数  ->" + icpMsg.getSubordinateNumber() + "\n\r" +
                "编组权限  ->" + icpMsg.getMarshallingPermissions() + "\n\r" +
                "自建组数  ->" + icpMsg.getNumberOfSetsOfSelfBuilt() + "\n\r" +
                "加入组数量  ->" + icpMsg.getNumberOfJoiningGroups() + "\n\r" +
                "原始ICP协议信息  ->" + icpMsg.getIcpdata());
        // names and values are parallel lists: entry i of names labels entry i of values, so they
        // are cleared together and filled in pairs. The ID number and the search-and-rescue field
        // are logged but not listed.
        BDSingle.getInstance().getNames().clear();
        BDSingle.getInstance().getValues().clear();
        //值
        BDSingle.getInstance().getNames().add("通播地址");
        BDSingle.getInstance().getValues().add(icpMsg.getTongWaveAddress());
        BDSingle.getInstance().getNames().add("授启类型");
        BDSingle.getInstance().getValues().add(icpMsg.getGrantAndType());
        BDSingle.getInstance().getNames().add("用户标识");
        BDSingle.getInstance().getValues().add(icpMsg.getTheUserId());
        BDSingle.getInstance().getNames().add("启用／暂停服务标识");
        BDSingle.getInstance().getValues().add(icpMsg.getEnableOrSuspendServiceIdentification());
        BDSingle.getInstance().getNames().add("保密标识");
        BDSingle.getInstance().getValues().add(icpMsg.getASecretIdentity());
        BDSingle.getInstance().getNames().add("终端类型");
        BDSingle.getInstance().getValues().add(icpMsg.getTerminalType());
        BDSingle.getInstance().getNames().add("军／民标识 ");
        BDSingle.getInstance().getValues().add(icpMsg.getMilitaryOrCivilianIdentification());
        BDSingle.getInstance().getNames().add("军民交互权限");
        BDSingle.getInstance().getValues().add(icpMsg.getCivilMilitaryInteractionPermissions());
        BDSingle.getInstance().getNames().add("我国／友国标识");
        BDSingle.getInstance().getValues().add(icpMsg.getChinaOrFriendCountryIdentification());
        BDSingle.getInstance().getNames().add("用户优先级");
        BDSingle.getInstance().getValues().add(icpMsg.getUserPriority());
        BDSingle.getInstance().getNames().add("RD区域服务能力标识");
        BDSingle.getInstance().getValues().add(icpMsg.getRDIndicatesTheRegionalServiceCapability());
        BDSingle.getInstance().getNames().add("RDSS服务频度");
        BDSingle.getInstance().getValues().add(icpMsg.getRDSS_ServiceFrequency());
        BDSingle.getInstance().getNames().add("RDSS通信长度等级");
        BDSingle.getInstance().getValues().add(icpMsg.getRDSS_CommunicationLengthLevel());
        BDSingle.getInstance().getNames().add("全球标识");
        BDSingle.getInstance().getValues().add(icpMsg.getGlobalLogo());
        BDSingle.getInstance().getNames().add("全球短报文交互权限");
        BDSingle.getInstance().getValues().add(icpMsg.getGlobalShortMessageExchangePermission());
        BDSingle.getInstance().getNames().add("全球短报文服务频度");
        BDSingle.getInstance().getValues().add(icpMsg.getGlobalShortMessageServiceFrequency());
        BDSingle.getInstance().getNames().add("下属用户数");
        BDSingle.getInstance().getValues().add(icpMsg.getSubordinateNumber());
        BDSingle.getInstance().getNames().add("编组权限");
        BDSingle.getInstance().getValues().add(icpMsg.getMarshallingPermissions());
        BDSingle.getInstance().getNames().add("自建组数");
        BDSingle.getInstance().getValues().add(icpMsg.getNumberOfSetsOfSelfBuilt());
        BDSingle.getInstance().getNames().add("加入组数量");
        BDSingle.getInstance().getValues().add(icpMsg.getNumberOfJoiningGroups());
        // Same branching as onCardInfo. Here the RDSS service frequency becomes the send time, and
        // the RDSS communication length level becomes bd_level, which message 3 maps to a size.
        if (icpMsg.getIDNumber().equals(BDSingle.getInstance().getInitCard())) {
            BDSingle.getInstance().setDevice_Type(1);
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
        } else {
            BDSingle.getInstance().setDevice_Type(1);
            BDSingle.getInstance().setBd_number(icpMsg.getIDNumber());
            BDSingle.getInstance().setSend_Time(icpMsg.getRDSS_ServiceFrequency());
            BDSingle.getInstance().setBd_level(icpMsg.getRDSS_CommunicationLengthLevel());
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Of the device callbacks, only onOpen, onCardInfo and onBDICP do work in this activity; the
     * empty ones satisfy the listener interfaces.
     */
    @Override
    public void onBleConnected() {

    }

    @Override
    public void onBleDisconnected() {

    }

    @Override
    public void onBleServiceDiscovered() {

    }

    @Override
    public void onBbInformation(DBBXXMsg dbbxxReceiver) {

    }

    @Override
    public void onDdlNum(DDLXXMsg num) {

    }

    @Override
    public void onPwInformation(DPWXXMsg pwxxReceiver) {

    }

    @Override
    public void onBatteryNum(String batteryNumStr) {

    }

    @Override
    public void onMsInformation(DMSXXMsg msxxReceiver) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onWzInformation(DWZXXMsg wzxxReceiver) {

    }

    @Override
    public void onSatellitePower(String SatelliteStr) {

    }

    @Override
    public void onBleRssi(String rssi) {

    }

    @Override
    public void onBjInformation(DBJXXMsg bjxxReceiver) {

    }

    @Override
    public void onOpen() {
        // Waits 500 ms on a separate thread so the main thread is not blocked, then posts message
        // 2 to send the info requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onBDGXP(GXPMsg gxpMsg) {

    }

    @Override
    public void onBDBSI(BSIMsg bsiMsg) {

    }

    @Override
    public void onBDQPI(QPIMsg qpiMsg) {

    }

    @Override
    public void onBDTCI(TCIMsg tciMsg) {

    }

    @Override
    public void onBDDTI(DTIMsg dtiMsg) {

    }

    @Override
    public void onBDOBD(OBDMsg obdMsg) {

    }

    @Override
    public void onBDIBD(IBDMsg ibdMsg) {

    }

    @Override
    public void onBDGBI(GBIMsg gbiMsg) {

    }

    @Override
    public void onBDMCH(MCHMsg mchMsg) {

    }

    @Override
    public void onRMC(RMCMsg rmcMsg) {

    }

    @Override
    public void onGGA(GGAMsg ggaMsg) {

    }

    /**
     * Raw received and sent data are not used by the start screen.
     */
    @Override
    public void onStrRec(byte[] buf) {

    }

    @Override
    public void onStrGpsRec(byte[] buf) {

    }

    @Override
    public void onStrBDRec(byte[] buf) {

    }

    @Override
    public void onStrSend(String str) {

    }

    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {

    }

    @Override
    public void onBDSNP(SNPMsg snpMsg) {

    }

    @Override
    public void onBDQRI(QRIMsg qriMsg) {

    }

    @Override
    public void onBDEPI(EPIMsg epiMsg) {

    }

    @Override
    public void onBDTXR(TXRMsg txrMsg) {

    }

    @Override
    public void onBDDWR(DWRMsg dwrMsg) {

    }

    @Override
    public void onWAA(WAAMsg waaMsg) {

    }

    @Override
    public void onBDLZP(LZPMsg lzpMsg) {

    }

    @Override
    public void onBDCOV(COVMsg covMsg) {

    }

    /**
     * Error reports from the serial protocol are ignored here.
     */
    @Override
    public void onBDERR() {

    }

    @Override
    public void onBDICG(ICGMsg icgMsg) {

    }

    @Override
    public void onBDICW(ICWMsg icwMsg) {

    }

    @Override
    public void onBDICZ(ICZMsg iczMsg) {
    }

    @Override
    public void onBDICI(ICIMsg iciMsg) {
    }

    @Override
    public void onBDACK(ACKMsg ackMsg) {
    }

    /**
     * Two onBDFKI overloads exist because two FKIMsg classes from different protocol packages
     * share the name; this one takes the protocalBD3 type.
     */
    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {
    }

    @Override
    public void onBDPWI(PWIMsg pwiMsg) {
    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {

    }

}
