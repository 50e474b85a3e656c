/*
 * Tracks Wi-Fi connection state and scan results through one broadcast receiver registered on the
 * Application, and wraps WifiManager calls for turning Wi-Fi on or off, adding, connecting,
 * disconnecting and removing networks, and reading connection details. The constructor registers
 * the receiver for network-state and scan-results broadcasts. Each broadcast goes to
 * callbackWifiStateResult, which sets the static connected flag and notifies state listeners, or
 * filters scan results into mWifiList and hands them to scan listeners. Listener lists and the
 * connected flag are static, so every instance shares them. Scan results are only read after
 * startWifiScan has stored a WifiManager in mWifiManager.
 */
package com.zallavo.controller.Manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.WifiScanResultListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.WifiStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiDeviceManager {
    /**
     * Written only by startWifiScan when given a non-null manager; the scan-results branch of the
     * receiver reads its results and Wi-Fi state through it.
     */
    public  WifiManager mWifiManager;
    private Context context;
    /**
     * Holds the first instance constructed; later constructions leave it unchanged.
     */
    private static WifiDeviceManager wifiDeviceManager;
    private Application mAppContext;
    /**
     * Starts empty and is replaced by a new list on every scan broadcast that returns results, so
     * a reference taken earlier from getWifiList keeps the older results.
     */
    private List<ScanResult> mWifiList = new ArrayList<>();
    private List<WifiConfiguration> mWifiConfiguration;
    /**
     * These lists are static and shared by all instances; adding does not check for duplicates, so
     * a listener added twice is called twice, and removal drops one occurrence.
     */
    private static List<WifiScanResultListener> wifiScanResultListenerList = new ArrayList<>();
    private static List<WifiStateListener> wifiStateListenerList = new ArrayList<>();
    private static List<DeviceStatusListener>  deviceStatusListener = new ArrayList<>();
    /**
     * True after a CONNECTED network-state broadcast; static, so every instance reports the same
     * value through ifWifiConnect.
     */
    private static boolean isconnect=false;

    /**
     * Each construction registers another receiver on the application context, so two instances
     * both receive and handle every broadcast.
     */
    public WifiDeviceManager(Application application) {
        Log.d("WifiDeviceManager", "WifiDeviceManager");
        registerContactManager(application);
    }
    private void registerContactManager(Application application) {
        Log.d("WifiDeviceManager", "registerContactManager");

        if (wifiDeviceManager == null) {
           wifiDeviceManager = this;
        }

        this.mAppContext = application;
        // Both fields hold the application; context is the one used to show the scan-branch
        // toasts.
        this.context = application;
        //动态注册监听
        mAppContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * 打开Wifi
     * */
    public void openWifi(Context context,WifiManager WifiMgr) {// 打开Wifi

        // When Wi-Fi is already on or starting, no state change is requested; getWifiState value 2
        // is WifiManager.WIFI_STATE_ENABLING and only picks which toast is shown.
        if (!WifiMgr.isWifiEnabled() && WifiMgr!=null) { //当wifi关闭状态，打开Wifi
            WifiMgr.setWifiEnabled(true);
        } else {
            if (WifiMgr.getWifiState() == 2) {   //wifi状态为正在开启
                Toast.makeText(context, "亲，Wifi正在开启，不用再开了", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "亲，Wifi已经开启,不用再开了", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 关闭Wifi
     * */
    public void closeWifi(Context context,WifiManager WifiMgr) {// 关闭Wifi
        if (WifiMgr.isWifiEnabled()&&WifiMgr!=null) {
            WifiMgr.setWifiEnabled(false);
        }
    }

    /**
     * set WifiScanResultListener
     */
    public void setWifiScanListener(WifiScanResultListener wifiScanListener) {
        wifiScanResultListenerList.add(wifiScanListener);
    }
    /**
     * set WifiStateListener
     */
    public void setWifiStateListener(WifiStateListener listener) {
        wifiStateListenerList.add(listener);
    }

    /**
     * remove WifiStateListener
     */
    public void removeWifiStateListener(WifiStateListener listener) {
        wifiStateListenerList.remove(listener);
    }
    /**
     * remove WifiScanListener
     */
    public void removeWifiScanListener(WifiScanResultListener listener) {
        wifiScanResultListenerList.remove(listener);
    }

    /**
     * set DeviceStatusListener
     */
    public void setDeviceStatusListener(DeviceStatusListener listener) {
        deviceStatusListener.add(listener);
    }
    /**
     * remove DeviceStatusListener
     */
    public void removeDeviceStatusListener(DeviceStatusListener listener) {
        deviceStatusListener.remove(listener);
    }


    /**
     *扫描附近设备结果
     * */
    public void startWifiScan(WifiManager wifiManager) {
        // The scan finishes asynchronously; its results arrive later through
        // SCAN_RESULTS_AVAILABLE_ACTION, handled in callbackWifiStateResult using the manager
        // stored here.
        if(wifiManager!=null){
            wifiManager.startScan();
            this.mWifiManager=wifiManager;
        }
    }
    /**
     * 获取搜索后得到的WiFi列表
     * */
    public List<ScanResult> getWifiList() {
        Log.d("lmn", "######lmn_mWifiList######"+mWifiList);
        // Returns the live list built by the last scan broadcast, or the initial empty list if
        // none has arrived yet.
        return mWifiList;
    }
    /**
     *获取MAC地址
     *
     * @param wifiInfo
     * @return
     */
    public String getMacAddress(WifiInfo wifiInfo) {
        // A null WifiInfo yields the text "NULL" here and in the BSSID, SSID and details getters,
        // rather than a null reference.
        return (wifiInfo == null) ? "NULL" : wifiInfo.getMacAddress();
    }
    /**
     *获取接入点的BSSID
     * @param wifiInfo
     * @return
     */
    public String getBSSID(WifiInfo wifiInfo) {
        return (wifiInfo == null) ? "NULL" : wifiInfo.getBSSID();
    }
    /**
     *获取接入点的SSID
     *
     * @param wifiInfo
     * @return
     */
    public String getSSID(WifiInfo wifiInfo) {
        return (wifiInfo == null) ? "NULL" : wifiInfo.getSSID();
    }
    /**
     *获取IP地址
     *
     * @param wifiInfo
     * @return
     */
    public int getIPAddress(WifiInfo wifiInfo) {
        // Returns 0 for a null WifiInfo, so callers cannot tell a missing info apart from a
        // reported address of 0.
        return (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
    }
    /**
     * 获取连接的ID
     *
     * @param wifiInfo
     * @return
     */
    public int getNetworkId(WifiInfo wifiInfo) {
        return (wifiInfo == null) ? 0 : wifiInfo.getNetworkId();
    }
    /**
     *WiFi详细信息
     * @param wifiInfo
     * @return
     */
    public String getWifiInfo(WifiInfo wifiInfo) {
        return (wifiInfo == null) ? "NULL" : wifiInfo.toString();
    }

    //添加一个网络并连接
    public void addNetwork(WifiConfiguration wcg,WifiManager WifiMgr) {
        // addNetwork gives the new network ID or -1 on failure; enableNetwork with true also
        // disables the other saved networks so the device tries this one.
        int wcgID = WifiMgr.addNetwork(wcg);
        boolean b =  WifiMgr.enableNetwork(wcgID, true);
        System.out.println("a--" + wcgID);
        System.out.println("b--" + b);
    }
    public boolean ifWifiConnect(){
        // Set by a CONNECTED broadcast and cleared by any other network-state broadcast or by
        // disconnectNetwork.
        if(isconnect){
            return true;
        }else{
            return false;
        }
    }
    //断开指定ID的网络
    public void disconnectWifi(int netId,WifiManager WifiMgr) {
        // Disabling first keeps the system from choosing this network again, then disconnect drops
        // the current link.
        WifiMgr.disableNetwork(netId);
        WifiMgr.disconnect();
    }

    /**
     * 断开并移除指定ID的网络
     */
    public void removeWifi(int netId,WifiManager WifiMgr) {
        // Disconnects before removing so the active connection is dropped before its saved
        // configuration goes away.
        disconnectWifi(netId,WifiMgr);
        WifiMgr.removeNetwork(netId);
    }


    /**
     * 断开连接
     */
    public static boolean disconnectNetwork(WifiManager mWifiManager) {
        // The flag is cleared even when the manager is null, and stays false until the next
        // CONNECTED broadcast.
        isconnect=false;
        return mWifiManager == null ? false : mWifiManager.disconnect();
    }

    public List<ScanResult> getWifiScanResult(WifiManager wifiManager) {
        // Returns null when no manager is given; the scan branch treats null as no results and
        // shows a toast instead.
        List<ScanResult> results = null;
        if (wifiManager != null) {
            results = wifiManager.getScanResults();
        }
        return results;
    }

    private void callbackWifiScanResult(List<ScanResult> deviceList) {
        // Listeners are called in list order on the receiver's thread; they must not add or remove
        // listeners during the callback, or the iterator fails.
        Iterator<WifiScanResultListener> iterator = wifiScanResultListenerList.iterator();
        Log.d("lmn", "#######lmn_localIterator.hasNext()######"+iterator.hasNext());
        while (iterator.hasNext()) {
            WifiScanResultListener l = (WifiScanResultListener) iterator.next();
            l.onWifiScanResult(deviceList);
        }
    }
    /**
     *获取加密类型
     * @param wifiManager
     * @param scanResult
     * @return 3:wpa 2:wep 1:no pass 0:unknown
     */
    public static int getEncrypt(WifiManager wifiManager, ScanResult scanResult) {
        // WPA is checked before WEP, so "[WPA2-PSK-CCMP][ESS]" gives 3, "[WEP][ESS]" gives 2,
        // "[ESS]" gives 1, and a null manager or empty capabilities gives 0.
        if (wifiManager != null) {
            String capabilities = scanResult.capabilities;
            if (!TextUtils.isEmpty(capabilities)) {
                if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
                    return 3;
                } else if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 创建WifiInfo
     *
     * @param SSID
     * @param password
     * @param type
     *            1:no pass 2:wep 3:wpa
     * @return
     */
    public WifiConfiguration CreateWifiInfo(WifiManager wifiManager,String SSID, String password, int type)
    {
        WifiConfiguration config = new WifiConfiguration();

        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        // Wi-Fi configurations take a text SSID inside double quotes, so MyNet becomes "MyNet".
        config.SSID = "\"" + SSID + "\"";
        // Any saved network with the same quoted SSID is removed first, so adding this config does
        // not create a second entry; the removal happens whatever the type.
        WifiConfiguration tempConfig = IsExsits(wifiManager,SSID);
        if(tempConfig != null){
            wifiManager.removeNetwork(tempConfig.networkId);
        }
        // Type 1 is an open network: no key management and an empty WEP key.
        if (type == 1)
        {
            config.wepKeys[0] = "";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        if (type == 2)
        {
            config.hiddenSSID = true;
            // The WEP key is quoted, so the password is taken as a text key rather than hex.
            config.wepKeys[0] = "\"" + password + "\"";
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.SHARED);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP40);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.WEP104);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.NONE);
            config.wepTxKeyIndex = 0;
        }
        if (type == 3)
        {
            // The passphrase is quoted, as WPA pre-shared keys given as text require.
            config.preSharedKey = "\"" + password + "\"";
            config.hiddenSSID = true;
            config.allowedAuthAlgorithms
                    .set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.TKIP);
            config.allowedKeyManagement
                    .set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers
                    .set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedPairwiseCiphers
                    .set(WifiConfiguration.PairwiseCipher.CCMP);
            config.status = WifiConfiguration.Status.ENABLED;
        }
        // A type other than 1, 2 or 3 returns a config with only the SSID set.
        return config;
    }
    //查找已保存的同名网络配置
    private WifiConfiguration IsExsits(WifiManager wifiManager,String SSID)
    {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        // A null list of saved networks is treated as no match.
        if (existingConfigs == null) return null;
        for (WifiConfiguration existingConfig : existingConfigs)
        {
            // Saved SSIDs carry quotes, so the search name is quoted the same way; the first match
            // is returned.
            if (existingConfig.SSID.equals("\"" + SSID + "\""))
            {
                return existingConfig;
            }
        }
        return null;

    }

    /**
     * The action is handled inside the per-listener loop, so all the work repeats once for each
     * registered listener. With no listeners, the action is still handled once.
     */
    private void callbackWifiStateResult(String action,Intent intent) {

        Iterator<WifiStateListener> iterator = wifiStateListenerList.iterator();
        // With no listeners, noListener lets the loop run exactly once with l null, so the
        // connected flag and scan list are still updated.
        boolean noListener = !iterator.hasNext();
        while (noListener || iterator.hasNext()) {
           WifiStateListener l = noListener ? null : (WifiStateListener) iterator.next();
           noListener = false;
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state = networkInfo.getState();
                        // Any state other than CONNECTED, such as CONNECTING or DISCONNECTED,
                        // clears the flag and counts as a disconnect.
                        boolean isConnected = state == NetworkInfo.State.CONNECTED;
                        if (isConnected) {
                            Log.d("WifiDeviceManager", "NetworkInfo.State.CONNECTED");
                            isconnect=true;
                            if (l != null) l.onWifiConnected();
                            Log.d("WifiDeviceManager", "NetworkInfo.State.CONNECTED2");
                        } else {
                            isconnect=false;
                            if (l != null) l.onWifiDisconnected();
                        }
                    }
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:  //扫描完成后发出的广播
                    // Uses the manager saved by startWifiScan; before that call this yields null
                    // results.
                    List<ScanResult> results =getWifiScanResult(mWifiManager);
                    Log.d("lmn", "######lmn_results######"+results);
                    if (results == null) {
                        Log.d("lmn", "results:"+results);
                        try{
                            // Values 3 and 2 are WIFI_STATE_ENABLED and WIFI_STATE_ENABLING; any
                            // exception in choosing the toast is swallowed, so no toast appears.
                            if (mWifiManager.getWifiState() == 3) {
                                Toast.makeText(context, "当前区域没有无线网络", Toast.LENGTH_SHORT).show();
                            } else if (mWifiManager.getWifiState() == 2) {
                                Toast.makeText(context, "wifi正在开启，请稍后扫描", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "WiFi没有开启", Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){

                        }

                    } else {
                        // A fresh list per broadcast keeps results from earlier scans out.
                        mWifiList=new ArrayList<>();
                        for (ScanResult result : results)
                            if (result.SSID == null || result.SSID.length() == 0 || result.capabilities.contains("[IBSS]")){

                            }else {
                                // Entries with an empty SSID or "[IBSS]" capabilities are skipped;
                                // of the rest, two access points named Home with equal
                                // capabilities keep only the first, while the same name with
                                // different security keeps both.
                                boolean found = false;
                                for (ScanResult item : mWifiList) {
                                    if (item.SSID.equals(result.SSID) && item.capabilities.equals(result.capabilities)) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    mWifiList.add(result);
                                }
                            callbackWifiScanResult(mWifiList);

                        }

                    }break;
                default:
                    if (l != null) l.onWifiDisconnected();
                    break;
            }
        }
    }


/**
 *  this is a receiver that subscribes and receives Network state change intents.
 */
private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WifiDeviceManager", "mGattUpdateReceiver");
        final String action = intent.getAction();
        // A receiver registered without a handler runs on the main thread, so listener callbacks
        // and toasts above run there.
        callbackWifiStateResult(action,intent);
    }
};

    private static IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Only these two actions are registered, so the switch's default branch is reached by no
        // broadcast from this filter.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        return intentFilter;
    }
}
