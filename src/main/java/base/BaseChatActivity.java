/*
 * Base activity for the chat screens. It makes the status bar transparent, can wrap the subclass
 * layout in a shared title bar, and registers itself as listener with the app-wide message,
 * device, location, COM and BLE managers. onCreate runs these steps in order: MyOnCreate, then the
 * layout, then the managers, then MyLastOnCreate, a broadcast receiver, and finally initView,
 * initData, initDevice and addListeners. Listener registration and the background SendThread start
 * on the first onResume after creation or after onStop, and onStop undoes the listener
 * registrations. Send pacing state lives in the BDSingle singleton: SendCountMsg counts down the
 * send interval, SendThread drains the queued outbound list at that pace, and RecordTimeThread
 * keeps counting the remaining seconds down after onPause.
 */
package base;

import DataBase.ChatReport;
import DataBase.UnSendMsg;

import MyView.CenterInCirText;
import MyView.WaitDialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import application.MyApplication;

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
import com.eldevio.repository.tools.BDMethod;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.executor.BdPlatformManager;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.dipperapplication.R;
import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.obsania.Entity.ChatMsg;
import com.obsania.Entity.PosMsg;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.DeviceStatusListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.TcpStateListener;
import com.zallavo.controller.Listener.LocationInfoInterface.LocationInfoListener;
import com.zallavo.controller.Listener.MsgInfoInterface.FkiMsgListener;
import com.zallavo.controller.Listener.MsgInfoInterface.SatelliteMsgListener;
import com.zallavo.controller.Listener.MsgInfoInterface.UserMsgListener;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;
import com.zallavo.controller.Manager.LocationManager;
import com.zallavo.controller.Manager.MsgManager;

import java.net.Socket;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import model.BDSingle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

import tools.MessageEvent;
import tools.MyCountDownTimer;
import tools.SendThreadPool;

/**
 * Gives every listener interface an empty default, so subclasses override only the callbacks they
 * need. The activity itself is the object handed to the managers in onResume and removed again in
 * onStop.
 */
public abstract class BaseChatActivity extends AppCompatActivity implements View.OnClickListener,
        SatelliteMsgListener, UserMsgListener, FkiMsgListener, DeviceStatusListener, DeviceManager.onChangedFki, DeviceManager.onChangedBSI,  AgentCOMListener, MsgManager.onRevData,AgentListener,
        BleStateListener, TcpStateListener, ComStateListener,LocationInfoListener {


    /**
     * onCreate reads this once, after MyOnCreate. When true, base_layout with the title bar
     * becomes the content and the subclass layout goes inside it, so setShowtoolbar only takes
     * effect if called from MyOnCreate or earlier.
     */
    private boolean toolbar = false;
    private boolean showbar = false;
    FrameLayout frameLayout;
    private TextView content;
    /**
     * Kept so that a title set before the title bar exists is applied when addTitleBarView binds
     * the views; once the view exists, setcontent also writes it directly.
     */
    private String title;
    private TextView right;
    private ImageView right_image;
    private String righttext;
    private boolean show_right = false;
    private boolean show_rightimage = false;
    int icon_id;
    /**
     * Picks the title-bar variant in onCreate. True selects addTitleBarView(boolean), which can
     * enlarge the background block and binds no unread badge.
     */
    private boolean task_flag = false;
    RelativeLayout right_layout;
    /**
     * Assigned this in onCreate and used for inflating, toasts and intents, so it is null until
     * onCreate runs.
     */
    public Context context;
    private boolean showunreadview = false;
    CenterInCirText unreadview;
    RelativeLayout righttext_layout;
    WaitDialog mydialog;
    /**
     * A single Toast reused by showToast, so a new message replaces the text of the current toast
     * instead of queuing another one.
     */
    private Toast toast;
    protected MsgManager msgManager;
    protected DeviceManager deviceManager;
    LocationManager mylocationmanager;
    private MyReceiver receiver;
    /**
     * The latest send-interval countdown; each StartTick assigns a fresh SendCountMsg here.
     */
    SendCountMsg sendCountMsg;
    Timer timer;
    /**
     * Volatile because SendThread reads it on its own thread while onStop writes it on the UI
     * thread.
     */
    volatile boolean stopsendThread = false;
    /**
     * Holds the current sender thread. An older SendThread finds that this no longer refers to
     * itself and leaves its loop, so only the newest loop keeps sending.
     */
    volatile SendThread sendThread;
    /**
     * Static so that all activities of this type share one countdown thread; onPause starts a new
     * one only when none is alive.
     */
    static RecordTimeThread recordTimeThread;
    /**
     * Shared BLE manager, fetched lazily in onResume the first time it is null.
     */
    protected static BLEManager mbleManager;
    protected static BdPlatformManager mbdPlatformManager;
    protected static Bd3PlatFormanager mbd3PlatformManager;
    /**
     * Whole seconds left in the running send interval, updated on each tick. onPause copies it
     * into BDSingle so RecordTimeThread can keep counting it down.
     */
    long mytime = 0;

    protected void setShowtoolbar(boolean show) {
        this.toolbar = show;
    }

    protected void setShowStatebar(boolean show) {
        this.showbar = show;
    }

    public void setTask_flag(boolean task_flag) {
        this.task_flag = task_flag;
    }

    public boolean isTask_flag() {
        return task_flag;
    }

    /**
     * Only the first title-bar variant reads this, and only if it is set before addTitleBarView
     * runs.
     */
    public void setShowunreadview(boolean show_unreadview) {
        this.showunreadview = show_unreadview;
    }

    /**
     * Adds up the counts of every key in BDSingle's unread map. Totals 1 to 99 show as the number,
     * totals above 99 show as 99+ (counts 60 and 50 give 110), and 0 hides the badge. A negative
     * total leaves the badge as it was. Nothing happens when the badge view was never bound, and
     * any exception, such as from a null count, is printed and swallowed.
     */
    public void refresh_unreadcount() {
        try {
            if (unreadview != null) {
                Iterator iterator = BDSingle.getInstance().getUnReadMap().keySet().iterator();
                int count = 0;
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    count += (int) BDSingle.getInstance().getUnReadMap().get(key);
                }
                if (count > 0 && count <= 99) {
                    unreadview.setVisibility(View.VISIBLE);
                    unreadview.setTextContent(String.valueOf(count));
                }
                if (count > 99) {
                    unreadview.setVisibility(View.VISIBLE);
                    unreadview.setTextContent("99+");
                }
                if (count == 0) {
                    unreadview.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setcontent(String title) {
        this.title = title;
        if (content != null) {
            content.setText(title);
        }
    }

    protected void setRight_text(String text) {
        this.righttext = text;
        if (right != null) {
            right.setText(righttext);
        }
    }

    /**
     * Stores the drawable id for addTitleBarView and, once the image view exists, applies it
     * immediately as the view's background.
     */
    protected void setRight_icon(int icon_id) {
        this.icon_id = icon_id;
        if (right_image != null) {
            right_image.setBackground(getResources().getDrawable(icon_id));
        }
    }

    protected void setrightshow(boolean rightshow) {
        this.show_right = rightshow;
    }

    protected void setrighticonshow(boolean right_iconshow) {
        this.show_rightimage = right_iconshow;
    }

    @Override
    public void onChange_pos(String id, String v1, int v2, String data) {

    }

    @Override
    public void onRMCInfo(RMCMsg rmc) {

    }

    @Override
    public void onBatteryNum(String res) {

    }

    @Override
    public void onDdlNum(DDLXXMsg data) {

    }

    @Override
    public void onGGAInfo(GGAMsg ggaMsg) {

    }

    /**
     * Returns without storing anything when the fix status flag is false. Otherwise it rounds
     * latitude and longitude to five decimals and stores them in BDSingle with speed, direction,
     * height as a string, and the LngOrin and LatOrin values.
     */
    @Override
    public void onGpsInfo(RMCMsg msg, String data) {
        if (msg.getDWstaus() != true) {
            return;
        }
        // US symbols force a dot as the decimal separator, so parseDouble below works under
        // locales that use a comma. For example, 116.3974561 formats as 116.39746. A value below
        // one formats without a leading zero, such as .50000, which parseDouble still accepts.
        DecimalFormat df1 = new DecimalFormat("#.00000", new DecimalFormatSymbols(Locale.US));
        String longtitude = df1.format(msg.getLongitude());
        String latitude = df1.format(msg.getLatitude());
        BDSingle.getInstance().setLatitude(Double.parseDouble(latitude));
        BDSingle.getInstance().setLongitude(Double.parseDouble(longtitude));
        BDSingle.getInstance().setSpeed(msg.getSpeed());
        BDSingle.getInstance().setDirection(msg.getDirection());
        BDSingle.getInstance().setAltitude(String.valueOf(msg.getHeight()));
        BDSingle.getInstance().setLngOrin(msg.getLongOrin());
        BDSingle.getInstance().setLatOrin(msg.getLatiOrin());

    }

    @Override
    public void onWAA(WAAMsg data) {

    }

    @Override
    public void onTcpSeFki(TCPSEFKI data) {

    }

    @Override
    public void onTcpFki(TCPFKI data) {

    }

    @Override
    public void GetRevDataTCI(TCIMsg TCIMsg) {

    }

    @Override
    public void GetRevDataTXR(TXRMsg data) {

    }

    @Override
    public void onBDGBI(GBIMsg data) {

    }

    @Override
    public void onBDACK(ACKMsg data) {

    }

    @Override
    public void onBDPWI(PWIMsg data) {

    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {

    }

    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg fkiMsg) {

    }

    @Override
    public void onBDIBD(IBDMsg data) {

    }

    @Override
    public void onBDICP(ICPMsg data) {

    }

    @Override
    public void onBDTCI(TCIMsg tciMsg) {

    }

    @Override
    public void onBDICW(ICWMsg data) {

    }

    @Override
    public void onBDEPI(EPIMsg data) {

    }

    @Override
    public void onBDTXR(TXRMsg data) {

    }

    @Override
    public void onBDCOV(COVMsg data) {

    }

    @Override
    public void onBDDWR(DWRMsg dwrMsg) {

    }

    @Override
    public void onBDQPI(QPIMsg data) {

    }

    @Override
    public void onBDBSI(BSIMsg data) {

    }

    @Override
    public void onBDSNP(SNPMsg data) {


    }

    @Override
    public void onBDDTI(DTIMsg data) {

    }

    @Override
    public void onBDGXP(GXPMsg data) {

    }

    @Override
    public void onBDHZ(BDHZMsg data) {

    }

    @Override
    public void onBDICG(ICGMsg data) {

    }

    @Override
    public void onBDICI(ICIMsg data) {

    }

    @Override
    public void onBDICZ(ICZMsg data) {

    }

    @Override
    public void onBDLZP(LZPMsg data) {

    }

    @Override
    public void onBDMCH(MCHMsg data) {

    }

    @Override
    public void onBDOBD(OBDMsg data) {

    }

    @Override
    public void onBDQRI(QRIMsg data) {

    }

    @Override
    public void onDDLXX(DDLXXMsg data) {

    }

    @Override
    public void onDPWXX(DPWXXMsg data) {

    }

    @Override
    public void onDBJXX(DBJXXMsg data) {

    }

    @Override
    public void onDBBXX(DBBXXMsg data) {

    }

    @Override
    public void onDMSXX(DMSXXMsg data) {

    }

    @Override
    public void onDWZXX(DWZXXMsg data) {

    }

    @Override
    public void onGGA(GGAMsg data) {

    }

    @Override
    public void onRMC(RMCMsg data) {

    }

    @Override
    public void onBDERR() {

    }

    @Override
    public void onBbInformation(DBBXXMsg data) {

    }

    @Override
    public void onBjInformation(DBJXXMsg data) {

    }

    @Override
    public void onMsInformation(DMSXXMsg data) {

    }

    @Override
    public void onPwInformation(DPWXXMsg data) {

    }

    @Override
    public void onWzInformation(DWZXXMsg data) {

    }

    @Override
    public void onBleConnected() {

    }

    @Override
    public void onBleDisconnected() {

    }

    @Override
    public void onBleRssi(String rssi) {

    }

    @Override
    public void onBleServiceDiscovered() {

    }

    @Override
    public void onCardInfo(BdCardBean data) {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onFail(Throwable e) {

    }

    @Override
    public void onFkiRefresh() {

    }

    @Override
    public void onGet_Level(StringBuffer buffer) {

    }

    @Override
    public void onLocationByNet(PosMsg data) {

    }

    @Override
    public void onPhoneMsg(ChatMsg data) {

    }

    @Override
    public void onPlatMsg(List<ChatMsg> list) {

    }

    @Override
    public void onRevSatelliteMsg(ChatMsg data) {

    }

    @Override
    public void onUserMsg(ChatMsg data) {

    }

    @Override
    public void onSatellitePower(String power) {

    }

    @Override
    public void onStrBDRec(byte[] data) {

    }

    @Override
    public void onStrGpsRec(byte[] data) {

    }

    @Override
    public void onStrRec(byte[] data) {

    }

    @Override
    public void onStrSend(String data) {

    }

    @Override
    public void onTcpStatus(Socket socket) {

    }

    /**
     * Starts a send-interval countdown from the Send_Time setting in seconds, with 10 as the lower
     * bound: a setting of 5 counts 10 seconds, 30 counts 30, and each ticks once a second. An
     * empty setting starts nothing and only shows the not-connected toast. A non-numeric setting
     * throws NumberFormatException.
     */
    protected void StartTick() {
        if (!BDSingle.getInstance().getSend_Time().equals("")) {
            if (Integer.parseInt(BDSingle.getInstance().getSend_Time()) >= 10) {
                sendCountMsg = new SendCountMsg(Integer.parseInt(BDSingle.getInstance().getSend_Time()), 1);
                sendCountMsg.start();
            } else {
                sendCountMsg = new SendCountMsg(10, 1);
                sendCountMsg.start();
            }
        } else {
            showToast("未连接到通信设备");
        }
    }

    /**
     * Same countdown without the 10-second lower bound. t is in seconds, because SendCountMsg
     * multiplies it by 1000.
     */
    protected void StartTick(long t) {
        sendCountMsg = new SendCountMsg(t, 1);
        sendCountMsg.start();
    }

    /**
     * SendCountMsg calls this each second with the milliseconds left, and it keeps whole seconds:
     * 8700 gives 8. onPause reads mytime, so an override that skips this body leaves the stored
     * value stale.
     */
    protected void MsgTick(long m) {
        mytime = m / 1000;
    }

    /**
     * Runs when the countdown ends. It clears the check-frequency flag that each tick sets and
     * zeroes Record_Time, which also ends a running RecordTimeThread at its next loop check.
     */
    protected void MsgTickFinish() {
        BDSingle.getInstance().setCheckFrq(false);
        BDSingle.getInstance().setRecord_Time(0);

    }

    /**
     * Both branches replace the decor's whole system UI flag set. True asks for dark status-bar
     * icons while laying out under the status bar; false drops the light-bar flag and keeps the
     * layout stable. Either way the window is also kept awake.
     */
    private void setAndroidStateFontColor(Activity activity, boolean darkfont) { // 设置状态栏图标颜色为深色
        View decor = activity.getWindow().getDecorView();
        if (darkfont) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        //设置屏幕长亮
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * The subclass layout. Without a toolbar it is the whole content; with a toolbar it is
     * inflated into fl_base_content under the title bar.
     */
    protected abstract int getContentViewId();

    /**
     * Runs after super.onCreate and the status-bar setup but before any content view exists.
     * Toolbar, title and right-side flags must be set here, and view lookups cannot succeed yet.
     */
    protected void MyOnCreate(Bundle savedInstanceState) {

    }

    /**
     * Runs once the content views and the three managers are in place, but before the init hooks.
     */
    protected void MyLastOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the status bar is drawn transparent over the content; on KitKat
            // only the translucent flag is set. setAndroidStateFontColor is called last in each
            // branch because it overwrites the system UI flags set just before it.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            setAndroidStateFontColor(this, true);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            setAndroidStateFontColor(this, true);

        }
        context = this;

        MyOnCreate(savedInstanceState);
        /**
         * toolbar
         */
        if (toolbar == true) {
            // With the toolbar on, the base layout is set first so addTitleBarView can find the
            // title-bar ids and the fl_base_content container.
            setContentView(R.layout.base_layout);

            if (task_flag == false) {
                addTitleBarView();
            } else {
                addTitleBarView(task_flag);
            }
        } else {
            setContentView(getContentViewId());

        }
        // The managers are application-wide singletons fetched after MyOnCreate, so a subclass
        // cannot use msgManager or deviceManager inside MyOnCreate.
        msgManager = MyApplication.getInstance().getMsgManager();
        deviceManager = MyApplication.getInstance().getDeviceManager();
        mylocationmanager = MyApplication.getInstance().getLocationManager();
        MyLastOnCreate(savedInstanceState);

        // Listens for system-dialog close broadcasts to record Home presses. onDestroy unregisters
        // it, matching this registration in onCreate.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(receiver, filter);
        init();
    }

    /**
     * 0 means nothing is registered. onResume registers everything and raises it to 1, and onStop
     * sets it back to 0. A resume without a stop in between therefore skips registration, which
     * matters because EventBus throws when the same subscriber registers twice.
     */
    int first = 0;

    @Override
    protected void onResume() {
        super.onResume();
        if (first == 0) {
            /**
             * 广播注册
             */
            EventBus.getDefault().register(this);
            first++;
            deviceManager.setBleStateListener(this);
            deviceManager.setDeviceStatusListener(this);
            deviceManager.setTcpStateListener(this);
            deviceManager.setComStateListener(this);
            msgManager.setSatelliteMsgListener(this);
            msgManager.setUserMsgListener(this);
            msgManager.setFkiListener(this);
            deviceManager.setOnChangedFki_(this);
            deviceManager.setOnChangedBSI_(this);
            // The COM and BLE managers expose public listener lists. onStop removes this same
            // instance from both lists.
            COMManager.getInstance().agentListeners.add(this);
            // 蓝牙注册
            if (mbleManager == null) {
                mbleManager = BLEManager.getInstance();
            }
            mbleManager.agentListeners.add(this);
            mylocationmanager.setLocationInfoListener(this);
            mylocationmanager.registerGps(this);

            /**
             * 线程开始
             */
            stopsendThread = false;
            // Clearing the stop flag first lets the new thread enter its loop. Assigning the field
            // before start makes any older SendThread see it is no longer current and exit at its
            // next check.
            sendThread = new SendThread();
            sendThread.start();

        }
    }

    /**
     * Public entry point that resends every stored unsent message belonging to the current user.
     */
    public void setUnSendMsg() {
        check_unsend();
    }

    /**
     * The position of report reportId in reports, or fallback when it is not in the list.
     */
    protected static int findListIndex(List<ChatReport> reports, long reportId, int fallback) {
        // Linear search by id, where the first match wins. For ids 4, 7 and 9, reportId 7 gives 1,
        // while reportId 8 or an empty list gives fallback.
        for (int i = 0; i < reports.size(); i++) {
            if (reports.get(i).getId() == reportId) {
                return i;
            }
        }
        return fallback;
    }

    /**
     * On the UI thread, replaces the shown reports with reports and, when any are shown, hands
     * message what to handler.
     */
    protected void showReports(final List<ChatReport> shown, final List<ChatReport> reports, final Handler handler, final int what) {
        // shown is cleared and refilled in place, so an adapter holding that same list object sees
        // the new contents. dispatchMessage runs the handler immediately on the UI thread instead
        // of queuing the message. When reports and shown are the same list, the clear leaves it
        // empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shown.clear();
                shown.addAll(reports);
                if (shown.size() != 0) {
                    handler.dispatchMessage(handler.obtainMessage(what));
                }
            }
        });
    }

    /**
     * Each call builds a new SendThreadPool and starts it.
     */
    public void StartSendThreadPool() {
        new SendThreadPool().StartThreadPool();
    }

    public class SendThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Loops until onStop sets stopsendThread or a newer SendThread replaces this one. The
            // next onResume that registers again starts a new SendThread.
            while (stopsendThread != true && sendThread == this) {
                // Sending happens only while DeviceManager.bd3_send holds entries and fkiFlag is
                // set. With an empty Send_Time the loop goes straight back to these checks.
                if (DeviceManager.bd3_send.size() > 0 && DeviceManager.fkiFlag == true) {
                    if (BDSingle.getInstance().getSend_Time().equals("")) {
                        continue;
                    }
                    // While Pagecount is positive, the first pass after FirstSend was set sends at
                    // once and clears that flag. Each later pass sleeps, then decrements
                    // Pagecount. The wait is 10050 ms for settings under 10 seconds, otherwise the
                    // setting times 1000 plus 2000 ms, so a setting of 30 waits 32000 ms.
                    if (BDSingle.getInstance().getPagecount() > 0) {
                        if (BDSingle.getInstance().isFirstSend() == false) {
                            SystemClock.sleep(Integer.parseInt(BDSingle.getInstance().getSend_Time())
                                    < 10 ? 10050 : Integer.parseInt(BDSingle.getInstance().getSend_Time()) * 1000 + 2000);
                            // Checked again after the long sleep so that a thread replaced during
                            // the wait does not send another packet.
                            if (sendThread != this) {
                                break;
                            }

                            BDSingle.getInstance().setPagecount(BDSingle.getInstance().getPagecount() - 1);
                        } else {
                            BDSingle.getInstance().setFirstSend(false);
                        }
                    }
                    // Once Pagecount is zero or below, passes send without any wait. BDSingle's
                    // CheckEnableByJm flag is passed along to the send.
                    DeviceManager.sendbd3_list(BDSingle.getInstance().isCheckEnableByJm());
                }
            }
        }
    }

    /**
     * Loads every UnSendMsg row whose owner_user matches the current username through LitePal.
     * Each row goes to SendChannelSelection with a BD3Model holding frequency point 2,
     * confirmation request 1, the row's view type as coding category and packet frequency 0. The
     * first argument joins receiver, chat report position and id with commas, so receiver 123,
     * position 4 and id 56 give 123,4,56. This method deletes no rows.
     */
    private void check_unsend() {
        //定义条件
        String where = "owner_user = ?";
        List<UnSendMsg> mdrmsgs = LitePal.where(where, BDSingle.getInstance().getUsername()).find(UnSendMsg.class);
        if (mdrmsgs.size() != 0) {
            for (UnSendMsg unSendMsg : mdrmsgs) {
                BD3Model bd3Model = new BD3Model();
                bd3Model.setReceiver_bd(unSendMsg.getReceiver());
                bd3Model.setSend_data(unSendMsg.getContent());
                bd3Model.setFrequencyPoint(2);
                bd3Model.setInboundConfirmationRequest(1);
                bd3Model.setCodingCategories(unSendMsg.getView_type());
                bd3Model.setFrequencyOfPacketCommunication(0x00);//频度
                DeviceManager.SendChannelSelection(unSendMsg.getReceiver() + "," + unSendMsg.getChatreportpos() + "," + unSendMsg.getChatreportid(), unSendMsg.getContent(), bd3Model);
            }
        }
    }

    /**
     * EventBus calls this on the main thread, and only between the registering onResume and
     * onStop. It forwards the event's message and StateType to StartRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        StartRefresh(event.message, event.StateType);
    }

    /**
     * Hook for subclasses that receives the text and type of each MessageEvent.
     */
    protected void StartRefresh(String data, int type) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Undoes onResume's registrations and resets first, so the next onResume registers
        // everything again and starts a new SendThread.
        EventBus.getDefault().unregister(this);
        super.onStop();
        first = 0;
        if (sendCountMsg != null) {
            sendCountMsg=null;
        }
        // Ends the SendThread loop at its next condition check.
        stopsendThread = true;
        /**
         * 取消注册
         */
        msgManager.removeSatelliteMsgListener(this);
        msgManager.removeUserMsgListener(this);
        msgManager.removeFkiListener(this);

        deviceManager.removeBleStateListener(this);
        deviceManager.removeDeviceStatusListener(this);
        deviceManager.removeTcpStateListener(this);
        deviceManager.removeComStateListener(this);
        deviceManager.setOnChangedFki_(null);
        deviceManager.setOnChangedBSI_(null);
        COMManager.getInstance().agentListeners.remove(this);
        // 蓝牙注册
        if (mbleManager != null) {
            mbleManager.agentListeners.remove(this);
        }
        mylocationmanager.removeLocationInfoListener(this);

    }

    /**
     * Hands the seconds left in the countdown to BDSingle and starts a RecordTimeThread unless one
     * is still alive, so the interval keeps running down while no screen is counting it. With 8
     * seconds left, the thread reaches 0 after about 8 seconds. Cancelling the timer keeps a
     * pending wait-dialog auto-dismiss from firing after the screen is paused.
     */
    @Override
    protected void onPause() {
        BDSingle.getInstance().setRecord_Time(mytime);
        if (recordTimeThread == null || !recordTimeThread.isAlive()) {
            recordTimeThread = new RecordTimeThread();
            recordTimeThread.start();
        }
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
        if (TimerTask != null) {
            TimerTask.cancel();
        }
    }

    /**
     * Unregisters the receiver that onCreate registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * When this runs, the content views already exist, including the title bar if it is enabled.
     */
    protected void initView() {

    }

    protected void initData() {

    }

    protected void initDevice() {

    }

    protected void addListeners() {

    }

    /**
     * 检查能否发送，是否连通信口，是否发送间隔满足
     *
     * @return
     */
    protected boolean checkSendStatus() {
        // The connection is checked first, so with no device attached the queue-wait toast is
        // never reached. checkSendFreq receives this activity.
        if (!deviceManager.isBdComFlag()) {
            Toast.makeText(this, "未连接到通信设备", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!msgManager.checkSendFreq(this)) {
            Toast.makeText(this, "发送队列等待", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Binds the shared title bar from base_layout and applies the title, right text, right icon
     * and unread badge from fields set earlier. It then inflates the subclass layout into
     * fl_base_content.
     */
    private void addTitleBarView() {
        RelativeLayout base_alllayout = findViewById(R.id.base_alllayout);
        // Gives subclasses the outer layout before anything else is bound.
        getlayout(base_alllayout);

        RelativeLayout relativeLayout = findViewById(R.id.title_barback);
        relativeLayout.setOnClickListener(this);

        content = findViewById(R.id.title_content);
        content.setText(title);

        right = findViewById(R.id.title_right);
        right_image = findViewById(R.id.image_right);
        righttext_layout = findViewById(R.id.title_righttext);
        righttext_layout.setOnClickListener(this);
        unreadview = findViewById(R.id.unreadview);

        // Sums the unread map as refresh_unreadcount does, but any nonzero total is shown,
        // including a negative one; 0 hides the badge.
        if (showunreadview == true && unreadview != null) {

            Iterator iterator = BDSingle.getInstance().getUnReadMap().keySet().iterator();
            int count = 0;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                count += (int) BDSingle.getInstance().getUnReadMap().get(key);
            }
            if (count == 0) {
                unreadview.setVisibility(View.GONE);
            } else {
                unreadview.setVisibility(View.VISIBLE);
                if (count > 99) {
                    unreadview.setTextContent("99+");
                } else {
                    unreadview.setTextContent(String.valueOf(count));
                }
            }
        }

        // The right-side views keep the visibility the layout declares unless these flags are
        // true. A click on title_right reaches Listenerright. A click on righttext_layout carries
        // the id title_righttext and so reaches ListenerView.
        if (show_right == true) {
            righttext_layout.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            right.setText(righttext);
            right.setOnClickListener(this);
        }
        if (show_rightimage == true) {
            right_image.setVisibility(View.VISIBLE);
            right_image.setBackground(getResources().getDrawable(icon_id));
            right_image.setOnClickListener(this);
        }
        frameLayout = (FrameLayout) findViewById(R.id.fl_base_content);

        // Passing the container with attachToRoot false lets the root's layout attributes be
        // resolved against the FrameLayout; addView then attaches it once.
        View view = LayoutInflater.from(context).inflate(getContentViewId(), frameLayout, false);

        frameLayout.addView(view);
    }

    protected void getlayout(RelativeLayout layout) {

    }

    /**
     * Variant for task screens: the same binding without the unread badge. When task is true, the
     * background_img block is set to 400 dp tall, which is 1100 px on a screen with density 2.75.
     */
    private void addTitleBarView(boolean task) {
        RelativeLayout all_layout = findViewById(R.id.base_alllayout);
        getlayout(all_layout);
        RelativeLayout background_img = findViewById(R.id.background_img);
        if (task == true) {
            ViewGroup.LayoutParams params = background_img.getLayoutParams();
            params.height = Dp2Px(context, 400);
            background_img.setLayoutParams(params);

        }

        RelativeLayout relativeLayout = findViewById(R.id.title_barback);
        relativeLayout.setOnClickListener(this);

        content = findViewById(R.id.title_content);
        content.setText(title);
        right = findViewById(R.id.title_right);
        right_image = findViewById(R.id.image_right);
        righttext_layout = findViewById(R.id.title_righttext);
        righttext_layout.setOnClickListener(this);

        if (show_right == true) {
            righttext_layout.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
            right.setText(righttext);
            right.setOnClickListener(this);
        }
        if (show_rightimage == true) {
            right_image.setVisibility(View.VISIBLE);
            right_image.setBackground(getResources().getDrawable(icon_id));
            right_image.setOnClickListener(this);
        }
        frameLayout = (FrameLayout) findViewById(R.id.fl_base_content);

        View view = LayoutInflater.from(context).inflate(getContentViewId(), frameLayout, false);

        frameLayout.addView(view);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 100 px at density 3 gives 33.33 + 0.5, truncated to
     * 33.
     */
    public int Px2Dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }


    /**
     * Routes clicks by view id to the four hooks. Subclass views that use this activity as their
     * click listener, and righttext_layout, land in ListenerView.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_barback) {
            Listenerback(view);
        } else if (view.getId() == R.id.title_right) {
            Listenerright(view);
        } else if (view.getId() == R.id.image_right) {
            Listenerright_image(view);
        } else {
            ListenerView(view);
        }
    }

    protected void Listenerback(View view) {

    }

    protected void Listenerright(View view) {

    }

    protected void Listenerright_image(View view) {

    }

    protected void ListenerView(View view) {

    }


    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // A null context, or no active network, gives false; otherwise the result is the active
        // network's availability flag.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Called once at the end of onCreate, after MyLastOnCreate and the receiver registration.
     */
    private void init() {
        initView();
        initData();
        initDevice();
        addListeners();
    }


    /**
     * Converts the decimal username to hex with BDMethod and left-pads it with zeros to eight
     * characters. A 2-character result gets six zeros in front; results of eight or more
     * characters come back unpadded.
     */
    public String get_oriid() {
        String userid = BDSingle.getInstance().getUsername();
        String userid1 = BDMethod.castDcmStringToHexString(userid);
        int original_length = userid1.length();
        String header = "";
        for (int i = original_length; i < 8; i++) {
            header = header + "0";
        }
        return header + userid1;
    }

    /**
     * Current epoch milliseconds as upper-case hex, left-padded with zeros to sixteen characters.
     * An 11-digit hex value gets five leading zeros.
     */
    public String get_orihs() {
        //当前时间毫秒数
        String hs = Long.toHexString(System.currentTimeMillis()).toUpperCase();
        //时间戳
        int original_length = hs.length();
        String header = "";
        for (int i = original_length; i < 16; i++) {
            header = header + "0";
        }
        return header + hs;

    }

    /**
     * Takes a hex millisecond string such as get_orihs produces, converts it to decimal with
     * BDMethod, and formats it as yyyy-MM-dd HH:mm:ss. A result that does not parse as a long
     * throws NumberFormatException.
     */
    public String geths(String hs) {
        String hs1 = BDMethod.castHexStringToDcmString(hs);
        long time = Long.parseLong(hs1);

        return get_time1(time);
    }

    private static String get_time1(long timestamp) {
        String date = secondToDate1(timestamp, "yyyy-MM-dd HH:mm:ss");
        return date;
    }

    /**
     * The pattern is applied in the default locale.
     */
    private static String secondToDate1(long second, String Pattern) {
        Calendar ca = Calendar.getInstance();
        // The value is set as epoch milliseconds. The pattern is formatted in the default time
        // zone.
        ca.setTimeInMillis(second);
        Date date = ca.getTime();
        SimpleDateFormat format = new SimpleDateFormat(Pattern);
        return format.format(date);
    }

    /**
     * Reuses the one toast, changing only its text, and posts show to the UI thread so worker
     * threads can call this.
     */
    public void showToast(String str) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
            } else {
                toast.setText(str);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback for a thread without a Looper: the toast is created and shown on the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * When end is true, this activity is also finished after cls is started.
     */
    public void startIntent(Class cls, boolean end) {
        if (end == true) {
            Intent personalIntent = new Intent(context, cls);
            startActivity(personalIntent);
            finish();
        } else {
            Intent personalIntent = new Intent(context, cls);
            startActivity(personalIntent);
        }
    }

    /**
     * Same as the two-argument form, plus the string extra named command.
     */
    public void startIntent(Class cls, String command, boolean end) {
        if (end == true) {
            Intent personalIntent = new Intent(context, cls);
            personalIntent.putExtra("command", command);
            startActivity(personalIntent);
            finish();
        } else {
            Intent personalIntent = new Intent(context, cls);
            personalIntent.putExtra("command", command);
            startActivity(personalIntent);
        }
    }

    /**
     * Starts classOne; a null bundle means the intent carries no extras.
     */
    public void startActivity(Class classOne, Bundle bundle) {
        Intent intent = new Intent(this, classOne);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

    }

    // 获得当前屏幕宽度
    public int get_WindowWidth() {
        // Display.getSize reports the area available to the app, which can be smaller than the
        // physical screen.
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return width;

    }

    // 获得当前屏幕高度
    public int get_WindowHeight() {
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int Height = size.y;
        return Height;
    }

    /**
     * Creates the non-cancellable wait dialog on the first call and reuses it afterwards, changing
     * only its text.
     */
    public void wait_show(String content) {

        if (mydialog == null) {

            mydialog = new WaitDialog(this, content);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {

            mydialog.Set_content(content);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    /**
     * Auto-dismiss delay in milliseconds for wait_show(String, boolean).
     */
    int Delay = 30000;

    /**
     * When delay is false, any timer scheduled by an earlier call stays in place.
     */
    public void wait_show(String content, boolean delay) {
        if (delay == true) {
            // Dismisses the dialog after Delay, 30000 ms. Each call cancels and replaces the timer
            // held in the field, and onPause cancels it too.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    wait_dismiss();
                }
            }, Delay);
        }
        if (mydialog == null) {
            mydialog = new WaitDialog(this, content);
            mydialog.setCancelable(false);
            mydialog.show();
        } else {
            mydialog.Set_content(content);
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    /**
     * Same as wait_show(String), with the text read from a string resource id.
     */
    public void wait_show(int id) {
        if (mydialog == null) {

            mydialog = new WaitDialog(this, getResources().getString(id));
            mydialog.setCancelable(false);
            mydialog.show();
        } else {

            mydialog.Set_content(getResources().getString(id));
            mydialog.setCancelable(false);
            mydialog.show();
        }
    }

    /**
     * Runs wait_dismiss when executed; onPause cancels it.
     */
    TimerTask TimerTask = new TimerTask() {
        @Override
        public void run() {
            wait_dismiss();
        }
    };

    /**
     * Does nothing before the first wait_show, because no dialog exists yet.
     */
    public void wait_dismiss() {
        if (mydialog != null) {
            mydialog.dismiss();
        }
    }

    /**
     * Formats in the default locale and time zone.
     */
    public String get_nowtime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Same as get_nowtime, but date only, with year, month and day markers.
     */
    public String get_yeartime() {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Moves the day of the month back by count, and a negative count moves it forward. Calendar is
     * lenient, so going below day 1 rolls into the previous month: day 3 minus 5 lands on the 29th
     * of a 31-day previous month.
     */
    public String getBeforeOldDate(int count) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - count);  //设置为count天前
        Date dBefore = null;
        try {
            // The format-then-parse round trip drops the time of day before the final format.
            dBefore = sdf.parse(sdf.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String defaultStartDate = sdf.format(dBefore);
        return defaultStartDate;
    }

    /**
     * Returns 1 when every character is in the tested CJK range, 2 for digits and upper-case
     * letters only, and 3 otherwise. AB12 gives 2 and ab gives 3. An empty string gives 1, because
     * isChinese finds no character to reject.
     */
    public int valIDate2(String str) {
        if (isChinese(str) == true) {
            return 1;
        }
        if (isCode(str) == true) {
            return 2;
        }
        return 3;
    }

    private boolean isCode(String str) {
        // The + requires at least one character, so an empty string never matches here.
        if (str.matches("^[0-9A-Z]+$")) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ('\u4e00' > c || c >= '\u9fa5') {
                return false;
            }
        }
        return true;
    }

    /**
     * Handles system-dialog close broadcasts. A Home reason sets MyApplication's click-home flag,
     * the recent-apps reason is only logged, and a missing or other reason is ignored.
     */
    private class MyReceiver extends BroadcastReceiver {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason == null) {
                    return;
                }
                if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    MyApplication.getInstance().setClickHome(true);
                } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    Log.e("onUserLeaveHint", "KEYCODE_MENU: ");
                }

            }
        }
    }

    /**
     * 发送间隔倒计时
     */
    public class SendCountMsg extends MyCountDownTimer {
        /**
         * Both arguments are seconds and are converted to milliseconds for MyCountDownTimer, so
         * (30, 1) runs 30 seconds and ticks each second.
         */
        public SendCountMsg(long millmin, long millInFutureInterval) {
            super(millmin * 1000, millInFutureInterval * 1000);

        }

        @Override
        public void onTick(long l) {
            BDSingle.getInstance().setCheckFrq(true);
            MsgTick(l);
        }

        @Override
        public void onFinish() {
            MsgTickFinish();
        }
    }

    /**
     * Decrements BDSingle's Record_Time once a second until it is no longer positive, carrying the
     * countdown on after onPause. MsgTickFinish setting it to 0 also ends the loop. An interrupt
     * is printed and the loop simply continues.
     */
    public class RecordTimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (BDSingle.getInstance().getRecord_Time() > 0) {

                try {
                    Thread.sleep(1000);
                    BDSingle.getInstance().setRecord_Time(BDSingle.getInstance().getRecord_Time() - 1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
