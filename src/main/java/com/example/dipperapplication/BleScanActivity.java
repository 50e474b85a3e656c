/*
 * Lists nearby BLE devices reported by the DeviceManager, lets the user pick one, connects to it
 * and then requests login. onResume registers this activity as the scan and state listener and
 * starts scanning once permission is granted. Scan results arrive through onBleScanResult and are
 * filtered into the adapter. A pick comes either from a row click, after a confirm dialog, or from
 * the adapter's connect label through ItemSelect; both call connectBle, start a 10 s timeout and
 * show a wait dialog. Service discovery starts login with a 5 s retry timer, and a successful
 * connection saves the device name under "bd_bluetooth" and closes the screen.
 */
package com.example.dipperapplication;

import MyView.NormalDialog;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import application.MyApplication;

import base.BaseActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleScanResultListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Manager.DeviceManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import tools.CommonTools;

public class BleScanActivity extends BaseActivity implements BleScanResultListener, BleStateListener, BleScanAdapter.onItemSelect {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_blescan;
    }

    ListView recyclerView;
    /**
     * Source for the row click handler. Each scan result replaces it with the manager's list,
     * while the adapter copies into the list it was built with, so after filtering both hold the
     * same entries in the same order.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();
    private BleScanAdapter mscanAdapter;
    private Context mContext = this;
    protected DeviceManager deviceManager;
    private boolean isStop = false;
    private boolean ifRequestLoginSuccess = false;
    private CountDownTimer countDownConnect;
    private CountDownTimer countDownLogin;
    RxPermissions rxPermissions;
    boolean permissionflag = false;
    /**
     * Name of the device being connected. It is saved to shared data in onBleConnected, or when
     * the connect timer finds the link up.
     */
    String bt_name="";

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setcontent("蓝牙连接");
        setShowtoolbar(true);

        // Taken from the application object rather than created here; the listeners are attached
        // in onResume, not here.
        deviceManager = MyApplication.getInstance().getDeviceManager();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Listeners are registered again on each resume because onPause stops the scan. Scanning
        // starts here only if check_permission returns true; otherwise a later grant starts it
        // through the handler.
        deviceManager.setBleScanListener(this);
        deviceManager.setBleStateListener(this);
        if (check_permission()) {
            deviceManager.startScanBle(this);
        }
    }


    /**
     * 权限检测 使用第三方库
     *
     * @return 返回
     */
    private boolean check_permission() {
        // requestEach emits one Permission per requested permission, and each grant sets the flag
        // and posts message 0, which starts a scan from the handler.
        rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(
                Manifest.permission.ACCESS_COARSE_LOCATION,    // 获取无GPS定位信息
                Manifest.permission.ACCESS_FINE_LOCATION,   // 获取GPS定位信息
                Manifest.permission.READ_PHONE_STATE   // 获取手机状态信息
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    // 用户已经同意该权限
                    permissionflag = true;
                    handler.sendEmptyMessage(0);


                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』
                    permissionflag = false;

                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    permissionflag = false;
                }
            }
        });
        // Returns the flag as it stands right after subscribing; a grant that arrives later starts
        // scanning through the handler instead.
        return permissionflag;
    }


    @Override
    protected void initView() {
        super.initView();
        recyclerView = (ListView) findViewById(R.id.btscan_listview);
        mscanAdapter = new BleScanAdapter(this, devices);
        mscanAdapter.setOnItemSelect_(this);
        recyclerView.setAdapter(mscanAdapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final NormalDialog normalDialog = new NormalDialog(BleScanActivity.this);
                normalDialog.setTitle("提示");
                // position indexes the activity's devices list, which holds the same filtered
                // entries the adapter shows.
                normalDialog.setContent("是否连接" + devices.get(position).getName() + "设备");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("确定");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                        bt_name = devices.get(position).getName();
                        deviceManager.connectBle(devices.get(position).getName(), devices.get(position).getAddress());
                        // Connection timeout: after 10 s the timer either saves the name or shows
                        // a toast, and onPause cancels it.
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
    }


    /**
     * Sends a login request and, unless login already succeeded, arms the 5 s timer whose onFinish
     * calls back here, giving a retry every 5 s while the link stays up.
     */
    private void requestLogin() {
        deviceManager.requestLogin();
        if (!ifRequestLoginSuccess) {
            countDownLogin.start();
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // 登录响应的超时计时
        countDownLogin = new CountDownTimer(5 * 1000, 5 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // 未登录成功前，并且蓝牙仍处于连接状态，则重新登录
                if (deviceManager.ifBleConnected() && !ifRequestLoginSuccess) {
                    requestLogin();
                }
            }
        };
        // 连接的超时计时
        countDownConnect = new CountDownTimer(10 * 1000, 10 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // CountDownTimer callbacks run on the looper of the thread that created the timer,
                // and runOnUiThread keeps the dialog and toast calls on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        if (deviceManager.ifBleConnected()) {
                            // If the link is up at the timeout, the name is saved as in
                            // onBleConnected, but the screen stays open.
                            CommonTools.savedataforshare(BleScanActivity.this, "bd_bluetooth", bt_name);
                            Log.d("onFinish()", "ifBleConnected = " + deviceManager.ifBleConnected());
                        } else {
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
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops scanning and cancels both timers so no retry or timeout fires after the screen
        // leaves the foreground; the timers are created in initData, which must have run first.
        deviceManager.stopScanBle();

        countDownLogin.cancel();
        countDownConnect.cancel();
    }

    @Override
    public void onBleScanResult(List<BluetoothDevice> devices) {
        // The incoming list becomes the activity's row source, then is filtered and copied into
        // the adapter on the UI thread.
        this.devices = devices;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for(int i=0;i<devices.size();i++){
                    // Drops unnamed devices in place, and i-- checks the same index again after
                    // the shift. Example: [A, null, null, B] removes index 1 twice, leaving [A,
                    // B].
                    if(devices.get(i).getName() == null){
                        devices.remove(devices.get(i));
                        i--;
                    }
                }
                // setDatas only replaces the adapter contents, so the notify call is what redraws
                // the list.
                mscanAdapter.setDatas(devices);
                BleScanActivity.this.mscanAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBleConnected() {
        wait_dismiss();
        // Saves the chosen name under "bd_bluetooth" and closes the screen; the connect timer is
        // cancelled in onPause.
        CommonTools.savedataforshare(this, "bd_bluetooth", bt_name);
        finish();
    }

    @Override
    public void onBleServiceDiscovered() {
        // Login is started from service discovery, not from onBleConnected.
        requestLogin();
    }

    @Override
    public void onBleDisconnected() {

    }

    @Override
    public void onBleRssi(String rssi) {

    }

    @Override
    public void ItemSelect(int index, String name, String address, View v) {
        // Path used by the adapter's connect label, which skips the confirm dialog that the row
        // click shows.
        bt_name = name;
        deviceManager.connectBle(name, address);
        countDownConnect.start();
        wait_show("连接中");
    }


    //handler解决跨线程控制
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Message 0 is posted on each permission grant and starts scanning on the looper of
            // the thread that built the activity.
            switch (message.what) {
                case 0:
                    deviceManager.startScanBle(BleScanActivity.this);
                    break;


            }
        }
    };

}
