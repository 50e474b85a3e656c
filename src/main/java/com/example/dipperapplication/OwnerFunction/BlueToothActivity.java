/*
 * Lets the user switch Bluetooth on, discover nearby named devices, list them and start pairing
 * with one by tapping its row. The switch only calls enable and disable; the work follows from
 * broadcasts. statusReceiver starts discovery when the radio reaches STATE_ON and empties the
 * lists on STATE_OFF. mReceiver fills two index-aligned lists, myEveryList with devices and
 * blueToothBeans with display rows, and attaches the list adapter when discovery finishes. onStop
 * switches Bluetooth off and clears both lists, and onDestroy unregisters the two receivers that
 * initView registered.
 */
package com.example.dipperapplication.OwnerFunction;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import base.BaseActivity;

import com.example.dipperapplication.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.BlueToothBean;
import model.adapter.BDBluetoothAdapter;

public class BlueToothActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final UUID MY_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Null on a device without Bluetooth; the switch handler and onStop check for null before
     * using it.
     */
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    ListView listView;
    BDBluetoothAdapter adapter;
    RxPermissions rxPermissions;
    /**
     * Written by the permission callback; check_permission returns whatever value it holds at the
     * moment it returns.
     */
    boolean permissionflag = false;
    /**
     * Follows the latest ACL connect or disconnect broadcast for any device, not only the device
     * picked from the list.
     */
    boolean isBluetoothConnected = false;
    /**
     * Display rows; the list adapter is built on this same list object, and row i describes the
     * device at index i of myEveryList.
     */
    List<BlueToothBean> blueToothBeans = new ArrayList<>();
    String TAG = "bluetooth--bd";

    @Override
    protected void initView() {
        super.initView();
        //需要捕获蓝牙所有事件
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Starting from a disabled radio means that turning the switch on goes through STATE_ON,
        // which is what starts discovery.
        if (bluetoothAdapter != null) //设备支持蓝牙
        {
            bluetoothAdapter.cancelDiscovery(); //取消正在进行的搜索
            bluetoothAdapter.disable(); //关闭蓝牙
        }
        adapter = new BDBluetoothAdapter(this,blueToothBeans);
        Switch switch1 = (Switch)findViewById(R.id.bt_switch);
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    // If the permission result has not arrived when check_permission returns, this
                    // returns false, and the callback enables Bluetooth later instead.
                    if (check_permission())
                    {
                        if(bluetoothAdapter!=null)
                        {
                            // Only a radio that is off is enabled; if it is already on, no new
                            // discovery is started from here.
                            if (!bluetoothAdapter.isEnabled()){
                                bluetoothAdapter.enable();
                                // The waiting dialog is closed by the DISCOVERY_FINISHED branch of
                                // mReceiver.
                                wait_show("正在搜索");
                            }
                        }
                    }
                }
                else
                {
                    if (bluetoothAdapter!=null)
                    {
                        if (bluetoothAdapter.isEnabled())
                        {
                            // Disabling produces STATE_TURNING_OFF and STATE_OFF broadcasts, which
                            // cancel discovery and then hide and empty the list.
                            bluetoothAdapter.disable();
                        }
                    }
                }
            }
        });

        listView = (ListView)findViewById(R.id.bt_listview);
        listView.setOnItemClickListener(this);

        //注册广播，过滤内容
        IntentFilter intentFilter = new IntentFilter();
        // mReceiver has no branch for state changes, so this action has no effect there;
        // statusReceiver handles it.
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // Both receivers are unregistered in onDestroy, which pairs with this registration.
        registerReceiver(mReceiver,intentFilter);


        //同时开启状态改变广播
        IntentFilter intentFilter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(statusReceiver,intentFilter1);
    }


    //检查权限
    private boolean check_permission()
    {
        // A one-element array lets the anonymous callback read a flag that this method sets after
        // subscribe returns; a plain local boolean could not be changed.
        final boolean[] returned = {false};
        rxPermissions = new RxPermissions(this);
        // The request emits a single Boolean, which is true only if all three permissions are
        // granted.
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // All permissions granted, or at least one denied
                        permissionflag = granted;
                        // A result that arrives after returning enables Bluetooth here
                        if (granted && returned[0] && bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                            bluetoothAdapter.enable();
                            wait_show("正在搜索");
                        }
                    }
                });

        // Set after subscribe so the callback can tell a result delivered during subscribe, where
        // the caller enables Bluetooth, from a later one, where it enables Bluetooth itself.
        returned[0] = true;
        return permissionflag;
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("蓝牙连接");
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    /**
     * Discovered devices in the order found; onItemClick uses the tapped row position to pick the
     * device to pair.
     */
    List<BluetoothDevice> myEveryList = new ArrayList<>();

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                Log.e(TAG,"开始搜索");

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {


                    Log.e(TAG,"查找到设备完成");
                // The list adapter is attached only when discovery ends with at least one named
                // device; the waiting dialog is closed in either case.
                if (blueToothBeans.size()!=0)
                {
                    listView.setAdapter(adapter);
                }
                wait_dismiss();


            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                //获取蓝牙设备名字
                String tempName = intent.getStringExtra(BluetoothDevice.EXTRA_NAME);

                // A broadcast without a name is skipped entirely, so such a device appears in
                // neither list.
                if (tempName != null) {
                    //获取蓝牙信号强度，作为选择依据
                    intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);

                    //获取蓝牙对象
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    //将获取的蓝牙对象存储在列表中
                    String devices = "名称: " + device.getName() + " 地址:" + device.getAddress();

                    System.out.println("BlueTooth搜索到的设备:"+devices);

                    // BluetoothDevice equality compares hardware addresses, so a device reported
                    // several times during one scan is added only once.
                    if (myEveryList.indexOf(device) == -1) {
                        myEveryList.add(device);

                        // A bean is appended only for a newly found device, so positions match
                        // myEveryList. The bond state is captured at discovery time and
                        // decides on click whether to pair.
                        BlueToothBean blueToothBean = new BlueToothBean();
                        blueToothBean.setBlueToothName(device.getName());
                        blueToothBean.setBlueToothAddress(device.getAddress());
                        blueToothBean.setBt_type(device.getBondState());
                        blueToothBeans.add(blueToothBean);
                    }


                    Log.e(TAG,"搜索到设备: "+tempName+"绑定状态" +device.getBondState());
                }

            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                // A missing extra defaults to 0, which falls into the not-visible branch.
                int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 0);
                if (mode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {

                    Log.e(TAG,"设备可见监听");
                } else {

                    Log.e(TAG,"设备不可见监听");

                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                //状态改变
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if(device == null) {

                    Log.e(TAG,"没有绑定设备");

                    return;
                }
                // A missing bond state defaults to 0, which matches none of the three states, so
                // nothing is logged.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                if( state == BluetoothDevice.BOND_BONDED) {

                    Log.e(TAG,"绑定设备完成: "+device.getName());

                } else if( state == BluetoothDevice.BOND_BONDING) {

                    Log.e(TAG,"绑定设备中: "+device.getName());

                } else if( state == BluetoothDevice.BOND_NONE){

                    Log.e(TAG,"取消绑定: ");
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                isBluetoothConnected = true;

                Log.e(TAG,"已经连接上");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

                Log.e(TAG,"断开连接");
                isBluetoothConnected = false;
            }
        }
    };

    BroadcastReceiver statusReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context c, Intent intent) {
            // A missing state defaults to -1, which matches no case and is ignored.
            int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (status) {
                case BluetoothAdapter.STATE_OFF:
                    Log.e(TAG,"蓝牙已关闭");
                    listView.setVisibility(View.GONE);
                    blueToothBeans.clear();
                    myEveryList.clear();
                    break;
                case BluetoothAdapter.STATE_ON:

                    Log.e(TAG,"蓝牙已打开");
                    // Discovery is started here because it needs the radio on. Receivers run on
                    // the main thread, so no ACTION_FOUND is handled before the lists are cleared
                    // below.
                    bluetoothAdapter.startDiscovery();
                    blueToothBeans.clear();
                    myEveryList.clear();
                    listView.setVisibility(View.VISIBLE);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:

                    Log.e(TAG,"蓝牙关闭中...");
                    // Discovery is stopped before the radio finishes turning off.
                    bluetoothAdapter.cancelDiscovery(); // 取消查找

                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
              
                    Log.e(TAG,"蓝牙打开中...");

                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        if (bluetoothAdapter!=null)
        {
            bluetoothAdapter.cancelDiscovery();
            // Leaving the screen switches the radio off and empties both lists, so a later return
            // starts with no devices.
            bluetoothAdapter.disable();
        }

        if (blueToothBeans != null)
        {
            blueToothBeans.clear();
            myEveryList.clear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        unregisterReceiver(statusReceiver);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bt;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes both lists. Only devices that were unbonded when discovered get
        // createBond; the progress of bonding comes back as ACTION_BOND_STATE_CHANGED to
        // mReceiver.
        if (blueToothBeans.get(position).getBt_type() == BluetoothDevice.BOND_NONE)
        {
            /**
             * 创建绑定
             */

            try {
                // createBond is looked up and invoked by reflection. Each failure is only logged,
                // and the user gets no message.
                Method creMethod = BluetoothDevice.class.getMethod("createBond");
                creMethod.invoke(myEveryList.get(position));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Log.e(TAG,"配对失败...");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e(TAG,"配对失败...");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Log.e(TAG,"配对失败...");
            }
        }
        else
        {
            blueToothBeans.get(position).getBt_type();
        }
    }
}
