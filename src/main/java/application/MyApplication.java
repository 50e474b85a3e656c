/*
 * Serves as the process-wide Application: it sets up the LitePal database and two codec libraries,
 * builds a MainAppController, and keeps the managers it hands out in fields that other code
 * reaches through getInstance(). While taking those managers, it registers itself as the BLE, TCP,
 * serial, Wi-Fi, task and message listener, but every listener callback here is empty. A Handler
 * checks whether the two background services are running and restarts any that are missing;
 * onCreate triggers this check immediately, after 10 seconds and after 20 seconds. Activity
 * lifecycle callbacks keep a static list of live activities and a count of started ones, which
 * drive a background flag. When the last activity is destroyed, the callbacks close the serial
 * port and BLE, stop both services and cancel any pending checks.
 */
package application;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solroria.models.AppLoginFKIMsg;
import com.solroria.models.TASKMsg;
import com.solroria.models.TaskFKIMsg;
import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.MyService.BackGroundRevService;
import com.example.dipperapplication.MyService.BackGroundSendService;
import com.example.tcpsokectsdk.Entity.TCPFKI;
import com.example.tcpsokectsdk.Entity.TCPSEFKI;
import com.obteq.android.vocodec.voCodec;
import com.obsania.Entity.ChatMsg;
import com.zallavo.controller.Http.Entity.RegisterHttpFkiMsg;
import com.zallavo.controller.Listener.DeviceInfoInterface.BleStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.ComStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.TcpStateListener;
import com.zallavo.controller.Listener.DeviceInfoInterface.WifiStateListener;
import com.zallavo.controller.Listener.LoginInfoInterface.LoginStateListener;
import com.zallavo.controller.Listener.MsgInfoInterface.SatelliteMsgListener;
import com.zallavo.controller.Listener.MsgInfoInterface.UserMsgListener;
import com.zallavo.controller.Listener.TaskInfoInterface.TaskMsgListener;
import com.zallavo.controller.MainAppController;
import com.zallavo.controller.Manager.BizManager;
import com.zallavo.controller.Manager.ContactManager;
import com.zallavo.controller.Manager.DeviceManager;
import com.zallavo.controller.Manager.LocationManager;
import com.zallavo.controller.Manager.LoginManager;
import com.zallavo.controller.Manager.MsgManager;
import com.zallavo.controller.Manager.PosUploadManager;
import com.zallavo.controller.Manager.SosManager;
import com.zallavo.controller.Manager.TaskManager;
import com.zallavo.controller.Manager.WifiDeviceManager;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import libPcoder.PcoderEncode;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;

/**
 * Static fields hold process-wide codes and settings shared through static accessors, while
 * instance fields hold the managers and state of the single running application object.
 */
public class MyApplication extends LitePalApplication implements TaskMsgListener, SatelliteMsgListener, UserMsgListener, LoginStateListener, BleStateListener, WifiStateListener, TcpStateListener, ComStateListener {
   /**
    * Message-type codes set in the static initializer: 1 through 22 in sequence for these names,
    * then 98 to 101 for StateGnss, StateBSI, StateGGA and StateInit.
    */
   public static int StateBLEHSVER;
   public static int StateBLELOC;
   public static int StateBLEModel;
   public static int StateBLEPower;
   public static int StateBLESOS;
   public static int StateBSI;
   public static int StateCarApplyCheck;
   public static int StateCarApplyResult;
   public static int StateCarinfo;
   public static int StateChatMsgFki;
   public static int StateDelRefresh;
   public static int StateGGA;
   public static int StateGnss;
   public static int StateGps;
   public static int StateInit;
   public static int StateLoc;
   public static int StateMsg;
   public static int StateMsgAndLoc;
   public static int StatePic;
   public static int StateRDLOC;
   public static int StateShortMsg;
   public static int StateTaskOver;
   public static int StateTaskdispose;
   public static int StateTaskissue;
   public static int StateTasklist;
   public static int StateTaskreceive;
   public static int StateVoice;
   private static final String TAG = "mainApp";
   private static String admin;
   private static String adminCard;
   private static boolean agreenPrivacyAndUser;
   private static SharedPreferences appInfoStore;
   /**
    * Created in the static initializer. The lifecycle callbacks add activities to it on create and
    * remove them on destroy, and it becoming empty is what triggers shutdown.
    */
   private static List<Activity> activities;
   private static String AnalogTransmission;
   private static String emgyContactFirName;
   private static String emgyContactFirPhone;
   private static String emgyContactSecName;
   private static String emgyContactSecPhone;
   private static float resolution;
   private static int MsgSize;
   private static String ImageQuality;
   private static String initPlatformCard;
   private static String lastAdmin;
   private static String lastPassword;
   /**
    * Assigned in onCreate only after every manager field is filled, so getInstance() returns null
    * before onCreate has reached that point.
    */
   private static MyApplication mainApp;
   private static String picquality;
   private static String picsize;
   private static String platformCard;
   private static String sosCard;
   private static String voiceCompression;
   private BizManager bizManager;
   private ContactManager contactManager;
   private List<String> datapic;
   private DeviceManager deviceManager;
   private LocationManager locationManager;
   private MainAppController mainAppController;
   private MsgManager msgManager;
   private PosUploadManager posUploadManager;
   private SosManager sosManager;
   private TaskManager taskManager;
   private WifiDeviceManager wifideviceManager;
   private LoginManager loginManager;
   /**
    * Every message it receives runs the same service check whatever its contents. All triggers use
    * what = 0, so removeMessages(0) can cancel every pending check at once.
    */
   Handler handler;
   private boolean ifLogin;
   private boolean ifLocUploadMode;
   private int locUploadNum;
   private int locUploadMode;
   private boolean haveNetStatus;
   private boolean haveConnectQue;
   private boolean ifSos;
   private String sosUploadType;
   private String sosUploadContent;
   int mCount;
   private int sosUploadNum;
   private byte[] photo;
   private String RegisterCode;
   private final String sendservicename;
   private final String revservicename;
   private int first;
   /**
    * Number of activities that are started but not yet stopped. The transitions 1 to 0 and 0 to 1
    * flip isBackground and the click-home flag.
    */
   private int countActivity;
   private boolean isBackground;
   private boolean isClickHome;

   /**
    * The Handler is built here, not in onCreate, so it exists before onCreate posts its first
    * message. locUploadMode starts at 1, and the other counters and flags start at zero, false or
    * empty.
    */
   public MyApplication() {
      this.ifLogin = false;
      this.ifLocUploadMode = false;
      this.locUploadNum = 0;
      this.locUploadMode = 1;
      this.haveNetStatus = false;
      this.haveConnectQue = false;
      this.ifSos = false;
      this.sosUploadType = "";
      this.sosUploadContent = "";
      this.sosUploadNum = 0;
      this.photo = null;
      this.RegisterCode = "";
      this.sendservicename = "com.example.dipperapplication.MyService.BackGroundSendService";
      this.revservicename = "com.example.dipperapplication.MyService.BackGroundRevService";
      this.first = 0;
      this.countActivity = 0;
      this.isBackground = false;
      this.isClickHome = false;
      this.handler = new Handler() {
         public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // startService can throw IllegalStateException when the app may not start services
            // from the background, so a failed restart is only logged and the next scheduled check
            // tries again.
            if (!MyApplication.this.isServiceRunning(MyApplication.this.getApplicationContext(), "com.example.dipperapplication.MyService.BackGroundSendService")) {
               try {
                  Log.e("mainApp", "com.example.dipperapplication.MyService.BackGroundSendService--again");
                  Intent intent = new Intent(MyApplication.this.getApplicationContext(), BackGroundSendService.class);
                  MyApplication.this.startService(intent);
               } catch (IllegalStateException e) {
                  e.printStackTrace();
               }
            }

            // Checked separately from the send service, so a missing receive service is restarted
            // even when the send service is running, and the reverse.
            if (!MyApplication.this.isServiceRunning(MyApplication.this.getApplicationContext(), "com.example.dipperapplication.MyService.BackGroundRevService")) {
               try {
                  Log.e("mainApp", "com.example.dipperapplication.MyService.BackGroundRevService--again");
                  Intent intent = new Intent(MyApplication.this.getApplicationContext(), BackGroundRevService.class);
                  MyApplication.this.startService(intent);
               } catch (IllegalStateException e) {
                  e.printStackTrace();
               }
            }

         }
      };
   }

   public void onTerminate() {
      super.onTerminate();
   }

   public void onLowMemory() {
      super.onLowMemory();
   }

   /**
    * Compares the class name of each running service with the fully qualified name given. For
    * example, "com.example.dipperapplication.MyService.BackGroundRevService" matches only that
    * exact class name. Returns false when the system gives a null or empty list.
    */
   private boolean isServiceRunning(Context context, String ServiceName) {
      ActivityManager myManager = (ActivityManager)context.getSystemService("activity");
      // Passing Integer.MAX_VALUE as the limit asks for every running service, so the match cannot
      // be missed because the list was cut short.
      List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(2147483647);
      if (runningService == null) {
         return false;
      } else {
         int i;
         if (runningService.size() == 0) {
            return false;
         } else {
            for(i = 0; i < runningService.size(); ++i) {
               String runnningName = ((ActivityManager.RunningServiceInfo)runningService.get(i)).service.getClassName().toString();
               if (runnningName.equals(ServiceName)) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * The order is required: LitePal and the codecs get their context first, and the controller
    * must exist before any manager is taken from it. Each null check means a field already set
    * through a setter is kept and not replaced.
    */
   public void onCreate() {
      super.onCreate();
      // The list is static and created when the class loads, so this empties whatever it already
      // holds before new activities are tracked.
      if (activities != null) {
         activities.clear();
      }

      LitePal.initialize(this);
      voCodec.setContext(this);
      PcoderEncode.setContext(this);
      if (this.mainAppController == null) {
         this.mainAppController = new MainAppController(this);
      }

      // Registers this object for BLE, TCP and serial state events. The matching callbacks below
      // are empty, so these events have no effect here.
      if (this.deviceManager == null) {
         this.deviceManager = this.mainAppController.getDeviceManager();
         this.deviceManager.setBleStateListener(this);
         this.deviceManager.setTcpStateListener(this);
         this.deviceManager.setComStateListener(this);
      }

      if (this.wifideviceManager == null) {
         this.wifideviceManager = this.mainAppController.getWifiDeviceManager();
         this.wifideviceManager.setWifiStateListener(this);
      }

      if (this.contactManager == null) {
         this.contactManager = this.mainAppController.getContactManager();
      }

      if (this.taskManager == null) {
         this.taskManager = this.mainAppController.getTaskManager();
         this.taskManager.setTaskMsgListener(this);
      }

      if (this.msgManager == null) {
         this.msgManager = this.mainAppController.getMsgManager();
         this.msgManager.setSatelliteMsgListener(this);
         this.msgManager.setUserMsgListener(this);
      }

      if (this.locationManager == null) {
         this.locationManager = this.mainAppController.getLocationManager();
      }

      if (this.posUploadManager == null) {
         this.posUploadManager = this.mainAppController.getPosUploadManager();
      }

      // These two managers come from static getters on MainAppController, not from the instance
      // built above.
      if (this.sosManager == null) {
         this.sosManager = MainAppController.getSosManager();
      }

      if (this.bizManager == null) {
         this.bizManager = MainAppController.getBizManager();
      }

      mainApp = this;
      // Three service checks: now, at 10 s and at 20 s. No further checks are scheduled here. The
      // two delayed ones are cancelled if the last activity is destroyed before they run.
      this.handler.sendEmptyMessage(0);
      this.handler.sendEmptyMessageDelayed(0, 10000L);
      this.handler.sendEmptyMessageDelayed(0, 20000L);
      this.mCount = 0;
      this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
         public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            MyApplication.activities.add(activity);
         }

         // Example: with every activity stopped, the count is 0 and isBackground is true. Starting
         // one activity makes the count 1, which clears both the background flag and the
         // click-home flag.
         public void onActivityStarted(Activity activity) {
            ++MyApplication.this.countActivity;
            if (MyApplication.this.countActivity == 1 && MyApplication.this.isBackground) {
               MyApplication.this.isBackground = false;
               MyApplication.getInstance().setClickHome(false);
            }

         }

         public void onActivityResumed(Activity activity) {
         }

         public void onActivityPaused(Activity activity) {
         }

         // Using <= 0 rather than == 0 still marks the app as backgrounded if the count ever drops
         // below zero. The !isBackground check makes the flags switch only once per trip to the
         // background.
         public void onActivityStopped(Activity activity) {
            --MyApplication.this.countActivity;
            if (MyApplication.this.countActivity <= 0 && !MyApplication.this.isBackground) {
               MyApplication.this.isBackground = true;
               MyApplication.getInstance().setClickHome(true);
            }

         }

         public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
         }

         // Once the last tracked activity is gone, other than for a configuration change, the
         // serial port is closed, then BLE is disconnected, and both background services are stopped.
         public void onActivityDestroyed(Activity activity) {
            MyApplication.activities.remove(activity);
            // The activity is removed before this check, so a configuration change can leave the
            // list empty for a moment. The early return stops that from triggering shutdown, and
            // the recreated activity is added again in onActivityCreated.
            if (activity.isChangingConfigurations()) {
               return;
            }
            if (MyApplication.activities.size() == 0) {
               if (MyApplication.this.deviceManager != null) {
                  // The GPS serial port is closed only when the serial flag is set, and only on
                  // API 24 or higher.
                  if (MyApplication.this.deviceManager.isBdComFlag()) {
                     MyApplication.this.deviceManager.closeBdCom();
                     if (Build.VERSION.SDK_INT >= 24) {
                        COMManager.getInstance().closeGPSCOM(MyApplication.this.getApplicationContext());
                     }
                  }

                  if (MyApplication.this.deviceManager.ifBleConnected()) {
                     MyApplication.this.deviceManager.disconnectBLE();
                  }
               }

               MyApplication.this.stopService(new Intent(MyApplication.this.getApplicationContext(), BackGroundRevService.class));
               MyApplication.this.stopService(new Intent(MyApplication.this.getApplicationContext(), BackGroundSendService.class));
               // Cancels the checks still waiting at 10 s and 20 s, which would otherwise restart
               // the services that were just stopped.
               MyApplication.this.handler.removeMessages(0);
            } else {
               // Reached only when other activities remain; logs the first one still in the list.
               Log.e("mainApp", "onActivityDestroyed: class = " + MyApplication.activities.get(0));
            }

         }
      });
   }

   /**
    * Becomes true when the started-activity count drops to zero and false when an activity starts
    * again from the background.
    */
   public boolean isClickHome() {
      return this.isClickHome;
   }

   public void setClickHome(boolean clickHome) {
      this.isClickHome = clickHome;
   }

   public int getFirst() {
      return this.first;
   }

   public void setFirst(int first) {
      this.first = first;
   }

   /**
    * Static, so the value is shared process-wide. It defaults to 1400 in the static initializer.
    */
   public static void setMsgSize(int msgSize) {
      MsgSize = msgSize;
   }

   public static int getMsgSize() {
      return MsgSize;
   }

   public String getRegisterCode() {
      return this.RegisterCode;
   }

   public void setRegisterCode(String RegisterCode) {
      this.RegisterCode = RegisterCode;
   }

   /**
    * Returns null until onCreate has assigned mainApp.
    */
   public static MyApplication getInstance() {
      return mainApp;
   }

   /**
    * Null until setDatapic is called. The list passed in is stored as given.
    */
   public List<String> getDatapic() {
      return this.datapic;
   }

   public void setDatapic(List<String> datapic) {
      this.datapic = datapic;
   }

   /**
    * Null until setPhoto is called.
    */
   public byte[] getPhoto() {
      return this.photo;
   }

   public void setPhoto(byte[] photo) {
      this.photo = photo;
   }

   /**
    * Defaults to 1024.0 in the static initializer.
    */
   public static float getResolution() {
      return resolution;
   }

   public static void setResolution(float resolution) {
      MyApplication.resolution = resolution;
   }

   public DeviceManager getDeviceManager() {
      return this.deviceManager;
   }

   public ContactManager getContactManager() {
      return this.contactManager;
   }

   public TaskManager getTaskManager() {
      return this.taskManager;
   }

   public MsgManager getMsgManager() {
      return this.msgManager;
   }

   public SosManager getSosManager() {
      return this.sosManager;
   }

   public LocationManager getLocationManager() {
      return this.locationManager;
   }

   public WifiDeviceManager getWifideviceManager() {
      return this.wifideviceManager;
   }

   public void setWifideviceManager(WifiDeviceManager wifideviceManager) {
      this.wifideviceManager = wifideviceManager;
   }

   public void setDeviceManager(DeviceManager deviceManager) {
      this.deviceManager = deviceManager;
   }

   public void setContactManager(ContactManager contactManager) {
      this.contactManager = contactManager;
   }

   public void setTaskManager(TaskManager taskManager) {
      this.taskManager = taskManager;
   }

   public void setMsgManager(MsgManager msgManager) {
      this.msgManager = msgManager;
   }

   public void setSosManager(SosManager sosManager) {
      this.sosManager = sosManager;
   }

   public void setLocationManager(LocationManager locationManager) {
      this.locationManager = locationManager;
   }

   /**
    * This callback and all the listener callbacks after it are empty, so events passed to this
    * object through the registered listeners do nothing here.
    */
   public void onBleServiceDiscovered() {
   }

   public void onBleConnected() {
   }

   public void onBleDisconnected() {
   }

   public void onBleRssi(String rssi) {
   }

   public void onTcpStatus(Socket s) {
   }

   public void onOpen() {
   }

   public void onClose() {
   }

   public void onFail(Throwable error) {
   }

   public void onWifiServiceDiscovered() {
   }

   public void onWifiConnected() {
   }

   public void onWifiDisconnected() {
   }

   public void onWifiRssi(String rssi) {
   }

   public void onRegisterSucceed() {
   }

   public void onRegisterFailed(RegisterHttpFkiMsg returnHttpRegisterFKI) {
   }

   public void onGetCodeSucceed() {
   }

   public void onGetCodeFailed(RegisterHttpFkiMsg returnHttpRegisterFKI) {
   }

   public void onLoginSucceed(AppLoginFKIMsg retFki) {
   }

   public void onLoginFailed(String reason) {
   }

   public void onLoginOverTime() {
   }

   public void onLogging() {
   }

   public void onLogout() {
   }

   public void onTcpFki(TCPFKI fki) {
   }

   public void onTcpSeFki(TCPSEFKI fki) {
   }

   public void onPlatMsg(List<ChatMsg> chatMsgList) {
   }

   public void onNewTask(TASKMsg newTask) {
   }

   public void onTaskConfirm(TaskFKIMsg taskFki) {
   }

   public void onUserMsg(ChatMsg chatMsg) {
   }

   public void onPhoneMsg(ChatMsg chatMsg) {
   }

   public void onRevSatelliteMsg(ChatMsg chatMsg) {
   }

   static {
      // Runs once when the class is loaded, before any instance exists. This is why the activities
      // list can already hold entries when onCreate clears it.
      StateLoc = 1;
      StateMsgAndLoc = 2;
      StateVoice = 3;
      StatePic = 4;
      StateTaskissue = 5;
      StateTaskreceive = 6;
      StateTaskdispose = 7;
      StateTasklist = 8;
      StateTaskOver = 9;
      StateCarinfo = 10;
      StateCarApplyCheck = 11;
      StateCarApplyResult = 12;
      StateShortMsg = 13;
      StateDelRefresh = 14;
      StateBLELOC = 15;
      StateBLESOS = 16;
      StateBLEPower = 17;
      StateChatMsgFki = 18;
      StateGps = 19;
      StateBLEModel = 20;
      StateRDLOC = 21;
      StateBLEHSVER = 22;
      StateGnss = 98;
      StateBSI = 99;
      StateGGA = 100;
      StateInit = 101;
      activities = new ArrayList<>();
      AnalogTransmission = "0";
      resolution = 1024.0F;
      MsgSize = 1400;
      ImageQuality = "1";
      lastAdmin = "00000000000";
      lastPassword = "000000";
      initPlatformCard = "417504";
      platformCard = "417504";
      sosCard = "0000000";
      // The chained assignment gives admin and adminCard the same starting string.
      adminCard = admin = "0000000";
      agreenPrivacyAndUser = false;
   }
}
