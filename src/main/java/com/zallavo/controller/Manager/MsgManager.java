/*
 * Builds, sends, stores and dispatches chat messages for satellite cards, the platform, users and
 * phones. Outgoing calls build a ChatMsg or OkMsg record, then either hand encoded frames to
 * DeviceManager.Sned_Channel_Selection or post JSON to baseUrl endpoints through OkhttpUtil. Each
 * record is saved through the DAO singletons, and the recent-contact list is kept in step by
 * updateRecentChat. Incoming protocol callbacks turn decoded messages into ChatMsg objects and
 * push them to static listener lists, and FKI refreshes are passed on to FKI listeners. The first
 * instance built registers with FkiCheckService and FkiMsgService and starts the thread that
 * drains DeviceManager's send queue. The listener lists and onRevData_ are static, so every
 * instance shares them.
 */
package com.zallavo.controller.Manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldevio.models.entity.protocal2_1.FKIMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.eldevio.models.entity.protocal2_1.TXRMsg;
import com.eldevio.models.entity.protocalBD3.TCIMsg;
import com.eldevio.repository.protcals.protocal2_1;
import com.solroria.models.AppBd2BdByPosMsg;
import com.solroria.models.AppBd2BdMsg;
import com.solroria.models.AppNet2BdByPosMsg;
import com.solroria.models.AppNet2BdMsg;
import com.solroria.models.AppPhone2BdByPosMsg;
import com.solroria.models.AppPhone2BdMsg;
import com.solroria.models.Bd3Notification;
import com.solroria.models.Bd3ShortMsg;
import com.solroria.models.Bd3SimControl;
import com.solroria.models.Bd3text;
import com.solroria.models.EmergencyResponse;
import com.solroria.models.PhonetoCardMsg;
import com.solroria.models.UsertoUserMsg;
import com.solroria.repository.protcals.protocal_bd3platform;
import com.solroria.repository.protcals.protocal_platform;
import com.obsania.Dao.ChatMsgDao;
import com.obsania.Dao.ContactDao;
import com.obsania.Dao.OkMsgDao;
import com.obsania.Dao.RecentMsgDao;
import com.obsania.Entity.ChatMsg;
import com.obsania.Entity.Contact;
import com.obsania.Entity.OkMsg;
import com.obsania.Entity.RecentMsg;
import com.zallavo.controller.Http.Entity.ResponseObj;
import com.zallavo.controller.Http.Okhttp.CallBackUtil;
import com.zallavo.controller.Http.Okhttp.OkhttpUtil;
import com.zallavo.controller.Listener.MsgInfoInterface.FkiMsgListener;
import com.zallavo.controller.Listener.MsgInfoInterface.SatelliteMsgListener;
import com.zallavo.controller.Listener.MsgInfoInterface.UserMsgListener;
import com.zallavo.controller.Listener.TaskInfoInterface.TaskMsgListener;
import com.zallavo.controller.R;
import com.zallavo.controller.Service.FkiCheckService;
import com.zallavo.controller.Service.FkiMsgService;
import com.zallavo.controller.Utils.Tools;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps its own application context, but listeners and the raw-data callback live in
 * static fields. Any instance can therefore add a listener that the registered first instance then
 * notifies.
 */
public class MsgManager extends BaseManager
        implements FkiCheckService.FkiRevConfirmListener, FkiMsgService.FkiRevConfirmListener {
    /**
     * Holds the first instance constructed. Only registerMsgManager assigns it and nothing here
     * clears it, so every later instance skips registration and never starts its own sendThread.
     */
    private static MsgManager msgManager;
    /**
     * A thread object is created for every instance, but start() is called only on the first
     * instance's thread, inside registerMsgManager.
     */
    private sendThread sendThread = new sendThread();
    private MyThread myThread = new MyThread();
    /**
     * These ArrayLists are plain, unsynchronized lists shared by all instances. Adding the same
     * listener twice makes it fire twice per event, and a remove call drops only the first
     * matching copy.
     */
    private static List<SatelliteMsgListener> satelliteMsgListenerList = new ArrayList<>();
    private static List<TaskMsgListener> taskMsgListenerList = new ArrayList<>();
    private static List<UserMsgListener> userMsgListenerList = new ArrayList<>();
    private static List<FkiMsgListener> fkiMsgListenerList = new ArrayList<>();

    /**
     * Used to build service intents, read string resources and look up system services. Each
     * instance sets its own copy in registerMsgManager.
     */
    private Application mAppContext;

    /**
     * Receiver for the raw TCI and TXR messages that onBDTCI and onBDTXR pass on unchanged,
     * without building a ChatMsg.
     */
    public interface onRevData {
        void GetRevDataTCI(TCIMsg tci);
        void GetRevDataTXR(TXRMsg txr);
    }

    /**
     * There is a single static slot, so only one onRevData receiver is active at a time for all
     * instances.
     */
    public static onRevData onRevData_;

    /**
     * Every branch leaves onRevData_ equal to the argument: a different value replaces it, an
     * equal value changes nothing, and passing null clears it. The field is static, so the
     * instance reference only qualifies the access.
     */
    public void setOnRevData_(onRevData onRevData_) {
        if (this.onRevData_ != null) {
            if (this.onRevData_ != onRevData_) {
                this.onRevData_ = onRevData_;
            }
        } else {
            this.onRevData_ = onRevData_;
        }
    }

    /**
     * Any Application works here. Registration with the services happens only the first time the
     * constructor runs in the process.
     */
    public MsgManager(Application mAppContext) {
        registerMsgManager(mAppContext);
    }

    /**
     * Only the first instance becomes msgManager, adds itself to both services' confirm-listener
     * lists, so FKI refreshes reach only that instance, and starts the one sendThread. Every
     * instance still keeps its own application context for intents and strings.
     */
    private void registerMsgManager(Application app) {
        if (msgManager == null) {
            msgManager = this;
            FkiCheckService.fkiRevComfirmListener.add(this);
            FkiMsgService.fkiRevComfirmListener.add(this);
            sendThread.start();
        }
        // This assignment runs for every instance, including ones that skipped registration, so
        // any of them can start services and read resources.
        this.mAppContext = app;
    }

    //region 对外提供的方法
    public void setSatelliteMsgListener(SatelliteMsgListener onRevMsg) {
        // The list is not checked for duplicates, so callers pair each set call with a remove call
        // to avoid repeated or lingering callbacks.
        satelliteMsgListenerList.add(onRevMsg);
    }

    public void removeSatelliteMsgListener(SatelliteMsgListener onRevMsg) {
        // ArrayList.remove matches with equals, and removing a listener that was never added does
        // nothing.
        satelliteMsgListenerList.remove(onRevMsg);
    }

    public void setUserMsgListener(UserMsgListener onRevMsg) {
        userMsgListenerList.add(onRevMsg);
    }

    public void removeUserMsgListener(UserMsgListener onRevMsg) {
        userMsgListenerList.remove(onRevMsg);
    }

    public void setFkiListener(FkiMsgListener fkiMsgListener) {
        fkiMsgListenerList.add(fkiMsgListener);
    }

    public void removeFkiListener(FkiMsgListener fkiMsgListener) {
        fkiMsgListenerList.remove(fkiMsgListener);
    }

    /*数据库操作*/
    // 保存消息
    public void saveChatMsg(ChatMsg chatMsg) {
        // Saving only stores the message row. The recent-contact list is updated separately
        // through updateRecentChat, which the senders call after this.
        ChatMsgDao.getInstance().saveChatMsg(chatMsg);
    }

    // 批量删除聊天消息
    public void deleteDbChatMsg() {
        // Clears the chat table first and then the recent-contact table. Together they empty both
        // stores, so no recent entry is left pointing at deleted messages.
        ChatMsgDao.getInstance().deleteDbChatMsg();
        RecentMsgDao.getInstance().deleteDbRencentChatMsg();
    }

    // 保存OK消息
    public void saveOkMsg(OkMsg okMsg) {
        OkMsgDao.getInstance().save(okMsg);
    }

    // 查询OK消息列表
    public List<OkMsg> getOkMsgList(String admin) {
        return OkMsgDao.getInstance().getList(admin);
    }

    // 查询卫星消息列表
    @Deprecated
    public List<ChatMsg> getSatelliteMsgList(int type) {
        //查询卫星卡片类型的消息
        return ChatMsgDao.getInstance().getChatMsgC2CList(type);
    }

    // 查询卫星消息列表
    public List<ChatMsg> getSatelliteMsgList(int type, String bdCard, String toBdCard) {
        //查询卫星卡片类型的消息
        return ChatMsgDao.getInstance().getChatMsgC2CList(type, bdCard, toBdCard);
    }

    // 查询平台消息
    public List<ChatMsg> getPlatMsgList(String account, int type) {
        // 查询平台类型的消息
        return ChatMsgDao.getInstance().getChatMsgPlatList(account, type);
    }

    // 查询用户消息列表
    public List<ChatMsg> getUserChatMsgList(int type, String fromAccount, String toAccount) {
        //查询用户到用户指定对话的消息
        return ChatMsgDao.getInstance().getChatMsgByTwoWay(type, fromAccount, toAccount);
    }

    // 查询最近用户消息列表
    public List<RecentMsg> getRecentMsgList(String account) {
        return RecentMsgDao.getInstance().getRecentChatListByOrder(account);
    }

    // 查询最近用户消息列表
    public List<RecentMsg> getRecentUserMsgList(String account) {
        return RecentMsgDao.getInstance().getRencentChatUserMsgList(account);
    }

    // 查询最近用户消息列表
    public RecentMsg getRecentMsg(String account, String otherAccount) {
        return RecentMsgDao.getInstance().getRencentChatByOtherAccount(account, otherAccount);
    }

    // 查询最近联系人列表中的卫星消息
    public RecentMsg getRecentSatelliteMsg() {
        return RecentMsgDao.getInstance().getRencentChatBySatellite();
    }

    // 偶发卫星对话列表删除功能
    public void deleteChatMsg(ChatMsg chatMsg) {
        ChatMsgDao.getInstance().deleteChatMsg(chatMsg);
    }

    // 偶发卫星消息列表删除功能
    public void deleteRecentMsg(RecentMsg recentMsg) {
        RecentMsgDao.getInstance().deleteRecentMsg(recentMsg);
    }

    //批量删除卫星最近信息
    public void deleteBdRecentMsg() {
        RecentMsgDao.getInstance().deleteBdRecentMsg();
    }

    // 更新最近信息
    public void updateRecentChat(RecentMsg recentMsg) {
        RecentMsgDao.getInstance().updateRecentChat(recentMsg);
    }

    // 更新最近信息
    public void updateRecentChat(ChatMsg chatMsg) {
        // Finds the recent entry that a message belongs to, using a key chosen by message type:
        // "4" looks up by task number, "3" by SOS id, "5" by platform for the admin account, "0"
        // by the pair of satellite cards, and any other type by the pair of accounts. The type is
        // used in a String switch, which throws NullPointerException on null, so getMsgType must
        // not be null.
        RecentMsg recentMsg;
        switch (chatMsg.getMsgType()) {
            case "4":
                recentMsg = RecentMsgDao.getInstance().getRencentChatByTaskNum(chatMsg.getAdminAccount(), chatMsg.getTaskNum());
                break;
            case "3":
                recentMsg = RecentMsgDao.getInstance().getRencentChatBySosId(chatMsg.getAdminAccount(), chatMsg.getSosId());
                break;
            case "5":
                recentMsg = RecentMsgDao.getInstance().getRencentChatByPlat(chatMsg.getAdminAccount());
                break;
            case "0":
                recentMsg = RecentMsgDao.getInstance().getRencentChatBySatellite(chatMsg.getAdminCard(), chatMsg.getOtherCard());
                break;
            default:
                // The default branch covers type "1" and also type "2", so phone messages share
                // the account-pair lookup with user messages.
                recentMsg = RecentMsgDao.getInstance().getRencentChatByAccount(chatMsg.getAdminAccount(), chatMsg.getOtherAccount());
                Log.v("FDBDTestLog", "msg.getAdminAccount():" + chatMsg.getAdminAccount() +
                        "msg.getOtherAccount():" + chatMsg.getOtherAccount()
                        + "msg.getMessage():" + chatMsg.getMessage());
                break;
        }
        // The ChatMsg is not given an entry id. A missed lookup always creates and saves a fresh
        // RecentMsg.
        if (recentMsg == null) {
            Log.v("FDBDTestLog", "recentMsg == null");
            // 如果为空创建最近联系人
            recentMsg = new RecentMsg();
            // The new entry's time and preview text are copied from this message, so the list
            // shows it as the latest item.
            recentMsg.setLastUpdateTime(chatMsg.getTime())
                    .setLastContent(chatMsg.getMessage())
                    .setAdminCard(chatMsg.getAdminCard())
                    .setAdminAccount(chatMsg.getAdminAccount());
            // Only the exact values "1" and "0" are copied to the entry; any other category leaves
            // the entry's field unset.
            if (chatMsg.getMsgCategory().equals("1")) {
                recentMsg.setMsgCategory("1");
            } else if (chatMsg.getMsgCategory().equals("0")) {
                recentMsg.setMsgCategory("0");
            }
            // ioType 1 marks an incoming message. A new entry starts at one unread message for
            // incoming traffic and keeps its default count for outgoing traffic.
            if (chatMsg.getIoType() == 1) {
                recentMsg.setUnReadNum(1);
            }
            //设置联系人类别
            switch (chatMsg.getMsgType()) {
                // The entry type is mapped from the message type: 4 becomes 3, 3 becomes 2, 5
                // becomes 4, 0 stays 0, and everything else, including phone type 2, becomes 1.
                case "4":
                    recentMsg.setTypeRecentMsg("3");
                    break;
                case "3":
                    recentMsg.setTypeRecentMsg("2");
                    break;
                case "5":
                    recentMsg.setTypeRecentMsg("4");
                    break;
                case "0":
                    recentMsg.setTypeRecentMsg("0");
                    // Satellite entries are keyed by the other card, and the contact lookup
                    // matches the admin account against that card number.
                    recentMsg.setOtherCard(chatMsg.getOtherCard());
                    //暂时把名字设置为卡号
                    recentMsg.setNickName(chatMsg.getOtherCard());
                    //如果有这个联系人，设置联系人名称
                    Contact contactInfo = ContactDao.getInstance().getContactByCard(
                            chatMsg.getAdminAccount(),
                            chatMsg.getOtherCard());
                    if (contactInfo != null) {
                        recentMsg.setNickName(contactInfo.getName());
                    }
                    break;
                default:
                    // User and phone entries store the other account, and the contact is looked up
                    // by phone using that account.
                    recentMsg.setTypeRecentMsg("1");
                    recentMsg.setOtherAccount(chatMsg.getOtherAccount());
                    //暂时把名字设置为用户名称
                    recentMsg.setNickName(chatMsg.getOtherAccount());
                    //如果有这个联系人，设置联系人名称
                    Contact contactInfo2 = ContactDao.getInstance().getContactByPhone(
                            chatMsg.getAdminAccount(),
                            chatMsg.getOtherAccount());
                    if (contactInfo2 != null) {
                        recentMsg.setNickName(contactInfo2.getName());
                    }
                    break;
            }
            //保存新的最近联系人信息
            RecentMsgDao.getInstance().saveRecentChat(recentMsg);
        } else {
            //如果已有该最近联系人信息，更新信息即可
            recentMsg.setLastUpdateTime(chatMsg.getTime())
                    .setLastContent(chatMsg.getMessage());
            // For an existing entry, an incoming message raises the unread count by one, for
            // example from 2 to 3. Outgoing messages leave the count unchanged.
            if (chatMsg.getIoType() == 1) {
                Log.d("updateRecentChat", "getIoType = 1");
                recentMsg.setUnReadNum(recentMsg.getUnReadNum() + 1);
            }
            //如果是用户类型，更新联系人姓名
            if (recentMsg.getTypeRecentMsg().equals("1")) {
                //如果有这个联系人，设置联系人名称
                Contact contactInfo = ContactDao.getInstance().getContactByPhone(
                        chatMsg.getAdminAccount(),
                        chatMsg.getOtherAccount());
                if (contactInfo != null) {
                    recentMsg.setNickName(contactInfo.getName());
                }
            }
            // Only time, content, unread count and, for type "1" entries, the nickname change
            // before the row is written back; the entry's type and key fields stay as first saved.
            RecentMsgDao.getInstance().updateRecentChat(recentMsg);
        }
    }

    // 同步服务器平台消息
    public void syncPlatMsgByNet(String bdCard) {
        // Sends a form POST whose single field, custSenderIc, carries the card number. Results
        // arrive only through the callback below, so this method returns before any message is
        // stored.
        String url = baseUrl + "/api/plat/ptBdDownMessage/queryPlatDownMessage";
        final HashMap<String, String> map = new HashMap<>();
        map.put("custSenderIc", bdCard);

        //执行Post请求
        OkhttpUtil.okHttpPost(url, map, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // The response's msg field must itself be a JSON array. Each item is stored as an
                // incoming platform message (type "5", ioType 1) with both admin fields set to
                // custReceiverIc, then the recent list is updated; after the loop the listeners get
                // the whole list once. A malformed item throws JSONException and ends the loop:
                // items before it stay saved and no listener is told.
                final ResponseObj responseObj = new ResponseObj(response);
                List<ChatMsg> chatMsg = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(responseObj.getMsg());
                    int length = jsonArray.length();
                    JSONObject object;
                    ChatMsg chatMsg_;
                    for (int i = 0; i < length; i++) {
                        object = jsonArray.getJSONObject(i);
                        chatMsg_ = new ChatMsg();
                        chatMsg_.setAdminAccount(object.getString("custReceiverIc"))
                                .setAdminCard(object.getString("custReceiverIc"))
                                .setMessage(object.getString("content"))
                                .setMsgType("5")
                                .setOtherCard("平台")
                                .setIoType(1)
                                .setTime(Tools.formatTimeToDate(object.getString("sendTime")));
                        chatMsg.add(chatMsg_);
                        saveChatMsg(chatMsg_);
                        updateRecentChat(chatMsg_);
                    }
                    //给对应聊天界面通知收到新消息
                    if (jsonArray.length() > 0) {
                        callbackPlatMsg(chatMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 发送给服务器
    public ChatMsg sendMsgByNet(String bdCard, String toBdCard, String message) {
        // This endpoint takes a JSON body with type 4, the sender card, and a data object holding
        // the text with is_contain_pos set to 0. toBdCard appears only in the local record.
        String url = baseUrl + "/api/plat/biz/upData";
        JSONObject mainObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            mainObj.put("type", 4);
            mainObj.put("cust_sender_ic", bdCard);
            dataObj.put("content", message);
            dataObj.put("is_contain_pos", 0);
            mainObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record is built and returned at once but saved only in a callback. A caller reading
        // it right away sees no send state, and the row appears only after the request ends.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setOtherCard(toBdCard)
                .setAdminAccount(bdCard)
                .setAdminCard(bdCard)
                .setMsgType("5")
                .setHaveLoc(0);

        // Both outcomes save the record and update the recent list; only sendState differs.
        OkhttpUtil.okHttpPostJson(url, mainObj.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.v("收到刷新回复 错误", e.toString());
                //如果失败
                chatMsg.setSendState("1");
                saveChatMsg(chatMsg);
                updateRecentChat(chatMsg);
            }

            @Override
            public void onResponse(String response) {
                Log.v("收到刷新回复", response);
                //判断对方是否运行失败
                ResponseObj obj = new ResponseObj(response);
                //如果成功
                if (obj.getRtnCode().equals("0")) {
                    chatMsg.setSendState("0");
                } else {
                    chatMsg.setSendState("1");
                }
                saveChatMsg(chatMsg);
                updateRecentChat(chatMsg);
            }
        });
        return chatMsg;
    }

    // 发送卫星信息
    @Deprecated
    public ChatMsg sendSatelliteMsg(String message, String toBdCard) {
        // Unlike the admin variants, this one passes toBdCard as the first argument of
        // getMessageP2p and sets no admin account or card on the record.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setOtherCard(toBdCard)
                .setSendState("2")
                .setMsgType("0")
                .setHaveLoc(0);
        String data = protocal_bd3platform.getMessageP2p(toBdCard, message, null);
        Log.d("sendSatelliteMsg", "data : " + data);
        // The frame from gen_cctxa is turned into bytes with the platform default charset before
        // it goes to DeviceManager.
        DeviceManager.Sned_Channel_Selection(protocal2_1
                .gen_cctxa(toBdCard, 1, 1, data).getBytes());
        // The record is stored before FkiMsgService is started with it, and the recent entry is
        // refreshed last.
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    //发送卫星信息
    public ChatMsg sendSatelliteMsgByAdmin(String message, String senderBdCard, String receiverBdCard) {
        // Sends a text message between two cards as one frame or, if the text is too long, as
        // several frames. Like the other satellite senders, it returns the record with sendState
        // "2" for the caller to show.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(senderBdCard)
                .setAdminCard(senderBdCard)
                .setOtherCard(receiverBdCard)
                .setSendState("2")
                .setMsgType("0")
                .setNickName("我")
                .setHaveLoc(0);
        try {
            // The length is measured in GBK bytes, where ASCII takes one byte and a Chinese
            // character takes two. With a DeviceManager.SetPic of 60, a 40-character Chinese
            // message (80 bytes) takes the split path, while 60 ASCII characters (60 bytes) do
            // not.
            if (message.getBytes("gbk").length > DeviceManager.SetPic) {
                List<String> data = protocal_bd3platform.getMessageforLongText(null
                        , message.getBytes("gbk"), DeviceManager.SetPic);
                // The progress bar's maximum equals the number of pieces, so the view can count
                // frames as they are confirmed.
                chatMsg.setProgressBarMax(data.size());
                for (int i = 0; i < data.size(); i++) {
                    // Each piece is wrapped in its own gen_cctxa frame for the same receiver and
                    // sent in list order.
                    byte[] send_Data = protocal2_1.gen_cctxa(receiverBdCard, 1, 1, data.get(i)).getBytes();
                    Log.d("getMessageVoiceP2p", send_Data.length +
                            ":" + data.get(i).length() + ":" + protocal2_1.gen_cctxa(receiverBdCard, 1, 1, data.get(i)));
                    DeviceManager.Sned_Channel_Selection(send_Data);
                }
            } else {
                // A message within the limit goes out as a single frame, so the progress maximum
                // is 1.
                String data = protocal_bd3platform.getMessageP2p(null, message, null);
                //待定，需要统一属性
                chatMsg.setProgressBarMax(1);
                //两次发送的信息接收方bdCard的先后顺序统一？
                DeviceManager.Sned_Channel_Selection(protocal2_1
                        .gen_cctxa(receiverBdCard, 1, 1, data).getBytes());
            }
            // Saving happens only after every frame is handed off. If the GBK lookup throws,
            // nothing is saved, checked or added to the recent list, and the record is returned
            // unsaved.
            saveChatMsg(chatMsg);
            checkFkiInfo(chatMsg);
            updateRecentChat(chatMsg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return chatMsg;
    }

    //发送普通卫星信息位置
    public ChatMsg sendSatelliteMsgByAdminLoc(String message, String senderBdCard, String receiverBdCard, RMCMsg rmcMsg) {
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(senderBdCard)
                .setAdminCard(senderBdCard)
                .setOtherCard(receiverBdCard)
                .setSendState("2")
                .setMsgType("0")
                .setNickName("我")
                .setHaveLoc(1)
                .setLat(rmcMsg.getLatiDeg())
                .setLng(rmcMsg.getLongiDeg());
        // The location is encoded into the frame by getMessageP2p. The record keeps the degree
        // strings from rmcMsg, which must be non-null because it is read before anything is sent.
        String data = protocal_bd3platform.getMessageP2p(null, message, rmcMsg);
        //待定，需要统一属性
        chatMsg.setProgressBarMax(1);
        DeviceManager.Sned_Channel_Selection(protocal2_1.gen_cctxa(receiverBdCard, 1, 1, data).getBytes());
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    //发送卫星信息并直接回调收到信息
    public ChatMsg sendSatelliteMsgByAdminANDreceive(String message, String senderBdCard, String receiverBdCard) {
        // Same as sendSatelliteMsgByAdmin's short path with no length split: one frame is sent
        // whatever the message length.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(senderBdCard)
                .setAdminCard(senderBdCard)
                .setOtherCard(receiverBdCard)
                .setSendState("2")
                .setMsgType("0")
                .setHaveLoc(0)
                .setNickName("我");
        String data = protocal_bd3platform.getMessageP2p(null, message, null);
        //待定，需要统一属性
        chatMsg.setProgressBarMax(1);
        //两次发送的信息接收方bdCard的先后顺序统一？
        DeviceManager.Sned_Channel_Selection(protocal2_1
                .gen_cctxa(receiverBdCard, 1, 1, data).getBytes());
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        // After the record is stored, checked and added to the recent list, the same text is
        // wrapped in a Bd3text and passed to onRecAssociationMessageP2pOrGroup with no position.
        Bd3text bd3text = new Bd3text(message);

        onRecAssociationMessageP2pOrGroup(receiverBdCard, null, null, bd3text, null);
        return chatMsg;
    }

    //发送普通卫星信息位置并直接回调收到信息
    public ChatMsg sendSatelliteMsgByAdminLocANDreceive(String message, String senderBdCard, String receiverBdCard, RMCMsg rmcMsg) {
        // Location variant of the method above. It needs a non-null rmcMsg, and the same position
        // object is passed on to onRecAssociationMessageP2pOrGroup after storing.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(senderBdCard)
                .setAdminCard(senderBdCard)
                .setOtherCard(receiverBdCard)
                .setSendState("2")
                .setMsgType("0")
                .setHaveLoc(1)
                .setLat(rmcMsg.getLatiDeg())
                .setLng(rmcMsg.getLongiDeg())
                .setNickName("我");
        String data = protocal_bd3platform.getMessageP2p(null, message, rmcMsg);
        //待定，需要统一属性
        chatMsg.setProgressBarMax(1);
        DeviceManager.Sned_Channel_Selection(protocal2_1.gen_cctxa(receiverBdCard, 1, 1, data).getBytes());
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        onRecAssociationMessageP2pOrGroup(receiverBdCard, null, null, new Bd3text(message), rmcMsg);
        return chatMsg;
    }

    //发送卫星信息(语音)
    public ChatMsg sendVoiceSatelliteMsgByAdmin(float voiceTime, String voicePath, String senderBdCard, String receiverBdCard, byte[] voiceData) {
        // Voice messages get sendState "3" and category "1". The shown text is the localized voice
        // string rather than any content, and the audio itself goes out in frames built from
        // voiceData.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(mAppContext.getString(R.string.voice))
                .setVoiceTime(voiceTime)
                .setAdminAccount(senderBdCard)
                .setAdminCard(senderBdCard)
                .setOtherCard(receiverBdCard)
                .setSendState("3")
                .setMsgType("0")
                .setHaveLoc(0)
                .setFilePath(voicePath)
                .setMsgCategory("1")
                .setNickName("我");
        List<String> data;
        // When SetVoice is 11, the mode follows the rounded duration: 1 to 4 seconds gives 1, 5 to
        // 10 gives 4, and anything else gives 10. So 4.4 s rounds to 4 and gets 1, 4.6 s rounds to
        // 5 and gets 4, and 0.3 s rounds to 0 and gets 10.
        if (DeviceManager.SetVoice == 11) {
            if (Math.round(voiceTime) > 0 && Math.round(voiceTime) <= 4) {
                {
                    // The message id is the text between the last '/' and the first '.' of the
                    // path, so "/rec/abc.amr" gives "abc". The first dot must come after the last
                    // slash, or substring throws.
                    data = protocal_bd3platform.getMessageVoiceP2p(null
                            , voicePath.substring(voicePath.lastIndexOf('/') + 1, voicePath.indexOf(".")),
                            Integer.parseInt("1"), Math.round(voiceTime), voiceData, DeviceManager.SetPic, null, null);
                }
            } else if (Math.round(voiceTime) > 4 && Math.round(voiceTime) <= 10) {
                {
                    data = protocal_bd3platform.getMessageVoiceP2p(null
                            , voicePath.substring(voicePath.lastIndexOf('/') + 1, voicePath.indexOf(".")),
                            Integer.parseInt("4"), Math.round(voiceTime), voiceData, DeviceManager.SetPic, null, null);
                }
            } else {
                {
                    data = protocal_bd3platform.getMessageVoiceP2p(null
                            , voicePath.substring(voicePath.lastIndexOf('/') + 1, voicePath.indexOf(".")),
                            Integer.parseInt("10"), Math.round(voiceTime), voiceData, DeviceManager.SetPic, null, null);
                }
            }
        } else {
            // Any SetVoice other than 11 is passed through as the mode unchanged, whatever the
            // duration.
            data = protocal_bd3platform.getMessageVoiceP2p(null
                    , voicePath.substring(voicePath.lastIndexOf('/') + 1, voicePath.indexOf(".")),
                    DeviceManager.SetVoice, Math.round(voiceTime), voiceData, DeviceManager.SetPic, null, null);
        }
        Log.d("sendVoiceSatelliteMsgByAdmin", "DeviceManager.SetPic = " + DeviceManager.SetPic);
        //待定，需要统一属性
        chatMsg.setProgressBarMax(data.size());
        Log.d("sendVoiceSatelliteMsgByAdmin", "data.size()" + data.size() + "  " + voicePath.substring(voicePath.lastIndexOf('/') + 1));
        // Frames are queued in list order, and each is wrapped for the receiver card exactly as
        // text frames are.
        for (int i = 0; i < data.size(); i++) {
            byte[] send_Data = protocal2_1.gen_cctxa(receiverBdCard, 1, 1, data.get(i)).getBytes();
            Log.v("getMessageVoiceP2p", send_Data.length +
                    ":" + data.get(i).length() + ":" + protocal2_1.gen_cctxa(receiverBdCard, 1, 1, data.get(i)));
            DeviceManager.Sned_Channel_Selection(send_Data);
        }
        // Voice and picture senders update the recent list before starting FkiMsgService, the
        // reverse of the text senders' order; the stored row is the same either way.
        saveChatMsg(chatMsg);
        updateRecentChat(chatMsg);
        checkFkiInfo(chatMsg);
        return chatMsg;
    }

    //发送卫星信息(图片)
    public ChatMsg sendPictureSatelliteMsgByAdmin(String picturePath, String senderBdCard, String receiverBdCard, byte[] pictureData) {
        // Picture messages get sendState "3" and category "0", and their message text is the
        // localized picture string. The id comes from the path the same way as for voice, so the
        // same rule about dots and slashes holds.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(mAppContext.getString(R.string.picture))
                .setAdminAccount(senderBdCard)
                .setAdminCard(senderBdCard)
                .setOtherCard(receiverBdCard)
                .setSendState("3")
                .setMsgType("0")
                .setHaveLoc(0)
                .setFilePathPicture(picturePath)
                .setMsgCategory("0")
                .setNickName("我");
        // Pieces are cut with DeviceManager.SetPic as the size limit. There is no duration-based
        // mode here.
        List<String> data = protocal_bd3platform.getMessagePicP2p(null
                , picturePath.substring(picturePath.lastIndexOf('/') + 1, picturePath.indexOf(".")),
                pictureData, DeviceManager.SetPic, null, null);

        //待定，需要统一属性
        chatMsg.setProgressBarMax(data.size());
        for (int i = 0; i < data.size(); i++) {
            DeviceManager.Sned_Channel_Selection(protocal2_1.gen_cctxa(receiverBdCard, 1, 1, data.get(i)).getBytes());
            Log.d("sendThread", "data.size()" + data.size());
        }
        saveChatMsg(chatMsg);
        updateRecentChat(chatMsg);
        checkFkiInfo(chatMsg);
        return chatMsg;
    }

    // 发送平台信息
    public ChatMsg sendPlatMsg(String message, String otherCard, String adminAccount) {
        // A platform message has type "5", so updateRecentChat files it under the platform entry
        // for adminAccount. No admin card is set.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setOtherCard(otherCard)
                .setAdminAccount(adminAccount)
                .setSendState("2")
                .setMsgType("5")
                .setHaveLoc(0);
        // This frame differs from the satellite senders in passing 2 instead of 1 as gen_cctxa's
        // third argument. startFreqCal runs right after the hand-off, before the record is saved.
        DeviceManager.Sned_Channel_Selection(protocal2_1.gen_cctxa(otherCard, 1, 2,
                protocal_bd3platform.getMessageP2p(otherCard, message, null)).getBytes());
        startFreqCal();
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送给用户 带位置
    @Deprecated
    public ChatMsg sendUser2UserMsgByLoc(String message, String mBdCard, String adminAccount, String toAccount, RMCMsg rmcMsg) {
        // The frame comes from protocal_platform rather than gen_cctxa. The record keeps both the
        // degree strings and the numeric coordinates from rmcMsg.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(adminAccount)
                .setOtherAccount(toAccount)
                .setOtherCard(mBdCard)
                .setMsgType("1")
                .setSendState("2")
                .setHaveLoc(1)
                .setLat(rmcMsg.getLatiDeg())
                .setLng(rmcMsg.getLongiDeg())
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
        ;
        // gen_location_add takes hemisphere flags: true only for exactly "E" and "N", so any other
        // letter counts as west or south.
        DeviceManager.Sned_Channel_Selection(protocal_platform.gen_msg_touserByLoc(mBdCard, adminAccount, toAccount, message
                , protocal_platform.gen_location_add(true, rmcMsg.getLongOrin().equals("E"), rmcMsg.getLatiOrin().equals("N"), rmcMsg.getLongitude(), rmcMsg.getLatitude())));
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送给用户 不带位置
    @Deprecated
    public ChatMsg sendUser2UserMsg(String message, String mBdCard, String adminAccount, String toAccount) {
        // Type "1" user message without position. mBdCard is stored as the other card, and the
        // recent entry is keyed by adminAccount and toAccount.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(adminAccount)
                .setOtherAccount(toAccount)
                .setOtherCard(mBdCard)
                .setMsgType("1")
                .setSendState("2")
                .setHaveLoc(0)
        ;
        // The protocal_platform result goes straight to Sned_Channel_Selection without the
        // getBytes step the satellite frames use.
        DeviceManager.Sned_Channel_Selection(protocal_platform.gen_msg_touser(mBdCard, adminAccount, toAccount, message));
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送给手机 不带位置
    @Deprecated
    public ChatMsg sendUser2MobMsg(String message, String mBdCard, String adminAccount, String toAccount) {
        // Type "2" phone message. updateRecentChat files it under the account-pair entry with
        // entry type "1", like user messages.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(adminAccount)
                .setOtherAccount(toAccount)
                .setOtherCard(mBdCard)
                .setMsgType("2")
                .setSendState("2")
                .setHaveLoc(0);
        // Uses gen_msg_tophone, the phone counterpart of gen_msg_touser, with the same argument
        // order.
        DeviceManager.Sned_Channel_Selection(protocal_platform
                .gen_msg_tophone(mBdCard, adminAccount, toAccount, message));
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送给手机 带位置
    @Deprecated
    public ChatMsg sendUser2MobMsgByLoc(String message, String mBdCard, String adminAccount, String toAccount, RMCMsg rmcMsg) {
        // Phone message with position, built like sendUser2MobMsg plus the location block from
        // gen_location_add.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(adminAccount)
                .setOtherAccount(toAccount)
                .setOtherCard(mBdCard)
                .setMsgType("2")
                .setSendState("2")
                .setHaveLoc(1)
                .setLat(rmcMsg.getLatiDeg())
                .setLng(rmcMsg.getLongiDeg())
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
        ;
        DeviceManager.Sned_Channel_Selection(protocal_platform.
                gen_msg_tophoneByLoc(mBdCard, adminAccount, toAccount, message
                        , protocal_platform.gen_location_add(true, rmcMsg.getLongOrin().equals("E"), rmcMsg.getLatiOrin().equals("N")
                                , rmcMsg.getLongitude(), rmcMsg.getLatitude())));
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送短信 不带位置
    public ChatMsg sendToNet(String message, String mBdCard, String toPhone) {
        // Records a type "1" message to toPhone with an empty admin account, then calls
        // startFreqCal, save, checkFkiInfo and updateRecentChat in that order. No frame is built
        // in this method.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount("")
                .setOtherAccount(toPhone)
                .setOtherCard(mBdCard)
                .setMsgType("1")
                .setSendState("2")
                .setHaveLoc(0)
        ;
        startFreqCal();
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送短信 带位置
    public ChatMsg sendToNetByNet(String message, String mBdCard, String toPhone, RMCMsg rmcMsg) {
        // Same steps as sendToNet with position fields added. No admin account is set, so the
        // recent lookup uses whatever ChatMsg holds by default.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setOtherAccount(toPhone)
                .setOtherCard(mBdCard)
                .setMsgType("1")
                .setSendState("2")
                .setHaveLoc(1)
                .setLat(rmcMsg.getLatiDeg())
                .setLng(rmcMsg.getLongiDeg())
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
        ;
        startFreqCal();
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送短信 不带位置
    @Deprecated
    public ChatMsg sendToPhone(String message, String mBdCard, String toPhone) {
        // Phone variant of sendToNet with type "2" and no admin account. It still lands in the
        // account-pair recent entry.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setOtherAccount(toPhone)
                .setOtherCard(mBdCard)
                .setMsgType("2")
                .setSendState("2")
                .setHaveLoc(0)
        ;
        startFreqCal();
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送短信 不带位置
    public ChatMsg sendToPhone(String message, String mBdCard, String toPhone, String adminPhone) {
        // Same as the three-argument sendToPhone but sets adminPhone as the admin account, so the
        // recent entry is keyed by adminPhone and toPhone.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setAdminAccount(adminPhone)
                .setOtherAccount(toPhone)
                .setOtherCard(mBdCard)
                .setMsgType("2")
                .setSendState("2")
                .setHaveLoc(0)
        ;
        startFreqCal();
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    @Deprecated
    public ChatMsg sendToPhoneByLoc(String message, String mBdCard, String toPhone, RMCMsg rmcMsg) {
        // Records a type "2" message with numeric and degree coordinates from rmcMsg and no admin
        // account, then runs the usual startFreqCal, save, check and recent-list steps.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setOtherAccount(toPhone)
                .setOtherCard(mBdCard)
                .setMsgType("2")
                .setSendState("2")
                .setHaveLoc(1)
                .setLat(rmcMsg.getLatiDeg())
                .setLng(rmcMsg.getLongiDeg())
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
        ;
        startFreqCal();
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送短信 带位置
    public ChatMsg sendToPhoneByLoc(String message, String mBdCard, String toPhone, RMCMsg rmcMsg, String adminPhone) {
        // Position variant keyed by adminPhone and toPhone. rmcMsg must be non-null because it is
        // read while the record is built.
        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.setIoType(0)
                .setTime(new Date())
                .setMessage(message)
                .setOtherAccount(toPhone)
                .setAdminAccount(adminPhone)
                .setOtherCard(mBdCard)
                .setMsgType("2")
                .setSendState("2")
                .setHaveLoc(1)
                .setLat(rmcMsg.getLatiDeg())
                .setLng(rmcMsg.getLongiDeg())
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
        ;
        startFreqCal();
        saveChatMsg(chatMsg);
        checkFkiInfo(chatMsg);
        updateRecentChat(chatMsg);
        return chatMsg;
    }

    // 发送通知 带位置
    public OkMsg sendOkMsgByNet(String admin, String content, RMCMsg rmcMsg) {
        // The OkMsg goes only to the OK-message table; it never touches ChatMsg or the recent
        // list.
        final OkMsg okMsg = new OkMsg();
        // The time is formatted to the minute, so two notices sent within the same minute show the
        // same time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date curDate = new Date();
        // The record is saved once the request completes, with its state set from the server's
        // answer, or as failed on a network error. Num is "No." plus epoch
        // milliseconds, so two calls in the same millisecond share a number.
        okMsg.setTime(formatter.format(curDate))
                .setAdmin(admin)
                .setNum("No." + new Date().getTime())
                .setContent(content)
                .setState("成功");

        String url = baseUrl + "/api/plat/biz/upData";
        final JSONObject mainObj = new JSONObject();
        JSONObject dataObj = new JSONObject();
        JSONObject posObj = new JSONObject();
        try {
            // Type 2 marks this notice request, as opposed to type 4 used for plain text in
            // sendMsgByNet.
            mainObj.put("type", 2);
            mainObj.put("cust_sender_ic", admin);
            dataObj.put("content", content);
            // Position is attached only when getDWstaus is true; otherwise is_contain_pos is 0 and
            // no pos object is sent.
            if (rmcMsg.getDWstaus()) {
                dataObj.put("is_contain_pos", 1);
                posObj.put("lng", rmcMsg.getLongitude() + "");
                posObj.put("lat", rmcMsg.getLatitude() + "");
                // Direction flags are 1 for "E" or "N" and 0 for anything else. Longitude and
                // latitude are sent as strings through string concatenation.
                posObj.put("lngDir", rmcMsg.getLongOrin().equals("E") ? 1 : 0);
                posObj.put("latDir", rmcMsg.getLatiOrin().equals("N") ? 1 : 0);
                posObj.put("locationHight", rmcMsg.getHeight());
                posObj.put("dir", rmcMsg.getDirection());
                // postime is whole seconds: 12345678 ms divided by 1000 gives 12345, with the
                // remainder dropped.
                posObj.put("postime", curDate.getTime() / 1000);
                dataObj.put("pos", posObj);
            } else {
                dataObj.put("is_contain_pos", 0);
            }
            mainObj.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // As in sendMsgByNet, the record is saved only inside these callbacks, once per request
        // whichever outcome occurs.
        OkhttpUtil.okHttpPostJson(url, mainObj.toString(), new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                Log.v("sendOkMsgByNet", e.toString());
                okMsg.setState("失败");
                saveOkMsg(okMsg);
            }

            @Override
            public void onResponse(String response) {
                ResponseObj obj = new ResponseObj(response);
                if (obj.getRtnCode().equals("0")) {
                    okMsg.setState("成功");
                } else {
                    okMsg.setState("失败");
                }
                saveOkMsg(okMsg);
            }

        });
        // The returned object already reads "成功" and may be changed to "失败" later, when the
        // callback runs.
        return okMsg;
    }

    //发送通知再次调用到MsgManager存到数据库
    public OkMsg sendOkMsg(String admin, String otherCard, String content, RMCMsg rmcMsg) {
        // Saves at once with state "成功" and calls startFreqCal; no request is sent from this
        // method.
        final OkMsg okMsg = new OkMsg();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date curDate = new Date();
        okMsg.setTime(formatter.format(curDate))
                .setNum("No." + new Date().getTime())
                .setContent(content)
                .setAdmin(admin)
                .setState("成功");
        saveOkMsg(okMsg);
        startFreqCal();
        return okMsg;
    }
    //endregion

    //接收回调
    @Override
    public void onBDTCI(TCIMsg tciMsg) {
        // The log call requires getCommunicationData to return non-null, since Log.e rejects a
        // null message with an exception.
        Log.e("onBDTCI", tciMsg.getCommunicationData());
        if (onRevData_ != null) {
            onRevData_.GetRevDataTCI(tciMsg);
        }

    }

    @Override
    public void onBDTXR(TXRMsg txrMsg) {
        // Raw TXR data goes only to the single onRevData_ receiver; no ChatMsg is built and
        // nothing is saved.
        if (onRevData_ != null) {
            onRevData_.GetRevDataTXR(txrMsg);
        }
    }

    @Override
    public void onBDFKI(FKIMsg fkiMsg) {

    }

    @Override
    public void onUserToUser(UsertoUserMsg userMsg) {
        // The receiving user becomes the admin account and the sender the other account, so the
        // record reads from the local user's side as incoming type "1".
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(userMsg.getRevCard())
                .setAdminAccount(userMsg.getRevUser())
                .setOtherAccount(userMsg.getSendUser())
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(userMsg.getMsg())
        ;
        // Position is copied as degree strings only when the message reports it as valid.
        if (userMsg.isLocValid()) {
            chatMsg.setHaveLoc(1)
                    .setLng(userMsg.getLngDegStr())
                    .setLat(userMsg.getLatDegStr());
        } else {
            chatMsg.setHaveLoc(0);
        }

        // Incoming records are not saved or added to the recent list here; listeners receive them
        // as built.
        callbackUserMsg(chatMsg);
    }

    @Override
    public void onPhoneToCard(PhonetoCardMsg phone2CardMsg) {
        // Phone-to-card messages are typed "2" but delivered through callbackUserMsg (onUserMsg),
        // unlike onAppPhone2BdMsg, which uses onPhoneMsg.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherAccount(phone2CardMsg.getPhone())
                .setAdminAccount(phone2CardMsg.getUser())
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("2")
                .setMessage(phone2CardMsg.getMsg());

        if (phone2CardMsg.isLocValid()) {
            chatMsg.setHaveLoc(1)
                    .setLng(phone2CardMsg.getLngDegStr())
                    .setLat(phone2CardMsg.getLatDegStr());
        } else {
            chatMsg.setHaveLoc(0);
        }
        //给对应聊天界面通知收到新消息
        callbackUserMsg(chatMsg);
    }

    @Override
    public void onPlatEmergnConfirm(EmergencyResponse emergencyResponse) {

    }

    @Override
    public void FkiRevConfirmRefresh() {
        // Passes the refresh on to every FKI listener. Only the first instance is on the services'
        // lists, so these calls arrive only there.
        callbackFki();
    }

    //region ===========通知监听事件========================
    private void callbackSatelliteMsg(ChatMsg msg) {
        // Iterates a shared ArrayList, so a listener that adds or removes listeners from inside
        // its callback causes a ConcurrentModificationException.
        for (SatelliteMsgListener onRevMsg : satelliteMsgListenerList) {
            onRevMsg.onRevSatelliteMsg(msg);
        }
    }

    private void callbackUserMsg(ChatMsg chatMsg) {
        for (UserMsgListener onRevMsg : userMsgListenerList) {
            onRevMsg.onUserMsg(chatMsg);
        }
    }

    private void callbackPhoneMsg(ChatMsg chatMsg) {
        for (UserMsgListener onRevMsg : userMsgListenerList) {
            onRevMsg.onPhoneMsg(chatMsg);
        }
    }

    /**
     * The whole batch reaches each listener in one call, so syncPlatMsgByNet reports N fetched
     * messages as one event rather than N events.
     */
    private void callbackPlatMsg(List<ChatMsg> chatMsg) {
        for (UserMsgListener onRevMsg : userMsgListenerList) {
            onRevMsg.onPlatMsg(chatMsg);
        }
    }

    /**
     * Wraps a single message in a one-item list so that it reaches the same onPlatMsg path as a
     * synced batch.
     */
    public void reCallbackPlatMsg(ChatMsg chatMsg) {
        List<ChatMsg> chatMsgs = new ArrayList<>();
        chatMsgs.add(chatMsg);
        callbackPlatMsg(chatMsgs);
    }

    /**
     * Takes no data; listeners are expected to reread state on onFkiRefresh.
     */
    private void callbackFki() {
        for (FkiMsgListener fkiMsgListener : fkiMsgListenerList) {
            fkiMsgListener.onFkiRefresh();
        }
    }

    public void checkFkiInfo(ChatMsg chatMsg) {
        // The ChatMsg travels as the "MsgWithoutFKI" extra. Each call issues a new startService
        // with one message, which the service handles under its own rules.
        Intent intent = new Intent(mAppContext, FkiMsgService.class);
        intent.putExtra("MsgWithoutFKI", chatMsg);
        mAppContext.startService(intent);
        Log.d("checkFkiInfo", "MsgWithoutFKI");
    }


    public void StopService() {
        // Stops FkiCheckService only; FkiMsgService, started by checkFkiInfo, is not stopped here.
        Intent intent = new Intent(mAppContext, FkiCheckService.class);
        mAppContext.stopService(intent);
    }

    //endregion
    //region 接口回调
    @Override
    public void onAppPhone2BdMsg(AppPhone2BdMsg appPhone2BdMsg) {
        // App phone messages leave the admin account empty and carry no position. They go to
        // onPhoneMsg rather than onUserMsg.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherAccount(appPhone2BdMsg.getSenderPhone())
                .setAdminAccount("")
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("2")
                .setMessage(appPhone2BdMsg.getContent());
        chatMsg.setHaveLoc(0);
        //给对应聊天界面通知收到新消息
        callbackPhoneMsg(chatMsg);
    }

    @Override
    public void onAppPhone2BdByPosMsg(AppPhone2BdByPosMsg appPhone2BdByPosMsg) {
        // Position variant; getRmcMsg must be non-null because four of its values are read without
        // a check.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherAccount(appPhone2BdByPosMsg.getSenderPhone())
                .setAdminAccount("")
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("2")
                .setMessage(appPhone2BdByPosMsg.getContent())
                .setHaveLoc(1)
                .setLatDouble(appPhone2BdByPosMsg.getRmcMsg().getLatitude())
                .setLngDouble(appPhone2BdByPosMsg.getRmcMsg().getLongitude())
                .setLng(appPhone2BdByPosMsg.getRmcMsg().getLongiDeg())
                .setLat(appPhone2BdByPosMsg.getRmcMsg().getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackPhoneMsg(chatMsg);
    }

    @Override
    public void onAppNet2BdByPos(AppNet2BdByPosMsg appNet2BdByPosMsg) {
        // Network-to-card messages with position are typed "1" and sent to user listeners, with
        // both numeric and degree coordinates.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherAccount(appNet2BdByPosMsg.getSenderPhone())
                .setAdminAccount("")
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(appNet2BdByPosMsg.getContent())
                .setHaveLoc(1)
                .setLatDouble(appNet2BdByPosMsg.getRmcMsg().getLatitude())
                .setLngDouble(appNet2BdByPosMsg.getRmcMsg().getLongitude())
                .setLng(appNet2BdByPosMsg.getRmcMsg().getLongiDeg())
                .setLat(appNet2BdByPosMsg.getRmcMsg().getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackUserMsg(chatMsg);
    }

    @Override
    public void onAppNet2Bd(AppNet2BdMsg appNet2BdMsg) {
        // Plain network-to-card text, typed "1" with no position and an empty admin account.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherAccount(appNet2BdMsg.getSenderPhone())
                .setAdminAccount("")
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(appNet2BdMsg.getContent());
        chatMsg.setHaveLoc(0);
        //给对应聊天界面通知收到新消息
        callbackUserMsg(chatMsg);
    }

    @Override
    public void onAppBd2Bd(AppBd2BdMsg appBd2BdMsg) {
        // Card-to-card app text is handled like network text: typed "1", empty admin account,
        // delivered to user listeners.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherAccount(appBd2BdMsg.getSenderPhone())
                .setAdminAccount("")
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(appBd2BdMsg.getContent());
        chatMsg.setHaveLoc(0);
        //给对应聊天界面通知收到新消息
        callbackUserMsg(chatMsg);
    }

    @Override
    public void onAppBd2BdByPos(AppBd2BdByPosMsg appBd2BdByPosMsg) {
        // Position variant of onAppBd2Bd; the coordinates come from getRmcMsg, which must be
        // present.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherAccount(appBd2BdByPosMsg.getSenderPhone())
                .setAdminAccount("")
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(appBd2BdByPosMsg.getContent())
                .setHaveLoc(1)
                .setLatDouble(appBd2BdByPosMsg.getRmcMsg().getLatitude())
                .setLngDouble(appBd2BdByPosMsg.getRmcMsg().getLongitude())
                .setLng(appBd2BdByPosMsg.getRmcMsg().getLongiDeg())
                .setLat(appBd2BdByPosMsg.getRmcMsg().getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackUserMsg(chatMsg);
    }

    @Override
    public void onRecAssociationPosShareP2pOrGroup(String senderBdCard, String senderBdId, String receiverBdCard, RMCMsg rmcMsg) {
        // A shared position carries no text, so the message is null and listeners get only
        // coordinates and card ids.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdCard)
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(null)
                .setHaveLoc(1)
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
                .setLng(rmcMsg.getLongiDeg())
                .setLat(rmcMsg.getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }

    @Override
    public void onRecAssociationSignInP2pOrGroup(String senderBdCard, String senderBdId, String receiverBdCard, RMCMsg rmcMsg, Bd3text bd3text) {
        // Sign-in records carry both the packed text from bd3text and the sender's position.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdCard)
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(bd3text.getPackdata())
                .setHaveLoc(1)
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
                .setLng(rmcMsg.getLongiDeg())
                .setLat(rmcMsg.getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }

    @Override
    public void onRecAssociationMessageP2pOrGroup(String senderBdCard, String senderBdId, String receiverBdCard, Bd3text bd3text, RMCMsg rmcMsg) {

    }

    @Override
    public void onRecAssociationPicVoiceP2pOrGroup(String senderBdCard, String senderBdId, String receiverBdCard, String msgid, int sumpack, int thepackidnum, int msg_len, byte[] data) {
        // Picture and voice packets are handled entirely by the superclass and are not turned into
        // a ChatMsg here.
        super.onRecAssociationPicVoiceP2pOrGroup(senderBdCard, senderBdId, receiverBdCard, msgid, sumpack, thepackidnum, msg_len, data);
    }

    @Override
    public void onRecAssociationNotify(String senderBdCard, String senderBdId, String receiverBdCard, Bd3Notification bd3Notification, RMCMsg rmcMsg) {

        // Associated notifications combine the notification text with a position, so rmcMsg must
        // be non-null.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdCard)
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(bd3Notification.getPackdata())
                .setHaveLoc(1)
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
                .setLng(rmcMsg.getLongiDeg())
                .setLat(rmcMsg.getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }

    @Override
    public void onRecSingPos(String senderBdCard, String senderBdId, String receiverBdId, RMCMsg rmcMsg) {
        // Single-position reports become a text-less record, like shared positions, and go to
        // satellite listeners.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdId)
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(null)
                .setHaveLoc(1)
                .setLatDouble(rmcMsg.getLatitude())
                .setLngDouble(rmcMsg.getLongitude())
                .setLng(rmcMsg.getLongiDeg())
                .setLat(rmcMsg.getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }

    @Override
    public void onRecMultiplePos(String senderBdCard, String senderBdId, String receiverBdId, List<RMCMsg> rmcMsgs) {
        // Only the first position in the list is used, so the list must hold at least one entry or
        // get(0) throws.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdId)
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(null)
                .setHaveLoc(1)
                .setLatDouble(rmcMsgs.get(0).getLatitude())
                .setLngDouble(rmcMsgs.get(0).getLongitude())
                .setLng(rmcMsgs.get(0).getLongiDeg())
                .setLat(rmcMsgs.get(0).getLatiDeg());
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }

    @Override
    public void onRecSimControl(String senderBdCard, String senderBdId, String receiverBdId, int sumpack,
                                Bd3SimControl bd3SimControl) {
        // Sim-control packets pass their packed data as message text to satellite listeners.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdId)
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(bd3SimControl.getPackdata())
                .setHaveLoc(1);
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }

    @Override
    public void onRecText(String senderBdCard, String senderBdId, String receiverBdId, Bd3text bd3text) {
        // Plain text packets are only logged; no record is built and no listener is called.
        Log.d("onRecText", "bd3text = " + bd3text);
    }

    @Override
    public void onRecShortMessage(String senderBdCard, String senderBdId, String receiverBdId, Bd3ShortMsg bd3ShortMsg) {
        Log.d("onRecShortMessage", "bd3ShortMsg = " + bd3ShortMsg);
        // Short messages are the only incoming records here with sendState "2" set.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdId)
                .setTime(new Date())
                .setIoType(1)
                .setSendState("2")
                .setMsgType("1")
                .setMessage(bd3ShortMsg.getPackdata())
                .setHaveLoc(1);
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }

    @Override
    public void onRecNotification(String senderBdCard, String senderBdId, String receiverBdId, Bd3Notification bd3Notification) {
        // Notifications without an associated position still reach satellite listeners, with the
        // packed data as text.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setOtherCard(senderBdCard)
                .setOtherAccount(senderBdId)
                .setAdminAccount(receiverBdId)
                .setTime(new Date())
                .setIoType(1)
                .setMsgType("1")
                .setMessage(bd3Notification.getPackdata())
                .setHaveLoc(1);
        //给对应聊天界面通知收到新消息
        callbackSatelliteMsg(chatMsg);
    }
    //endregion

    /**
     * 判断服务是否开启
     *
     * @return 是否运行
     */
    private boolean isServiceRunning() {
        // Lists running services with no upper limit and compares each class name with a fixed
        // string, returning true on the first match.
        ActivityManager activityManager = (ActivityManager) mAppContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (Object o : serviceList) {
            ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo) o;
            if ("com.example.MyService".equals(runningServiceInfo.service.getClassName()))
                return true;
        }
        return false;
    }

    /**
     * 线程
     */
    class MyThread extends Thread {

        @Override
        public void run() {

            // Every second the loop posts a what=1 message to the handler. Interrupts are caught
            // and printed, so the loop keeps going.
            while (true) {

                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread running field initialisers, so a
     * MsgManager must be built on a Looper thread such as the main thread, or construction throws.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {


                isServiceRunning();


            }
            super.handleMessage(msg);
        }
    };

    /**
     * 发送数据子线程
     */
    public class sendThread extends Thread {
        /**
         * Never returns. The queue is drained only when ifSendData() holds,
         * DeviceManager.sendBytesList is non-empty and DeviceManager.fkiFlag is set; the checks
         * repeat every 100 ms.
         */
        @Override
        public void run() {
            super.run();
            while (true) {
                // The queue size and fkiFlag are read on each pass; sending happens only when both
                // gates are open at that moment.
                if (ifSendData() && DeviceManager.sendBytesList.size() > 0) {
                    if (DeviceManager.fkiFlag) {
                        DeviceManager.sendBytesList();
                    }
                }
                // A caught interrupt is printed and the loop continues, so interrupting this
                // thread does not stop it.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
