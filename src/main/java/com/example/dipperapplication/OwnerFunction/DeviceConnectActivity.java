/*
 * Lets the user link the app to a device over a serial port or over Bluetooth LE, then copies the
 * device's card details into the shared BDSingle state. On resume the activity registers itself
 * with the device manager and adds itself to the COM and BLE agent listener lists; on pause it
 * leaves both agent lists. Taps on the two panels and the switch post what-codes to a main-thread
 * Handler, which opens or closes the port, starts a scan after a permission check, or sends info
 * requests. A BLE connect starts a 10-second timeout, a discovered service starts a login with a
 * 5-second retry, and card replies can post what 99 to store a message length derived from the
 * card level.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SettingInfo;

import MyView.NormalDialog;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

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
import com.example.dipperapplication.BleScanAdapter;
import com.example.dipperapplication.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleScanResultListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Manager.DeviceManager;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import model.BDSingle;

import tools.CommonTools;

/**
 * Implements many device and protocol listener interfaces, but most of the callbacks near the end
 * of the class are empty. Only the serial open/close callbacks, the BLE scan and state callbacks,
 * onCardInfo, onBDICP and ItemSelect change any state.
 */
public class DeviceConnectActivity extends BaseActivity implements ComStateListener , BleScanResultListener, AgentCOMListener  , BleStateListener , DeviceStatusListener, BleScanAdapter.onItemSelect, AgentListener {

    DeviceManager deviceManager;
    RxPermissions rxPermissions;
    /**
     * What-codes read by handler.handleMessage. The message-length update uses the literal 99
     * instead of a field.
     */
    int CloseCom = 0x01;
    int OpenCom = 0x02;
    int CloseBt = 0x03;
    int ScanBt = 0x04;
    int RequestInfo  = 0x05;
    /**
     * Overwritten by every permission result emitted inside check_permission. It is read both by
     * that method's return value and by its subscriber.
     */
    boolean permissionflag = false;
    /**
     * 布局声明
     */

    ListView recyclerView;
    private BleScanAdapter mscanAdapter;
    TextView boxname ;//设备名
    Button shutbtn;//断开蓝牙
    /**
     * 数据存储
     */
    List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Set together with btaddress just before connectBle. onBleConnected and the connect timeout
     * read both fields. While btname is still "", onBleConnected skips its UI and state update.
     */
    String btname = "";
    String btaddress = "";
    /**
     * The login timer and requestLogin restart the 5-second retry only while this is false.
     */
    boolean ifRequestLoginSuccess = false;// 登陆是否成功
    /**
     * 1 means the port switch is drawn open and 0 means closed. It is -1 until initView sets it,
     * and the switch click only toggles between 0 and 1.
     */
    int comstate = -1;
    private CountDownTimer countDownLogin;//登陆倒计时
    private CountDownTimer countDownConnect;//连接倒计时
    @Override
    protected int getContentViewId() {
        return R.layout.activity_devicetype;
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        // deviceManager must be set here, because onResume and the click handlers dereference it.
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("设备连接");
        //获取设备管理器
        deviceManager = MyApplication.getInstance().getDeviceManager();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity for COM state, device status, scan results and BLE state
        // callbacks. All of them arrive through the interface methods below.
        deviceManager.setComStateListener(this);
        deviceManager.setDeviceStatusListener(this);
        deviceManager.setBleScanListener(this);
        deviceManager.setBleStateListener(this);
        // The returned instance is discarded. The agent listener lists are static fields, and this
        // activity is removed from them again in onPause.
        COMManager.getInstance();
        COMManager.agentListeners.add(this);
        BLEManager.agentListeners.add(this);
    }


    @Override
    protected void initView() {
        super.initView();
        final LinearLayout bdsj = (LinearLayout)findViewById(R.id.bdsj);
        LinearLayout bdhz = (LinearLayout)findViewById(R.id.bdhz);
        final View showbdsj = findViewById(R.id.showbdsj);
        final View showbdhz = findViewById(R.id.showbdhz);
        final Button bdcom_switch = (Button) showbdsj.findViewById(R.id.bdcom_switch);
        recyclerView = (ListView) showbdhz.findViewById(R.id.btscan_listview);

        boxname = (TextView) showbdhz.findViewById(R.id.boxname);
        shutbtn = (Button) showbdhz.findViewById(R.id.shutbtn);

        //判断是否已经连接过
        if(CommonTools.getdataforshare(this,"bd_bluetooth")!=null&&!CommonTools.getdataforshare(this,"bd_bluetooth").equals("")){
            boxname.setVisibility(View.VISIBLE);
            boxname.setText(CommonTools.getdataforshare(this,"bd_bluetooth"));
            shutbtn.setVisibility(View.VISIBLE);
            shutbtn.setText("断开");
        }

        mscanAdapter = new BleScanAdapter(this, devices);
        mscanAdapter.setOnItemSelect_(this);
        recyclerView.setAdapter(mscanAdapter);
        // Asks for confirmation before connecting. position is captured as a final variable so the
        // dialog callback can read the same row later.
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                final NormalDialog normalDialog = new NormalDialog(DeviceConnectActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("是否连接"+devices.get(position).getName()+"设备");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("确定");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                        btname = devices.get(position).getName();
                        btaddress = devices.get(position).getAddress();
                        deviceManager.connectBle(devices.get(position).getName(), devices.get(position).getAddress());
                        // If neither onBleConnected nor onPause cancels this timer within 10
                        // seconds, its onFinish decides between a late success update and a
                        // timeout toast.
                        countDownConnect.start();
                        wait_show("连接中");

                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });
            }
        });
        // Picks the starting panel from the stored device type. Type 1 selects the serial panel
        // with the switch open, type 2 selects the Bluetooth panel, and any other value, such as
        // 0, selects the serial panel with the switch closed.
        if(BDSingle.getInstance().getDevice_Type()==1){
            bdsj.setBackground(getResources().getDrawable(R.drawable.shape_cdevices));
            bdhz.setBackground(getResources().getDrawable(R.drawable.shape_cdevice));
            showbdsj.setVisibility(View.VISIBLE);
            showbdhz.setVisibility(View.GONE);
            bdcom_switch.setBackground(getResources().getDrawable(R.drawable.light_open));
            comstate = 1;
        }else if(BDSingle.getInstance().getDevice_Type()==2){
            bdsj.setBackground(getResources().getDrawable(R.drawable.shape_cdevice));
            bdhz.setBackground(getResources().getDrawable(R.drawable.shape_cdevices));
            showbdhz.setVisibility(View.VISIBLE);
            showbdsj.setVisibility(View.GONE);
            comstate = 0;
        }else{
            bdsj.setBackground(getResources().getDrawable(R.drawable.shape_cdevices));
            bdhz.setBackground(getResources().getDrawable(R.drawable.shape_cdevice));
            showbdsj.setVisibility(View.VISIBLE);
            showbdhz.setVisibility(View.GONE);
            bdcom_switch.setBackground(getResources().getDrawable(R.drawable.light_close));
            comstate = 0;
        }

        /**
         * 设置监听方法
         */


        /**
         * 关闭蓝牙
         */
        shutbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the adapter's address removes the highlight on the connected row. The
                // same UI reset also happens in onBleDisconnected.
                if(deviceManager!=null){
                    deviceManager.disconnectBLE();
                }
                boxname.setVisibility(View.GONE);
                shutbtn.setVisibility(View.GONE);
                if(mscanAdapter!=null){
                    mscanAdapter.setAddressbt("");
                    mscanAdapter.notifyDataSetChanged();
                }
            }
        });

        /**
         * 打开或关闭北斗串口
         */
        bdcom_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggling works only when isPhone_type is true. comstate is flipped before the
                // open or close message is posted, so a second tap queues the opposite action at
                // once.
                if(BDSingle.getInstance().isPhone_type()){
                    if(comstate ==0){
                        comstate = 1;
                        bdcom_switch.setBackground(getResources().getDrawable(R.drawable.light_open));
                        handler.sendEmptyMessage(OpenCom);
                    }else if(comstate == 1){
                        comstate = 0;
                        bdcom_switch.setBackground(getResources().getDrawable(R.drawable.light_close));
                        handler.sendEmptyMessage(CloseCom);
                    }
                }else{
                    showToast("不支持的设备类型");
                }
            }
        });

        /**
         * 切换到串口
         */
        bdsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving the Bluetooth panel drops the BLE link only when Bluetooth is the active
                // type (2) and still connected. The switch state is then redrawn from the type:
                // only type 1 shows it as open.
                if(BDSingle.getInstance().getDevice_Type()==2&&deviceManager!=null&&deviceManager.ifBleConnected()){
                    deviceManager.disconnectBLE();
                }
                bdsj.setBackground(getResources().getDrawable(R.drawable.shape_cdevices));
                bdhz.setBackground(getResources().getDrawable(R.drawable.shape_cdevice));
                showbdsj.setVisibility(View.VISIBLE);
                showbdhz.setVisibility(View.GONE);

                //根据设备类型设置串口开关状态
                if(BDSingle.getInstance().getDevice_Type()==1){
                    bdcom_switch.setBackground(getResources().getDrawable(R.drawable.light_open));
                    comstate = 1;
                }else if (BDSingle.getInstance().getDevice_Type()==2){
                    bdcom_switch.setBackground(getResources().getDrawable(R.drawable.light_close));
                    comstate = 0;
                }else{
                    bdcom_switch.setBackground(getResources().getDrawable(R.drawable.light_close));
                    comstate = 0;
                }

            }
        });

        /**
         * 切换到蓝牙并扫描
         */
        bdhz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When the serial port is the active type (1) it is closed before switching
                // panels. A scan is then queued through ScanBt, which first checks permissions.
                if(BDSingle.getInstance().getDevice_Type()==1){
                    if(deviceManager!=null){
                        deviceManager.closeBdCom();
                    }
                }
                bdsj.setBackground(getResources().getDrawable(R.drawable.shape_cdevice));
                bdhz.setBackground(getResources().getDrawable(R.drawable.shape_cdevices));
                showbdhz.setVisibility(View.VISIBLE);
                showbdsj.setVisibility(View.GONE);
                handler.sendEmptyMessage(ScanBt);
            }
        });
    }

    /**
     * Created during field initialisation with the constructing thread's looper, so every
     * what-code below is handled on that thread. Each code is tested with an independent if, so
     * exactly one branch runs per message.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == CloseCom) {
                //关闭串口
                if(deviceManager!=null){
                    deviceManager.closeBdCom();
                }
            }
            if (msg.what == OpenCom) {
                // The wait dialog shown here is dismissed by a later card reply (onCardInfo or
                // onBDICP), not by this branch.
                wait_show("正在打开串口");
                if(deviceManager!=null){
                    //打开串口
                    deviceManager.openBdCom();

                }
            }
            if (msg.what == CloseBt) {
                if(deviceManager.ifBleConnected()){
                    //关闭蓝牙
                    deviceManager.disconnectBLE();
                }
            }
            if (msg.what == ScanBt) {
                    /**
                     * 扫描蓝牙
                     */
                    if (check_permission()){
                        if(deviceManager!=null){
                            //打开扫描
                            deviceManager.startScanBle(DeviceConnectActivity.this);
                        }

                    }
            }
            if (msg.what == RequestInfo) {
                // The serial path (type 1) asks the manager for new card info and then writes the
                // fixed command string, encoded as GBK, through COMManager.
                if (BDSingle.getInstance().getDevice_Type() == 1) {
                    if(deviceManager!=null){
                        deviceManager.requestIcNewInfo();
                    }
                    try {
                        COMManager.getInstance().send("$CCRMO,PWI,2,2*32\r\n".getBytes("gbk"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The BLE path (type 2) sends a different setup string and then starts a polling
                // thread. Every RequestInfo message for type 2 starts another such thread.
                if(BDSingle.getInstance().getDevice_Type()==2){
                    if(deviceManager!=null){
                        deviceManager.requestIcNewInfo();
                    }
                    try {
                        BLEManager.getInstance().send("$BDSET,1*12\r\n".getBytes("gbk"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The flag is checked before each 5-second sleep. If onBleDisconnected sets it
                    // during a sleep, the command is still sent once more before the loop exits.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!BDSingle.getInstance().isDisconnectbt()){
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    BLEManager.getInstance().send("$CCRMO,PWI,2,2*32\r\n".getBytes("gbk"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }

            }

            //根据通信等级设置报文长度
            if(msg.what==99){
                // Maps the card level string to a message length on a background thread. "1"→71,
                // "2"→190, "3"→404, "4"→830, "5"→1458, and anything else gives 0. For example,
                // level "3" gives 404, which is passed to setMsgSize and stored as the string
                // "404". An empty level skips everything.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String bd_level = BDSingle.getInstance().getBd_level();
                        int msg_length = 0;
                        if(!bd_level.equals("")){
                            if(bd_level.equals("1")){
                                msg_length = 71;
                            }else if(bd_level.equals("2")){
                                msg_length = 190;
                            }else if(bd_level.equals("3")){
                                msg_length = 404;
                            }else if(bd_level.equals("4")){
                                msg_length = 830;
                            }else if(bd_level.equals("5")){
                                msg_length = 1458;
                            }else{
                                msg_length = 0 ;
                            }
                            // Applied only once: after the first non-zero length is written,
                            // "isset" holds "yes", so later levels no longer change the stored
                            // size. A length of 0 never marks it as set.
                            if(CommonTools.getdataforshare(DeviceConnectActivity.this,"isset").equals("")&&msg_length!=0){
                                MyApplication.setMsgSize(msg_length);
                                SettingInfo userInfo = new SettingInfo();//实例化的对象
                                userInfo.setMsg_length(String.valueOf(msg_length));
                                // Updates every stored SettingInfo row whose only_id is 99 with
                                // the new length. The other fields are left as they are because
                                // only msg_length was set on this object.
                                userInfo.updateAll("only_id = ?", String.valueOf(99));
                                CommonTools.savedataforshare(DeviceConnectActivity.this,"isset","yes");
                            }
                        }
                    }
                }).start();
            }
        }
    };
    /**
     * 权限获取判断
     *
     * @return 权限处理结果
     */
    private boolean check_permission() {
        //添加权限
        rxPermissions = new RxPermissions(this);
        // One-element arrays serve as mutable flags the anonymous subscriber can write. returned
        // records that the method has already returned, and done records that the READ_PHONE_STATE
        // result has been seen.
        final boolean[] returned = {false};
        final boolean[] done = {false};
        // Each emitted permission overwrites permissionflag, so once all three are processed it
        // holds the result of the last one emitted. A result arriving after return starts the scan.
        rxPermissions.requestEach(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        )
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            permissionflag = true;
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            permissionflag = false;
                        } else {
                            permissionflag = false;
                        }
                        // READ_PHONE_STATE is the last permission requested, so its result marks
                        // completion. If it arrives after return, the scan is started here. If it
                        // arrives before return, done lets the caller start the scan, and returned
                        // is still false here, so there is no second start.
                        if (Manifest.permission.READ_PHONE_STATE.equals(permission.name)) {
                            done[0] = true;
                            if (returned[0] && permissionflag && deviceManager != null) {
                                deviceManager.startScanBle(DeviceConnectActivity.this);
                            }
                        }
                    }
                });
        returned[0] = true;
        return done[0] && permissionflag;
    }

    /**
     * 进行登陆的请求
     */
    private void requestLogin() {

        // Each call sends a login request. While login has not succeeded it also restarts the
        // 5-second timer, whose onFinish calls this method again, so requests repeat every 5
        // seconds.
        deviceManager.requestLogin();
        if (!ifRequestLoginSuccess) {
            countDownLogin.start();
        }

    }



    @Override
    protected void initData() {
        super.initData();
        /**
         * 登陆超时5秒后重新请求
         */
        countDownLogin = new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The retry chain stops once BLE is no longer connected or login has succeeded.
                // The timer is also cancelled in onPause.
                if (deviceManager.ifBleConnected()) {
                    if (!ifRequestLoginSuccess) {
                        requestLogin();
                    }

                }

            }
        };

        /**
         * 连接超时10秒
         */
        countDownConnect = new CountDownTimer(10*1000,10*1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The success path repeats the onBleConnected update without the "获取数据中" dialog.
                // It covers a link that came up after the timer started without onBleConnected
                // having cancelled it.
                DeviceConnectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        if(deviceManager.ifBleConnected()){
                            boxname.setVisibility(View.VISIBLE);
                            boxname.setText(btname);
                            shutbtn.setVisibility(View.VISIBLE);
                            shutbtn.setText("断开");
                            if(mscanAdapter!=null){
                                mscanAdapter.setAddressbt(btaddress);
                                mscanAdapter.notifyDataSetChanged();
                            }
                            // Type 2 marks Bluetooth as the active link. onStop keeps the saved
                            // name only for this type, and the next initView opens the Bluetooth
                            // panel.
                            BDSingle.getInstance().setDevice_Type(2);
                            CommonTools.savedataforshare(DeviceConnectActivity.this,"bd_bluetooth",btname);
                            handler.sendEmptyMessage(RequestInfo);
                        }else{
                            showToast("连接超时");
                        }
                    }
                });
            }
        };

    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        // The toolbar back action closes this screen.
        finish();
    }

    @Override
    public void onOpen() {
        // Called when the serial port has opened. The 500 ms wait runs off the main thread; then
        // type 1 is recorded and RequestInfo is posted, so the handler sends the serial info
        // request.
        BDSingle.getInstance().setStopReadCard(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    BDSingle.getInstance().setDevice_Type(1);
                    handler.sendEmptyMessage(RequestInfo);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onClose() {

        // Called when the serial port has closed. It resets the type to 0 and sets stop-read-card
        // on the UI thread before showing the toast.
        DeviceConnectActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BDSingle.getInstance().setDevice_Type(0);
                BDSingle.getInstance().setStopReadCard(true);
                showToast("关闭串口成功");
            }
        });
    }


    @Override
    public void onBleScanResult(List<BluetoothDevice> devices) {
        // The field now refers to the caller's list, so the removals below act on that same list.
        // The following loop removes devices that have no name.
        this.devices = devices;
        DeviceConnectActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i= 0 ; i<DeviceConnectActivity.this.devices.size() ; i++){
                    if(DeviceConnectActivity.this.devices.get(i).getName()==null){
                        DeviceConnectActivity.this.devices.remove(DeviceConnectActivity.this.devices.get(i));
                        // Stepping i back re-checks the element that moved into the removed slot.
                        // For [A, null, null, B], i=1 removes the first null, i returns to 1, the
                        // second null is removed, and the result is [A, B].
                        i--;
                    }
                }
                mscanAdapter.setDatas(DeviceConnectActivity.this.devices);
                mscanAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops scanning and cancels both timers, so neither timeout fires while the screen is in
        // the background.
        deviceManager.stopScanBle();
        countDownConnect.cancel();
        countDownLogin.cancel();
        COMManager.getInstance();
        COMManager.agentListeners.remove(this);
        BLEManager.agentListeners.remove(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any type other than 2 clears the saved Bluetooth name. The current type is then saved as
        // a string under "FirstLogin", for example "2" after a BLE connect.
        if(BDSingle.getInstance().getDevice_Type()!=2){
            //清除蓝牙名称
            CommonTools.savedataforshare(this,"bd_bluetooth","");
        }
        CommonTools.savedataforshare(this,"FirstLogin",String.valueOf(BDSingle.getInstance().getDevice_Type()));
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onBleDisconnected() {
        // Setting disconnectbt ends every BLE polling thread started by RequestInfo. The type is
        // reset to 0 and the connected-device row is hidden.
        BDSingle.getInstance().setDisconnectbt(true);
        BDSingle.getInstance().setDevice_Type(0);
        boxname.setVisibility(View.GONE);
        shutbtn.setVisibility(View.GONE);
        if(mscanAdapter!=null){
            mscanAdapter.setAddressbt("");
            mscanAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBleConnected() {
        wait_dismiss();
        // Cancelling here keeps the 10-second timeout from also firing after a successful connect.
        countDownConnect.cancel();
        if(!btname.equals("")){
            boxname.setVisibility(View.VISIBLE);
            boxname.setText(btname);
            shutbtn.setVisibility(View.VISIBLE);
            shutbtn.setText("断开");
            if(mscanAdapter!=null){
                mscanAdapter.setAddressbt(btaddress);
                mscanAdapter.notifyDataSetChanged();
            }
            BDSingle.getInstance().setDevice_Type(2);
            CommonTools.savedataforshare(DeviceConnectActivity.this,"bd_bluetooth",btname);
            wait_show("获取数据中");
            handler.sendEmptyMessage(RequestInfo);
        }
    }

    @Override
    public void onBleServiceDiscovered() {
        // Login starts only after service discovery, which begins the 5-second retry loop in
        // requestLogin.
        requestLogin();
    }


    /**
     * 卡信息解析回调
     *
     * @param data 卡信息实体
     */
    @Override
    public void onCardInfo(BdCardBean data) {
        Log.e("TAG", "onCardInfo: "+data.getIcNum());
        // When the card number equals the stored initial card, only the credentials are set and
        // land is cleared. Otherwise the number, frequency and level are stored on the UI thread,
        // and what 99 is posted to derive the message length.
        String initCard = BDSingle.getInstance().getInitCard();

        if (data.getIcNum().equals(initCard)) {
            wait_dismiss();
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(data.getIcNum());
            BDSingle.getInstance().setPassword(data.getIcNum());
        } else {
            DeviceConnectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    wait_dismiss();
                    //卡号不同则更新卡信息
                    if (!BDSingle.getInstance().isLand()) {
                        BDSingle.getInstance().setUsername(data.getIcNum());
                        BDSingle.getInstance().setPassword(data.getIcNum());
                    }
                    BDSingle.getInstance().setBd_number(data.getIcNum());
                    BDSingle.getInstance().setSend_Time(data.getFreq());
                    BDSingle.getInstance().setBd_level(data.getLevel());

                    handler.sendEmptyMessage(99);
                }
            });
        }

    }

    @Override
    public void onBDICP(final ICPMsg paraMsg) {
        Log.e("FXH", "onBDICP: " +
                "\n\rID号  ->" + paraMsg.getIDNumber() +
                "\n\r通波地址  ->" + paraMsg.getTongWaveAddress() +
                "\n\r授启类型  ->" + paraMsg.getGrantAndType() +
                "\n\r用户标识  ->" + paraMsg.getTheUserId() +
                "\n\r启用／暂停服务标识  ->" + paraMsg.getEnableOrSuspendServiceIdentification() +
                "\n\r保密标识  ->" + paraMsg.getASecretIdentity() +
                "\n\r终端类型  ->" + paraMsg.getTerminalType() +
                "\n\r搜救标识  ->" + paraMsg.getSearchAndRescueLogo() +
                "\n\r军／民标识  ->" + paraMsg.getMilitaryOrCivilianIdentification() +
                "\n\r军民交互权限  ->" + paraMsg.getCivilMilitaryInteractionPermissions() +
                "\n\r我国／友国标识  ->" + paraMsg.getChinaOrFriendCountryIdentification() +
                "\n\r用户优先级  ->" + paraMsg.getUserPriority() +
                "\n\rRD区域服务能力标识  ->" + paraMsg.getRDIndicatesTheRegionalServiceCapability() +
                "\n\rRDSS服务频度  ->" + paraMsg.getRDSS_ServiceFrequency() +
                "\n\rRDSS通信长度等级  ->" + paraMsg.getRDSS_CommunicationLengthLevel() +
                "\n\r全球标识  ->" + paraMsg.getGlobalLogo() +
                "\n\r全球短报文交互权限  ->" + paraMsg.getGlobalShortMessageExchangePermission() +
                "\n\r全球短报文服务频度  ->" + paraMsg.getGlobalShortMessageServiceFrequency() +
                "\n\r下属用户数  ->" + paraMsg.getSubordinateNumber() +
                "\n\r编组权限  ->" + paraMsg.getMarshallingPermissions() +
                "\n\r自建组数  ->" + paraMsg.getNumberOfSetsOfSelfBuilt() +
                "\n\r加入组数量  ->" + paraMsg.getNumberOfJoiningGroups()+
                "\n\r原始ICP协议信息  ->" + paraMsg.getIcpdata());

        // Rebuilds the parallel names and values lists, where index i of one matches index i of
        // the other. Twenty pairs are added. The ID number and the search-and-rescue field are
        // logged above but not added.
        BDSingle.getInstance().getNames().clear();
        BDSingle.getInstance().getValues().clear();
        BDSingle.getInstance().getNames().add("通播地址");
        BDSingle.getInstance().getValues().add(paraMsg.getTongWaveAddress());
        BDSingle.getInstance().getNames().add("授启类型");
        BDSingle.getInstance().getValues().add(paraMsg.getGrantAndType());
        BDSingle.getInstance().getNames().add("用户标识");
        BDSingle.getInstance().getValues().add(paraMsg.getTheUserId());
        BDSingle.getInstance().getNames().add("启用／暂停服务标识");
        BDSingle.getInstance().getValues().add(paraMsg.getEnableOrSuspendServiceIdentification());
        BDSingle.getInstance().getNames().add("保密标识");
        BDSingle.getInstance().getValues().add(paraMsg.getASecretIdentity());
        BDSingle.getInstance().getNames().add("终端类型");
        BDSingle.getInstance().getValues().add(paraMsg.getTerminalType());
        BDSingle.getInstance().getNames().add("军／民标识 ");
        BDSingle.getInstance().getValues().add(paraMsg.getMilitaryOrCivilianIdentification());
        BDSingle.getInstance().getNames().add("军民交互权限");
        BDSingle.getInstance().getValues().add(paraMsg.getCivilMilitaryInteractionPermissions());
        BDSingle.getInstance().getNames().add("我国／友国标识");
        BDSingle.getInstance().getValues().add(paraMsg.getChinaOrFriendCountryIdentification());
        BDSingle.getInstance().getNames().add("用户优先级");
        BDSingle.getInstance().getValues().add(paraMsg.getUserPriority());
        BDSingle.getInstance().getNames().add("RD区域服务能力标识");
        BDSingle.getInstance().getValues().add(paraMsg.getRDIndicatesTheRegionalServiceCapability());
        BDSingle.getInstance().getNames().add("RDSS服务频度");
        BDSingle.getInstance().getValues().add(paraMsg.getRDSS_ServiceFrequency());
        BDSingle.getInstance().getNames().add("RDSS通信长度等级");
        BDSingle.getInstance().getValues().add(paraMsg.getRDSS_CommunicationLengthLevel());
        BDSingle.getInstance().getNames().add("全球标识");
        BDSingle.getInstance().getValues().add(paraMsg.getGlobalLogo());
        BDSingle.getInstance().getNames().add("全球短报文交互权限");
        BDSingle.getInstance().getValues().add(paraMsg.getGlobalShortMessageExchangePermission());
        BDSingle.getInstance().getNames().add("全球短报文服务频度");
        BDSingle.getInstance().getValues().add(paraMsg.getGlobalShortMessageServiceFrequency());
        BDSingle.getInstance().getNames().add("下属用户数");
        BDSingle.getInstance().getValues().add(paraMsg.getSubordinateNumber());
        BDSingle.getInstance().getNames().add("编组权限");
        BDSingle.getInstance().getValues().add(paraMsg.getMarshallingPermissions());
        BDSingle.getInstance().getNames().add("自建组数");
        BDSingle.getInstance().getValues().add(paraMsg.getNumberOfSetsOfSelfBuilt());
        BDSingle.getInstance().getNames().add("加入组数量");
        BDSingle.getInstance().getValues().add(paraMsg.getNumberOfJoiningGroups());

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wait_dismiss();
                // Unlike onCardInfo, both branches here clear land and set the credentials. A
                // matching ID reuses the stored bd_number, while a new ID first stores number,
                // frequency and level, then posts 99.
                if (paraMsg.getIDNumber().equals(BDSingle.getInstance().getInitCard())) {
                    BDSingle.getInstance().setLand(false);
                    BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                    BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                } else {
                    BDSingle.getInstance().setBd_number(paraMsg.getIDNumber());
                    BDSingle.getInstance().setSend_Time(paraMsg.getRDSS_ServiceFrequency());
                    BDSingle.getInstance().setBd_level(paraMsg.getRDSS_CommunicationLengthLevel());

                    BDSingle.getInstance().setLand(false);
                    BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                    BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                    handler.sendEmptyMessage(99);
                }
            }
        });

    }

    /**
     * This overload takes the protocol-BD3 FKIMsg type, written out in full because the short name
     * is bound to the protocol 2.1 import. It and the callbacks after it, down to onBatteryNum, do
     * nothing on this screen.
     */
    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg msg) {

    }

    @Override
    public void onBDIBD(IBDMsg msg) {

    }

    @Override
    public void onBDDTI(DTIMsg msg) {

    }

    @Override
    public void onBDMCH(MCHMsg msg) {

    }

    @Override
    public void onBDGBI(GBIMsg msg) {

    }

    @Override
    public void onBDGXP(GXPMsg msg) {

    }

    @Override
    public void onBDLZP(LZPMsg msg) {

    }

    @Override
    public void onBDQRI(QRIMsg msg) {

    }

    @Override
    public void onBDSNP(SNPMsg msg) {

    }

    @Override
    public void onBDACK(ACKMsg msg) {

    }

    @Override
    public void onBDOBD(OBDMsg msg) {

    }

    @Override
    public void onBDQPI(QPIMsg msg) {

    }

    @Override
    public void onBDTCI(TCIMsg msg) {

    }

    @Override
    public void onBDICG(ICGMsg msg) {

    }

    @Override
    public void onBDEPI(EPIMsg msg) {

    }

    @Override
    public void onBDPWI(PWIMsg msg) {

    }

    @Override
    public void onBDTXR(TXRMsg msg) {

    }

    @Override
    public void onBDDWR(DWRMsg msg) {

    }

    @Override
    public void onBDICW(ICWMsg msg) {

    }

    @Override
    public void onBDICZ(ICZMsg msg) {

    }

    @Override
    public void onBDCOV(COVMsg msg) {

    }

    @Override
    public void onBDBSI(BSIMsg msg) {

    }

    @Override
    public void onBDERR() {

    }

    @Override
    public void onDDLXX(DDLXXMsg msg) {

    }

    @Override
    public void onDPWXX(DPWXXMsg msg) {

    }

    @Override
    public void onDBJXX(DBJXXMsg msg) {

    }

    @Override
    public void onDBBXX(DBBXXMsg msg) {

    }

    @Override
    public void onDMSXX(DMSXXMsg msg) {

    }

    @Override
    public void onDWZXX(DWZXXMsg msg) {

    }

    /**
     * Receives the BDHZ protocol's message on the agent listener and does nothing with it.
     */
    @Override
    public void onBDHZ(BDHZMsg paraMsg) {

    }

    @Override
    public void onDdlNum(DDLXXMsg msg) {

    }

    @Override
    public void onPwInformation(DPWXXMsg msg) {

    }

    @Override
    public void onBbInformation(DBBXXMsg msg) {

    }

    @Override
    public void onBjInformation(DBJXXMsg msg) {

    }

    @Override
    public void onWzInformation(DWZXXMsg msg) {

    }

    @Override
    public void onMsInformation(DMSXXMsg msg) {

    }

    /**
     * The raw send and receive string callbacks are ignored here.
     */
    @Override
    public void onStrSend(String s) {

    }

    @Override
    public void onStrRec(byte[] rec_Bytes) {

    }

    @Override
    public void onStrGpsRec(byte[] rec_Bytes) {

    }

    @Override
    public void onStrBDRec(byte[] rec_Bytes) {

    }

    @Override
    public void onGGA(GGAMsg ggaMsg) {

    }

    @Override
    public void onRMC(RMCMsg rmcMsg) {

    }

    @Override
    public void onWAA(WAAMsg waaMsg) {

    }

    /**
     * This overload takes the FKIMsg type imported from the protocol 2.1 package.
     */
    @Override
    public void onBDFKI(FKIMsg fkiMsg) {

    }

    @Override
    public void onBDICI(ICIMsg paraMsg) {

    }

    @Override
    public void onSatellitePower(String Power) {

    }

    @Override
    public void onBleRssi(String Rssi) {

    }

    @Override
    public void onBatteryNum(String num) {

    }

    /**
     * Adapter row callback. It starts a connection straight away with the same steps as the dialog
     * confirm, but without asking first.
     */
    @Override
    public void ItemSelect(int pos, String mBcBtName, String address, View view) {
        btname = mBcBtName;
        btaddress = address;
        deviceManager.connectBle(mBcBtName,address);
        countDownConnect.start();
        wait_show("连接中");
    }
}
