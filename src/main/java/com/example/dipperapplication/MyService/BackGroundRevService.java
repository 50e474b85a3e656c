/*
 * Runs as an Android background service that takes incoming satellite-message callbacks and turns
 * them into chat, task-sheet and car-request rows stored through LitePal. It then tells the UI
 * through EventBus. Raw TXR and TCI frames arrive through MsgManager: content starting with "FB"
 * is handed to Bd3PlatFormanager, and other content goes to ResolutionData. The PlatformListener
 * methods check the target against the logged-in username or the command id held in BDSingle. They
 * write their records, set the shared StateType, and call push_msg. push_msg queues a Message on
 * the handler, which raises a system notification when isClickHome is true and posts a
 * MessageEvent carrying the id and the StateType captured at queue time. Registration as a
 * listener happens in onStartCommand, so callbacks reach this instance only after a start command.
 */
package com.example.dipperapplication.MyService;

import DataBase.ChatList;
import DataBase.ChatReport;
import DataBase.RequestUseCar;
import DataBase.SaveMsgId;
import DataBase.TaskReport;
import DataBase.TaskSheet;
import DataBase.TaskSheetList;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import application.MyApplication;

import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.solroria.executor.Bd3PlatFormanager;
import com.solroria.executor.BdPlatformManager;
import com.solroria.impl.PlatformListener;
import com.solroria.models.AppBd2BdByPosMsg;
import com.solroria.models.AppBd2BdMsg;
import com.solroria.models.AppLoginFKIMsg;
import com.solroria.models.AppNet2BdByPosMsg;
import com.solroria.models.AppNet2BdMsg;
import com.solroria.models.AppPhone2BdByPosMsg;
import com.solroria.models.AppPhone2BdMsg;
import com.solroria.models.AppSosFkiMsg;
import com.solroria.models.Bd3Notification;
import com.solroria.models.Bd3ShortMsg;
import com.solroria.models.Bd3SimControl;
import com.solroria.models.Bd3text;
import com.solroria.models.CarApply;
import com.solroria.models.CarApplyList;
import com.solroria.models.CardtoCardMsg;
import com.solroria.models.EmergencyResponse;
import com.solroria.models.LoginFKIMsg;
import com.solroria.models.PhonetoCardMsg;
import com.solroria.models.TASKMsg;
import com.solroria.models.TaskFKIMsg;
import com.solroria.models.TaskOrder;
import com.solroria.models.TaskOrderList;
import com.solroria.models.UsertoUserMsg;
import com.example.dipperapplication.MainActivity;
import com.example.dipperapplication.R;
import com.obteq.android.vocodec.voCodec;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;
import com.zallavo.controller.Manager.MsgManager;
import com.zallavo.controller.Utils.BytesTransUtil;
import com.zallavo.controller.Utils.FileUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import libPcoder.PcoderDecoder;

import model.BDSingle;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;
import tools.MessageEvent;
import tools.ResolutionData;

/**
 * Implements both the raw-frame callback interface of MsgManager and PlatformListener for decoded
 * events. The same instance registers itself with the MsgManager taken from MyApplication and with
 * the static listener lists of both platform managers.
 */
public class BackGroundRevService extends Service implements MsgManager.onRevData ,
        PlatformListener {
    /**
     * Taken from MyApplication in onCreate. Android calls onCreate before onStartCommand, so it is
     * set by the time onStartCommand uses it.
     */
    MsgManager msgManager;
    public BackGroundRevService() {

    }

    /**
     * Shared between the receive callbacks and the handler. Each callback sets it before push_msg,
     * and push_msg copies it into the queued message. The handler sends that copy with the event.
     */
    int StateType=-1;//默认是-1

    protected static BdPlatformManager mbdPlatformManager;
    protected static Bd3PlatFormanager mbd3PlatformManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared MsgManager is fetched once here. Registration with it is left to
        // onStartCommand so it is redone on every start.
        msgManager = MyApplication.getInstance().getMsgManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Makes this service the receiver for raw TXR and TCI frames, which arrive through
        // GetRevDataTXR and GetRevDataTCI.
        msgManager.setOnRevData_(this);
        //移除之前的接口，并注册当前app的接口
        BdPlatformManager.platformListener.remove(this);
        Bd3PlatFormanager.platformListener.remove(this);

        BdPlatformManager.platformListener.add(this);
        Bd3PlatFormanager.platformListener.add(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; no client can bind to it.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Takes this instance out of both static listener lists so a destroyed service no longer
        // receives platform callbacks.
        BdPlatformManager.platformListener.remove(this);
        Bd3PlatFormanager.platformListener.remove(this);

    }




    @Override
    public void GetRevDataTXR(TXRMsg txr) {
        // Field 3 of the comma-split TXR string is used as the sender card. A string with fewer
        // than four fields throws ArrayIndexOutOfBoundsException here, before anything is stored.
        String TXRCard= txr.getTxrStr().split(",")[3];//txr - 发信方卡号 tici - 发信方卡号
        //开启解密接口
        if (BDSingle.getInstance().isCheckEnableByJm()){
            String[] mString=txr.getTxrStr().split(",");
            txr.setMsgContentByJm(mString[3],mString[5]);
        }
        // Content that begins with "FB" goes to Bd3PlatFormanager and causes no push from this
        // method. Any other content is parsed as a short message and announced.
        if (txr.getMsgContent().startsWith("FB")) {
            Bd3PlatFormanager.receivedPlatform(txr);
        }else {
            ResolutionData.spiltdata("txr",TXRCard, this, txr.getUserID(), txr.getMsgContent());
            // StateType has to be set before push_msg, because push_msg copies the current value
            // into the Message's arg1 at queue time.
            StateType = MyApplication.StateShortMsg;
            push_msg((txr.getUserID()));
        }

    }


    @Override
    public void GetRevDataTCI(TCIMsg tci) {
        Log.e("TAG", "GetRevDataTCI: "+tci.getTcidata() );
        // TCI frames carry the sender card in field 5, two positions later than TXR. The
        // decryption call below likewise uses fields 5 and 7 instead of 3 and 5.
        String TCICard= tci.getTcidata().split(",")[5];//txr - 发信方卡号 tici - 发信方卡号
        Log.e("TAG", "GetRevDataTCI: "+BDSingle.getInstance().isCheckEnableByJm() );
        if (BDSingle.getInstance().isCheckEnableByJm()){
            String[] mString=tci.getTcidata().split(",");
            Log.e("TAG", "GetRevDataTCI--JM: "+mString[5]+"==="+mString[7] );
            tci.setMsgContentByJm(mString[5],mString[7]);
            Log.e("TAG", "GetRevDataTCI--JM1: "+tci.getCommunicationData() );
        }

        // Same routing rule as for TXR: an "FB" prefix means platform data for Bd3PlatFormanager,
        // and anything else is stored as a short message and pushed with StateShortMsg.
        if (tci.getCommunicationData().startsWith("FB")){
            Bd3PlatFormanager.receivedPlatform(tci);
        }else {
            ResolutionData.spiltdata("tci",TCICard, this, tci.getTransmittingTheID(), tci.getCommunicationData());
            StateType = MyApplication.StateShortMsg;
            push_msg((tci.getTransmittingTheID()));
        }
    }


    //what为0时先弹出系统通知，然后通过EventBus分发消息事件
    Handler handler = new Handler(Looper.myLooper()) {
        // The handler is built while the service is constructed, which Android does on the main
        // thread, so Looper.myLooper() is the main looper. handleMessage, the notification and the
        // EventBus post therefore all run on the main thread, whatever thread called push_msg.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // From Android 8.0 (API 26) a notification must name an existing channel. Creating
                // the "chat" channel on every message does not add a second channel, because
                // creating a channel whose id already exists does not create a duplicate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name = "聊天消息";
                    int importance = NotificationManager.IMPORTANCE_MAX;
                    String id = "chat";
                    NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    // If the system service lookup returns null, neither the channel nor the
                    // notification is made, but the EventBus post below still runs.
                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(mChannel);
                        sendSubscribeMsg("Message", "收到一条新消息", notificationManager, R.drawable.logo_star);
                    }
                } else {
                    sendSubscribeMsg("Message", "收到一条新消息", R.drawable.logo_star);
                }
                // msg.obj is the contact or command id string that push_msg received, and arg1 is
                // the StateType copied when the message was queued. Subscribers receive both in
                // the MessageEvent.
                EventBus.getDefault().post(new MessageEvent(msg.obj.toString(), msg.arg1));
            }
            // what 1 comes from push_msg when isClickHome is false. It skips the notification and
            // only posts the event.
            if (msg.what == 1) {
                EventBus.getDefault().post(new MessageEvent(msg.obj.toString(), msg.arg1));

            }
        }
    };

    //通知界面收到新消息，isClickHome为true时同时弹出系统通知
    private void push_msg(String currentMsg) {

        // isClickHome picks the message code: 0 adds a system notification before the event, and 1
        // posts the event alone. obj and arg1 are filled the same way in both branches.
        if (MyApplication.getInstance().isClickHome()) {
            Message ms = new Message();
            ms.what = 0;
            ms.obj = currentMsg;
            ms.arg1 = StateType;
            handler.sendMessage(ms);
        } else {
            Message ms = new Message();
            ms.what = 1;
            ms.obj = currentMsg;
            ms.arg1 = StateType;
            handler.sendMessage(ms);

        }


    }


    //android 8.0及以上使用
    public void sendSubscribeMsg(String title, String content, NotificationManager notificationManager, int icon) {

        // Tapping the notification opens MainActivity. The PendingIntent request code is the push
        // counter before it is incremented below.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // FLAG_UPDATE_CURRENT together with a request code that changes on each call gives every
        // notification its own PendingIntent rather than reusing the previous one's extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), BDSingle.getInstance().getPushcount(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 跳转到MainActivity 界面

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "chat");//"chat"代表Channel_id
        // The builder uses channel id "chat", which matches the channel created in handleMessage
        // just before this call.
        builder.setContentText(content)
                .setContentTitle(title)
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);//设置自动关闭

        // Worked example: with a stored push count of 4, the PendingIntent above used request code
        // 4, and the counter becomes 5. The notification is posted with id 5, so it does not
        // replace the one posted with id 4. The next call uses request code 5 and id 6.
        int pushcount = BDSingle.getInstance().getPushcount() + 1;
        BDSingle.getInstance().setPushcount(pushcount);
        notificationManager.notify(pushcount, builder.build());

    }

    //android 8.0以下使用
    public void sendSubscribeMsg(String title, String content, int icon) {

        // This variant serves Android versions below 8.0, where no channel has to exist. The
        // "chat" id passed to the builder is ignored there.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), BDSingle.getInstance().getPushcount(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 跳转到MainActivity 界面

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(getApplicationContext(), "chat")
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(Notification.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .build();
        // Assigning FLAG_AUTO_CANCEL sets the whole flags field to that single flag, so the
        // notification is dismissed when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // Uses the same counter scheme as the API 26 variant. The id posted is one more than the
        // request code used for the PendingIntent, and the new value is stored back in BDSingle.
        int pushcount = BDSingle.getInstance().getPushcount() + 1;
        BDSingle.getInstance().setPushcount(pushcount);
        notificationManager.notify(pushcount, notification);
    }


    //文本消息
    @Override
    public void onRecText(String s, String s1, String s2, Bd3text bd3text) {
        // Only the null pattern of s1 and s2 picks the branch. When both are null nothing happens.
        // A non-null s2 leads only to the personal branch, and a null s2 with non-null s1 leads
        // only to the group branch, so a message can never be saved twice.
        if (s1 == null && s2 == null) {
            return;
        } else {
            //个人
            if (s != null && s1 != null && s2 != null) {
                // Personal text is stored only when s2 equals the logged-in username. It is saved
                // with s as the contact id, s1 as the phone and chat type 1, and the push carries
                // s.
                if (s2.equals(BDSingle.getInstance().getUsername())) {
                    StateType = MyApplication.StateMsg;
                    saveRevText(s, s1, 1, bd3text.Content);
                    push_msg(s);

                }
            }

            //群组
            if (s1 != null && s2 == null) {
                // Group text is stored only when s1 equals the command id from BDSingle. It is
                // saved under the command id with an empty phone and chat type 2.
                if (s1.equals(BDSingle.getInstance().getCommandId())) {
                    StateType = MyApplication.StateMsg;
                    saveRevText(BDSingle.getInstance().getCommandId(), "", 2, bd3text.Content);
                    push_msg(BDSingle.getInstance().getCommandId());

                }
            }
        }

    }




    //只保留文件名部分，去掉目录
    private static String fileBaseName(String name) {
        // Takes whichever separator, '/' or '\', occurs last. For "a/b\c.jpg" the cut is at index
        // 3 and the result is "c.jpg". A name with neither separator gives cut -1, so the whole
        // name comes back.
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(cut + 1);
    }

    public String get_nowtime() {
        // A new SimpleDateFormat is created on each call, because SimpleDateFormat instances
        // cannot be shared safely between threads. The result uses the device's default time zone,
        // in the "yyyy-MM-dd HH:mm:ss" pattern.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String nowtime = simpleDateFormat.format(curDate);

        return nowtime;
    }



    //保存接收到的文本消息
    private void saveRevText(String n_id, String N_phone, int N_type, String Msg) {

        // The unread key is the id with the chat type appended as text. For id "1001" and type 1
        // the key is "10011". The count read back from the same key below is stored in the chat
        // list row as a string.
        BDSingle.getInstance().setunreadcount(n_id + N_type, 1);
        ChatReport chatReport = new ChatReport();

        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        // In this file Msg_type 0 marks plain text, 1 marks position or position-plus-text, 2
        // marks pictures and 3 marks voice. Sender 0 marks a received message.
        chatReport.setMsg_type(0);
        chatReport.setMsg_value(Msg);
        chatReport.setMsg_status(1);
        chatReport.setCreate_time(get_nowtime());


        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(N_type);
        chatList.setLastest_msg(Msg);
        chatList.setContact_user_id(n_id);
        chatList.setReceicverphone(N_phone);

        chatList.setCreate_time(get_nowtime());
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(n_id + N_type)));

        // The report is linked to the chat list both ways: added to the list's report collection
        // and given the list's id. Both happen before either row is written.
        chatList.getChatReportlist().add(chatReport);
        chatReport.setChat_list_id(chatList.getChat_list_id());

        // A plain save, not saveOrUpdate, so every received text becomes a new ChatReport row.
        // Only the ChatList row is merged below.
        chatReport.save();
        // An empty phone means a group conversation, matched by owner and contact id alone.
        // Personal conversations are matched with Type "1" added, so a personal row and a group
        // row for the same id stay separate.
        if (N_phone.equals("")) {
            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?",
                    BDSingle.getInstance().getUsername(), n_id);
        } else {
            // isLand chooses which key identifies a personal conversation: the phone in
            // Receicverphone when true, and the contact id otherwise. The same switch appears in
            // every personal save path in this file.
            if (BDSingle.getInstance().isLand()){
                chatList.saveOrUpdate("owner_user = ? and Receicverphone = ? and Type = ?",
                        BDSingle.getInstance().getUsername(), N_phone,"1");

            }else {

                chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?",
                        BDSingle.getInstance().getUsername(), n_id,"1");
            }
        }
        // Stores "refresh" under the "bdmsg" key through CommonTools after each write. The same
        // call ends every save path in this file.
        CommonTools.savedataforshare(this, "bdmsg", "refresh");

    }







    //定位消息

    @Override
    public void onRecSingPos(String s, String s1, String s2, RMCMsg rmcMsg) {
        // Same branch rules as onRecText. In each branch a null rmcMsg also skips the message, so
        // no push happens without a position.
        if (s1 == null && s2 == null) {
            return;
        } else {
            //个人
            if (s != null && s1 != null && s2 != null) {
                if (s2.equals(BDSingle.getInstance().getUsername())&&rmcMsg!=null) {
                    StateType = MyApplication.StateLoc;
                    StringBuffer sb = new StringBuffer();
                    // Only the first character of each degree string is used as a prefix. laType
                    // is read from getLongiDeg and goes before the longitude, and lgType is read
                    // from getLatiDeg and goes before the latitude. An empty degree string throws
                    // StringIndexOutOfBoundsException here.
                    String laType=rmcMsg.getLongiDeg().substring(0,1);
                    String lgType=rmcMsg.getLatiDeg().substring(0,1);
                    // Example: a longitude degree string starting with 'E', longitude 116.3, a
                    // latitude degree string starting with 'N' and latitude 39.9 give "E116.3°
                    // N39.9°". That text is stored as the message value.
                    sb.append(laType).append(String.valueOf(rmcMsg.getLongitude())).append("°")
                            .append(" ").append(lgType).append(String.valueOf(rmcMsg.getLatitude())).append("°");
                    // Stored through save_posandtext, which records Msg_type 1 rather than the
                    // text type 0.
                    save_posandtext(s, s1, 1, sb.toString());
                    push_msg(s);

                }
            }

            //群组
            if (s1 != null && s2 == null) {
                if (s1.equals(BDSingle.getInstance().getCommandId())&&rmcMsg!=null) {
                    StateType = MyApplication.StateLoc;
                    StringBuffer sb = new StringBuffer();
                    String laType=rmcMsg.getLongiDeg().substring(0,1);
                    String lgType=rmcMsg.getLatiDeg().substring(0,1);
                    sb.append(laType).append(String.valueOf(rmcMsg.getLongitude())).append("°")
                            .append(" ").append(lgType).append(String.valueOf(rmcMsg.getLatitude())).append("°");
                    // Group positions are stored under the command id with an empty phone and type
                    // 2. save_posandtext then matches the chat list row on owner and contact id
                    // only.
                    save_posandtext(BDSingle.getInstance().getCommandId(), "", 2, sb.toString());
                    push_msg(BDSingle.getInstance().getCommandId());

                }
            }
        }

    }


    //位置加文本消息

    @Override
    public void onRecAssociationMessageP2pOrGroup(String s, String s1, String s2, Bd3text bd3text, RMCMsg rmcMsg) {


        // Uses the same target rules as onRecSingPos, and also requires rmcMsg to be non-null
        // before anything is built.
        if (s1 == null && s2 == null) {
            return;
        } else {
            //个人
            if (s != null && s1 != null && s2 != null) {
                if (s2.equals(BDSingle.getInstance().getUsername())&&rmcMsg!=null) {
                    StateType = MyApplication.StateMsgAndLoc;

                    StringBuffer sb = new StringBuffer();
                    String laType=rmcMsg.getLongiDeg().substring(0,1);
                    String lgType=rmcMsg.getLatiDeg().substring(0,1);
                    // The text content is appended after a slash. Example: "E116.3° N39.9°/hello",
                    // stored with Msg_type 1 like a bare position.
                    sb.append(laType).append(String.valueOf(rmcMsg.getLongitude())).append("°")
                            .append(" ").append(lgType).append(String.valueOf(rmcMsg.getLatitude())).append("°")
                            .append("/").append(bd3text.Content);
                    save_posandtext(s, s1, 1, sb.toString());
                    push_msg(s);

                }
            }

            //群组
            if (s1 != null && s2 == null) {
                // The group branch builds the same position-plus-text string, stores it under the
                // command id as type 2, and pushes with StateMsgAndLoc.
                if (s1.equals(BDSingle.getInstance().getCommandId())&&rmcMsg!=null) {
                    StateType = MyApplication.StateMsgAndLoc;
                    StringBuffer sb = new StringBuffer();
                    String laType=rmcMsg.getLongiDeg().substring(0,1);
                    String lgType=rmcMsg.getLatiDeg().substring(0,1);
                    sb.append(laType).append(String.valueOf(rmcMsg.getLongitude())).append("°")
                            .append(" ").append(lgType).append(String.valueOf(rmcMsg.getLatitude())).append("°")
                            .append("/").append(bd3text.Content);
                    save_posandtext(BDSingle.getInstance().getCommandId(), "", 2,sb.toString());
                    push_msg(BDSingle.getInstance().getCommandId());

                }
            }
        }

    }

    /**
     * Sign-in, position-share and notify association events are accepted as listener callbacks and
     * dropped without storing or pushing anything.
     */
    @Override
    public void onRecAssociationSignInP2pOrGroup(String s, String s1, String s2, RMCMsg rmcMsg, Bd3text bd3text) {

    }




    @Override
    public void onRecAssociationPosShareP2pOrGroup(String s, String s1, String s2, RMCMsg rmcMsg) {

    }


    @Override
    public void onRecAssociationNotify(String s, String s1, String s2, Bd3Notification bd3Notification, RMCMsg rmcMsg) {

    }



    //保存位置信息和文本信息
    private void save_posandtext(String po_id, String N_phone, int N_type, String Msg) {


        // Follows saveRevText step for step except for Msg_type 1. The chat list's latest message
        // is read back from the report, so it is the same string that was passed in.
        BDSingle.getInstance().setunreadcount(po_id + N_type, 1);
        ChatReport chatReport = new ChatReport();

        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(1);
        chatReport.setMsg_value(Msg);
        chatReport.setMsg_status(1);
        chatReport.setCreate_time(get_nowtime());

        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(N_type);
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(po_id + N_type)));
        chatList.setCreate_time(get_nowtime());
        chatList.setContact_user_id(po_id);
        chatList.setReceicverphone(N_phone);
        chatList.setLastest_msg(chatReport.getMsg_value());
        chatReport.setChat_list_id(chatList.getChat_list_id());
        chatList.getChatReportlist().add(chatReport);
        // Each call inserts a new report row. The chat list row is then merged with the same group
        // and isLand rules as saveRevText.
        chatReport.save();


        if (N_phone.equals("")) {
            //群组
            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?",
                    BDSingle.getInstance().getUsername(), po_id);

        } else {
            //个人
            if (BDSingle.getInstance().isLand()){
                chatList.saveOrUpdate("owner_user = ? and Receicverphone = ? and Type = ?",
                        BDSingle.getInstance().getUsername(), N_phone,"1");

            }else {

                chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?",
                        BDSingle.getInstance().getUsername(), po_id,"1");

            }
        }
        CommonTools.savedataforshare(this, "bdmsg", "refresh");


    }


    //保存单播的语音
    private void save_voice(int voiceleng, String voicepath, String n_id, String nphone, int picID) {
        // A null path returns before anything is written, but the caller still calls push_msg
        // afterwards, so an event is posted with no stored row.
        if (voicepath == null) {
            return;
        }
        // Checks whether a report with this msgpicid already exists for the user. CheckVoiceOther
        // becomes true only when none does, that is, when the voice was not announced earlier by a
        // placeholder row.
        List<ChatReport> dataByPicIDBySelf = LitePal.where("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(picID)).find(ChatReport.class);
        if (dataByPicIDBySelf.size() == 0) {
            BDSingle.getInstance().setCheckVoiceOther(true);
        } else {
            BDSingle.getInstance().setCheckVoiceOther(false);
        }
        // Personal voice always uses type 1 in the unread key, so id "1001" counts under "10011".
        BDSingle.getInstance().setunreadcount(n_id + 1, 1);
        // The integer length is formatted with one decimal place. For a length of 12 the stored
        // value is "12.0,<path>", with the length and file path joined by a comma.
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
        String voiceLength = df.format(voiceleng);
        ChatReport chatReport = new ChatReport();

        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(3);
        chatReport.setMsg_value(voiceLength+","+voicepath);
        chatReport.setMsg_status(1);
        chatReport.setMsgpicid(picID);
        chatReport.setCreate_time(get_nowtime());

        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(1);
        chatList.setLastest_msg("[语音]");
        chatList.setContact_user_id(n_id);
        chatList.setReceicverphone(nphone);

        chatList.setCreate_time(get_nowtime());
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(n_id + 1)));

        chatList.getChatReportlist().add(chatReport);
        chatReport.setChat_list_id(chatList.getChat_list_id());
        // Matching on owner and msgpicid means a voice with the same id fills in the existing row.
        // That row can be the placeholder written by save_ls_voice_more, so it is completed rather
        // than duplicated.
        chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(picID));
        //个人、
        if (BDSingle.getInstance().isLand()){
            chatList.saveOrUpdate("owner_user = ? and Receicverphone = ? and Type = ?",
                    BDSingle.getInstance().getUsername(), nphone,"1");

        }else {
            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?",
                    BDSingle.getInstance().getUsername(), n_id,"1");

        }

        CommonTools.savedataforshare(this, "bdmsg", "refresh");
    }

    //保存群播的语音
    private void save_voice(int voiceleng, String voicepath, String n_id, int picID) {
        // The group variant differs from the personal one by using type 2 in the unread key and
        // chat list, an empty phone, and a chat list match on owner and contact id only.
        if (voicepath == null) {
            return;
        }
        List<ChatReport> dataByPicIDBySelf = LitePal.where("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(picID)).find(ChatReport.class);
        if (dataByPicIDBySelf.size() == 0) {
            BDSingle.getInstance().setCheckVoiceOther(true);
        } else {
            BDSingle.getInstance().setCheckVoiceOther(false);
        }
        BDSingle.getInstance().setunreadcount(n_id + 2, 1);
        DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0

        String voiceLength = df.format(voiceleng);
        ChatReport chatReport = new ChatReport();

        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(3);
        chatReport.setMsg_value( voiceLength+","+voicepath);
        chatReport.setMsgpicid(picID);
        chatReport.setMsg_status(1);
        chatReport.setCreate_time(get_nowtime());

        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(2);
        chatList.setLastest_msg("[语音]");
        chatList.setContact_user_id(n_id);
        chatList.setReceicverphone("");

        chatList.setCreate_time(get_nowtime());
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(n_id + 2)));

        chatList.getChatReportlist().add(chatReport);
        chatReport.setChat_list_id(chatList.getChat_list_id());
        // The report is merged by msgpicid and the group chat list by owner and contact id. A
        // repeated picID updates rows instead of adding them.
        chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(picID));
        chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?",
                BDSingle.getInstance().getUsername(), n_id);

        CommonTools.savedataforshare(this, "bdmsg", "refresh");
    }




    //图片和语音   ------大图

    @Override
    public void onRecAssociationPicVoiceP2pOrGroup(String s, String s1, String s2, String s3, int i, int type, int imageGroupId, byte[] data) {
        // Handles fully received picture or voice payloads. s3 is a file name whose text after the
        // first dot picks the handling: "voice" leads to audio decoding and "avif" to image
        // decoding. Any other extension is stored nowhere and not pushed.
        if (s1 == null && s2 == null) {
            return;
        } else {
            //个人
            if (s != null && s1 != null && s2 != null) {
                if (s2.equals(BDSingle.getInstance().getUsername())) {
                    // Everything after the first dot is taken, and contains() is used, so
                    // "abc.voice" and "a.b.voice" both qualify. If s3 has no dot, indexOf gives -1
                    // and the extension is the whole name.
                    String extension = s3.substring(s3.indexOf(".") + 1);
                    if (extension.contains("voice")) {
                        //语音
                        StateType = MyApplication.StateVoice;

                        // A codec is created for the given type. Decoding uses the registration
                        // code bytes from MyApplication and writes into a scratch buffer of
                        // 1,048,576 shorts. The returned count lin tells how many samples are
                        // valid.
                        long coder = voCodec.create(type);
                        short[] origShort = new short[1024 * 1024];
                        int lin = (int) voCodec.decode(MyApplication.getInstance().getRegisterCode().getBytes(), coder, origShort, data);
                        //重组数组
                        short[] shorts = new short[lin];
                        // Only the first lin samples are copied and turned into bytes. The
                        // trailing unused part of the scratch buffer is not written to the file.
                        System.arraycopy(origShort, 0, shorts, 0, lin);
                        byte[] bytes = BytesTransUtil.getInstance().Shorts2Bytes(shorts);
                        // The file is named after the base part of s3 with ".raw" added. For
                        // "x/123.voice" that is "123.raw".
                        String voicepath = FileUtil.setFiles((fileBaseName(s3.substring(0, s3.indexOf("."))) + ".raw"), bytes);
                        // imageGroupId is passed in the voice-length position, and i is passed as
                        // the picID that save_voice uses to match an existing row.
                        save_voice(imageGroupId, voicepath, s, s1, i);
                        push_msg(s);
                    } else if (extension.contains("avif")) {
                        StateType = MyApplication.StatePic;
                        //图片
                        // 解码器获取大图
                        List<ChatReport> dataByPicIDBySelf = LitePal.where("owner_user = ? and msgpicid = ?",
                                BDSingle.getInstance().getUsername(), String.valueOf(i)).find(ChatReport.class);
                        // CheckOther becomes true only when no report with msgpicid i exists yet
                        // for the user. In that case the picture had no placeholder from onRecPic.
                        if (dataByPicIDBySelf.size() == 0) {
                            BDSingle.getInstance().setCheckOther(true);
                        } else {
                            BDSingle.getInstance().setCheckOther(false);
                        }
                        // The decoder is given the same registration code bytes as the voice
                        // codec. Each successful nextImage yields one frame.
                        PcoderDecoder decoder = PcoderDecoder.fromByteArray(MyApplication.getInstance().getRegisterCode().getBytes(),  data);
                        while (decoder.nextImage()) {
                            // Every decoded frame raises the unread count and triggers a push. A
                            // payload with three frames therefore posts three events.
                            BDSingle.getInstance().setunreadcount(s + 1, 1);
                            Bitmap bitmap_ = decoder.getFrame();
                            ChatReport chatReport = new ChatReport();
                            chatReport.setOwner_user(BDSingle.getInstance().getUsername());
                            chatReport.setSender(0);
                            chatReport.setMsg_type(2);
                            // Each frame is saved under the base name with ".jpg" added. For
                            // "x/123.avif" that is "123.jpg".
                            chatReport.setMsg_value(FileUtil.savePicFiles(fileBaseName(s3.substring(0, s3.indexOf("."))) + ".jpg", bitmap_));
                            chatReport.setMsg_status(1);
                            chatReport.setRev_progress(1);
                            chatReport.setAllProgress(1);
                            chatReport.setMsgpicid(i);
                            chatReport.setCreate_time(get_nowtime());

                            ChatList chatList = new ChatList();
                            chatList.setOwner_user(BDSingle.getInstance().getUsername());
                            chatList.setType(1);
                            chatList.setLastest_msg("[图片]");
                            chatList.setContact_user_id(s);
                            chatList.setReceicverphone(s1);
                            chatList.setCreate_time(get_nowtime());
                            chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(s + 1)));
                            chatList.getChatReportlist().add(chatReport);
                            chatReport.setChat_list_id(chatList.getChat_list_id());
                            // All frames share msgpicid i, so each later frame updates the same
                            // report row rather than adding one.
                            chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                                    BDSingle.getInstance().getUsername(), String.valueOf(i));
                            //个人、
                            if (BDSingle.getInstance().isLand()){
                                chatList.saveOrUpdate("owner_user = ? and Receicverphone = ? and Type = ?",
                                        BDSingle.getInstance().getUsername(), s1,"1");

                            }else {
                                chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?",
                                        BDSingle.getInstance().getUsername(), s,"1");
                            }
                            CommonTools.savedataforshare(this, "bdmsg", "refresh");

                            push_msg(s);
                        }
                    }

                }
            }

            //群组
            if (s1 != null && s2 == null) {
                if (s1.equals(BDSingle.getInstance().getCommandId())) {
                    String extension = s3.substring(s3.indexOf(".") + 1);
                    // The group branch mirrors the personal one. Records go under the command id
                    // as type 2, with no phone, and the group chat list is matched on owner and
                    // contact id.
                    if (extension.contains("voice")) {
                        //语音
                        StateType = MyApplication.StateVoice;

                        long coder = voCodec.create(type);
                        short[] origShort = new short[1024 * 1024];
                        int lin = (int) voCodec.decode(MyApplication.getInstance().getRegisterCode().getBytes(), coder, origShort, data);
                        //重组数组
                        short[] shorts = new short[lin];
                        System.arraycopy(origShort, 0, shorts, 0, lin);
                        byte[] bytes = BytesTransUtil.getInstance().Shorts2Bytes(shorts);
                        String voicepath = FileUtil.setFiles((fileBaseName(s3.substring(0, s3.indexOf("."))) + ".raw"), bytes);
                        //拼接存入数据库中的数据
                        save_voice(imageGroupId, voicepath, BDSingle.getInstance().getCommandId(), i);
                        push_msg(BDSingle.getInstance().getCommandId());
                    } else if (extension.contains("avif")) {
                        StateType = MyApplication.StatePic;
                        //图片
                        List<ChatReport> dataByPicIDByOther = LitePal.where("owner_user = ? and msgpicid = ?",
                                BDSingle.getInstance().getUsername(), String.valueOf(i)).find(ChatReport.class);
                        if (dataByPicIDByOther.size() == 0) {
                            BDSingle.getInstance().setCheckOther(true);
                        } else {
                            BDSingle.getInstance().setCheckOther(false);
                        }
                        PcoderDecoder decoder = PcoderDecoder.fromByteArray(MyApplication.getInstance().getRegisterCode().getBytes(), data);
                        while (decoder.nextImage()) {
                            // The group unread key is the command id followed by "2".
                            BDSingle.getInstance().setunreadcount(BDSingle.getInstance().getCommandId() + 2, 1);
                            Bitmap bitmap_ = decoder.getFrame();
                            ChatReport chatReport = new ChatReport();
                            chatReport.setOwner_user(BDSingle.getInstance().getUsername());
                            chatReport.setSender(0);
                            chatReport.setMsg_type(2);
                            chatReport.setMsg_value(FileUtil.savePicFiles(fileBaseName(s3.substring(0, s3.indexOf("."))) + ".jpg", bitmap_));
                            chatReport.setMsg_status(1);
                            chatReport.setRev_progress(1);
                            chatReport.setAllProgress(1);
                            chatReport.setMsgpicid(i);
                            chatReport.setCreate_time(get_nowtime());

                            ChatList chatList = new ChatList();
                            chatList.setOwner_user(BDSingle.getInstance().getUsername());
                            chatList.setType(2);
                            chatList.setLastest_msg("[图片]");
                            chatList.setContact_user_id(BDSingle.getInstance().getCommandId());
                            chatList.setReceicverphone("");
                            chatList.setCreate_time(get_nowtime());
                            chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(BDSingle.getInstance().getCommandId() + 2)));
                            chatList.getChatReportlist().add(chatReport);
                            chatReport.setChat_list_id(chatList.getChat_list_id());
                            chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                                    BDSingle.getInstance().getUsername(), String.valueOf(i));
                            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?",
                                    BDSingle.getInstance().getUsername(), BDSingle.getInstance().getCommandId());
                            CommonTools.savedataforshare(this, "bdmsg", "refresh");
                            push_msg(BDSingle.getInstance().getCommandId());
                        }

                    }

                }
            }
        }


    }


    //图片的接收包，括群播和单播
    @Override
    public void onRecPic(String s, String s1, String s2, String s3, int i, int type, int imageGroupId,
                          Map<Integer, Integer> map) {
        // Handles picture progress packets. The map entries are recorded, and a placeholder report
        // is written through save_ls_pic_more or save_ls_pic_cc, which also set StateType before
        // the push.
        if (s1 == null && s2 == null) {
            return;
        } else {
            //个人
            if (s != null && s1 != null && s2 != null && s2.equals(BDSingle.getInstance().getUsername())) {

                // In this personal branch s2 must also equal the username.
                Iterator<Integer> iterator = map.keySet().iterator();
                // Each map entry is copied into the shared pic_map in BDSingle and also saved as a
                // SaveMsgId row. If pic_map is null, no entries are copied or saved, but the
                // placeholder and push still happen.
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    if (BDSingle.getInstance().getPic_map() != null) {
                        BDSingle.getInstance().getPic_map().put(next, map.get(next));
                        SaveMsgId saveMsgId = new SaveMsgId();
                        saveMsgId.setPic_key(String.valueOf(next));
                        saveMsgId.setPic_value(String.valueOf(map.get(next)));
                        saveMsgId.save();

                    }
                }

                // imageGroupId goes into the path parameter, which the placeholder stores as
                // page_piccount. The report's message value stays null until the full picture
                // arrives.
                save_ls_pic_more(i,  s, s1,  imageGroupId);
                push_msg(s);
            }

            //群组
            if (s1 != null && s2 == null) {
                // The group branch applies only when s1 equals the command id. The same map
                // copying is done before the group placeholder is saved.
                if (s1.equals(BDSingle.getInstance().getCommandId())) {
                    //群信息
                    Iterator<Integer> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer next = iterator.next();
                        if (BDSingle.getInstance().getPic_map() != null) {
                            BDSingle.getInstance().getPic_map().put(next, map.get(next));
                            SaveMsgId saveMsgId = new SaveMsgId();
                            saveMsgId.setPic_key(String.valueOf(next));
                            saveMsgId.setPic_value(String.valueOf(map.get(next)));
                            saveMsgId.save();

                        }
                    }

                    save_ls_pic_cc(i, imageGroupId);
                    push_msg(BDSingle.getInstance().getCommandId());

                }
            }
        }

    }




    //语音的接收包，括群播和单播
    @Override
    public void onRecVoice(String s, String s1, String s2, String s3, int i, int type, int imageGroupId,
                            Map<Integer, Integer> map) {
        // Handles voice progress packets the same way onRecPic handles pictures. The only
        // difference is that the placeholders come from the voice save methods.
        if (s1 == null && s2 == null) {
            return;
        } else {
            //个人
            if (s != null && s1 != null && s2 != null && s2.equals(BDSingle.getInstance().getUsername())) {
                // Voice packets use the same pic_map and SaveMsgId rows as pictures. Entries from
                // both kinds share one key space.
                Iterator<Integer> iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer next = iterator.next();
                    if (BDSingle.getInstance().getPic_map() != null) {
                        BDSingle.getInstance().getPic_map().put(next, map.get(next));
                        SaveMsgId saveMsgId = new SaveMsgId();
                        saveMsgId.setPic_key(String.valueOf(next));
                        saveMsgId.setPic_value(String.valueOf(map.get(next)));
                        saveMsgId.save();

                    }
                }

                // save_ls_voice_more sets StateType to StateVoice before this push reads it.
                save_ls_voice_more(i, s, s1, imageGroupId);
                push_msg(s);
            }


            //群组
            if (s1 != null && s2 == null) {
                if (s1.equals(BDSingle.getInstance().getCommandId())) {
                    //群组信息
                    Iterator<Integer> iterator = map.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer next = iterator.next();
                        if (BDSingle.getInstance().getPic_map() != null) {
                            BDSingle.getInstance().getPic_map().put(next, map.get(next));
                            SaveMsgId saveMsgId = new SaveMsgId();
                            saveMsgId.setPic_key(String.valueOf(next));
                            saveMsgId.setPic_value(String.valueOf(map.get(next)));
                            saveMsgId.save();

                        }
                    }

                    save_ls_voice_cc(i, imageGroupId);
                    push_msg(BDSingle.getInstance().getCommandId());

                }
            }
        }

    }





    //群播图片
    private void save_ls_pic_cc(int messageID, int path) {
        // StateType is set here rather than in onRecPic, so the push that follows carries
        // StatePic.
        StateType = MyApplication.StatePic;
        // CheckOther is true only for the first packet of a given message id. Later packets find
        // the row written below and set it false.
        List<ChatReport> dataByPicIDByOther = LitePal.where("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID)).find(ChatReport.class);
        if (dataByPicIDByOther.size() == 0) {
            BDSingle.getInstance().setCheckOther(true);
        } else {
            BDSingle.getInstance().setCheckOther(false);
        }
        // Placeholder row: msg value null, progress values 1 of 1, and page_piccount taken from
        // the path argument. It is keyed by msgpicid so the later full picture updates it.
        ChatReport chatReport = new ChatReport();
        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(2);
        chatReport.setMsg_value(null);
        chatReport.setMsg_status(1);
        chatReport.setRev_progress(1);
        chatReport.setAllProgress(1);
        chatReport.setPage_piccount(path);
        chatReport.setMsgpicid(messageID);
        chatReport.setCreate_time(get_nowtime());

        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(2);
        chatList.setLastest_msg("[图片]");
        chatList.setContact_user_id(BDSingle.getInstance().getCommandId());
        chatList.setReceicverphone("");
        chatList.setCreate_time(get_nowtime());
        // The unread count is only read here, not raised. Progress packets leave the number
        // unchanged, and only the full picture in onRecAssociationPicVoiceP2pOrGroup raises it.
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(BDSingle.getInstance().getCommandId() + 2)));
        chatList.getChatReportlist().add(chatReport);
        chatReport.setChat_list_id(chatList.getChat_list_id());
        chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID));
        chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?",
                BDSingle.getInstance().getUsername(), BDSingle.getInstance().getCommandId());
        CommonTools.savedataforshare(this, "bdmsg", "refresh");
    }


    //群播语音
    private void save_ls_voice_cc(int messageID, int path) {
        // Same as save_ls_pic_cc but for voice. It sets StateVoice and CheckVoiceOther, uses
        // Msg_type 3, and shows "[语音]" as the latest message.
        StateType = MyApplication.StateVoice;
        List<ChatReport> dataByPicIDByOther = LitePal.where("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID)).find(ChatReport.class);
        if (dataByPicIDByOther.size() == 0) {
            BDSingle.getInstance().setCheckVoiceOther(true);
        } else {
            BDSingle.getInstance().setCheckVoiceOther(false);
        }
        // The null msg value and page_piccount are later replaced by save_voice, which matches the
        // same owner and msgpicid.
        ChatReport chatReport = new ChatReport();
        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(3);
        chatReport.setMsg_value(null);
        chatReport.setMsg_status(1);
        chatReport.setRev_progress(1);
        chatReport.setAllProgress(1);
        chatReport.setPage_piccount(path);
        chatReport.setMsgpicid(messageID);
        chatReport.setCreate_time(get_nowtime());

        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(2);
        chatList.setLastest_msg("[语音]");
        chatList.setContact_user_id(BDSingle.getInstance().getCommandId());
        chatList.setReceicverphone("");
        chatList.setCreate_time(get_nowtime());
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(BDSingle.getInstance().getCommandId() + 2)));
        chatList.getChatReportlist().add(chatReport);
        chatReport.setChat_list_id(chatList.getChat_list_id());
        chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID));
        chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?",
                BDSingle.getInstance().getUsername(), BDSingle.getInstance().getCommandId());
        CommonTools.savedataforshare(this, "bdmsg", "refresh");
    }

    //单播图片-个人
    private void save_ls_pic_more(int messageID, String s, String s1, int path) {
        // The personal picture placeholder. It sets StatePic for the next push and matches the
        // chat list by phone or contact id according to isLand.
        StateType = MyApplication.StatePic;
        List<ChatReport> dataByPicIDByOther = LitePal.where("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID)).find(ChatReport.class);
        if (dataByPicIDByOther.size() == 0) {
            BDSingle.getInstance().setCheckOther(true);
        } else {
            BDSingle.getInstance().setCheckOther(false);
        }
        ChatReport chatReport = new ChatReport();
        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(2);
        chatReport.setMsg_value(null);
        chatReport.setMsg_status(1);
        chatReport.setRev_progress(1);
        chatReport.setAllProgress(1);
        chatReport.setPage_piccount(path);
        chatReport.setMsgpicid(messageID);
        chatReport.setCreate_time(get_nowtime());

        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(1);
        chatList.setLastest_msg("[图片]");
        // s is stored as the contact id and s1 as the phone, the same positions the text and voice
        // paths use.
        chatList.setContact_user_id(s);
        chatList.setReceicverphone(s1);
        chatList.setCreate_time(get_nowtime());
        // As in the group placeholder, the unread count under s followed by "1" is read without
        // being raised.
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(s + 1)));
        chatList.getChatReportlist().add(chatReport);
        chatReport.setChat_list_id(chatList.getChat_list_id());
        chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID));
        //个人、
        if (BDSingle.getInstance().isLand()){
            chatList.saveOrUpdate("owner_user = ? and Receicverphone = ? and Type = ?",
                    BDSingle.getInstance().getUsername(), s1,"1");

        }else {
            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?",
                    BDSingle.getInstance().getUsername(), s,"1");

        }
        CommonTools.savedataforshare(this, "bdmsg", "refresh");
    }

    //单播语音-个人
    private void save_ls_voice_more(int messageID, String s, String s1, int path) {
        // The personal voice placeholder. It sets StateVoice, uses Msg_type 3, and is completed
        // later by the personal save_voice.
        StateType = MyApplication.StateVoice;
        List<ChatReport> dataByPicIDByOther = LitePal.where("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID)).find(ChatReport.class);
        if (dataByPicIDByOther.size() == 0) {
            BDSingle.getInstance().setCheckVoiceOther(true);
        } else {
            BDSingle.getInstance().setCheckVoiceOther(false);
        }
        ChatReport chatReport = new ChatReport();
        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(0);
        chatReport.setMsg_type(3);
        chatReport.setMsg_value(null);
        chatReport.setMsg_status(1);
        chatReport.setRev_progress(1);
        chatReport.setAllProgress(1);
        chatReport.setPage_piccount(path);
        chatReport.setMsgpicid(messageID);
        chatReport.setCreate_time(get_nowtime());

        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(1);
        chatList.setLastest_msg("[语音]");
        chatList.setContact_user_id(s);
        chatList.setReceicverphone(s1);
        chatList.setCreate_time(get_nowtime());
        chatList.setUn_read_num(String.valueOf(BDSingle.getInstance().getunreadcount(s + 1)));
        chatList.getChatReportlist().add(chatReport);
        chatReport.setChat_list_id(chatList.getChat_list_id());
        chatReport.saveOrUpdate("owner_user = ? and msgpicid = ?",
                BDSingle.getInstance().getUsername(), String.valueOf(messageID));
        //个人、
        if (BDSingle.getInstance().isLand()){
            chatList.saveOrUpdate("owner_user = ? and Receicverphone = ? and Type = ?",
                    BDSingle.getInstance().getUsername(), s1,"1");

        }else {
            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?",
                    BDSingle.getInstance().getUsername(), s,"1");

        }
        CommonTools.savedataforshare(this, "bdmsg", "refresh");
    }


    //以下是FKI回复的内容



    @Override
    public void onAppLoginFki(AppLoginFKIMsg appLoginFKIMsg) {

    }

    /**
     * The login, relay, short-message, notification, SOS, SIM-control and confirmation callbacks
     * from here through onPlatEmergnConfirm have empty bodies. These events are accepted and
     * dropped.
     */
    @Override
    public void onPlatFkiLogin(LoginFKIMsg loginFKIMsg) {

    }

    @Override
    public void onPhoneToCard(PhonetoCardMsg phonetoCardMsg) {

    }

    @Override
    public void onCardToCard(CardtoCardMsg cardtoCardMsg) {

    }

    @Override
    public void onUserToUser(UsertoUserMsg usertoUserMsg) {

    }

    @Override
    public void onRecShortMessage(String s, String s1, String s2, Bd3ShortMsg bd3ShortMsg) {

    }

    @Override
    public void onRecNotification(String s, String s1, String s2, Bd3Notification bd3Notification) {

    }



    @Override
    public void onAppSosFki(AppSosFkiMsg appSosFkiMsg) {

    }

    @Override
    public void onRecMultiplePos(String s, String s1, String s2, List<RMCMsg> list) {

    }



    @Override
    public void onAppBd2Bd(AppBd2BdMsg appBd2BdMsg) {

    }

    @Override
    public void onAppNet2Bd(AppNet2BdMsg appNet2BdMsg) {

    }

    @Override
    public void onRecSimControl(String s, String s1, String s2, int i, Bd3SimControl bd3SimControl) {

    }

    @Override
    public void onAppBd2BdByPos(AppBd2BdByPosMsg appBd2BdByPosMsg) {

    }

    @Override
    public void onAppNet2BdByPos(AppNet2BdByPosMsg appNet2BdByPosMsg) {

    }

    @Override
    public void onAppPhone2BdMsg(AppPhone2BdMsg appPhone2BdMsg) {

    }

    @Override
    public void onAppPhone2BdByPosMsg(AppPhone2BdByPosMsg appPhone2BdByPosMsg) {

    }

    @Override
    public void onPlatTask(TASKMsg taskMsg) {

    }

    @Override
    public void onPlatTaskConfirm(TaskFKIMsg taskFKIMsg) {

    }

    @Override
    public void onPlatEmergnConfirm(EmergencyResponse emergncyResponseMsg) {

    }


    //----------------------------------应急相关业务-----------------------------------------
    //问题带回
    @Override
    public void onRecTaskissue(String s, String s1, String s2, TaskOrder taskOrder) {
        // Every task and car handler below applies the same guard. Only a group message (s1 set,
        // s2 null) addressed to the command id is processed, and a null payload is dropped.
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (taskOrder == null) {
            return;
        }
        //记录工单信息，并发送确认
        StateType = MyApplication.StateTaskissue;
        TaskSheet taskSheet = new TaskSheet();
        taskSheet.setOwner_user(BDSingle.getInstance().getUsername());
        taskSheet.setOritask_key(taskOrder.getOrideviceid());
        taskSheet.setOritask_time(taskOrder.getOricreatetime());
        taskSheet.setTask_key(taskOrder.getDeviceid());
        taskSheet.setTask_time(taskOrder.getCreatetime());
        taskSheet.setIsvaild(taskOrder.getDWstaus());
        taskSheet.setLng(taskOrder.getLng());
        taskSheet.setLat(taskOrder.getLat());
        taskSheet.setTask_info(taskOrder.getContent());
        taskSheet.setRespose_check_flag(true);
        taskSheet.setGot_checked_response_flag(false);
        taskSheet.setTask_over_flag(false);
        // Merged on owner and task_key, which is taken from the order's device id. A repeated
        // issue for the same key updates one row.
        taskSheet.saveOrUpdate("owner_user = ? and task_key = ?", BDSingle.getInstance().getUsername(), taskOrder.getDeviceid());

        // The receipt is sent to the center card only after the row is stored. A send failure
        // therefore leaves the task recorded but unacknowledged.
        got_checkToagain(taskOrder.getOrideviceid(), taskOrder.getOricreatetime());
        push_msg(BDSingle.getInstance().getCommandId());


    }

    /**
     * Builds an outbound BD3 frame addressed to the center card from BDSingle. BDAgreement formats
     * the payload from the original device id and time, and the frame is sent through
     * DeviceManager with the current encryption setting.
     */
    private void got_checkToagain(String orilocal, String oritime) {
        BD3Model bd3Model = new BD3Model();
        bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
        bd3Model.setSend_data(BDAgreement.got_checkToagain(orilocal, oritime));
        // Frequency point 2, inbound confirmation requested, coding category 2 (marked as
        // compressed) and packet frequency 0 for point-to-point are fixed values for this receipt.
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setCodingCategories(2);//需要压缩
        bd3Model.setFrequencyOfPacketCommunication(0);//点对点通
        try {
            // UnsupportedEncodingException is only printed. There is no retry, and the caller goes
            // on to push as usual.
            DeviceManager.sendbd3_sos(bd3Model, BDSingle.getInstance().isCheckEnableByJm());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }




    /**
     * Marks the task as acknowledged by the platform without sending anything, and logs a
     * TaskReport row with sender 2.
     */
    @Override
    public void onRecTaskreceive(String s, String s1, String s2, TaskOrder taskOrder) {
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (taskOrder == null) {
            return;
        }
        //不需要发送入站，直接记录处置信息
        StateType = MyApplication.StateTaskreceive;
        TaskSheet taskSheet = new TaskSheet();
        taskSheet.setOwner_user(BDSingle.getInstance().getUsername());
        taskSheet.setOritask_key(taskOrder.getOrideviceid());
        taskSheet.setOritask_time(taskOrder.getOricreatetime());
        taskSheet.setTask_key(taskOrder.getDeviceid());
        taskSheet.setTask_time(taskOrder.getCreatetime());

        taskSheet.setRespose_check_flag(true);
        taskSheet.setGot_checked_response_flag(true);
        taskSheet.setTask_over_flag(false);
        // updateAll changes only rows that already match owner and task_key; no row is inserted. A
        // receipt for a task that was never issued here therefore leaves the TaskSheet table as it
        // was.
        taskSheet.updateAll("owner_user = ? and task_key = ?",
                BDSingle.getInstance().getUsername(), taskOrder.getDeviceid());

        //上位机记录相关信息
        TaskReport taskReport = new TaskReport();
        taskReport.setOwner_user(BDSingle.getInstance().getUsername());
        taskReport.setSender(2);
        taskReport.setOri_taskid(taskOrder.getOrideviceid());
        taskReport.setOri_tasktime(taskOrder.getOricreatetime());
        taskReport.setTask_key(taskOrder.getDeviceid());
        taskReport.setTask_time(taskOrder.getCreatetime());
        // The second call replaces the order's creation time, so the stored task time is the local
        // receive time.
        taskReport.setTask_time(get_nowtime());
        taskReport.setTask_report("平台收到确认确认工单");
        taskReport.save();

        push_msg(BDSingle.getInstance().getCommandId());

    }



    /**
     * Records only a TaskReport for the platform's receipt of a report. No TaskSheet flags change
     * here.
     */
    @Override
    public void onRecTaskdispose(String s, String s1, String s2, TaskOrder taskOrder) {
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (taskOrder == null) {
            return;
        }
        StateType = MyApplication.StateTaskdispose;
        TaskReport taskReport = new TaskReport();
        taskReport.setOwner_user(BDSingle.getInstance().getUsername());
        taskReport.setSender(2);
        taskReport.setOri_taskid(taskOrder.getOrideviceid());
        taskReport.setOri_tasktime(taskOrder.getOricreatetime());
        taskReport.setTask_key(taskOrder.getDeviceid());
        taskReport.setTask_time(get_nowtime());
        taskReport.setTask_report("平台已收到上报信息");
        taskReport.save();

        push_msg(BDSingle.getInstance().getCommandId());

    }


    /**
     * Merges a task list from the platform into TaskSheetList rows, one per entry, keyed by owner
     * and task id.
     */
    @Override
    public void onRecTasklist(String s, String s1, String s2, TaskOrder taskOrder) {
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (taskOrder == null) {
            return;
        }
        //记录列表数据
        StateType = MyApplication.StateTasklist;
        // Example with three entries: an entry with no TaskSheet row is inserted into
        // TaskSheetList. An entry whose TaskSheet row already has the response-check flag set is
        // skipped. An entry whose row has the flag clear is written again with all flags false.
        for (int i = 0; i < taskOrder.getTasklist().size(); i++) {
            List<TaskSheet> find = LitePal.where("owner_user = ? and task_key = ?", BDSingle.getInstance().getUsername(),
                    ((TaskOrderList) taskOrder.getTasklist().get(i)).getTaskid()).find(TaskSheet.class);
            if (find.size() != 0) {
                //表示之前是有数据的
                for (TaskSheet taskSheet : find) {
                    //如果在之前是有建立工单的则不处理，否则就更新数据
                    if (taskSheet.isRespose_check_flag() == false) {
                        // The lookup reads TaskSheet, but the rows written here are TaskSheetList
                        // rows, merged by owner and task id.
                        TaskSheetList taskSheet1 = new TaskSheetList();
                        taskSheet1.setOwner_user(BDSingle.getInstance().getUsername());
                        taskSheet1.setOritask_key(((TaskOrderList) taskOrder.getTasklist().get(i)).getOritaskid());
                        taskSheet1.setOritask_time(((TaskOrderList) taskOrder.getTasklist().get(i)).getOricreatetime());
                        taskSheet1.setTask_key(((TaskOrderList) taskOrder.getTasklist().get(i)).getTaskid());
                        taskSheet1.setTask_time(((TaskOrderList) taskOrder.getTasklist().get(i)).getCreatetime());
                        taskSheet1.setRespose_check_flag(false);
                        taskSheet1.setGot_checked_response_flag(false);
                        taskSheet1.setTask_over_flag(false);
                        taskSheet1.saveOrUpdate("owner_user = ? and task_key = ?",
                                BDSingle.getInstance().getUsername(), ((TaskOrderList) taskOrder.getTasklist().get(i)).getTaskid());
                    }
                }
            } else {
                //没有数据就加入数据
                TaskSheetList taskSheet1 = new TaskSheetList();
                taskSheet1.setOwner_user(BDSingle.getInstance().getUsername());
                taskSheet1.setOritask_key(((TaskOrderList) taskOrder.getTasklist().get(i)).getOritaskid());
                taskSheet1.setOritask_time(((TaskOrderList) taskOrder.getTasklist().get(i)).getOricreatetime());
                taskSheet1.setTask_key(((TaskOrderList) taskOrder.getTasklist().get(i)).getTaskid());
                taskSheet1.setTask_time(((TaskOrderList) taskOrder.getTasklist().get(i)).getCreatetime());
                taskSheet1.setRespose_check_flag(false);
                taskSheet1.setGot_checked_response_flag(false);
                taskSheet1.setTask_over_flag(false);
                taskSheet1.saveOrUpdate("owner_user = ? and task_key = ?",
                        BDSingle.getInstance().getUsername(), ((TaskOrderList) taskOrder.getTasklist().get(i)).getTaskid());
            }

        }

        push_msg(BDSingle.getInstance().getCommandId());


    }

    /**
     * Marks the task as acknowledged and finished, with all three flags true, and logs a
     * TaskReport with sender 2.
     */
    @Override
    public void onRecTaskOver(String s, String s1, String s2, TaskOrder taskOrder) {
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (taskOrder == null) {
            return;
        }
        //不需要发送入站，直接记录结束信息
        StateType = MyApplication.StateTaskOver;
        TaskSheet taskSheet = new TaskSheet();
        taskSheet.setOwner_user(BDSingle.getInstance().getUsername());
        taskSheet.setOritask_key(taskOrder.getOrideviceid());
        taskSheet.setOritask_time(taskOrder.getOricreatetime());
        taskSheet.setTask_key(taskOrder.getDeviceid());
        taskSheet.setTask_time(taskOrder.getCreatetime());

        taskSheet.setRespose_check_flag(true);
        taskSheet.setGot_checked_response_flag(true);
        taskSheet.setTask_over_flag(true);
        // As in onRecTaskreceive, only existing TaskSheet rows for this owner and task key are
        // changed.
        taskSheet.updateAll("owner_user = ? and task_key = ?",
                BDSingle.getInstance().getUsername(), taskOrder.getDeviceid());

        //上位机记录相关信息
        TaskReport taskReport = new TaskReport();
        taskReport.setOwner_user(BDSingle.getInstance().getUsername());
        taskReport.setSender(2);
        taskReport.setOri_taskid(taskOrder.getOrideviceid());
        taskReport.setOri_tasktime(taskOrder.getOricreatetime());
        taskReport.setTask_key(taskOrder.getDeviceid());
        taskReport.setTask_time(taskOrder.getCreatetime());
        taskReport.setTask_time(get_nowtime());
        taskReport.setTask_report("平台收到结束工单");
        taskReport.save();


        push_msg(BDSingle.getInstance().getCommandId());

    }




    //以下是车辆申请相关信息


    @Override
    public void onRecCarinfo(String s, String s1, String s2, CarApply carApplyQckxx) {
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (carApplyQckxx == null) {
            return;
        }
        StateType = MyApplication.StateCarinfo;
        //添加车辆申请信息列表
        for (int i = 0; i < carApplyQckxx.getCarApplyHashMap().size(); i++) {
            // The map is read with get(i) for i from 0 to size-1, so entries must sit under keys 0
            // to n-1. Each value is cast to CarApplyList.
            RequestUseCar requestUseCar = new RequestUseCar();
            requestUseCar.setCreate_time(get_nowtime());
            requestUseCar.setOwner_user(BDSingle.getInstance().getUsername());
            requestUseCar.setOri_request_car(((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getOri_plate_number());
            requestUseCar.setOri_bd(((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getOri_bdcard());
            requestUseCar.setRequest_car(((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getPlate_number());
            requestUseCar.setLat(((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getLat());
            requestUseCar.setLng(((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getLng());
            requestUseCar.setLatOrin(((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getLatOrin());
            requestUseCar.setLngOrin(((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getLngOrin());
            // New requests start with every state flag false: not selected, not sent, not
            // acknowledged, and neither succeeded nor failed.
            requestUseCar.setSelect(false);
            requestUseCar.setSend_state(false);
            requestUseCar.setGot_checked_response_flag(false);
            requestUseCar.setSuccess(false);
            requestUseCar.setError(false);
            // Merged on owner and the original BD card. A second request from the same card
            // replaces the earlier row instead of adding one.
            requestUseCar.saveOrUpdate("owner_user = ? and ori_bd = ?",
                    BDSingle.getInstance().getUsername(), ((CarApplyList) carApplyQckxx.getCarApplyHashMap().get(i)).getOri_bdcard());
        }

        push_msg(BDSingle.getInstance().getCommandId());
    }



    @Override
    public void onRecCarApplyCheck(String s, String s1, String s2, CarApply carApplyResponse) {
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (carApplyResponse == null) {
            return;
        }

        StateType = MyApplication.StateCarApplyCheck;
        //标记车辆申请已经入站
        RequestUseCar requestUseCar = new RequestUseCar();
        requestUseCar.setGot_checked_response_flag(true);
        // Rows are matched on four values: owner, original BD card, original id card and original
        // id time. An acknowledgement that matches no row changes nothing.
        requestUseCar.updateAll("owner_user = ? and ori_bd = ? and ori_id_card = ? and ori_id_time = ?",
                BDSingle.getInstance().getUsername(), carApplyResponse.getOri_bdcard(),
                carApplyResponse.getOri_id_card(), carApplyResponse.getOri_id_time());

        push_msg(BDSingle.getInstance().getCommandId());

    }

    @Override
    public void onRecCarApplyResult(String s, String s1, String s2, CarApply carApplyResult) {
        if (s1 != null && s2 == null) {
            if (s1.equals(BDSingle.getInstance().getCommandId())) {

            } else {
                return;
            }
        } else {
            return;
        }
        if (carApplyResult == null) {
            return;
        }

        StateType = MyApplication.StateCarApplyResult;
        //标记车辆申请已经入站
        RequestUseCar requestUseCar = new RequestUseCar();
        // Result "00" sets success and "01" sets error. Any other code sets neither, and only the
        // response flag and the two reasons are written.
        requestUseCar.setGot_checked_response_flag(true);
        //执行成功
        if (carApplyResult.getResult_state().equals("00")) {
            requestUseCar.setSuccess(true);
        }
        //执行失败
        if (carApplyResult.getResult_state().equals("01")) {
            requestUseCar.setError(true);
        }
        requestUseCar.setRequest_info(carApplyResult.getResult_reason());
        requestUseCar.setOri_result_reason(carApplyResult.getOri_result_reason());
        // Uses the same four-value match as onRecCarApplyCheck, so the result lands on the request
        // that was acknowledged there.
        requestUseCar.updateAll("owner_user = ? and ori_bd = ? and ori_id_card = ? and ori_id_time = ?",
                BDSingle.getInstance().getUsername(), carApplyResult.getOri_bdcard(),
                carApplyResult.getOri_id_card(), carApplyResult.getOri_id_time());

        push_msg(BDSingle.getInstance().getCommandId());
    }

}
