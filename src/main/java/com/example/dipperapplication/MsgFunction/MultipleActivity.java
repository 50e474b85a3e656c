package com.example.dipperapplication.MsgFunction;

import DataBase.ChatList;
import DataBase.ChatReport;
import DataBase.ContactUser;
import DataBase.UnSendMsg;

import MyView.CatchLMView;
import MyView.CenterInCirDrawable;
import MyView.CenterInCirText;
import MyView.NormalDialog;
import MyView.Voice.AudioRecorderButton;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import application.MyApplication;

import base.BaseChatActivity;

import com.eldevio.models.entity.protocalBDHZ.DBBXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DDLXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DPWXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;
import com.solroria.repository.protcals.protocal_bd3platform;
import com.example.dipperapplication.MyInterface.KeyboardStateObserver;
import com.example.dipperapplication.MyInterface.MsgMCSelect;
import com.example.dipperapplication.R;
import com.obteq.android.vocodec.voCodec;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obsania.Entity.ChatMsg;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.BDSingle;
import model.McBotModel;
import model.adapter.ManagerCallAdapter;
import model.adapter.McBotDecoration;
import model.adapter.MultipleAdapter;
import model.adapter.XdCallDecoration;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;
import tools.DigitalUtils;
import tools.SDFileHelper;

//多网通信
public class MultipleActivity extends BaseChatActivity implements MsgMCSelect, MultipleAdapter.onCCReSend, TextWatcher {
    boolean show_flag = false;
    RecyclerView Top_recyclerView, Bot_recyclerView;
    EditText content_edittext;
    /**
     * Contact key from the "contact" intent extra. It is matched against ChatList.contact_user_id
     * and ContactUser.bd, and it is the first comma-separated field of every send tag.
     */
    String Contact_Person;
    /**
     * Receiver phone from the intent. When it is empty, every send path looks the mobile number up
     * in the ContactUser rows for this owner and contact.
     */
    String ReceiverPhone = "";
    //bottomadapter
    ManagerCallAdapter botAdapter;
    //data
    List<ChatReport> chatReportList = new ArrayList<>();
    String content_value = "";
    //photo request code
    int photo_requestcode = 6;
    //voice request code
    int voice_requestcode = 7;
    private int Chosed_type = 0;
    CenterInCirText nosend_btn;
    CenterInCirDrawable send_btn;
    AudioRecorderButton speak_btn;
    LinearLayout bottomchosed;
    //title
    TextView user_title;
    //top list adapter
    MultipleAdapter topAdapter;
    /**
     * Chat list id from the intent, or -1 when the extra is missing.
     */
    int chatlistid;
    /**
     * Package count of the multi-package send in progress (voice or picture). Zero means no such
     * send is being tracked, and the back handlers and picture selection check this.
     */
    int allprogresssize = 0;
    /**
     * Progress counter of that send. It is set to 1 when the send starts, and each "remove"
     * callback raises it until it reaches allprogresssize, after which both counters return to 0.
     */
    int changedsize = 0;
    /**
     * Page counter for pull-to-refresh. Each pull raises it, and the handler then loads the newest
     * all_count * 10 reports.
     */
    int all_count = 1;
    /**
     * Total number of stored reports for this conversation, refreshed by every loader and compared
     * against all_count * 10 when paging.
     */
    int all_number = 0;
    /**
     * Handler code that rebinds the whole list after a load.
     */
    int DataOk = 3;
    /**
     * Set once every stored report has been loaded, so a further pull only shows the all-loaded
     * toast (code 4).
     */
    boolean refresh = false;
    /**
     * Receiver phone resolved for the voice send, kept in a field so the runnable posted below can
     * read it.
     */
    String MyReceive_phone = "";
    //refresh
    SwipeRefreshLayout swipeRefreshLayout;
    //保存录音用的
    private SDFileHelper sdHelper;
    TextView lngshow, latshow, showtextvalue;
    CheckBox checkBox;
    RelativeLayout showlow;
    LinearLayout show1;
    ImageView signalshow;
    /**
     * Last signal level seen by StartRefresh. Code 7 is posted only when the level differs from
     * this value.
     */
    private String datastring = "";
    /**
     * FirstString + count + EndString forms the remaining-characters label shown under the input
     * box.
     */
    private final String FirstString = "当前还可以输入";
    private final String EndString = "个字";  //当前还可以输入0个字
    private final String ErrorString = "未连接到通信设备";

    //获取文本后的字数
    private void gethowmuch(int now_count) {
        //文本框内的字数：maxcount - now_count;
        int now_text = 0;
        // Shows how many characters are left: the device level stored in BDSingle selects
        // maxcount, and now_count is subtracted from it. For level "3" and now_count 22 the label
        // reads 485 - 22 = 463. An empty level shows ErrorString instead. A level outside "1".."5"
        // leaves maxcount at 0, so the label shows 0 - now_count.
        String level = BDSingle.getInstance().getBd_level();   //当前藏机等级，短信限制字数
        if (level.equals("")) {
            if (showtextvalue != null) {
                showtextvalue.setText(ErrorString);
            }
            return;
        }
        int maxcount = 0;
        if (level.equals("1")) {
            maxcount = 86;
        }
        if (level.equals("2")) {
            maxcount = 229;
        }
        if (level.equals("3")) {
            maxcount = 485;
        }
        if (level.equals("4")) {
            maxcount = 997;
        }
        if (level.equals("5")) {
            maxcount = 1750;
        }
        now_text = maxcount - now_count;
        if (showtextvalue != null) {
            showtextvalue.setText(FirstString + now_text + EndString);
        }
    }

    //获取textview能显示的最大长度
    private int getmaxlen() {
        // Byte budget for the input box. It uses the same level table as gethowmuch, less 22 while
        // the position box is checked, matching the 22 that the box reserves in the label. Level
        // "2" with the box checked gives 229 - 22 = 207. An empty or unknown level returns 0. For
        // that value, getLimitInput returns an empty string and afterTextChanged then skips
        // truncation, so typing is not cut.
        String level = BDSingle.getInstance().getBd_level();   //当前藏机等级，短信限制字数
        if (level.equals("")) {
            return 0;
        }
        int maxcount = 0;
        if (level.equals("1")) {
            maxcount = 86;
        }
        if (level.equals("2")) {
            maxcount = 229;
        }
        if (level.equals("3")) {
            maxcount = 485;
        }
        if (level.equals("4")) {
            maxcount = 997;
        }
        if (level.equals("5")) {
            maxcount = 1750;
        }
        if (checkBox.isChecked()) {
            maxcount = maxcount - 22;
        }
        return maxcount;
    }

    @Override
    protected void initView() {
        // Binds the views and wires every listener. Must run before initData, which writes
        // user_title, and before any send, since the send paths use content_edittext, topAdapter
        // and checkBox.
        super.initView();
        lngshow = findViewById(R.id.lngshow);
        latshow = findViewById(R.id.latshow);
        checkBox = findViewById(R.id.enableloc);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Position sending is refused while the BT signal level reads "无". Otherwise
                // checking the box reserves 22 characters in the label and unchecking releases
                // them.
                if (BDSingle.getInstance().getBTSignLevel().equals("无")) {
                    checkBox.setChecked(false);
                    showToast("未获取到位置信息");
                } else {
                    if (isChecked) {
                        gethowmuch(22);
                    } else {
                        gethowmuch(0);
                    }
                }
            }
        });
        showtextvalue = findViewById(R.id.showtextvalue);
        // Sets the label once before any typing so it reflects the current device level.
        gethowmuch(0);

        show1 = findViewById(R.id.show1);
        signalshow = findViewById(R.id.signalshow);
        showlow = findViewById(R.id.showlow);

        nosend_btn = findViewById(R.id.multiple_nosend);
        speak_btn = findViewById(R.id.multiple_voice);
        content_edittext = findViewById(R.id.multiple_edittext);
        content_edittext.addTextChangedListener(this);
        send_btn = findViewById(R.id.multiple_send);
        bottomchosed = findViewById(R.id.bottomchosed);
        //title
        user_title = findViewById(R.id.multiple_title);
        Top_recyclerView = findViewById(R.id.multiple_recyclerview);
        CatchLMView lm = new CatchLMView(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        lm.setStackFromEnd(false);
        //解决调用 notifyItemChanged 闪烁问题
        ((SimpleItemAnimator)Top_recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The cast above reads the default animator, so change animations must be disabled before
        // the animator is removed here. Swapping the two lines would cast and call on null.
        Top_recyclerView.setItemAnimator(null);
        Top_recyclerView.setLayoutManager(lm);
        // The adapter gets chatReportList itself, and later code passes the same list again
        // through setChatReportList before each notify.
        topAdapter = new MultipleAdapter(MultipleActivity.this, chatReportList);
        topAdapter.setHasStableIds(true);
        topAdapter.setOnCCReSend_(this);
        Top_recyclerView.addItemDecoration(new XdCallDecoration());
        Top_recyclerView.setHasFixedSize(true);
        Top_recyclerView.setAdapter(topAdapter);

        //bottom set
        Bot_recyclerView = findViewById(R.id.multiple_botrecycler);
        CatchLMView clm = new CatchLMView(this);
        clm.setOrientation(RecyclerView.HORIZONTAL);
        Bot_recyclerView.setLayoutManager(clm);
        // The bottom bar starts with the voice and picture entries. onSelect swaps this set as the
        // input mode changes.
        botAdapter = new ManagerCallAdapter(this, getnormaldata());
        botAdapter.setMsgMCSelect(this);
        Bot_recyclerView.addItemDecoration(new McBotDecoration());
        Bot_recyclerView.setAdapter(botAdapter);
        swipeRefreshLayout = findViewById(R.id.murefreshview);
        //重新定义染色并设置回调
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // After 2 seconds, a pull either raises all_count and posts code 2 to load ten more
        // reports, or, once refresh is set, posts code 4 to say everything is loaded. The spinner
        // is stopped in both cases.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Top_recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新逻辑
                        if (!refresh) {
                            all_count++;
                            handler.sendEmptyMessage(2);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            handler.sendEmptyMessage(4);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 2000);//2秒后执行
            }
        });
        // Keyboard visibility moves the whole layout by softKeyboardHeight and scrolls to the
        // newest report. See set_keyboard.
        KeyboardStateObserver.getKeyboardStateObserver(this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        //键盘弹出 - 视图上移
                        set_keyboard(true);
                    }

                    @Override
                    public void onKeyboardHide() {
                        //键盘隐藏 - 视图恢复
                        set_keyboard(false);
                    }
                });

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //短信
                content_value = content_edittext.getText().toString().trim();
                if (content_value.equals("") && !checkBox.isChecked()) {
                    Message msg = new Message();
                    msg.obj = "不能为空";
                    msg.what = 0;
                    handler.sendMessage(msg);
                    return;
                }else if (BDSingle.getInstance().getSend_Time().equals("")){
                    Message msg = new Message();
                    msg.obj = "未连接到通信设备";
                    msg.what = 0;
                    handler.sendMessage(msg);
                    return;
                }else if(checkBox.isChecked() && BDSingle.getInstance().getBTSignLevel().equals("无")){
                    showToast("未获取到位置信息");
                }else {
                    String receiver = "";
                    // With no phone from the intent, the receiver comes from ContactUser rows for
                    // this owner and contact. Any row without a mobile stops the send with a
                    // dialog, and with several rows the last row's mobile is used.
                    if (ReceiverPhone.equals("")) {
                        List<ContactUser> datauser = LitePal.where("owner_user = ? and bd = ?",
                                BDSingle.getInstance().getUsername(), Contact_Person).find(ContactUser.class);
                        if (datauser.size() != 0) {
                            for (ContactUser mc : datauser) {
                                if (mc.getMoblile() == null || mc.getMoblile().equals("")) {
                                    Message msg = new Message();
                                    msg.obj = "请在联系人中添加手机号码";
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                    return;
                                }
                                receiver = mc.getMoblile();
                            }
                        } else {
                            Message msg = new Message();
                            msg.obj = "请在联系人中添加手机号码";
                            msg.what = 0;
                            handler.sendMessage(msg);
                            return;
                        }
                    }else{
                        receiver = ReceiverPhone;
                    }
                    // Msg_type 1 marks a position message. With an empty box, the stored value is
                    // just the formatted longitude and latitude, each followed by "°" and
                    // separated by one space.
                    if (checkBox.isChecked()) {
                        if (content_value.equals("")) {
                            //短信内容为空，位置信息有值，全部发送
                            content_value = BDSingle.getInstance().getLngOrin() + BDSingle.getInstance().getLongitude() + "°" + " " +
                                    BDSingle.getInstance().getLatOrin() + BDSingle.getInstance().getLatitude() + "°";
                            saveORsend(content_value, receiver, 1,0);
                        } else {
                            String pos = BDSingle.getInstance().getLngOrin() + BDSingle.getInstance().getLongitude() + "°" + " " +
                                    BDSingle.getInstance().getLatOrin() + BDSingle.getInstance().getLatitude() + "°";
                            // The position comes first and is separated from the text by "/".
                            // saveORsend sends everything after the first "/" as the text part.
                            content_value = pos + "/" + content_value;
                            saveORsend(content_value, receiver, 1,0);
                        }
                    } else {
                        // Plain text is stored and sent as Msg_type 0.
                        saveORsend(content_value, receiver, 0,0);
                    }
                    //开始计时
                    StartTick();
                }
            }
        });
        speak_btn.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                // Runs when a recording ends, with its length in seconds and its file path. It
                // applies the same connection and receiver checks as text, but stores the receiver
                // in MyReceive_phone.
                if (BDSingle.getInstance().getSend_Time().equals("")) {
                    showToast("未连接到通信设备");
                    return;
                }
                if (ReceiverPhone.equals("")){
                    List<ContactUser> datauser = LitePal.where("owner_user = ? and bd = ?",
                            BDSingle.getInstance().getUsername(), Contact_Person).find(ContactUser.class);
                    if (datauser.size()!=0){
                        for (ContactUser mc:datauser) {
                            if (mc.getMoblile() == null || mc.getMoblile().equals("")){
                                Message msg = new Message();
                                msg.obj = "请在联系人中添加手机号码";
                                msg.what = 0;
                                handler.sendMessage(msg);
                                return;
                            }
                            MyReceive_phone = mc.getMoblile();
                        }
                    }else{
                        Message msg = new Message();
                        msg.obj = "请在联系人中添加手机号码";
                        msg.what = 0;
                        handler.sendMessage(msg);
                        return;
                    }
                }else{
                    MyReceive_phone = ReceiverPhone;
                }
                // Everything below runs on the UI thread, including the file read, the encoding
                // and the database writes, so the adapter updates at the end need no further
                // posting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scratch output for the encoder. Only the first count bytes returned by
                        // encode are copied into convolume and sent.
                        byte[] outbuffer = new byte[512000];
                        try {
                            if (sdHelper == null) {
                                sdHelper = new SDFileHelper(MultipleActivity.this);
                            }
                            short[] AMRdata = DigitalUtils.Bytes2Shorts(sdHelper.readFromSD(filePath));
                            long state;
                            // The rounded length picks the codec setting: 1 to 4 seconds gives 1,
                            // 5 to 10 gives 4, and 0 or more than 10 gives 10. For 3.6 s the
                            // rounded value is 4, so create(1) is used. For 4.5 s it rounds to 5,
                            // so create(4) is used.
                            if (Math.round(seconds) <= 0 || Math.round(seconds) > 10) {
                                state = voCodec.create(10);
                            } else if (Math.round(seconds) > 0 && Math.round(seconds) <= 4) {
                                state = voCodec.create(1);
                            } else if (Math.round(seconds) > 4 && Math.round(seconds) <= 10) {
                                state = voCodec.create(4);
                            } else {
                                state = voCodec.create(10);
                            }
                            String code  = MyApplication.getInstance().getRegisterCode();
                            // Encoding uses the registration code's bytes. A result of 0 sends
                            // nothing and shows the error toast.
                            long count = voCodec.encode(code.getBytes(), state, AMRdata, outbuffer);
                            if (count != 0) {
                                byte[] convolume = new byte[(int) count];
                                System.arraycopy(outbuffer, 0, convolume, 0, (int) count);
                                List<String> show = null;
                                String second = String.valueOf(Math.round(seconds));
                                // The package list uses the same 1/4/10 mode as the codec. The
                                // name passed is the file name between the last '/' and the first
                                // '.' of the path, so "/rec/abc.amr" gives "abc". The number of
                                // strings returned is the package count.
                                if (Math.round(seconds) > 0 && Math.round(seconds) <= 4) {
                                    show = protocal_bd3platform.getMessageVoiceP2p(null, filePath.substring(filePath.lastIndexOf('/') + 1, filePath.indexOf(".")), Integer.parseInt("1"), Integer.parseInt(second), convolume, MyApplication.getMsgSize(),
                                            BDSingle.getInstance().getUsername(), MyReceive_phone);
                                } else if (Math.round(seconds) > 4 && Math.round(seconds) <= 10) {
                                    show = protocal_bd3platform.getMessageVoiceP2p(null, filePath.substring(filePath.lastIndexOf('/') + 1, filePath.indexOf(".")), Integer.parseInt("4"), Integer.parseInt(second), convolume, MyApplication.getMsgSize(),
                                            BDSingle.getInstance().getUsername(), MyReceive_phone);
                                } else {
                                    show = protocal_bd3platform.getMessageVoiceP2p(null, filePath.substring(filePath.lastIndexOf('/') + 1, filePath.indexOf(".")), Integer.parseInt("10"), Integer.parseInt(second), convolume, MyApplication.getMsgSize(),
                                            BDSingle.getInstance().getUsername(), MyReceive_phone);
                                }
                                // Marks a multi-package send as started: changedsize begins at 1,
                                // and allprogresssize and BDSingle's page count take the number of
                                // packages. onChange_pos then advances the progress once per
                                // confirmed package.
                                changedsize = 1;
                                allprogresssize = show.size();
                                BDSingle.getInstance().setPagecount(show.size());
                                BDSingle.getInstance().setFirstSend(true);
                                // Formats the length to one decimal, so 3.64 seconds is stored as
                                // "3.6".
                                DecimalFormat decimalFormat = new DecimalFormat("0.0");//format 返回的是字符串
                                String p = decimalFormat.format(seconds);
                                //保存数据库UnSendMsg
                                //持久化ChatReport
                                ChatReport mcr_saveOrsend = new ChatReport();
                                mcr_saveOrsend.setOwner_user(BDSingle.getInstance().getUsername());
                                mcr_saveOrsend.setSender(1);
                                mcr_saveOrsend.setMsg_type(3);
                                // A voice report is Msg_type 3 with the value "seconds,path", for
                                // example "3.6,/rec/abc.amr".
                                mcr_saveOrsend.setMsg_value(p + "," + filePath);
                                mcr_saveOrsend.setMsg_status(0);
                                mcr_saveOrsend.setCreate_time(get_nowtime());

                                //chatlist
                                ChatList mc_save = new ChatList();
                                mc_save.setOwner_user(BDSingle.getInstance().getUsername());
                                mc_save.setType(1);
                                mc_save.setLastest_msg("[语音]");
                                mc_save.setContact_user_id(Contact_Person);
                                mc_save.setReceicverphone(MyReceive_phone);
                                mc_save.setCreate_time(get_nowtime());
                                mc_save.setUn_read_num("0");
                                mc_save.getChatReportlist().add(mcr_saveOrsend);
                                UnSendMsg mc = new UnSendMsg();
                                mc.setOwner_user(BDSingle.getInstance().getUsername());
                                mc.setReceiver(Contact_Person);
                                mc.setCode_mode(1);
                                mc.setMsg_state(0);
                                mc.setView_type(3);
                                mc.setContent(p + "," + filePath);
                                //数据对应在chatReportList里面的位置
                                int list_pos = chatReportList.size();
                                mc.setChatreportpos(list_pos);
                                mcr_saveOrsend.setChat_list_id(mc_save.getChat_list_id());
                                // The report is saved before its id is copied into the UnSendMsg
                                // row and the package tags, so both refer to the stored row. One
                                // UnSendMsg row is written for the whole recording.
                                mcr_saveOrsend.save();
                                mc.setChatreportid(mcr_saveOrsend.getId());
                                mc_save.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(),
                                        Contact_Person, "1");
                                mc.save();
                                //发送Package
                                for (int m = 0; m < show.size(); m++) {
                                    BD3Model bd3Model = new BD3Model();
                                    bd3Model.setReceiver_bd(Contact_Person);
                                    bd3Model.setSend_data(show.get(m));
                                    bd3Model.setFrequencyPoint(2);
                                    bd3Model.setInboundConfirmationRequest(1);
                                    bd3Model.setCodingCategories(2);
                                    bd3Model.setFrequencyOfPacketCommunication(0);
                                    //发送数据
                                    String tag = Contact_Person + "," + chatReportList.size() + "," + mcr_saveOrsend.getId();
                                    DeviceManager.SendChannelSelection(tag, show.get(m), bd3Model);
                                }

                                //界面显示和输入框数据清空
                                content_edittext.setText("");
                                content_value = "[语音]";
                                chatReportList.add(mcr_saveOrsend);
                                if (topAdapter != null) {
                                    topAdapter.setChatReportList(chatReportList);
                                    topAdapter.notifyItemInserted(chatReportList.size() - 1);
                                }
                                if (Top_recyclerView != null) {
                                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                                }
                                //开始计时,每包至少按10秒计
                                if (Long.parseLong(BDSingle.getInstance().getSend_Time()) >= 10) {
                                    StartTick(Long.parseLong(BDSingle.getInstance().getSend_Time()) * show.size());
                                } else {
                                    StartTick(show.size() * 10);
                                }
                            } else {
                                showToast("出错啦");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        //发送图片和文本的时候判断是否在频响发送中
        if (BDSingle.getInstance().getRecord_Time() >= 1) {
            // A positive Record_Time in BDSingle resumes the countdown when the screen opens, and
            // the disabled label shows the seconds, for example "12S".
            StartTick(BDSingle.getInstance().getRecord_Time());
            send_btn.setVisibility(View.GONE);
            nosend_btn.setVisibility(View.VISIBLE);
            nosend_btn.setClickable(false);
            nosend_btn.setTextContent(BDSingle.getInstance().getRecord_Time() + "S");
        } else {
            send_btn.setVisibility(View.VISIBLE);
            nosend_btn.setVisibility(View.GONE);
            nosend_btn.setClickable(true);
        }
    }

    //send finish callback
    @Override
    protected void StartRefresh(String code, int id) {
        // Dispatches on the event id. Signal changes post code 7 only when the level text differs
        // from datastring, and GPS posts code 8. Message, position, voice and picture events
        // reload reports only when the event code equals this screen's contact. Every call ends by
        // refreshing the unread count.
        super.StartRefresh(code, id);
        if (id == MyApplication.StateBSI) {
            //信号强度变化时刷新显示
            if (datastring.equals("")) {
                datastring = BDSingle.getInstance().getSignLevel();
                handler.sendEmptyMessage(7);
            } else if (!datastring.equals(BDSingle.getInstance().getSignLevel())) {
                datastring = BDSingle.getInstance().getSignLevel();
                handler.sendEmptyMessage(7);
            }
        }
        if (id == MyApplication.StateGps) {
            handler.sendEmptyMessage(8);
        }
        if (id == MyApplication.StateMsg || id == MyApplication.StateLoc || id == MyApplication.StateMsgAndLoc) {
            if (!Contact_Person.equals("") && code != null && !code.equals("") && code.equals(Contact_Person)){
                refresh_data_add();
            }
        }
        if (id == MyApplication.StateVoice) {
            if (!Contact_Person.equals("") && code != null && !code.equals("") && code.equals(Contact_Person)){
                // When BDSingle's flag is set, the newest stored report is appended. Otherwise the
                // reports already shown are reloaded in place to pick up changed progress.
                if (BDSingle.getInstance().isCheckVoiceOther()) {
                    refresh_data_add();
                } else {
                    refresh_data_update();
                }
            }
        }
        if (id == MyApplication.StatePic) {
            if (!Contact_Person.equals("") && code != null && !code.equals("") && code.equals(Contact_Person)){
                if (BDSingle.getInstance().isCheckOther()) {
                    refresh_data_add();
                } else {
                    refresh_data_update();
                }
            }
        }
        refresh_unreadcount();
    }

    private void refresh_data_add() {
        // On a worker thread, loads all of the user's ChatList rows with their reports, then takes
        // the last report of this contact's type 1 list. The append is posted to the UI thread
        // before code 5 is sent, and both run on the main looper in that order, so the rebind for
        // code 5 already sees the new row. Code 5 also resets all_count and refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> chat_list = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                for (ChatList mcls : chat_list) {
                    if (mcls.getContact_user_id().equals(Contact_Person)) {
                        if (mcls.getType() == 1) {
                            //获取
                            List<ChatReport> list_data = mcls.getChatReportlist();
                            final ChatReport mcord = list_data.get(list_data.size() - 1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chatReportList.add(mcord);
                                }
                            });
                        }
                    }
                }
                ChatList cll = new ChatList();
                cll.setUn_read_num("0");
                cll.updateAll("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(),
                        Contact_Person, "1");
                handler.sendEmptyMessage(5);
            }
        }).start();
    }

    private void refresh_data_update() {
        // Reloads as many of the newest reports as are shown now, then clears this conversation's
        // unread count in the database.
        new Thread(new Runnable() {
            @Override
            public void run() {
                init_data1(chatReportList.size());
                //更新
                ChatList cll = new ChatList();
                cll.setUn_read_num("0");
                cll.updateAll("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(),
                        Contact_Person, "1");
            }
        }).start();
    }

    @Override
    protected void MsgTick(long millisUntilFinished) {
        // Each tick hides the send button and shows the whole seconds left. Integer division means
        // 9500 ms shows "9S".
        super.MsgTick(millisUntilFinished);
        send_btn.setVisibility(View.GONE);
        nosend_btn.setVisibility(View.VISIBLE);
        nosend_btn.setClickable(false);
        nosend_btn.setTextContent(millisUntilFinished / 1000 + "S");
    }

    @Override
    protected void MsgTickFinish() {
        // When the countdown ends, the send button returns and the label is hidden again.
        super.MsgTickFinish();
        send_btn.setVisibility(View.VISIBLE);
        nosend_btn.setVisibility(View.GONE);
        nosend_btn.setClickable(true);
    }


    //msg
    private void saveORsend(String save_content, String Receiver_ph, int Msg_type, int Msg_status, int multiple_type) {
        //持久化ChatReport
        ChatReport mcr_saveOrsend = new ChatReport();
        // Variant that chooses a report channel by multiple_type: 1 builds the payload with
        // SendReportWX, 2 with SendReportEmail to the contact's e-mail, and 3 with SendReportSMS.
        // It writes the same ChatReport, UnSendMsg and ChatList rows as the four-argument version
        // and updates the list the same way.
        mcr_saveOrsend.setOwner_user(BDSingle.getInstance().getUsername());
        mcr_saveOrsend.setSender(1);
        mcr_saveOrsend.setMsg_type(Msg_type);
        mcr_saveOrsend.setMsg_value(save_content);
        mcr_saveOrsend.setMsg_status(Msg_status);
        mcr_saveOrsend.setCreate_time(get_nowtime());
        mcr_saveOrsend.setMultiple_type(multiple_type);
        //chatlist
        ChatList mc_save = new ChatList();
        mc_save.setOwner_user(BDSingle.getInstance().getUsername());
        mc_save.setType(1);
        mc_save.setLastest_msg(save_content);
        mc_save.setContact_user_id(Contact_Person);
        mc_save.setReceicverphone(Receiver_ph);
        mc_save.setCreate_time(get_nowtime());
        mc_save.setUn_read_num("0");
        mc_save.getChatReportlist().add(mcr_saveOrsend);
        UnSendMsg mc = new UnSendMsg();
        mc.setOwner_user(BDSingle.getInstance().getUsername());
        mc.setReceiver(Contact_Person);
        mc.setCode_mode(2);
        mc.setMsg_state(0);
        mc.setView_type(Msg_type);
        //数据对应在chatReportList里面的位置
        int list_pos = chatReportList.size();
        mc.setChatreportpos(list_pos);
        mc.setChatreportid(mcr_saveOrsend.getId());
        mc.setView_type(valIDate2(save_content));
        mc.setContent(save_content);
        mcr_saveOrsend.setChat_list_id(mc_save.getChat_list_id());
        mcr_saveOrsend.save();
        mc.save();
        mc_save.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?"
                , BDSingle.getInstance().getUsername(), Contact_Person, "1");
        //发送package
        BD3Model bd3Model = new BD3Model();
        bd3Model.setReceiver_bd(Contact_Person);
        if (multiple_type == 1){
            String send_content = BDAgreement.SendReportWX(BDSingle.getInstance().getUsername(), Receiver_ph, save_content);
            bd3Model.setSend_data(send_content);
        }else if (multiple_type == 2){
            List<ContactUser> data_u = LitePal.where("owner_user = ? and bd = ?",BDSingle.getInstance().getUsername(),Contact_Person).find(ContactUser.class);
            String Email = "";
            if (data_u.size() != 0){
                // Each matching contact must have a non-empty e-mail, otherwise a toast is shown
                // and the method returns. With several contacts, the last one's address builds the
                // payload.
                for (ContactUser mcs : data_u) {
                    if (mcs.getEmail().equals("")){
                        showToast("请在联系人中添加邮箱地址");
                        return;
                    }else{
                        Email = mcs.getEmail();
                        String send_content = BDAgreement.SendReportEmail(BDSingle.getInstance().getUsername(), Email, save_content);
                        bd3Model.setSend_data(send_content);
                    }
                }
            }
        }else if (multiple_type == 3){
            String send_content = BDAgreement.SendReportSMS(BDSingle.getInstance().getUsername(), Receiver_ph, save_content);
            bd3Model.setSend_data(send_content);
        }

        bd3Model.setCodingCategories(2);
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setFrequencyOfPacketCommunication(0);
        //发送数据
        String tag = Contact_Person + "," + chatReportList.size() + "," +  mcr_saveOrsend.getId();
        // SendChannelSelection receives the raw content as its second argument, while the
        // channel-specific payload travels inside bd3Model.
        DeviceManager.SendChannelSelection(tag, save_content, bd3Model);

        //界面显示和输入框数据清空
        content_edittext.setText("");
        chatReportList.add(mcr_saveOrsend);
        if (topAdapter != null) {
            topAdapter.setChatReportList(chatReportList);
            topAdapter.notifyItemInserted(chatReportList.size() - 1);
        }
        if (Top_recyclerView != null) {
            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
        }
    }

    //save and send msg(无需判断)
    private void saveORsend(String save_content, String Receiver_ph, int Msg_type,int Msg_status) {
        //持久化ChatReport
        ChatReport mcr_saveOrsend = new ChatReport();
        // Stores a text or position message and queues it. It writes a ChatReport (sender 1),
        // updates the contact's ChatList row with this text as the latest message, and writes an
        // UnSendMsg with code mode 2. The report is saved before its id goes into the UnSendMsg
        // and the tag. Called by the send button and by ReSend.
        mcr_saveOrsend.setOwner_user(BDSingle.getInstance().getUsername());
        mcr_saveOrsend.setSender(1);
        mcr_saveOrsend.setMsg_type(Msg_type);
        mcr_saveOrsend.setMsg_value(save_content);
        mcr_saveOrsend.setMsg_status(Msg_status);
        mcr_saveOrsend.setCreate_time(get_nowtime());
        //chatlist
        ChatList mc_save = new ChatList();
        mc_save.setOwner_user(BDSingle.getInstance().getUsername());
        mc_save.setType(1);
        mc_save.setLastest_msg(save_content);
        mc_save.setContact_user_id(Contact_Person);
        mc_save.setReceicverphone(Receiver_ph);
        mc_save.setCreate_time(get_nowtime());
        mc_save.setUn_read_num("0");
        mc_save.getChatReportlist().add(mcr_saveOrsend);
        UnSendMsg mc = new UnSendMsg();
        mc.setOwner_user(BDSingle.getInstance().getUsername());
        mc.setReceiver(Contact_Person);
        mc.setCode_mode(2);
        mc.setMsg_state(0);
        mc.setView_type(Msg_type);
        //数据对应在chatReportList里面的位置
        int list_pos = chatReportList.size();
        mc.setChatreportpos(list_pos);
        // The view type set from Msg_type above is replaced by valIDate2's result for this
        // content.
        mc.setView_type(valIDate2(save_content));
        mc.setContent(save_content);
        mcr_saveOrsend.setChat_list_id(mc_save.getChat_list_id());
        mcr_saveOrsend.save();
        mc.setChatreportid(mcr_saveOrsend.getId());
        mc.save();
        mc_save.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?"
                , BDSingle.getInstance().getUsername(), Contact_Person, "1");
        //发送package
        BD3Model bd3Model = new BD3Model();
        bd3Model.setReceiver_bd(Contact_Person);
        // Msg_type 0 sends the text with SendReportMore. Msg_type 1 with a '/' sends only the part
        // after the first '/' through SendMsgAndPosMore. Split limit 2 keeps later slashes, so
        // "pos/hi/there" sends "hi/there". Without a '/', SendLocationMore is sent with no text.
        // Other types leave the send data unset.
        if (Msg_type == 0) {
            String send_content = BDAgreement.SendReportMore(BDSingle.getInstance().getUsername(), Receiver_ph, save_content);
            bd3Model.setSend_data(send_content);
        }
        if (Msg_type == 1) {
            if (save_content.contains("/")) {
                //判断是否能够分割字符串（是否含有/）
                if (appearNumber(save_content, "/") >= 1) {
                    String msg = save_content.split("/", 2)[1];
                    String send_content = BDAgreement.SendMsgAndPosMore(BDSingle.getInstance().getUsername(), Receiver_ph, msg);
                    bd3Model.setSend_data(send_content);
                }
            } else {
                //send content
                String send_content = BDAgreement.SendLocationMore(BDSingle.getInstance().getUsername(), Receiver_ph);
                bd3Model.setSend_data(send_content);
            }
        }
        bd3Model.setCodingCategories(2);
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setFrequencyOfPacketCommunication(0);
        //发送数据
        String tag = Contact_Person + "," + chatReportList.size() + "," +  mcr_saveOrsend.getId();
        DeviceManager.SendChannelSelection(tag, save_content, bd3Model);

        //界面显示和输入框数据清空
        content_edittext.setText("");
        // The report index is chatReportList.size() before this add, which equals the position
        // written into the tag above.
        chatReportList.add(mcr_saveOrsend);
        if (topAdapter != null) {
            topAdapter.setChatReportList(chatReportList);
            topAdapter.notifyItemInserted(chatReportList.size() - 1);
        }
        if (Top_recyclerView != null) {
            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
        }

    }

    //计算第二个参数在第一个参数中出现的次数
    public int appearNumber(String srcText, String findText) {
        // findText is compiled as a regular expression, so characters such as '.' or '|' act as
        // patterns. '/' has no special meaning, so appearNumber("a/b/c", "/") returns 2.
        int count = 0;
        Pattern p = Pattern.compile(findText);
        Matcher m = p.matcher(srcText);
        while (m.find()) {
            count++;
        }
        return count;
    }



    //set error time
    private void set_error_time() {
        // Stores a countdown length in Record_Time: the device Send_Time in seconds, but at least
        // 10. Send_Time "4" gives 10 and "25" gives 25. An empty Send_Time leaves Record_Time
        // unchanged.
        if (!BDSingle.getInstance().getSend_Time().equals("")) {
            int show = 10;
            if (Integer.parseInt(BDSingle.getInstance().getSend_Time()) >= 10) {
                show = Integer.parseInt(BDSingle.getInstance().getSend_Time());
            }
            BDSingle.getInstance().setRecord_Time(show);
            Log.e("TAG", "set_error_time: " + BDSingle.getInstance().getRecord_Time());
        }
    }

    /**
     * Row last addressed by onChange_pos: its index in chatReportList and its ChatReport id.
     * finishall_data reuses database_index to mark that report failed.
     */
    int list_index = 0;
    int database_index = 0;


    //callback
    @Override
    public void onChange_pos(String str_error, String tag, int poss, String allcount) {
        // Handles one package result. "error" marks the report failed (status 3). "remove" either
        // advances a multi-package send or marks the report sent (status 1). Every result first
        // removes the package at poss from DeviceManager's list.
        super.onChange_pos(str_error, tag, poss, allcount);
        DeviceManager.Removebd3List(poss);
        // Fields 1 and 2 of the tag are the list position and the ChatReport id recorded when the
        // package was queued. The row is found by that id, and the recorded position is used only
        // when the id is not in the list. A tag with fewer than three comma-separated fields
        // throws here.
        database_index = Integer.parseInt(tag.split(",")[2]);
        list_index = findListIndex(chatReportList, database_index, Integer.parseInt(tag.split(",")[1]));
        if (str_error.equals("error")){
            //error
            if (allprogresssize > 0){
                chatReportList.get(list_index).setMsg_status(3);
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                //更新数据库
                ChatReport mcr_saveOrsend = new ChatReport();
                mcr_saveOrsend.setRev_progress(1);
                mcr_saveOrsend.setAllProgress(1);
                mcr_saveOrsend.setMsg_status(3);
                mcr_saveOrsend.update(database_index);
                //消息列表已经“传出”去，但是还未回调，发送清除信息
                for (int i = 0; i < allprogresssize - 1; i++) {
                    DeviceManager.Removebd3List(0);
                }
                changedsize = 0;
                allprogresssize = 0;
                BDSingle.getInstance().setFirstSend(true);
                BDSingle.getInstance().setPagecount(0);
            }else{
                chatReportList.get(list_index).setMsg_status(3);
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                ChatReport mcr_saveOrsend = new ChatReport();
                mcr_saveOrsend.setRev_progress(1);
                mcr_saveOrsend.setAllProgress(1);
                mcr_saveOrsend.setMsg_status(3);
                mcr_saveOrsend.update(database_index);
            }
        }else if (str_error.equals("remove")){
            //remove
            if (allprogresssize > 0) {
                //圈圈转动
                if (changedsize < allprogresssize) {
                    chatReportList.get(list_index).setMsg_status(0);
                    chatReportList.get(list_index).setRev_progress(changedsize);
                    chatReportList.get(list_index).setAllProgress(allprogresssize);
                    ChatReport mcr_saveOrsend = new ChatReport();
                    mcr_saveOrsend.setRev_progress(changedsize);
                    mcr_saveOrsend.setAllProgress(allprogresssize);
                    mcr_saveOrsend.setMsg_status(0);
                    mcr_saveOrsend.update(database_index);
                    changedsize++;
                } else {
                    chatReportList.get(list_index).setMsg_status(1);
                    chatReportList.get(list_index).setRev_progress(0);
                    chatReportList.get(list_index).setAllProgress(0);
                    //更新数据库
                    ChatReport mcr_saveOrsend = new ChatReport();
                    mcr_saveOrsend.setRev_progress(changedsize);
                    mcr_saveOrsend.setAllProgress(allprogresssize);
                    mcr_saveOrsend.setMsg_status(1);
                    mcr_saveOrsend.update(database_index);
                    changedsize = 0;
                    allprogresssize = 0;
                }
            } else {
                //allprogresssize = 0（单条短信）
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                chatReportList.get(list_index).setMsg_status(1);
                //更新数据库
                ChatReport mcr_saveOrsend = new ChatReport();
                mcr_saveOrsend.setRev_progress(1);
                mcr_saveOrsend.setAllProgress(1);
                mcr_saveOrsend.setMsg_status(1);
                mcr_saveOrsend.update(database_index);
            }
        }
        // The adapter refresh is posted with runOnUiThread because this callback's thread is not
        // fixed here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (topAdapter != null) {
                    topAdapter.setChatReportList(chatReportList);
                    topAdapter.notifyItemChanged(list_index);
                }
                if (Top_recyclerView != null) {
                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                }
            }
        });
        //删除未发送数据
        if (str_error.equals("remove")){
            Message mcs = new Message();
            mcs.what = 1;
            mcs.arg1 = database_index;
            handler.sendMessage(mcs);
        }
    }

    //send callback
    @Override
    public void ReSend(int pos, ChatReport reportlist) {
        // Resends an item tapped in the list as a new message through saveORsend. The old report
        // stays and a new one is appended. Only Msg_type 0 and 1 (text and position) are resent;
        // other types do nothing.
        if (BDSingle.getInstance().getSend_Time().equals("")){
            Message msg = new Message();
            msg.obj = "未连接到通信设备";
            msg.what = 0;
            handler.sendMessage(msg);
            return;
        }
        if (ReceiverPhone.equals("")){
            if (reportlist.getMsg_type() <= 1) {
                List<ContactUser> data = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), Contact_Person).find(ContactUser.class);
                if (data.size() == 0) {
                    Message msg = new Message();
                    msg.obj = "请在联系人中添加手机号码";
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else {
                    String ac_phone = "";
                    for (ContactUser mc : data) {
                        if (mc.getMoblile() == null || mc.getMoblile().equals("")) {
                            Message msg = new Message();
                            msg.obj = "请在联系人中添加手机号码";
                            msg.what = 0;
                            handler.sendMessage(msg);
                            return;
                        } else {
                            ac_phone = mc.getMoblile();
                        }
                    }
                    saveORsend(reportlist.getMsg_value(), ac_phone, reportlist.getMsg_type(),0);
                }
            }
        }else{
            if (reportlist.getMsg_type() <= 1) {
                saveORsend(reportlist.getMsg_value(), ReceiverPhone, reportlist.getMsg_type(),0);
            }
        }
    }


    @Override
    protected void onPause() {
        // Leaving the screen clears this conversation's unread count in the database and in
        // BDSingle's unread map. The map key is the contact plus "1", so contact "123" uses
        // "1231". It then stores the "refresh" flag under "bdmsg".
        ChatList cll = new ChatList();
        cll.setUn_read_num("0");
        cll.updateAll("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(),
                Contact_Person, "1");
        BDSingle.getInstance().getUnReadMap().remove(Contact_Person + "" + 1);
        CommonTools.savedataforshare(MultipleActivity.this, "bdmsg", "refresh");
        super.onPause();
    }

    private void bitmap_click(Bitmap bitmap) {
        //清空输入框
        content_edittext.setText("");
    }


    private List<McBotModel> getnormaldata() {
        // Default bottom bar with voice, then picture. onSelect dispatches on these exact names,
        // so they must stay the same as the titles it compares.
        List<McBotModel> list = new ArrayList<>();
        McBotModel model = new McBotModel();
        model.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model.setBottom_name("语音");
        model.setShow_name(true);
        model.setIcon_resid(R.drawable.voice_icon);
        list.add(model);

        model = new McBotModel();
        model.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model.setBottom_name("图片");
        model.setShow_name(true);
        model.setIcon_resid(R.drawable.photo_icon);
        list.add(model);

        return list;
    }


    private void set_keyboard(boolean isShow) {
        // Adds a bottom margin of softKeyboardHeight, which mGlobalLayoutListener measures, to the
        // root layout, or removes it again. The view scrolls to the newest report either way.
        // Baselayout must already be set by getlayout, and its params must be FrameLayout params
        // for the cast.
        if (isShow) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
            params.setMargins(0, 0, 0, softKeyboardHeight);
            Baselayout.setLayoutParams(params);
            Top_recyclerView.scrollToPosition(chatReportList.size() - 1);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            Baselayout.setLayoutParams(params);
            Top_recyclerView.scrollToPosition(chatReportList.size() - 1);
        }
    }

    /**
     * Visible window height recorded on the first layout pass. Later heights are compared against
     * it to measure the keyboard.
     */
    private int mWindowHeight = 0; //用来计算软件盘的高度
    private int softKeyboardHeight = 0; // 软键盘的高度

    RelativeLayout Baselayout;

    @Override
    protected void getlayout(RelativeLayout relativeLayout) {
        super.getlayout(relativeLayout);
        // Keeps the root layout the base class supplies, so set_keyboard can change its margins.
        Baselayout = relativeLayout;
    }

    private String show_contact() {
        // Title text: the first matching contact's name, or the intent's ReceiverPhone when no
        // contact row exists.
        String bd_unit = "";
        List<ContactUser> data_u = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), Contact_Person).find(ContactUser.class);
        if (data_u.size() == 0) {
            bd_unit = ReceiverPhone;
        } else {
            bd_unit = data_u.get(0).getContact_user();
        }
        return bd_unit;
    }

    @Override
    protected void initData() {
        // Sets the recipient title and starts the permission chain.
        super.initData();
        user_title.setText("收件人: " + show_contact());
        requestPermission();
    }

    /**
     * Counts storage grants seen while all-files access is missing, so the settings screen opens
     * once per request chain. onResume resets it to 0.
     */
    int result_permissions = 0;

    private void requestPermission() {
        // Audio recording must be granted, otherwise a toast is shown and the screen closes. After
        // it is granted, the storage and wake-lock permissions are requested, and requestEach
        // emits one Permission per name.
        RxPermissions rxPermissions = new RxPermissions(this);
        //录音权限
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isGranted) throws Exception {
                        if (isGranted) {
                            //存储相关权限
                            RxPermissions rxPermissions = new RxPermissions(MultipleActivity.this);
                            rxPermissions
                                    .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK
                                            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Permission>() {
                                        @Override
                                        public void accept(Permission permission) throws Exception {
                                            if (permission.granted) {
                                                //Android 11 以上需要跳转设置页申请所有文件访问权限，只跳转一次
                                                if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                                                    // Example: four granted permissions with no
                                                    // all-files access raise the counter from 1 to 4,
                                                    // and only the first opens the settings screen.
                                                    result_permissions++;
                                                    if (result_permissions == 1) {
                                                        Intent mlive = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                                        startActivity(mlive);
                                                    }
                                                } else {
                                                    result_permissions = 0;
                                                }
                                            }
                                        }
                                    });
                        } else {
                            //拒绝之后不会再进行申请
                            Toast.makeText(MultipleActivity.this, "拒绝权限", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }


    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        // Reads contact, ReceiverPhone and chatlistid from the intent, then loads the newest 10
        // reports in the background. The layout listener added here is removed in onDestroy.
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setShowunreadview(true);
        setcontent("多网通信");
        Intent intent = getIntent();
        Contact_Person = intent.getStringExtra("contact");
        ReceiverPhone = intent.getStringExtra("ReceiverPhone");
        chatlistid = intent.getIntExtra("chatlistid", -1);
        init_data(10);
        //计算软件盘的高度
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_multiple;
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The first pass stores the visible height. A later pass with a different height
            // stores the difference as the keyboard height, so 1920 first and 1100 with the
            // keyboard gives 820. When the keyboard hides, the heights match again and the last
            // value is kept.
            Rect r = new Rect();
            //获取当前页面窗口的显示范围
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = r.height();
            if (mWindowHeight == 0) {
                //记录初始窗口高度
                mWindowHeight = screenHeight;
            } else {
                if (mWindowHeight != screenHeight) {
                    //获取软键盘的高度
                    int softKeyboardHeight = mWindowHeight - screenHeight;
                    MultipleActivity.this.softKeyboardHeight = softKeyboardHeight;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the layout listener and the text watcher that MyOnCreate and initView
        // registered.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        if (content_edittext != null) {
            content_edittext.removeTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts the trimmed text in GBK bytes, where common Chinese characters take 2 bytes and
        // ASCII takes 1, so "ab中" is 4. With the position box checked, 22 is added, so with level
        // "1" the label shows 86 - 26 = 60.
        String getStr = s.toString().trim();
        //校验字符串长度
        try {
            int byte_len = getStr.getBytes("gbk").length;
            if (getmaxlen() == 0) {
                gethowmuch(0);
            } else {
                gethowmuch(checkBox.isChecked() ? byte_len + 22 : byte_len);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cuts the text to getmaxlen bytes. The setText call runs the watcher again, but that
        // second pass finds the text within the limit and changes nothing. Because the limit is
        // applied to the trimmed text, a cut also drops leading and trailing spaces. The cursor is
        // moved to the end.
        String getstrs = s.toString().trim();
        if (!getstrs.equals("")) {
            String getLimit = getLimitInput(getstrs, getmaxlen());
            if (!getLimit.equals("")) {
                if (!getLimit.equals(getstrs)) {
                    content_edittext.setText(getLimit);
                    content_edittext.setSelection(getLimit.length());
                }
            }
        }
    }

    //过滤文字，长度不能超过多长
    public static String getLimitInput(String strs, int maxlen) {
        // Walks the characters, counting 2 for any character that is two GBK bytes and 1
        // otherwise, and cuts before the first character that takes the total past maxlen. With
        // maxlen 5, "ab中文" counts 1, 2, 4, 6 and returns "ab中". A string that fits is returned
        // whole. An empty input, maxlen 0 or an encoding error gives "".
        int length = strs.length();
        int nowlength = 0;
        String strings = "";
        for (int i = 0; i < length; i++) {
            String getstr = strs.substring(i, i + 1);
            int size = 0;
            try {
                size = getstr.getBytes("gbk").length;
                if (size == 2) {
                    nowlength = nowlength + 2;
                } else {
                    nowlength++;
                }
                if (nowlength > maxlen) {
                    return strs.substring(0, i);
                } else {
                    strings = strs;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
        return strings;
    }


    private String ls_check = "";

    /**
     * Bound to the looper of the thread that builds the activity. Message codes: 0 shows a dialog
     * with msg.obj, 1 deletes a pending row, 2 loads the next page, DataOk rebinds, 4 shows the
     * all-loaded toast, 5 rebinds after a new report, 6 refreshes rows in place, 7 shows the
     * signal level, and 8 shows the coordinates.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //提示对话框
                NormalDialog normalDialog = new NormalDialog(MultipleActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent(msg.obj.toString());
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("知道了");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });
            }
            if (msg.what == 1) {
                int id = msg.arg1;
                // This deletes the oldest pending row of this user that points at the given report
                // id: one per confirmed packet, so a picture's later packets keep their rows.
                List<UnSendMsg> datan = LitePal.where("owner_user = ? and chatreportid = ?", BDSingle.getInstance().getUsername(), String.valueOf(id)).find(UnSendMsg.class);
                if (datan.size() != 0) {
                    UnSendMsg mcd = LitePal.find(UnSendMsg.class, datan.get(0).getId());
                    mcd.delete();
                }
            }
            if (msg.what == 2) {
                // Example: with 35 stored reports and all_count 4, 40 > 35, so update_data loads
                // everything and all_count returns to 1. With all_count 3, 30 is not above 35, so
                // the newest 30 are loaded.
                if (all_count * 10 > all_number) {
                    update_data();
                    all_count = 1;
                } else {
                    init_data(all_count * 10);
                }
            }

            if (msg.what == DataOk) {
                //显示数据
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (topAdapter != null) {
                            topAdapter.setChatReportList(chatReportList);
                            topAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            if (msg.what == 4) {
                showToast("数据已经全部加载完啦");
            }
            if (msg.what == 5) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        all_count = 1;
                        refresh = false;
                        if (topAdapter != null) {
                            topAdapter.setChatReportList(chatReportList);
                            topAdapter.notifyDataSetChanged();
                        }
                        if (Top_recyclerView != null) {
                            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                        }
                    }
                });
            }
            if (msg.what == 6) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (topAdapter != null) {
                            topAdapter.setChatReportList(chatReportList);
                            topAdapter.notifyItemRangeChanged(0, chatReportList.size());
                        }
                        if (Top_recyclerView != null) {
                            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                        }
                    }
                });
            }
            if (msg.what == 7) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "无", "弱" and "中" show showlow and make show1 90 dp high. "较强" and "强"
                        // hide it and use 40 dp. Any other level text leaves both views as they
                        // were.
                        if (BDSingle.getInstance().getSignLevel().equals("无")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_0);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(MultipleActivity.this, 90);  //90dp
                        } else if (BDSingle.getInstance().getSignLevel().equals("弱")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_1);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(MultipleActivity.this, 90);  //90dp
                        } else if (BDSingle.getInstance().getSignLevel().equals("中")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_2);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(MultipleActivity.this, 90);  //90dp
                        } else if (BDSingle.getInstance().getSignLevel().equals("较强")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_3);
                            showlow.setVisibility(View.GONE);
                            show1.getLayoutParams().height = Dp2Px(MultipleActivity.this, 40);  //40dp
                        } else if (BDSingle.getInstance().getSignLevel().equals("强")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_4);
                            showlow.setVisibility(View.GONE);
                            show1.getLayoutParams().height = Dp2Px(MultipleActivity.this, 40);  //40dp
                        }
                    }
                });
            }
            if (msg.what == 8) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the latest coordinates with the direction prefixes from BDSingle,
                        // for example "经度:" + prefix + value + "°".
                        if (lngshow != null) {
                            lngshow.setText("经度:" + BDSingle.getInstance().getLngOrin() + BDSingle.getInstance().getLongitude() + "°");
                        }
                        if (latshow != null) {
                            latshow.setText("纬度:" + BDSingle.getInstance().getLatOrin() + BDSingle.getInstance().getLatitude() + "°");
                        }
                    }
                });
            }
        }
    };

    private void init_data(int size_user) {
        // On a worker thread, takes the newest size_user reports of this contact's type 1
        // ChatList. For example, 25 stored with size_user 10 takes indexes 15 to 24. When fewer
        // are stored, all of them are taken and refresh is set, so the next pull only shows the
        // toast. The result goes to showReports together with the handler and DataOk.
        List<ChatReport> usd_mcu = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> chat_list = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                for (ChatList mcls : chat_list) {
                    if (mcls.getContact_user_id().equals(Contact_Person)) {
                        if (mcls.getType() == 1) {
                            //获取
                            List<ChatReport> list_data = mcls.getChatReportlist();
                            all_number = list_data.size();
                            if (list_data.size() >= size_user) {
                                for (int mn = list_data.size() - size_user; mn < list_data.size(); mn++) {
                                    ChatReport mcr = list_data.get(mn);
                                    usd_mcu.add(mcr);
                                }
                            } else {
                                refresh = true;
                                all_count = 1;
                                usd_mcu.clear();
                                usd_mcu.addAll(list_data);
                                //不够
                            }
                        }
                    }
                }
                if (usd_mcu.size() != 0) {
                    //需要展示
                    showReports(chatReportList, usd_mcu, handler, DataOk);
                }
            }
        }).start();
    }

    private void init_data1(int size_user) {
        // Same selection as init_data, but it hands showReports code 6, so existing rows are
        // refreshed in place instead of being rebound as a whole.
        List<ChatReport> usd_mcu = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> chat_list = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                for (ChatList mcls : chat_list) {
                    if (mcls.getContact_user_id().equals(Contact_Person)) {
                        if (mcls.getType() == 1) {
                            //获取
                            List<ChatReport> list_data = mcls.getChatReportlist();
                            all_number = list_data.size();
                            if (list_data.size() >= size_user) {
                                for (int mn = list_data.size() - size_user; mn < list_data.size(); mn++) {
                                    ChatReport mcr = list_data.get(mn);
                                    usd_mcu.add(mcr);
                                }
                            } else {
                                refresh = true;
                                all_count = 1;
                                usd_mcu.clear();
                                usd_mcu.addAll(list_data);
                                //不够
                            }
                        }
                    }
                }
                if (usd_mcu.size() != 0) {
                    //需要展示
                    showReports(chatReportList, usd_mcu, handler, 6);
                }
            }
        }).start();
    }

    //update data
    private void update_data() {
        // Loads every stored report of this conversation and sets refresh, so later pulls only
        // show the all-loaded toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refresh = true;
                List<ChatList> chat_list = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                for (ChatList mcls : chat_list) {
                    if (mcls.getContact_user_id().equals(Contact_Person)) {
                        if (mcls.getType() == 1) {
                            //获取
                            List<ChatReport> list_data = mcls.getChatReportlist();
                            all_number = list_data.size();
                            showReports(chatReportList, list_data, handler, DataOk);
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        // With a multi-package send still counted, the toolbar back button asks first. doCancel
        // aborts the send through finishall_data and closes the screen, while doConfirm only
        // dismisses the dialog.
        if (allprogresssize == 0) {
            finish();
        } else {
            NormalDialog normalDialog = new NormalDialog(MultipleActivity.this);
            normalDialog.setTitle("提示");
            normalDialog.setContent("正在发送中，返回将会中止发送是否继续？");
            normalDialog.setCancelText("仍要退出");
            normalDialog.setConfirmText("再等等！");
            normalDialog.show();
            normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                @Override
                public void doConfirm() {
                    normalDialog.dismiss();
                }

                @Override
                public void doCancel() {
                    normalDialog.dismiss();
                    finishall_data();
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key gets the same guard as the toolbar back. Returning true consumes
        // the key, so the base class does not also handle it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //如果在发送过程中，先确认是否中止
            if (allprogresssize == 0) {
                finish();
            } else {
                NormalDialog normalDialog = new NormalDialog(MultipleActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("正在发送中，返回将会中止发送是否继续？");
                normalDialog.setCancelText("仍要退出");
                normalDialog.setConfirmText("再等等！");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                        finishall_data();
                        finish();
                    }
                });
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //结束资源
    private void finishall_data() {
        // Aborts the multi-package send in progress. It empties and drops chatReportList and marks
        // the report at database_index failed with 1/1 progress. It then removes allprogresssize -
        // 1 entries from the head of the device list and resets the counters and BDSingle's page
        // state. Called right before finish().
        if (allprogresssize > 0) {
            if (chatReportList != null) {
                //清除当前对象
                chatReportList.clear();
                chatReportList = null;
            }
            //更新数据库
            ChatReport mcr_saveOrsend = new ChatReport();
            mcr_saveOrsend.setRev_progress(1);
            mcr_saveOrsend.setAllProgress(1);
            mcr_saveOrsend.setMsg_status(3);
            mcr_saveOrsend.update(database_index);
            //消息列表已经“传出”去，但是还未回调，发送清除信息
            for (int i = 0; i < allprogresssize - 1; i++) {
                DeviceManager.Removebd3List(0);
            }
            BDSingle.getInstance().setFirstSend(true);
            BDSingle.getInstance().setPagecount(0);
            changedsize = 0;
            allprogresssize = 0;
        }
    }

    //bottomadapter callback
    @Override
    public void onSelect(String title, int poss) {
        // Bottom bar taps arrive with the item's title. The receiver is resolved first, so
        // picture, voice and text all need a contact phone. "图片" needs a registration code and no
        // active send. "语音" shows the record button in place of the text box. "文本" restores text
        // mode.
        String receiver = "";
        if (ReceiverPhone.equals("")){
            //获取联系人信息
            List<ContactUser> data = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), Contact_Person).find(ContactUser.class);
            if (data.size() == 0) {
                Message msg = new Message();
                msg.obj = "请在联系人中添加手机号码";
                msg.what = 0;
                handler.sendMessage(msg);
                return;
            } else {
                for (ContactUser mc : data) {
                    if (mc.getMoblile() == null || mc.getMoblile().equals("")) {
                        Message msg = new Message();
                        msg.obj = "请在联系人中添加手机号码";
                        msg.what = 0;
                        handler.sendMessage(msg);
                        return;
                    } else {
                        receiver = mc.getMoblile();
                    }
                }
            }
        }else{
            receiver = ReceiverPhone;
        }
        if (title.equals("图片")){
            if (MyApplication.getInstance().getRegisterCode().equals("")){
                showToast("请先进行授权");
                return;
            }
            // Picture and voice cannot carry a position, so the box is unchecked and locked.
            // Choosing "文本" unlocks it again.
            if (checkBox.isChecked()){
                checkBox.setChecked(false);
            }
            checkBox.setClickable(false);
            // During a 3-package send, progress 2 of 3 gives (3, 2), so the selector is refused.
            // After the send the counters are (0, 0), so it opens.
            if(allprogresssize == 0 || changedsize == 0) {
                Intent mp = new Intent(MultipleActivity.this, MCPhotoSelectAcitivity.class);
                mp.putExtra("whichone", "mu");
                mp.putExtra("Receiver", receiver);
                startActivityForResult(mp, photo_requestcode);
            }else{
                showToast("请等待,数据发送中");
                return;
            }
        }
        if (title.equals("语音")){
            if (MyApplication.getInstance().getRegisterCode().equals("")){
                showToast("请先进行授权");
                return;
            }
            if (checkBox.isChecked()){
                checkBox.setChecked(false);
            }
            checkBox.setClickable(false);
            if (botAdapter != null) {
                speak_btn.setVisibility(View.VISIBLE);
                content_edittext.setVisibility(View.GONE);
                send_btn.setVisibility(View.GONE);
                botAdapter.setMdatas(set_msg());
                botAdapter.notifyDataSetChanged();
            }
        }
        if (title.equals("文本")){
            checkBox.setClickable(true);
            if (botAdapter != null) {
                speak_btn.setVisibility(View.GONE);
                content_edittext.setVisibility(View.VISIBLE);
                send_btn.setVisibility(View.VISIBLE);
                botAdapter.setMdatas(getnormaldata());
                botAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Voice-mode bar: text, then picture. Choosing "文本" returns to the default bar.
     */
    private List<McBotModel> set_msg() {
        List<McBotModel> list = new ArrayList<>();
        McBotModel model = new McBotModel();
        model.setBottom_name("文本");
        model.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model.setIcon_resid(R.drawable.message_blue_icon);
        model.setShow_name(true);
        list.add(model);

        model = new McBotModel();
        model.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model.setBottom_name("图片");
        model.setShow_name(true);
        model.setIcon_resid(R.drawable.photo_icon);
        list.add(model);

        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo screen returns the stored path, the package count as a string and the receiver
        // phone. The report starts at 0 of countnum progress and is tracked through
        // allprogresssize and changedsize like a voice send.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == photo_requestcode && resultCode == 1 || resultCode == 2) {
            //返回码
            String path_get = data.getStringExtra("path");
            String countnum = data.getStringExtra("shortmsgcount");
            String reciever = data.getStringExtra("ReceiverPhone");
            allprogresssize = Integer.parseInt(countnum);
            BDSingle.getInstance().setPagecount(Integer.parseInt(countnum));
            BDSingle.getInstance().setFirstSend(true);
            changedsize = 1;
            //持久化ChatReport
            ChatReport mcr_saveOrsend_pic = new ChatReport();
            mcr_saveOrsend_pic.setOwner_user(BDSingle.getInstance().getUsername());
            mcr_saveOrsend_pic.setSender(1);
            mcr_saveOrsend_pic.setMsg_type(2);
            mcr_saveOrsend_pic.setMsg_value(path_get);
            mcr_saveOrsend_pic.setRev_progress(0);
            mcr_saveOrsend_pic.setAllProgress(allprogresssize);
            mcr_saveOrsend_pic.setPic(null);
            mcr_saveOrsend_pic.setMsg_status(0);
            mcr_saveOrsend_pic.setCreate_time(get_nowtime());

            //chatlist
            ChatList mc_save = new ChatList();
            mc_save.setOwner_user(BDSingle.getInstance().getUsername());
            mc_save.setType(1);
            mc_save.setLastest_msg("[图片]");
            mc_save.setContact_user_id(Contact_Person);
            mc_save.setReceicverphone(reciever);
            mc_save.setCreate_time(get_nowtime());
            mc_save.setUn_read_num("0");
            mc_save.getChatReportlist().add(mcr_saveOrsend_pic);


            mcr_saveOrsend_pic.setChat_list_id(mc_save.getChat_list_id());
            // The report is saved before the loop below, so the pending rows and the tags carry
            // its real id.
            mcr_saveOrsend_pic.save();
            mc_save.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(),
                    Contact_Person, "1");
            // One pending UnSendMsg is stored per payload in getDatapic(), all with the same
            // report id and list position. Each confirmed packet deletes one of them by that report id.
            for (int mi = 0; mi < MyApplication.getInstance().getDatapic().size(); mi++) {
                UnSendMsg unSendMsg = new UnSendMsg();
                unSendMsg.setOwner_user(BDSingle.getInstance().getUsername());
                unSendMsg.setReceiver(Contact_Person);
                unSendMsg.setChatreportpos(chatReportList.size());
                unSendMsg.setChatreportid(mcr_saveOrsend_pic.getId());
                unSendMsg.setCode_mode(2);
                unSendMsg.setMsg_state(0);
                unSendMsg.setView_type(2);
                unSendMsg.setContent(MyApplication.getInstance().getDatapic().get(mi));
                unSendMsg.save();
            }
            // Each payload in getDatapic() is queued as one package with the same tag, so every
            // callback advances this one picture report.
            for (int i = 0; i < MyApplication.getInstance().getDatapic().size(); i++) {
                //发送
                BD3Model bd3Model_Pic = new BD3Model();
                bd3Model_Pic.setReceiver_bd(Contact_Person);
                bd3Model_Pic.setSend_data(MyApplication.getInstance().getDatapic().get(i));
                bd3Model_Pic.setFrequencyPoint(2);
                bd3Model_Pic.setInboundConfirmationRequest(1);
                bd3Model_Pic.setCodingCategories(2);
                bd3Model_Pic.setFrequencyOfPacketCommunication(0);
                String tag = Contact_Person + "," + chatReportList.size() + "," +  mcr_saveOrsend_pic.getId();
                DeviceManager.SendChannelSelection(tag, MyApplication.getInstance().getDatapic().get(i), bd3Model_Pic);
            }
            content_value = "[图片]";
            chatReportList.add(mcr_saveOrsend_pic);
            if (topAdapter != null) {
                topAdapter.setChatReportList(chatReportList);
                topAdapter.notifyItemInserted(chatReportList.size() - 1);
            }
            if (Top_recyclerView != null) {
                Top_recyclerView.smoothScrollToPosition(chatReportList.size());
            }

            //开始计时,每包至少按10秒计
            if (Long.parseLong(BDSingle.getInstance().getSend_Time()) >= 10) {
                StartTick(Long.parseLong(BDSingle.getInstance().getSend_Time()) * Integer.parseInt(countnum));
            } else {
                StartTick(Integer.parseInt(countnum) * 10);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the permission counter, so a later request chain can open the all-files settings
        // screen again.
        result_permissions = 0;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Resets paging when the screen is hidden, so the next pull starts counting from the first
        // page again.
        all_count = 1;
        refresh = false;
    }


    //键盘弹出方法
    public void showInput(EditText editText) {
        // Focuses the given box and asks the input method to show the keyboard with SHOW_IMPLICIT.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private List<McBotModel> set_chosed(int poss) {
        // Builds a white-background bar with picture, voice and position entries.
        List<McBotModel> list = new ArrayList<>();
        McBotModel model = new McBotModel();
        model.setBackgroundcolor(getResources().getColor(R.color.white));
        model.setBottom_name("图片");
        model.setShow_name(true);
        model.setIcon_resid(R.drawable.photo_icon);
        list.add(model);

        model = new McBotModel();
        model.setBackgroundcolor(getResources().getColor(R.color.white));
        model.setBottom_name("语音");
        model.setShow_name(true);
        model.setIcon_resid(R.drawable.voice_icon);
        list.add(model);

        model = new McBotModel();
        model.setBackgroundcolor(getResources().getColor(R.color.white));
        model.setBottom_name("位置");
        model.setShow_name(true);
        model.setIcon_resid(R.drawable.location_icon);
        list.add(model);

        return list;
    }

    private List<McBotModel> set_name(String name, int resid, String hidename) {
        // Two-item bar: one visible entry with an icon, and one entry whose name is kept but not
        // shown.
        List<McBotModel> list = new ArrayList<>();
        McBotModel model = new McBotModel();
        model.setBackgroundcolor(getResources().getColor(R.color.white));
        model.setBottom_name(name);
        model.setShow_name(true);
        model.setIcon_resid(resid);
        list.add(model);

        model = new McBotModel();
        model.setBottom_name(hidename);
        model.setShow_name(false);
        list.add(model);

        return list;
    }

    private List<McBotModel> set_name(String name) {
        // One-item bar whose only entry's name is not shown.
        List<McBotModel> list = new ArrayList<>();
        McBotModel model = new McBotModel();
        model.setBottom_name(name);
        model.setShow_name(false);
        list.add(model);
        return list;
    }

    /**
     * These overrides leave the base class's device and platform callbacks empty. This screen
     * reacts to device events through StartRefresh and onChange_pos.
     */
    @Override
    public void onUserMsg(ChatMsg bean) {
    }

    @Override
    public void onPhoneMsg(ChatMsg bean) {
    }

    @Override
    public void onCardInfo(BdCardBean bdCardBean) {
    }

    @Override
    public void onBatteryNum(String num) {
    }

    @Override
    public void onSatellitePower(String power) {
    }

    @Override
    public void onBjInformation(DBJXXMsg dbjxxMsg) {
    }

    @Override
    public void onPwInformation(DPWXXMsg dpwxxMsg) {
    }

    @Override
    public void onBbInformation(DBBXXMsg dbbxxMsg) {
    }

    @Override
    public void onWzInformation(DWZXXMsg dwzxxMsg) {
    }

    @Override
    public void onDdlNum(DDLXXMsg ddlxxMsg) {
    }

    @Override
    public void onMsInformation(DMSXXMsg dmsxxMsg) {
    }

    @Override
    public void onPlatMsg(List<ChatMsg> list) {
    }

    @Override
    public void onRevSatelliteMsg(ChatMsg bean) {
    }


    /**
     * Empty refresh hooks of the base class. Reloads on this screen run through StartRefresh and
     * the handler.
     */
    @Override
    public void AsyncRefresh() {
    }

    @Override
    public void onFkiRefresh() {
    }
}
