/*
 * Manages one link to a device over Bluetooth LE, a serial port or TCP, and turns link events and
 * device reports into calls on registered listeners. The static Channel_Logo names the active
 * link; connectBle, openBdCom and a connected TCP status set it. Most request and send methods
 * switch on it to pick the Bluetooth or serial manager, so they send nothing when the link is TCP
 * or unset. Outgoing messages wait in static queues; a send transmits only the head and sets
 * sendFlag, and the next FKI receipt clears the flag and reports "remove" or "error" through
 * onChangedFki.
 */
package com.zallavo.controller.Manager;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.bdblesdk.executor.handler.BLEManager;
import com.bdblesdk.executor.handler.BleScanManager;
import com.bdblesdk.impl.BleScanListener;
import com.eldevio.models.entity.protocal2_1.BSIMsg;
import com.eldevio.models.entity.protocal2_1.FKIMsg;
import com.eldevio.models.entity.protocal2_1.ICIMsg;
import com.eldevio.models.entity.protocalBD3.ICPMsg;
import com.eldevio.models.entity.protocalBDHZ.BDHZMsg;
import com.eldevio.models.entity.protocalBDHZ.DBBXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DDLXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DPWXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;
import com.eldevio.repository.protcals.protocal_BDHZ;
import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleScanResultListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.TcpStateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listener lists, queues, settings and Channel_Logo are static, so every instance shares them;
 * per-instance state includes the BLE name and address, the scan results, the serial flag, the
 * battery number and the two delegates.
 */
public class DeviceManager extends BaseManager {
    private static final String TAG = "DeviceManager";
    private Application mAppContext;
    /**
     * Values of Channel_Logo; 0 means no active link, which disconnectBLE, closeBdCom, onFail and
     * a failed connectBle write back.
     */
    private static final int Bluetooth_Channel = 1;
    private static final int COM_Channel = 2;
    private static final int TCP_Channel = 3;
    /**
     * Holds the first instance constructed; later constructors leave it unchanged but still
     * register their own receiver.
     */
    private static DeviceManager deviceManager = null;
    private boolean ifBleOpen = false;
    /**
     * Devices seen during the current scan, in first-seen order; stopScanBle empties it.
     */
    private List<BluetoothDevice> bleDevicesList = new ArrayList<>();
    /**
     * Set by connectBle before the connection attempt, so they keep the requested device even if
     * that attempt fails; disconnectBLE clears them.
     */
    private String bleName = "";
    private String bleAddress = "";
    private static BleScanManager mbleScanManager = null;

    /**
     * Static and shared by all instances; add does not reject duplicates, so a listener registered
     * twice is notified twice, and remove drops one occurrence per call.
     */
    private static List<BleScanResultListener> bleScanListenerList = new ArrayList<>();
    private static List<BleStateListener> bleStateListenerList = new ArrayList<>();
    private static List<TcpStateListener> TcpStateListenerList = new ArrayList<>();
    private static List<DeviceStatusListener> deviceStatusListener = new ArrayList<>();
    private static List<ComStateListener> comStateListenerList = new ArrayList<>();

    /**
     * Active link: 0 none, 1 Bluetooth, 2 serial, 3 TCP. The request and send methods read it to
     * choose a manager, and TCP (3) matches none of their cases.
     */
    private static int Channel_Logo = 0;
    /**
     * Set true by a successful Bluetooth connect, a serial open or a connected TCP status; reset
     * by disconnectBLE, closeTcp and closeBdCom, but not by onFail.
     */
    public static boolean isconnenct = false;

    /**
     * Byte frames appended by Sned_Channel_Selection; the head is sent by sendBytesList() and
     * removed only when Txa_data handles its receipt.
     */
    public static List<byte[]> sendBytesList = new ArrayList<>();

    /**
     * Frames sent head-first by sendBytesDatabase; RemoveList removes an entry together with the
     * MyValue entry at the same index. bd3_send is the queue for sendbd3_list and Removebd3List.
     */
    public static List<byte[]> sendByteDatabasse = new ArrayList<>();
    public static List<BD3Model> bd3_send = new ArrayList<>();
    private boolean bdComFlag = false;
    private int replacement = 0;

    /**
     * SOS target, frequency and text that setBJMsg writes to the device.
     */
    public static int SosIC = 0;
    public static int sosFreq = 0;
    public static String Sosmsg = "0";

    /**
     * Centre target and frequency that setmsg writes to the device.
     */
    public static int CenterIC = 0;
    public static int Freq = 0;
    //模式设置的
    public static int CurrentMode = 0;
    //定位设置
    public static int SetPositioning = 0;
    public static int SetBD = 0;

    public static int SetPic = 1400;
    public static int SetVoice = 11;
    public static int SetPicQuality = 50;

    /**
     * Message number used by requestTxDelete and requestTxQuery.
     */
    public static int MsgNum = 0;
    /**
     * Set by sendBytesList, sendBytesDatabase, sendbd3_list and sendbd3_sos before they transmit,
     * and cleared by the first onBDFKI that follows, so each send is matched with at most one
     * receipt; receipts arriving while it is false are ignored.
     */
    public static boolean sendFlag = false;
    /**
     * Goes false when one of those methods transmits and back to true once onBDFKI handles the
     * receipt, marking whether a receipt is still awaited.
     */
    public static boolean fkiFlag = true;
    /**
     * Commands paired with queued messages: SendChannelSelection appends one per call, and receipt
     * reports pass MyValue.get(0), so its head must match the message in flight. Removebd3List and
     * RemoveList both remove from it.
     */
    public static List<String> MyValue = new ArrayList<>();
    public Context mcontext;

    /**
     * Receives the com.blutest broadcasts selected by makeGattUpdateIntentFilter and passes each
     * action to callbackBleStateResult.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            callbackBleStateResult(action, intent);
        }
    };


    /**
     * Single delegates, unlike the static listener lists: each setter replaces the previous one,
     * and null turns the notification off because every call site checks for null.
     */
    private onChangedFki onChangedFki_;
    private onChangedBSI onChangedBSI_;
    public  void setOnChangedFki_(onChangedFki ochangedfki) {
        this.onChangedFki_ = ochangedfki;
    }
    public  void setOnChangedBSI_(onChangedBSI ochangedbsi) {
        this.onChangedBSI_ = ochangedbsi;
    }
    /**
     * Stores the application context in mcontext and, through registerDeviceManager, in
     * mAppContext, which the connect, TCP and serial calls pass on.
     */
    public DeviceManager(Application mAppContext) {
        this.mcontext = mAppContext;
        registerDeviceManager(mAppContext);
    }

    public boolean isBdComFlag() {
        return bdComFlag;
    }

    /**
     * Only the first instance becomes the static deviceManager, but the receiver is registered on
     * every call. Because the listener lists are static, two instances mean two receivers
     * notifying the same listeners for each broadcast.
     */
    private void registerDeviceManager(Application mAppContext) {
        if (deviceManager == null) {
            deviceManager = this;
        }
        this.mAppContext = mAppContext;
        mAppContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    public BLEManager getBleDevice() {
        if (mbleManager != null) {
            return mbleManager;
        }
        return null;
    }

    /**
     * Does nothing without a Bluetooth manager. Otherwise it records name and address, and the
     * boolean from the connectBle call in the if statement decides the state: true selects the
     * Bluetooth channel and sets isconnenct, false resets Channel_Logo to 0 and leaves isconnenct
     * as it was.
     */
    public void connectBle(String deviceName, String deviceAddress) {
        if (mbleManager != null) {
            bleName = deviceName;
            bleAddress = deviceAddress;
            Log.d("connectBle", "deviceAddress:" + deviceAddress);
            mbleManager.setDeviceAddress(deviceAddress).setDeviceName(deviceName).connectBle(mAppContext);
            Log.d("connectBle", "Channel_Logo = " + Channel_Logo);
            if (mbleManager.connectBle(mAppContext)) {
                Channel_Logo = Bluetooth_Channel;
                isconnenct = true;
                Log.d("connectBle", "Channel_Logo = " + Channel_Logo);
            } else {
                Channel_Logo = 0;
                Log.d("connectBle", "Channel_Logo = " + Channel_Logo);
            }
        }
    }

    /**
     * Resets name, address, channel and isconnenct at once, without waiting for a GATT disconnect
     * broadcast.
     */
    public void disconnectBLE() {
        if (mbleManager != null) {
            bleName = "";
            bleAddress = "";
            mbleManager.disConnectBle();
            Channel_Logo = 0;
            isconnenct = false;
            Log.d("disconnectBLE", "Channel_Logo" + Channel_Logo);
        }
    }


    /**
     * Only starts the connection; the channel becomes TCP later, in onTcpStatus, when a connected
     * socket is reported.
     */
    public void connectTcp(String address, int port) {
        if (mtcpManager != null) {
            mtcpManager.ConnectTcp(address, port, mAppContext);
        }
    }

    /**
     * Clears isconnenct but leaves Channel_Logo as it was; for TCP, onFail is the method in this
     * class that resets it.
     */
    public void closeTcp() {
        if (mtcpManager != null) {
            mtcpManager.CloseTcp(mAppContext);
            isconnenct = false;
        }
    }

    public void sendFile(File file) {
        if (mtcpManager != null) {
            mtcpManager.SendFlie(file, mAppContext);
        }
    }

    /**
     * The flags, Channel_Logo and the onOpen notification change only when openBDCOM returns
     * without throwing; an exception is logged and the previous state stays.
     */
    public void openBdCom() {
        if (mcomManager != null) {
            try {
                mcomManager.openBDCOM(mAppContext);
                bdComFlag = true;
                isconnenct = true;
                Channel_Logo = COM_Channel;
                callbackonOpen();

            } catch (Exception e) {
                Log.e("comcom", "opencomerror");
            }
        }
    }

    /**
     * Resets the serial state after closeBDCOM without checking its outcome, then tells every
     * ComStateListener through onClose.
     */
    public void closeBdCom() {
        if (mcomManager != null) {
            mcomManager.closeBDCOM(mAppContext);
            bdComFlag = false;
            isconnenct = false;
            Channel_Logo = 0;
            callbackonClose();
        }
    }

    /**
     * Creates a new scan manager on every call. Each result adds the device to bleDevicesList and
     * then hands the whole list, not just the new device, to every scan listener, so listeners
     * always see the cumulative set.
     */
    public void startScanBle(Activity activity) {
        mbleScanManager = new BleScanManager();
        if (mbleScanManager != null) {
            ifBleOpen = mbleScanManager.bleScanInit(activity, new BleScanListener() {
                @Override
                public void onScanResult(BluetoothDevice device, int rssi) {//扫描该版本的蓝牙
                    // contains relies on BluetoothDevice.equals, which compares hardware
                    // addresses, so a device reported repeatedly is listed once while listeners
                    // are still notified for each report.
                    if (!bleDevicesList.contains(device))
                        bleDevicesList.add(device);
                    callbackBleScanResult(bleDevicesList);
                }

                @Override
                public void onScanFailed(int errorCode) {

                }
            });
            // Scanning starts only when bleScanInit returned true; that result is kept in
            // ifBleOpen.
            if (ifBleOpen) {
                mbleScanManager.scanDevice(true);
            }
        }
    }

    /**
     * Clears the collected devices before stopping, so a later scan starts from an empty list.
     */
    public void stopScanBle() {
        if (mbleScanManager != null) {
            bleDevicesList.clear();
            mbleScanManager.scanDevice(false);
        }
    }

    /**
     * Reads the Bluetooth manager's ConnectState field directly; false when no manager exists.
     */
    public boolean ifBleConnected() {
        if (mbleManager != null) {
            return mbleManager.ConnectState;
        }
        return false;
    }

    public void setTcpStateListener(TcpStateListener listener) {
        TcpStateListenerList.add(listener);
    }

    public void removeTcpStateListener(TcpStateListener listener) {
        TcpStateListenerList.remove(listener);
    }

    public void setComStateListener(ComStateListener listener) {
        comStateListenerList.add(listener);
    }

    public void removeComStateListener(ComStateListener listener) {
        comStateListenerList.remove(listener);
    }

    public void setBleStateListener(BleStateListener listener) {
        bleStateListenerList.add(listener);
    }

    public void removeBleStateListener(BleStateListener listener) {
        bleStateListenerList.remove(listener);
    }

    public void setBleScanListener(BleScanResultListener listener) {
        bleScanListenerList.add(listener);
    }

    public void removeBleScanListener(BleScanResultListener listener) {
        bleScanListenerList.remove(listener);
    }

    public void setDeviceStatusListener(DeviceStatusListener listener) {
        deviceStatusListener.add(listener);
    }

    public void removeDeviceStatusListener(DeviceStatusListener listener) {
        deviceStatusListener.remove(listener);
    }

    public String getBleName() {
        return bleName;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    /**
     * Notifies each scan listener in registration order. As in the other callback helpers, a
     * listener must not add or remove listeners from inside the callback, because the ArrayList
     * iterator would then throw ConcurrentModificationException.
     */
    private void callbackBleScanResult(List<BluetoothDevice> bleDevicesList) {
        Iterator iter = bleScanListenerList.iterator();
        while (iter.hasNext()) {
            BleScanResultListener listener = (BleScanResultListener) iter.next();
            listener.onBleScanResult(bleDevicesList);
        }
    }

    private void callbackTcpFail(Throwable e) {
        Iterator iter = TcpStateListenerList.iterator();
        while (iter.hasNext()) {
            TcpStateListener listener = (TcpStateListener) iter.next();
            listener.onFail(e);
        }
    }

    private void callbackTcpFki(TCPFKI tcpfki) {
        Log.d(TAG, "callbackTcpFki");
        Iterator iter = TcpStateListenerList.iterator();
        while (iter.hasNext()) {
            TcpStateListener listener = (TcpStateListener) iter.next();
            listener.onTcpFki(tcpfki);
        }
    }

    private void callbackTcpSeFki(TCPSEFKI tcpsefki) {
        Iterator iter = TcpStateListenerList.iterator();
        Log.i("callbackTcpSeFki", "callbackTcpSeFki ->" + tcpsefki.getData());
        while (iter.hasNext()) {

            TcpStateListener listener = (TcpStateListener) iter.next();
            listener.onTcpSeFki(tcpsefki);

        }
    }

    private void callbackTcpStatus(Socket socket) {
        Iterator iter = TcpStateListenerList.iterator();
        while (iter.hasNext()) {
            TcpStateListener listener = (TcpStateListener) iter.next();
            listener.onTcpStatus(socket);
        }
    }

    /**
     * A TCP failure drops the active channel to 0 before listeners hear of it; isconnenct keeps
     * its value.
     */
    @Override
    public void onFail(Throwable e) {
        Channel_Logo = 0;
        callbackTcpFail(e);
    }

    @Override
    public void onTcpFki(TCPFKI fki) {
        callbackTcpFki(fki);
    }

    @Override
    public void onTcpSeFki(TCPSEFKI fki) {
        callbackTcpSeFki(fki);
    }

    /**
     * Only a socket that is connected and not closed switches the channel to TCP; any other socket
     * changes nothing but is still forwarded. Example: a socket closed after connecting reports
     * isConnected true and isClosed true, so it sets nothing.
     */
    @Override
    public void onTcpStatus(Socket socket) {
        if (socket.isConnected() && !socket.isClosed()) {
            isconnenct = true;
            Channel_Logo = TCP_Channel;
        }
        callbackTcpStatus(socket);
    }

    private void callbackonOpen() {
        Iterator iter = comStateListenerList.iterator();
        while (iter.hasNext()) {
            ComStateListener listener = (ComStateListener) iter.next();
            listener.onOpen();
        }
    }

    private void callbackonClose() {
        Iterator iter = comStateListenerList.iterator();
        while (iter.hasNext()) {
            ComStateListener listener = (ComStateListener) iter.next();
            listener.onClose();
        }
    }

    /**
     * Maps four of the six filtered actions to listener methods; EXTRA_DATA and DATA_AVAILABLE
     * broadcasts match no case and reach no listener.
     */
    private void callbackBleStateResult(String action, Intent intent) {
        Iterator iter = bleStateListenerList.iterator();
        while (iter.hasNext()) {
            BleStateListener listener = (BleStateListener) iter.next();
            switch (action) {
                case ("com.blutest.ACTION_GATT_CONNECTED"):
                    listener.onBleConnected();
                    break;
                case ("com.blutest.ACTION_GATT_DISCONNECTED"):
                    listener.onBleDisconnected();
                    break;
                case ("com.blutest.ACTION_GATT_SERVICES_DISCOVERED"):
                    listener.onBleServiceDiscovered();
                    break;
                case ("com.blutest.ACTION_RSSI"):
                    // The RSSI value is read as a string extra stored under the action name
                    // itself.
                    listener.onBleRssi(intent.getStringExtra("com.blutest.ACTION_RSSI"));
                    break;
            }
        }
    }

    private void callbackDeviceStatus(BdCardBean bdCardBean) {
        Iterator iter = deviceStatusListener.iterator();
        while (iter.hasNext()) {
            DeviceStatusListener listener = (DeviceStatusListener) iter.next();
            listener.onCardInfo(bdCardBean);
        }
    }

    private static final int TYPE_BATTERY_NUM = 0;
    private static final int TYPE_SATELLITE_POWER = 1;
    private int batteryNum = 0;

    /**
     * Type 0 stores the battery value and calls onBatteryNum, type 1 calls onSatellitePower, and
     * any other type notifies nobody.
     */
    public void callbackDeviceStatus(int type, String message) {
        Iterator iter = deviceStatusListener.iterator();
        switch (type) {
            case TYPE_BATTERY_NUM:
                // parseInt runs before any listener, so a non-numeric battery message throws
                // NumberFormatException and nobody is notified. Example: "85" stores 85 and
                // forwards "85".
                setBatteryNum(Integer.parseInt(message));
                while (iter.hasNext()) {
                    DeviceStatusListener listener = (DeviceStatusListener) iter.next();
                    listener.onBatteryNum(message);
                }
                break;
            case TYPE_SATELLITE_POWER:
                while (iter.hasNext()) {
                    DeviceStatusListener listener = (DeviceStatusListener) iter.next();
                    listener.onSatellitePower(message);
                }
        }

    }

    private void callbackDeviceStatus(DDLXXMsg ddlxxMsg) {
        Iterator iter = deviceStatusListener.iterator();
        while (iter.hasNext()) {
            DeviceStatusListener listener = (DeviceStatusListener) iter.next();
            listener.onDdlNum(ddlxxMsg);
        }
    }

    private void callbackDeviceStatusWZ(DWZXXMsg dwzxxMsg) {
        Iterator iter = deviceStatusListener.iterator();
        while (iter.hasNext()) {
            DeviceStatusListener listener = (DeviceStatusListener) iter.next();
            listener.onWzInformation(dwzxxMsg);
        }
    }

    private void callbackDeviceStatusBJ(DBJXXMsg dbjxxMsg) {

        Iterator iter = deviceStatusListener.iterator();
        while (iter.hasNext()) {
            DeviceStatusListener listener = (DeviceStatusListener) iter.next();
            listener.onBjInformation(dbjxxMsg);
        }
    }

    private void callbackDeviceStatusMS(DMSXXMsg dmsxxMsg) {

        Iterator iter = deviceStatusListener.iterator();
        while (iter.hasNext()) {
            DeviceStatusListener listener = (DeviceStatusListener) iter.next();
            listener.onMsInformation(dmsxxMsg);
        }
    }

    private void callbackDeviceStatusPW(DPWXXMsg dpwxxMsg) {

        Iterator iter = deviceStatusListener.iterator();
        while (iter.hasNext()) {
            DeviceStatusListener listener = (DeviceStatusListener) iter.next();
            listener.onPwInformation(dpwxxMsg);
        }
    }

    private void callbackDeviceStatusBB(DBBXXMsg dbbxxMsg) {
        Iterator iter = deviceStatusListener.iterator();
        while (iter.hasNext()) {

            DeviceStatusListener listener = (DeviceStatusListener) iter.next();
            listener.onBbInformation(dbbxxMsg);
        }
    }

    /**
     * Like the other channel-checked requests, it sends over Bluetooth when Channel_Logo is 1 and
     * over serial when it is 2; for TCP or no link nothing is sent and no error is raised.
     */
    public void requestIcInfo() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendCCICA();
                break;
            case COM_Channel:
                mcomManager.sendCCICA();
                break;
        }
    }

    public void requestIcNewInfo() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendCCICR(0, "00");
                break;
            case COM_Channel:
                mcomManager.sendCCICR(0, "00");
                break;
        }
    }


    public void requestRmo() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendCCRMO();
                break;
            case COM_Channel:
                Log.d("DeviceManager", "COM_Channel");
                mcomManager.sendCCRMO();
                Log.d("DeviceManager", "COM_Channel2");
                break;
        }

    }

    /**
     * The logged frame is built separately by protocal_BDHZ for display and is not passed to the
     * manager.
     */
    public void requestBatteryNum() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendFCXDL(0);
                Log.d("setBJMsg", "sendFCXDL = " + protocal_BDHZ.gen_fcxdl(0));
                break;
            case COM_Channel:
                mcomManager.sendFCXDL(0);
                break;
        }
    }


    /**
     * Sends five query frames in a row, only over Bluetooth; on the serial link this method sends
     * nothing.
     */
    public void requestBjAndWz() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendFCXWZ(0, 0, 0);
                mbleManager.sendFCXBJ(0, 0, 0, "SOS");
                Log.d("setBJMsg", "setBJMsg = " + protocal_BDHZ.gen_fcxbj(0, SosIC, sosFreq, "SOS"));
                mbleManager.sendFCXMS(0, CurrentMode);
                mbleManager.sendFCXPW(0, 0);
                mbleManager.sendFCXBB();
                break;
        }
    }

    /**
     * These single-frame requests call the Bluetooth manager directly without checking
     * Channel_Logo, so they need a non-null Bluetooth manager even when the active link is serial
     * or TCP.
     */
    public void requestWz() {

        mbleManager.sendFCXWZ(0, 0, 0);
    }

    public void requestBj() {

        mbleManager.sendFCXBJ(0, 0, 0, "SOS");
    }

    public void requestMs() {

        mbleManager.sendFCXMS(0, CurrentMode);
    }

    public void requestPw() {

        mbleManager.sendFCXPW(0, 0);
    }

    public void requestBB() {

        mbleManager.sendFCXBB();
    }

    public void requestTxDelete() {

        mbleManager.sendFCXTX(1, MsgNum);
    }

    public void requestTxQuery() {

        mbleManager.sendFCXTX(0, MsgNum);
    }

    /**
     * Across the FCX calls the first argument follows one pattern: 0 for the queries, including
     * requestTxQuery; 1 for the set methods, startMode and requestTxDelete; 2 for stopMode and
     * setBD. This one writes CenterIC and Freq over Bluetooth only.
     */
    public void setmsg() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendFCXWZ(1, CenterIC, Freq);//IC-频度
                break;
        }

    }

    /**
     * Writes the SOS settings from SosIC, sosFreq and Sosmsg over Bluetooth only; the log line
     * builds the same frame through protocal_BDHZ for display.
     */
    public void setBJMsg() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendFCXBJ(1, SosIC, sosFreq, Sosmsg);//1设置  IC
                Log.d("setBJMsg", "setBJMsg = " + protocal_BDHZ.gen_fcxbj(1, SosIC, sosFreq, Sosmsg));
                break;
        }
    }

    /**
     * Bluetooth only; stopMode below sends the same command with 2 and does not check the channel.
     */
    public void startMode() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendFCXMS(1, CurrentMode);//1设置  IC
                break;
        }
    }


    public void stopMode() {

        mbleManager.sendFCXMS(2, CurrentMode);//2关闭  IC
    }


    /**
     * setPositioning and setBD both use FCXPW, with 1 and SetPositioning or 2 and SetBD; both send
     * over Bluetooth only.
     */
    public void setPositioning() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendFCXPW(1, SetPositioning);
                break;
        }
    }

    public void setBD() {
        switch (Channel_Logo) {
            case Bluetooth_Channel:
                mbleManager.sendFCXPW(2, SetBD);
                break;
        }
    }

    /**
     * Six com.blutest actions; keep this list in step with the cases in callbackBleStateResult
     * when one is added there.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.blutest.EXTRA_DATA");
        intentFilter.addAction("com.blutest.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.blutest.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.blutest.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.blutest.ACTION_RSSI");
        intentFilter.addAction("com.blutest.ACTION_GATT_SERVICES_DISCOVERED");
        return intentFilter;
    }

    public void requestLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Last value parsed from a DLFK report; 0 until one arrives.
     */
    public int getBatteryNum() {
        return batteryNum;
    }

    public void setBatteryNum(int batteryNum) {
        this.batteryNum = batteryNum;
    }


    /**
     * Copies the card number, level, cast address and frequency into a fresh BdCardBean and hands
     * it to every onCardInfo listener.
     */
    @Override
    public void onBDICI(ICIMsg iciMsg) {
        Log.d("onBDICI", "iciMsg = " + iciMsg.getIciStr());
        BdCardBean bdCardBean = new BdCardBean();
        bdCardBean.setIcNum(iciMsg.getICnum());
        bdCardBean.setLevel(iciMsg.getLevel());
        bdCardBean.setCastAddress(iciMsg.getCastAddress());
        bdCardBean.setFreq(iciMsg.getFreq());
        callbackDeviceStatus(bdCardBean);
    }


    /**
     * Runs the BaseManager handling first, then only logs.
     */
    @Override
    public void onBDICP(ICPMsg icpMsg) {
        super.onBDICP(icpMsg);
        Log.e(TAG, "onBDICP: " + icpMsg.getIDNumber() + "====LEVEL = " + icpMsg.getRDSS_CommunicationLengthLevel());
    }

    /**
     * Acts only on the DLFK style: its power string goes through callbackDeviceStatus as a battery
     * report, so it must be numeric; other styles are dropped.
     */
    @Override
    public void onBDHZ(BDHZMsg bdhzMsg) {
        if (bdhzMsg.getBDHZMsgStyle().equals("DLFK")) {
            callbackDeviceStatus(TYPE_BATTERY_NUM, bdhzMsg.getPwrnumStr());
        }
    }

    /**
     * Acts only when a send left sendFlag set, and clears it first so one receipt closes one send.
     * The receipt is split on commas; fewer than five fields reports nothing, but fkiFlag still
     * returns to true.
     */
    @Override
    public void onBDFKI(FKIMsg fkiMsg) {
        if (sendFlag) {
            sendFlag = false;
            // Example: "a,b,Y,Y,c" gives five fields; field 2 is "Y", so Txa_data handles it and
            // field 3 "Y" reports "remove". "a,b,c,N,d" goes to TCQ_data and reports "error".
            // split drops trailing empty fields, so "a,b,Y,Y," has four and reports nothing.
            String[] strings = fkiMsg.getFkidata().split(",");
            if (strings.length < 5) {

            } else {
                if (strings[2].equals("Y") || strings[2].equals("N")) {
                    Txa_data(strings, fkiMsg.getFkidata());
                } else {
                    TCQ_data(strings, fkiMsg.getFkidata());
                }

            }
            fkiFlag = true;
        }
    }


    /**
     * Same parsing as the other onBDFKI, for the BD3 receipt type, after BaseManager's own
     * handling.
     */
    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {
        super.onBDFKI(fkiMsg);
        if (sendFlag) {
            sendFlag = false;
            String[] strings = fkiMsg.getFkidata().split(",");
            if (strings.length < 5) {

            } else {
                if (strings[2].equals("Y") || strings[2].equals("N")) {
                    Txa_data(strings, fkiMsg.getFkidata());
                } else {
                    TCQ_data(strings, fkiMsg.getFkidata());
                }

            }
            fkiFlag = true;
        }
    }

    /**
     * Reports on the head of bd3_send: field 3 "Y" gives "remove", "N" gives "error", anything
     * else reports nothing. Neither queue changes here; Removebd3List removes the entry.
     * MyValue.get(0) requires MyValue to be non-empty whenever bd3_send is.
     */
    private void TCQ_data(String[] strings, String msg) {
        if (strings[3].equals("Y")) {
            if (bd3_send.size() > 0) {
                if (onChangedFki_ != null) {
                    onChangedFki_.onChange_pos("remove", MyValue.get(0), 0, msg);
                }

            }
        } else if (strings[3].equals("N")) {
            if (bd3_send.size() > 0) {
                if (onChangedFki_ != null) {
                    onChangedFki_.onChange_pos("error", MyValue.get(0), 0, msg);
                }

            }
        }
    }

    /**
     * Ten beam powers come from instance getters, and values 11 to 21 from static getters on
     * BSIMsg.
     */
    @Override
    public void onBDBSI(BSIMsg bsiMsg) {
        if (onChangedBSI_ != null) {
            // The delegate gets the ten values run together with no separator; e.g. powers 4, 3
            // and 0 followed by the rest give "430...".
            StringBuffer level=new StringBuffer().append(bsiMsg.getBeamPow1())
                    .append(bsiMsg.getBeamPow2()).append(bsiMsg.getBeamPow3())
                    .append(bsiMsg.getBeamPow4()).append(bsiMsg.getBeamPow5())
                    .append(bsiMsg.getBeamPow6()).append(bsiMsg.getBeamPow7())
                    .append(bsiMsg.getBeamPow8()).append(bsiMsg.getBeamPow9())
                    .append(bsiMsg.getBeamPow10());
            onChangedBSI_.onGet_Level(level);
        }
        // Listeners get all 21 values joined with "-", e.g. "4-3-0-...", as a satellite power
        // report.
        String message = bsiMsg.getBeamPow1() + "-" + bsiMsg.getBeamPow2() + "-"
                + bsiMsg.getBeamPow3() + "-" + bsiMsg.getBeamPow4() + "-"
                + bsiMsg.getBeamPow5() + "-" + bsiMsg.getBeamPow6() + "-"
                + bsiMsg.getBeamPow7() + "-" + bsiMsg.getBeamPow8() + "-"
                + bsiMsg.getBeamPow9() + "-" + bsiMsg.getBeamPow10() + "-"
                + BSIMsg.getBpow11() + "-" + BSIMsg.getBpow12() + "-" + BSIMsg.getBpow13()
                + "-" + BSIMsg.getBpow14() + "-" + BSIMsg.getBpow15()
                + "-" + BSIMsg.getBpow16() + "-" + BSIMsg.getBpow17()
                + "-" + BSIMsg.getBpow18() + "-" + BSIMsg.getBpow19()
                + "-" + BSIMsg.getBpow20() + "-" + BSIMsg.getBpow21();
        callbackDeviceStatus(TYPE_SATELLITE_POWER, message);
    }

    /**
     * First drops the head of sendBytesList, the frame this receipt answers. Then reads field 2
     * and field 3. Only "Y,Y" reports "remove"; "Y" with anything else, or "N" in field 2, reports
     * "error". Example: "x,y,Y,N,z" gives "error". Nothing is reported while bd3_send is empty.
     */
    private void Txa_data(String[] strings, String msg) {
        if (sendBytesList.size() > 0) {
            sendBytesList.remove(0);
        }
        if (strings[2].equals("Y")) {
            if (strings[3].equals("Y")) {
                if (bd3_send.size() > 0) {
                    // onBDFKI also sets fkiFlag right after this returns, so it ends true
                    // whichever branch runs.
                    fkiFlag = true;
                    if (onChangedFki_ != null) onChangedFki_.onChange_pos("remove", MyValue.get(0), 0, msg);
                }

            } else {
                if (bd3_send.size() > 0) {
                    fkiFlag = true;
                    if (onChangedFki_ != null)
                        onChangedFki_.onChange_pos("error", MyValue.get(0), 0, msg);
                }

            }
        } else {
            if (bd3_send.size() > 0) {
                if (onChangedFki_ != null) {
                    fkiFlag = true;
                    onChangedFki_.onChange_pos("error", MyValue.get(0), 0, msg);
                }

            }
        }
    }


    @Override
    public void onDDLXX(DDLXXMsg ddlxxMsg) {
    }

    @Override
    public void onDWZXX(DWZXXMsg dwzxxMsg) {
    }

    @Override
    public void onDBJXX(DBJXXMsg dbjxxMsg) {
        Log.e(TAG, "dbjxxMsg = " + dbjxxMsg);
    }

    @Override
    public void onDMSXX(DMSXXMsg dmsxxMsg) {
    }

    @Override
    public void onDPWXX(DPWXXMsg dpwxxMsg) {
    }

    @Override
    public void onDBBXX(DBBXXMsg dbbxxMsg) {
    }

    /**
     * Only appends; sendBytesList() sends the head, and its TXA receipt (Txa_data) drops it.
     */
    public static void Sned_Channel_Selection(byte[] msgBytes) {
        sendBytesList.add(msgBytes);
    }

    /**
     * Appends data to MyValue on every call but the model only when it is non-null, so a null
     * model leaves MyValue one entry longer than bd3_send.
     */
    public static void SendChannelSelection(String data, String sendbd, BD3Model bd3Model) {
        MyValue.add(data);
        if (bd3_send != null) {
            if (bd3Model != null) {
                bd3_send.add(bd3Model);
            }
        }
    }

    /**
     * Removes index pos from bd3_send and from MyValue, touching each list only if it is
     * non-empty; a pos past a list's end throws IndexOutOfBoundsException. Passing 0 after a
     * report drops the message just answered.
     */
    public static void Removebd3List(int pos) {
        if (bd3_send.size() > 0) {
            bd3_send.remove(pos);
        }
        if (MyValue.size() > 0) {
            MyValue.remove(pos);
        }

    }

    public static int getBd3_sendsize() {
        return bd3_send.size();
    }

    /**
     * Same as Removebd3List but for sendByteDatabasse; MyValue is shared by both queues.
     */
    public static void RemoveList(int pos) {
        if (sendByteDatabasse.size() > 0) {
            sendByteDatabasse.remove(pos);
        }

        if (MyValue.size() > 0) {
            MyValue.remove(pos);
        }
    }


    /**
     * Transmits the head without removing it; RemoveList drops it later. The flags are set before
     * the channel switch, so on TCP or no link nothing goes out yet sendFlag stays true until some
     * receipt arrives.
     */
    public static void sendBytesDatabase() {
        if (sendByteDatabasse.size() > 0) {
            startFreqCal();
            byte[] byteList = sendByteDatabasse.get(0);
            sendFlag = true;
            fkiFlag = false;
            switch (Channel_Logo) {
                case Bluetooth_Channel:
                    mbleManager.send(byteList);
                    break;
                case COM_Channel:
                    mcomManager.send(byteList);
                    break;
            }
        }


    }

    /**
     * Sends the head of bd3_send as a CCTCQ built from the model's fields and leaves it queued
     * until Removebd3List; jm selects the sendCCTCQbyJm variant. An encoding failure on either
     * link is printed and the head stays queued.
     */
    public static void sendbd3_list(boolean jm) {
        if (bd3_send.size() > 0) {
            startFreqCal();
            if (bd3_send != null) {
                if (bd3_send.size() > 0) {

                    if (!bd3_send.isEmpty()) {
                        try {
                            BD3Model bd3Model = bd3_send.get(0);
                            sendFlag = true;
                            fkiFlag = false;

                            switch (Channel_Logo) {
                                case Bluetooth_Channel:

                                    Log.e("fkidata", "Bluetooth_Channel    " + bd3Model.getReceiver_bd() + "===" + bd3Model.getFrequencyPoint() + "====" + bd3Model.getInboundConfirmationRequest() + "===" + bd3Model.getCodingCategories() + "===" + bd3Model.getSend_data() + "===" + bd3Model.getFrequencyOfPacketCommunication());
                                    if (jm) {
                                        mbleManager.sendCCTCQbyJm(
                                                bd3Model.getReceiver_bd(),
                                                bd3Model.getFrequencyPoint(),
                                                bd3Model.getInboundConfirmationRequest(),
                                                bd3Model.getCodingCategories(),
                                                bd3Model.getSend_data(),
                                                bd3Model.getFrequencyOfPacketCommunication());
                                    } else {
                                        mbleManager.sendCCTCQ(
                                                bd3Model.getReceiver_bd(),
                                                bd3Model.getFrequencyPoint(),
                                                bd3Model.getInboundConfirmationRequest(),
                                                bd3Model.getCodingCategories(),
                                                bd3Model.getSend_data(),
                                                bd3Model.getFrequencyOfPacketCommunication());
                                    }
                                    break;
                                case COM_Channel:
                                    try {
                                        if (jm) {
                                            mcomManager.sendCCTCQbyJm(
                                                    bd3Model.getReceiver_bd(),
                                                    bd3Model.getFrequencyPoint(),
                                                    bd3Model.getInboundConfirmationRequest(),
                                                    bd3Model.getCodingCategories(),
                                                    bd3Model.getSend_data(),
                                                    bd3Model.getFrequencyOfPacketCommunication());
                                        } else {
                                            mcomManager.sendCCTCQ(
                                                    bd3Model.getReceiver_bd(),
                                                    bd3Model.getFrequencyPoint(),
                                                    bd3Model.getInboundConfirmationRequest(),
                                                    bd3Model.getCodingCategories(),
                                                    bd3Model.getSend_data(),
                                                    bd3Model.getFrequencyOfPacketCommunication());
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends the given model at once, outside any queue, with the same flag handling as the queued
     * sends. An UnsupportedEncodingException on the Bluetooth path reaches the caller, while the
     * serial path catches and prints it.
     */
    public static void sendbd3_sos(BD3Model sos, boolean jm) throws UnsupportedEncodingException {
        startFreqCal();
        sendFlag = true;
        fkiFlag = false;

        switch (Channel_Logo) {
            case Bluetooth_Channel:
                if (jm) {
                    mbleManager.sendCCTCQbyJm(
                            sos.getReceiver_bd(),
                            sos.getFrequencyPoint(),
                            sos.getInboundConfirmationRequest(),
                            sos.getCodingCategories(),
                            sos.getSend_data(),
                            sos.getFrequencyOfPacketCommunication());
                } else {
                    mbleManager.sendCCTCQ(
                            sos.getReceiver_bd(),
                            sos.getFrequencyPoint(),
                            sos.getInboundConfirmationRequest(),
                            sos.getCodingCategories(),
                            sos.getSend_data(),
                            sos.getFrequencyOfPacketCommunication());
                }
                break;
            case COM_Channel:
                try {
                    if (jm) {
                        mcomManager.sendCCTCQbyJm(
                                sos.getReceiver_bd(),
                                sos.getFrequencyPoint(),
                                sos.getInboundConfirmationRequest(),
                                sos.getCodingCategories(),
                                sos.getSend_data(),
                                sos.getFrequencyOfPacketCommunication());
                    } else {
                        mcomManager.sendCCTCQ(
                                sos.getReceiver_bd(),
                                sos.getFrequencyPoint(),
                                sos.getInboundConfirmationRequest(),
                                sos.getCodingCategories(),
                                sos.getSend_data(),
                                sos.getFrequencyOfPacketCommunication());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Sends the head of sendBytesList without removing it, over Bluetooth or serial only;
     * Txa_data drops it when its receipt arrives.
     */
    public static void sendBytesList() {
        if (sendBytesList.size() > 0) {
            startFreqCal();
            byte[] my = sendBytesList.get(0);
            sendFlag = true;
            fkiFlag = false;
            switch (Channel_Logo) {
                case Bluetooth_Channel:
                    mbleManager.send(my);
                    break;
                case COM_Channel:
                    mcomManager.send(my);
                    break;
            }
        }
    }


    /**
     * Builds the packet as: the name line, the length line, the raw bytes read, then the CRC line.
     * The body holds the whole file, and the length line the number of bytes packed. Returns null
     * on IOException.
     */
    public byte[] request(File file) {
        FileInputStream in = null;
        // The buffer is sized from file.length() at call time; the int cast overflows for files
        // above Integer.MAX_VALUE bytes.
        byte[] data = new byte[(int) file.length()];
        int lenght = 0;

        try {
            in = new FileInputStream(file);
            int n;
            // Reads until the buffer is full or read returns -1 at end of file, so lenght counts
            // the bytes actually read; a file that shrank after sizing yields fewer bytes than
            // data.length.
            while (lenght < data.length && (n = in.read(data, lenght, data.length - lenght)) > 0) {
                lenght += n;   //获取大小。
            }
            in.close();

            String head1 = "name:" + file.getName() + "\r\n";
            String head2 = "lenght:" + lenght + "\r\n";
            // Copies only the bytes read, so body.length equals lenght even when the file shrank.
            byte[] body = new byte[lenght];
            System.arraycopy(data, 0, body, 0, lenght);   // 去掉多余的byte
            // The CRC is intXor of the two header string lengths plus the body length, counting
            // header chars, not UTF-8 bytes. Example: file "a.txt" of 10 bytes gives 12 + 11 + 10
            // = 33, and the line "CRC:1472".
            String head3 = "CRC:" + intXor(head1.length() + head2.length() + body.length) + "\r\n";
            return byteMergerAll(
                    head1.getBytes("utf-8"),
                    head2.getBytes("utf-8"),
                    body,
                    head3.getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * XORs the length with 0x5e1 and returns the result in decimal. Example: 33 (0x021) ^ 0x5e1 =
     * 0x5c0, returned as "1472"; XORing 1472 with 0x5e1 again gives 33 back.
     */
    public static String intXor(int length) {
        int in = 0x5e1;
        int out = length ^ in;

        return String.valueOf(out);
    }

    /**
     * Sums all lengths first so the result is allocated once, then copies each array in argument
     * order. No arguments give an empty array; a null argument throws NullPointerException.
     */
    public static byte[] byteMergerAll(byte[]... values) {
        int length_byte = 0;
        for (int i = 0; i < values.length; i++) {
            length_byte += values[i].length;
        }

        byte[] all_byte = new byte[length_byte];
        int countLength = 0;
        for (int i = 0; i < values.length; i++) {
            byte[] b = values[i];
            System.arraycopy(b, 0, all_byte, countLength, b.length);
            countLength += b.length;
        }
        return all_byte;
    }

    //实现委托 界面刷新
    public interface onChangedFki {
        /**
         * Receives "remove" or "error" from the receipt handlers, with cmd taken from
         * MyValue.get(0), pos always 0 and msg the raw receipt text.
         */
        void onChange_pos(String type, String cmd, int pos, String msg);
    }

    /**
     * Receives the ten beam powers concatenated by onBDBSI.
     */
    public interface onChangedBSI {
        void onGet_Level(StringBuffer je);
    }
}
