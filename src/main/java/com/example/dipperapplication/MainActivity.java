package com.example.dipperapplication;

import DataBase.ChatList;
import DataBase.ChatReport;

import MyView.NormalDialog;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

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
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.executor.BdPlatformManager;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.dipperapplication.MyService.BackGroundRevService;
import com.example.dipperapplication.MyService.BackGroundSendService;
import com.example.dipperapplication.fragment.LocationFragment;
import com.example.dipperapplication.fragment.MsgFragment;
import com.example.dipperapplication.fragment.OwnerFragment;
import com.example.dipperapplication.fragment.WBFragment;
import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.git.navmenu.NavMenuLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obsania.Entity.PosMsg;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.TcpStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.WifiStateListener;
import com.zallavo.controller.Listener.LocationInfoInterface.LocationInfoListener;
import com.zallavo.controller.Manager.DeviceManager;
import com.zallavo.controller.Manager.LocationManager;
import com.zallavo.controller.Manager.MsgManager;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import model.BDSingle;

import org.litepal.LitePal;

import tools.MyViewModel;

public class MainActivity extends BaseActivity implements NavMenuLayout.OnItemSelectedListener, BleStateListener, DeviceStatusListener, WifiStateListener, TcpStateListener, ComStateListener, LocationInfoListener, AgentCOMListener, AgentListener, MsgManager.onRevData {
    NavMenuLayout navMenuLayout;
    LocationFragment locationFragment;
    MsgFragment msgFragment;
    OwnerFragment ownerFragment;
    WBFragment wbFragment;

    FrameLayout frameLayout;
    int[] iconRes;//未选中的图标
    int[] iconResSelected;//选中的图标
    String[] textRes;//显示的文字

    private DeviceManager deviceManager;
    private MsgManager msgManager;
    LocationManager mylocationmanager;
    protected static BdPlatformManager mbdPlatformManager;
    protected static Bd3PlatFormanager mbd3PlatformManager;
    int OPENSerial = 9, REQUESTINFO = 10, OPENBluetooth = 11, ShowNoSign = 12, REQUESTPWI = 13, FKISendError = 14;

    View layout1, layout2, layout3, layout4, layout5, layout6, layout7;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onProviderDisabled(String provider) {
            Log.v("GPS", "onProviderDisabled " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.v("GPS", "onProviderEnabled " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.v("GPS", "onStatusChanged " + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    };
    int count = 0;
    Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        iconRes = new int[]{R.drawable.bottomtabposition, R.drawable.bottomtabmsg, R.drawable.bottomtabperson, R.drawable.bottomtabwork};
                        iconResSelected = new int[]{R.drawable.bottomtabpositionchoiced, R.drawable.bottomtabmsgchoiced, R.drawable.bottomtabpersonchoiced, R.drawable.bottomtabworkchoiced};
                        textRes = new String[]{getResources().getString(R.string.location)
                                , getResources().getString(R.string.message)
                                , getResources().getString(R.string.owner)
                                , getResources().getString(R.string.workbench)};
                        mhandler.sendEmptyMessage(1);
                    }
                }).start();
            }
            if (msg.what == 1) {
                navMenuLayout.setIconRes(iconRes)
                        .setIconResSelected(iconResSelected)
                        .setTextRes(textRes)
                        .setTextColor(R.color.black)//未选中的颜色
                        .setTextColorSelected(R.color.lightblue);//选中的颜色
                navMenuLayout.setOnItemSelectedListener(MainActivity.this);
                navMenuLayout.setSelected(0);//设置默认选中的位置功能页，position从0开始，启动APP默认选中位置0
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                hideFragments(fm);
                if (locationFragment == null) {
                    locationFragment = new LocationFragment();
                    fm.add(R.id.activity_fragment, locationFragment);
                } else {
                    fm.show(locationFragment);
                }
                fm.commit();
            }
            if (msg.what == 2) {
                int what = msg.arg1; //未读消息数目
                if (BDSingle.getInstance().getUnreadallcount() == 0) {
                    BDSingle.getInstance().setUnreadallcount(what);
                } else {
                    BDSingle.getInstance().setUnreadallcount(BDSingle.getInstance().getUnreadallcount() + what);
                }
            }
            if (msg.what == 3) {
                int level = 0;
                if (!GetBTSignLevel(msg.obj.toString()).equals("")) {
                    try {
                        level = Integer.parseInt(GetBTSignLevel(msg.obj.toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (level == 1) {
                        BDSingle.getInstance().setSignLevel("弱");
                    } else if (level == 2) {
                        BDSingle.getInstance().setSignLevel("中");
                    } else if (level == 3) {
                        BDSingle.getInstance().setSignLevel("较强");
                    } else if (level == 4) {
                        BDSingle.getInstance().setSignLevel("强");
                    } else {
                        BDSingle.getInstance().setSignLevel("强");
                    }
                    if (getGetPwiInterface() != null) {
                        getGetPwiInterface().onPwiMsg("BT", String.valueOf(level), null);
                    }
                } else {
                    if (getGetPwiInterface() != null) {
                        getGetPwiInterface().onPwiMsg("BT", "error", null);
                    }
                }
            }
            if (msg.what == OPENBluetooth) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startIntent(BleScanActivity.class, false);
                    }
                });
            }
            if (msg.what == 111) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceManager != null) {
                            //关闭串口
                            if (deviceManager.isBdComFlag()) {
                                deviceManager.closeBdCom();
                                if (Build.VERSION.SDK_INT >= 24)
                                    COMManager.getInstance().closeGPSCOM(getApplicationContext());
                            }
                            if (deviceManager.ifBleConnected()) {
                                deviceManager.disconnectBLE();
                            }
                        }
                        MainActivity.this.stopService(new Intent(getApplicationContext(), BackGroundRevService.class));
                        stopService(new Intent(getApplicationContext(), BackGroundSendService.class));
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                }).start();
            }


            return true;
        }
    });


    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(false);
        deviceManager = MyApplication.getInstance().getDeviceManager();
        msgManager = MyApplication.getInstance().getMsgManager();
        mylocationmanager = MyApplication.getInstance().getLocationManager();
    }

    @Override
    protected void StartRefresh(int taskOrder) {
        super.StartRefresh(taskOrder);
        if (taskOrder == MyApplication.StateBSI || taskOrder == MyApplication.StateGGA || taskOrder == MyApplication.StateGnss || taskOrder == MyApplication.StateGps) {
        } else {
            if (getTaskOrderRefresh() != null) {
                getTaskOrderRefresh().onTaskOrderRefresh(taskOrder);
            }
            if (getPushRefresh() != null) {
                getPushRefresh().onVaildRefresh(0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (navMenuLayout != null) {
                        List<ChatList> chat_list = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                        if (chat_list.size() == 0) {
                            navMenuLayout.hideRedPoint(1);
                            navMenuLayout.hideMsg(1);
                        } else {
                            int unreadcount = 0;
                            for (ChatList value : chat_list) {
                                unreadcount = unreadcount + (BDSingle.getInstance().getUnReadMap() != null ? ((BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType())) != null ? BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType()) : Integer.parseInt(value.getUn_read_num())) : Integer.parseInt(value.getUn_read_num()));
                            }
                            if (unreadcount == 0) {
                                navMenuLayout.hideRedPoint(1);
                                navMenuLayout.hideMsg(1);
                            } else {
                                navMenuLayout.showRedPoint(1);
                                navMenuLayout.setMsg(1, String.valueOf(unreadcount));
                            }
                        }
                    }

                }
            });
        }
    }

    @Override
    public void GetRevDataTXR(TXRMsg txrMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (navMenuLayout != null) {
                    List<ChatList> chat_list = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                    if (chat_list.size() == 0) {
                        navMenuLayout.hideRedPoint(1);
                        navMenuLayout.hideMsg(1);
                    } else {
                        int unreadcount = 0;
                        for (ChatList value : chat_list) {
                            unreadcount = unreadcount + (BDSingle.getInstance().getUnReadMap() != null ? ((BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType())) != null ? BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType()) : Integer.parseInt(value.getUn_read_num())) : Integer.parseInt(value.getUn_read_num()));
                        }
                        if (unreadcount == 0) {
                            navMenuLayout.hideRedPoint(1);
                            navMenuLayout.hideMsg(1);
                        } else {
                            navMenuLayout.showRedPoint(1);
                            navMenuLayout.setMsg(1, String.valueOf(unreadcount));
                        }
                    }
                }

            }
        });
    }

    @Override
    public void GetRevDataTCI(TCIMsg tciMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (navMenuLayout != null) {
                    List<ChatList> chat_list = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                    if (chat_list.size() == 0) {
                        navMenuLayout.hideRedPoint(1);
                        navMenuLayout.hideMsg(1);
                    } else {
                        int unreadcount = 0;
                        for (ChatList value : chat_list) {
                            unreadcount = unreadcount + (BDSingle.getInstance().getUnReadMap() != null ? ((BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType())) != null ? BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType()) : Integer.parseInt(value.getUn_read_num())) : Integer.parseInt(value.getUn_read_num()));
                        }
                        if (unreadcount == 0) {
                            navMenuLayout.hideRedPoint(1);
                            navMenuLayout.hideMsg(1);
                        } else {
                            navMenuLayout.showRedPoint(1);
                            navMenuLayout.setMsg(1, String.valueOf(unreadcount));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deviceManager.removeBleStateListener(this);
        deviceManager.removeDeviceStatusListener(this);
        deviceManager.removeTcpStateListener(this);
        deviceManager.removeComStateListener(this);
        COMManager.getInstance().agentListeners.remove(this);
        BLEManager.agentListeners.remove(this);
        mylocationmanager.removeLocationInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        deviceManager.removeBleStateListener(this);
        deviceManager.removeDeviceStatusListener(this);
        deviceManager.removeTcpStateListener(this);
        deviceManager.removeComStateListener(this);
        deviceManager.setBleStateListener(this);
        deviceManager.setDeviceStatusListener(this);
        deviceManager.setTcpStateListener(this);
        deviceManager.setComStateListener(this);

        COMManager.getInstance().agentListeners.remove(this);
        BLEManager.agentListeners.remove(this);

        COMManager.getInstance().agentListeners.add(this);
        BLEManager.agentListeners.add(this);

        mylocationmanager.setLocationInfoListener(this);
        mylocationmanager.registerGps(this);

        show_itemcount();
        if (deviceManager != null) {
            //申领
            if (deviceManager.isBdComFlag() && !BDSingle.getInstance().isEnableReadCard()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!BDSingle.getInstance().isStopReadCard()) {
                            if (!BDSingle.getInstance().isEnableReadCard()) {
                                BDSingle.getInstance().setEnableReadCard(true);//设备一旦打开数据刷新标志允许读取北斗卡信息
                            }
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (deviceManager != null && deviceManager.isBdComFlag()) {
                                deviceManager.requestIcNewInfo();
                            }
                        }
                        BDSingle.getInstance().setEnableReadCard(false);
                    }
                }).start();
            }
            try {
                if (BDSingle.getInstance().getDevice_Type() == 1) {
                    COMManager.getInstance().send("$CCRMO,PWI,2,2*32\r\n".getBytes("gbk"));
                }
                if (BDSingle.getInstance().getDevice_Type() == 2) {
                    BLEManager.getInstance().send("$CCRMO,PWI,2,2*32\r\n".getBytes("gbk"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void show_itemcount() {
        if (navMenuLayout != null) {
            List<ChatList> chat_list = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
            if (chat_list.size() == 0) {
                navMenuLayout.hideRedPoint(1);
                navMenuLayout.hideMsg(1);
            } else {
                int unreadcount = 0;
                for (ChatList value : chat_list) {
                    if (BDSingle.getInstance().getUnReadMap() != null) {
                        BDSingle.getInstance().getUnReadMap().put(value.getContact_user_id() + value.getType(), Integer.parseInt(value.getUn_read_num()));
                    }
                }
                for (ChatList value : chat_list) {
                    unreadcount = unreadcount + (BDSingle.getInstance().getUnReadMap() != null ? ((BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType())) != null ? BDSingle.getInstance().getUnReadMap().get(value.getContact_user_id() + value.getType()) : Integer.parseInt(value.getUn_read_num())) : Integer.parseInt(value.getUn_read_num()));
                }
                if (unreadcount == 0) {
                    navMenuLayout.hideRedPoint(1);
                    navMenuLayout.hideMsg(1);
                } else {
                    navMenuLayout.showRedPoint(1);
                    navMenuLayout.setMsg(1, String.valueOf(unreadcount));
                }
            }
        }
    }

    @Override
    public void onBDPWI(PWIMsg paraMsg) {
        final List<PWIMsg.NOISE> RDSS_NewSystem = paraMsg.getRDSS_NewSystem();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!paraMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem().equals("00")) {
                    if (Integer.valueOf(paraMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem()) > 0) {
                        HashMap<String, String> hashMap = new HashMap();
                        hashMap.clear();
                        for (int i = 0; i < Integer.valueOf(paraMsg.getNumberOfOutboundBeamlocksInRDSS_NewSystem()); i++) {
                            hashMap.put(RDSS_NewSystem.get(i).getNO(), RDSS_NewSystem.get(i).getS1());
                        }
                        if (getGetPwiInterface() != null) {
                            getGetPwiInterface().onPwiMsg("Com", "", hashMap);
                        }
                    }
                } else {
                    if (getGetPwiInterface() != null) {
                        getGetPwiInterface().onPwiMsg("Com", "error", null);
                    }
                }

            }
        });
    }

    @Override
    public void onBDDWR(DWRMsg dwrMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("onBDDWR");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            final NormalDialog until_promptDialog = new NormalDialog(MainActivity.this);
            until_promptDialog.setCancelable(false);
            until_promptDialog.setTitle(getResources().getString(R.string.Reminder));
            until_promptDialog.setContent("是否退出程序?");
            until_promptDialog.setCancelText("取消");
            until_promptDialog.setConfirmText("确定");
            until_promptDialog.show();
            until_promptDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                @Override
                public void doConfirm() {
                    until_promptDialog.dismiss();
                    mhandler.sendEmptyMessage(111);
                }

                @Override
                public void doCancel() {
                    until_promptDialog.dismiss();
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void MyLastOnCreate(Bundle savedInstanceState) {
        super.MyLastOnCreate(savedInstanceState);
        frameLayout = findViewById(R.id.activity_fragment);
        navMenuLayout = (NavMenuLayout) findViewById(R.id.nav_layout);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);
        layout4 = findViewById(R.id.layout4);
        layout5 = findViewById(R.id.layout5);
        layout6 = findViewById(R.id.layout6);
        layout7 = findViewById(R.id.layout7);
        //获取权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);
        rxPermissions
                .request(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            mhandler.sendEmptyMessage(0);
                        } else {
                            showToast("由于您禁止了部分权限可能导致功能异常");
                            mhandler.sendEmptyMessage(0);
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void hideFragments(FragmentTransaction transaction) {
        hide_layout();
        if (locationFragment != null) {
            transaction.hide(locationFragment);
        }
        if (msgFragment != null) {
            transaction.hide(msgFragment);
        }
        if (ownerFragment != null) {
            transaction.hide(ownerFragment);
        }
        if (wbFragment != null) {
            transaction.hide(wbFragment);
        }
    }

    private void hide_layout() {
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
        layout4.setVisibility(View.GONE);
        layout5.setVisibility(View.GONE);
        layout6.setVisibility(View.GONE);
        layout7.setVisibility(View.GONE);
    }

    private void msg_ls(int log) {
        ChatReport chatReport = new ChatReport();
        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(0);
        chatReport.setMsg_value("你好啊" + log);
        chatReport.setMsg_status(1);
        chatReport.setCreate_time(get_nowtime());
        List<ChatList> contactlist = LitePal.where("contact_user_id = ?", "134789").find(ChatList.class);
        if (contactlist.size() == 0) {
            ChatList chatList = new ChatList();
            chatList.setOwner_user(BDSingle.getInstance().getUsername());
            chatList.setType(0);
            chatList.setContact_user_id("134789");
            chatList.setUn_read_num("1");
            chatList.setCreate_time(get_nowtime());
            chatList.setLastest_msg(chatReport.getMsg_value());
            chatReport.setChat_list_id(chatList.getChat_list_id());
            chatList.getChatReportlist().add(chatReport);
            chatReport.save();
            chatList.save();
        } else {
            ChatList chatList1 = new ChatList();
            chatList1.setOwner_user(BDSingle.getInstance().getUsername());
            chatList1.setType(0);
            chatList1.setUn_read_num("1");
            chatList1.setCreate_time(get_nowtime());
            chatList1.setContact_user_id("134789");
            chatList1.setLastest_msg(chatReport.getMsg_value());
            chatReport.setChat_list_id(chatList1.getChat_list_id());
            chatList1.getChatReportlist().add(chatReport);
            chatReport.save();
            chatList1.saveOrUpdate("owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), "134789");
        }

    }

    private void init_ls() {
        if (BDSingle.getInstance().getUsername().equals(BDSingle.getInstance().getBd_number())) {
            return;
        }
        ChatReport chatReport = new ChatReport();
        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(0);
        chatReport.setMsg_value("你好啊!");
        chatReport.setMsg_status(1);
        chatReport.setCreate_time(get_nowtime());
        List<ChatList> contactlist = LitePal.where("contact_user_id = ?", "256897").find(ChatList.class);
        if (contactlist.size() == 0) {
            ChatList chatList = new ChatList();
            chatList.setOwner_user(BDSingle.getInstance().getUsername());
            chatList.setType(1);
            chatList.setContact_user_id("256897");
            chatList.setUn_read_num("1");
            chatList.setCreate_time(get_nowtime());
            chatList.setLastest_msg(chatReport.getMsg_value());
            chatReport.setChat_list_id(chatList.getChat_list_id());
            chatList.getChatReportlist().add(chatReport);
            chatReport.save();
            chatList.save();
        } else {
            ChatList chatList1 = new ChatList();
            chatList1.setOwner_user(BDSingle.getInstance().getUsername());
            chatList1.setType(1);
            chatList1.setUn_read_num("1");
            chatList1.setCreate_time(get_nowtime());
            chatList1.setContact_user_id("256897");
            chatList1.setLastest_msg(chatReport.getMsg_value());
            chatReport.setChat_list_id(chatList1.getChat_list_id());
            chatList1.getChatReportlist().add(chatReport);
            chatReport.save();
            chatList1.saveOrUpdate("owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), "256897");
        }

    }


    @Override
    public void onItemSelected(int position) {
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        hideFragments(fm);
        if (position == 0) {
            if (locationFragment == null) {
                locationFragment = new LocationFragment();
                fm.add(R.id.activity_fragment, locationFragment);
            } else {
                fm.show(locationFragment);
            }
            fm.commit();

        }

        if (position == 1) {
            if (msgFragment == null) {
                msgFragment = new MsgFragment();
                fm.add(R.id.activity_fragment, msgFragment);
            } else {
                fm.show(msgFragment);
            }
            fm.commit();
        }
        if (position == 2) {
            if (ownerFragment == null) {
                ownerFragment = new OwnerFragment();
                fm.add(R.id.activity_fragment, ownerFragment);
            } else {
                fm.show(ownerFragment);
            }
            fm.commit();
        }
        if (position == 3) {
            if (wbFragment == null) {
                wbFragment = new WBFragment();
                fm.add(R.id.activity_fragment, wbFragment);
            } else {
                fm.show(wbFragment);
            }
            fm.commit();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (msgFragment != null)
            msgFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void onGpsInfo(RMCMsg rmcMsg, String Status) {
        if (!rmcMsg.getDWstaus()) {
            return;
        }
        DecimalFormat df = new DecimalFormat("#.00000", new DecimalFormatSymbols(Locale.US));
        String lngStr = df.format(rmcMsg.getLongitude());
        String latStr = df.format(rmcMsg.getLatitude());
        BDSingle.getInstance().setLatitude(Double.parseDouble(latStr));
        BDSingle.getInstance().setLongitude(Double.parseDouble(lngStr));
        BDSingle.getInstance().setSpeed(rmcMsg.getSpeed());//速度
        BDSingle.getInstance().setDirection(rmcMsg.getDirection());
        BDSingle.getInstance().setAltitude(String.valueOf(rmcMsg.getHeight()));
        BDSingle.getInstance().setLngOrin(rmcMsg.getLongOrin());
        BDSingle.getInstance().setLatOrin(rmcMsg.getLatiOrin());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.this.getGetGpsLocationListener() != null) {
                    MainActivity.this.getGetGpsLocationListener().onGpsMsg(rmcMsg);
                }
                if (MainActivity.this.getGetGpsWbListener() != null) {
                    MainActivity.this.getGetGpsWbListener().onGpsMsg(rmcMsg);
                }
                if (MainActivity.this.getGpsVaildListener() != null) {
                    MainActivity.this.getGpsVaildListener().onGpsMsgVaild(rmcMsg);
                }
            }
        });
    }

    @Override
    public void onRMC(RMCMsg rmcMsg) {

    }

    @Override
    public void onGGA(GGAMsg ggaMsg) {

    }

    @Override
    public void onRMCInfo(RMCMsg rmcMsg) {

    }

    @Override
    public void onGGAInfo(GGAMsg ggaMsg) {

    }

    @Override
    public void onBleDisconnected() {
        BDSingle.getInstance().setDisconnectbt(true);

        MyViewModel myViewModel = new ViewModelProvider(this).get(MyViewModel.class);
        myViewModel.card_bd = "--";
        myViewModel.freq_bdcard = "--";
        myViewModel.card_level = "--";
        myViewModel.serial_state = false;
    }

    @Override
    public void onWifiDisconnected() {

    }

    @Override
    public void onTcpStatus(Socket socket) {

    }

    @Override
    public void onStrRec(byte[] bytes) {

    }

    @Override
    public void onStrBDRec(byte[] bytes) {

    }

    @Override
    public void onStrGpsRec(byte[] bytes) {

    }

    @Override
    public void onStrSend(String str) {

    }

    @Override
    public void onSatellitePower(String power) {

    }

    @Override
    public void onBleServiceDiscovered() {

    }

    @Override
    public void onBleConnected() {
        BDSingle.getInstance().setDisconnectbt(false);
    }

    @Override
    public void onWifiServiceDiscovered() {

    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onBleRssi(String s) {

    }

    @Override
    public void onWifiRssi(String s) {

    }

    @Override
    public void onBatteryNum(String Ble_InPutBatteryNum) {

    }

    @Override
    public void onLocationByNet(PosMsg posMsg) {

    }

    @Override
    public void onOpen() {
        deviceManager.requestIcInfo();
        try {
            COMManager.getInstance().send("$CCRMO,PWI,2,1*31\r\n".getBytes("gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        if (deviceManager != null) {
            SystemClock.sleep(1500);
            deviceManager.openBdCom();
        }
    }

    @Override
    public void onCardInfo(BdCardBean data) {
        if (data.getIcNum().equals(BDSingle.getInstance().getInitCard())) {
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());

        } else {
            BDSingle.getInstance().setBd_number(data.getIcNum());
            BDSingle.getInstance().setSend_Time(data.getFreq());
            BDSingle.getInstance().setBd_level(data.getLevel());
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data.getIcNum().equals(BDSingle.getInstance().getInitCard())) {
                    if (getGetBdICListener() != null) {
                        getGetBdICListener().onBdIc("未插卡", "--", "--", true);
                    } else {
                        MyViewModel myViewModel = new ViewModelProvider(MainActivity.this).get(MyViewModel.class);
                        myViewModel.card_bd = "未插卡";
                        myViewModel.freq_bdcard = "--";
                        myViewModel.card_level = "--";
                        myViewModel.serial_state = true;
                    }
                } else {
                    if (getGetBdICListener() != null) {
                        getGetBdICListener().onBdIc(data.getIcNum(), data.getFreq(), data.getLevel(), true);
                    } else {
                        MyViewModel myViewModel = new ViewModelProvider(MainActivity.this).get(MyViewModel.class);
                        myViewModel.card_bd = data.getIcNum();
                        myViewModel.freq_bdcard = data.getFreq();
                        myViewModel.card_level = data.getLevel();
                        myViewModel.serial_state = true;
                    }
                }
            }
        });
    }

    @Override
    public void onTcpSeFki(TCPSEFKI tcpsefki) {

    }

    @Override
    public void onTcpFki(TCPFKI tcpfki) {

    }

    @Override
    public void onBDLZP(LZPMsg lzpMsg) {

    }

    @Override
    public void onBDGBI(GBIMsg gbiMsg) {

    }

    @Override
    public void onBDEPI(EPIMsg epiMsg) {

    }

    @Override
    public void onBDQRI(QRIMsg qriMsg) {

    }

    @Override
    public void onBDGXP(GXPMsg gxpMsg) {

    }

    @Override
    public void onBDMCH(MCHMsg mchMsg) {

    }

    @Override
    public void onBDQPI(QPIMsg qpiMsg) {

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
    public void onBDOBD(OBDMsg obdMsg) {

    }

    @Override
    public void onBDSNP(SNPMsg snpMsg) {

    }

    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {

    }

    @Override
    public void onBDDTI(DTIMsg dtiMsg) {

    }

    @Override
    public void onBDTCI(TCIMsg tcimsg) {

    }

    @Override
    public void onBDICG(ICGMsg icGMsg) {

    }

    @Override
    public void onBDIBD(IBDMsg ibdMsg) {

    }

    @Override
    public void onBDTXR(TXRMsg txrMsg) {

    }

    @Override
    public void onBDICI(ICIMsg icimsg) {

    }

    @Override
    public void onBDCOV(COVMsg covMsg) {

    }

    @Override
    public void onBDICP(ICPMsg icpMsg) {
        if (icpMsg.getIDNumber().equals(BDSingle.getInstance().getInitCard())) {
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());

        } else {
            BDSingle.getInstance().setBd_number(icpMsg.getIDNumber());
            BDSingle.getInstance().setSend_Time(icpMsg.getRDSS_ServiceFrequency());
            BDSingle.getInstance().setBd_level(icpMsg.getRDSS_CommunicationLengthLevel());
            BDSingle.getInstance().setLand(false);
            BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
            BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
        }
        BDSingle.getInstance().getNames().clear();
        BDSingle.getInstance().getValues().clear();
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

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (icpMsg.getIDNumber().equals(BDSingle.getInstance().getInitCard())) {
                    if (getGetBdICListener() != null) {
                        getGetBdICListener().onBdIc("未插卡", "--", "--", true);
                    } else {
                        MyViewModel myViewModel = new ViewModelProvider(MainActivity.this).get(MyViewModel.class);
                        myViewModel.card_bd = "未插卡";
                        myViewModel.freq_bdcard = "--";
                        myViewModel.card_level = "--";
                        myViewModel.serial_state = true;
                    }
                } else {
                    if (getGetBdICListener() != null) {
                        getGetBdICListener().onBdIc(icpMsg.getIDNumber(), icpMsg.getRDSS_ServiceFrequency(), icpMsg.getRDSS_CommunicationLengthLevel(), true);
                    } else {
                        MyViewModel myViewModel = new ViewModelProvider(MainActivity.this).get(MyViewModel.class);
                        myViewModel.card_bd = icpMsg.getIDNumber();
                        myViewModel.freq_bdcard = icpMsg.getRDSS_ServiceFrequency();
                        myViewModel.card_level = icpMsg.getRDSS_CommunicationLengthLevel();
                        myViewModel.serial_state = true;
                    }
                }

            }
        });
    }

    @Override
    public void onBbInformation(DBBXXMsg dbbxxMsg) {

    }

    @Override
    public void onDdlNum(DDLXXMsg ddlxxMsg) {

    }

    @Override
    public void onMsInformation(DMSXXMsg dmsxxMsg) {

    }

    @Override
    public void onBjInformation(DBJXXMsg dbjxxMsg) {

    }

    @Override
    public void onPwInformation(DPWXXMsg dpwxxMsg) {

    }

    @Override
    public void onWzInformation(DWZXXMsg dwzxxMsg) {

    }

    @Override
    public void onBDBSI(BSIMsg bsiMsg) {

    }

    @Override
    public void onBDERR() {

    }

    @Override
    public void onWAA(WAAMsg waaMsg) {

    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {

    }

    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {

    }

    @Override
    public void onFail(Throwable e) {

    }

    @Override
    public void onDWZXX(DWZXXMsg msg) {

    }

    @Override
    public void onDBJXX(DBJXXMsg msg) {

    }

    @Override
    public void onDDLXX(DDLXXMsg msg) {

    }

    @Override
    public void onDBBXX(DBBXXMsg msg) {

    }

    @Override
    public void onDPWXX(com.eldevio.models.entity.protocalBDHZ.DPWXXMsg msg) {

    }

    @Override
    public void onDMSXX(com.eldevio.models.entity.protocalBDHZ.DMSXXMsg msg) {

    }


}
