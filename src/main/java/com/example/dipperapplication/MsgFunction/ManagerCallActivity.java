/*
 * Runs the chat screen with the command center. It loads the contact's stored ChatReport rows into
 * the top list, ten at a time. It sends text, location, voice and picture messages. Each send
 * saves a ChatReport, updates the ChatList row, writes UnSendMsg backup rows, and queues packets
 * with DeviceManager under a "contact,position,reportId" tag. onChange_pos reads that tag back
 * when the device confirms or rejects each packet, then updates status and progress. Background
 * threads and base-class callbacks post codes to the handler, which redraws views. chatReportList,
 * allprogresssize/changedsize and all_count/refresh are shared by all of these paths.
 */
package com.example.dipperapplication.MsgFunction;

import DataBase.ChatList;
import DataBase.ChatReport;
import DataBase.UnSendMsg;

import MyView.CatchLMView;
import MyView.CenterInCirDrawable;
import MyView.CenterInCirText;
import MyView.NormalDialog;
import MyView.Voice.AudioRecorderButton;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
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
import model.adapter.CCAdapter;
import model.adapter.ManagerCallAdapter;
import model.adapter.McBotDecoration;
import model.adapter.XdCallDecoration;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;
import tools.DigitalUtils;
import tools.SDFileHelper;

/**
 * Acts as the bottom bar's selection listener (onSelect), the top adapter's resend listener
 * (ReSend) and the input box's TextWatcher, which enforces the GBK byte budget.
 */
public class ManagerCallActivity extends BaseChatActivity implements MsgMCSelect, CCAdapter.onCCReSend, TextWatcher {

    /**
     * Voice recording button. It is only shown after "语音" is chosen in the bottom bar, and the
     * text box and send button are hidden at the same time.
     */
    AudioRecorderButton speak_btn;
    /**
     * Location checkbox. When checked, a send prefixes the current coordinates and the text budget
     * shrinks by 22, both in getmaxlen and in the count passed to gethowmuch.
     */
    CheckBox checkBox;
    RecyclerView Top_recyclerView,Bot_recyclerView;
    LinearLayout show1;
    RelativeLayout showlow;
    ImageView signalshow;
    EditText content_edittext;
    CenterInCirDrawable send_btn;
    KeyboardStateObserver stateObserver;
    CenterInCirText nosend_btn;
    TextView user_title,showtextvalue;
    TextView lngshow,latshow;
    ManagerCallAdapter botAdapter;
    CCAdapter topAdapter;
    private SDFileHelper sdHelper;
    boolean show_flag = false;
    /**
     * Rows shown in the top list, in display order. The adapter holds this same list. Code on the
     * UI thread and code on background threads (refresh_data_add, and init_data through
     * showReports) both add to it. Each send stores its current size as the position of the new
     * row before appending.
     */
    List<ChatReport> chatReportList = new ArrayList<>();
    String content_value = "";
    /**
     * Request code for MCPhotoSelectAcitivity, checked again in onActivityResult.
     */
    int photo_requestcode = 6;
    String Contact_Person;
    int voice_requestcode = 7;
    int chatlistid;
    /**
     * Set to "yes" from the "valid" intent extra. initView then pre-fills the box once with the
     * command-center coordinates and clears this field.
     */
    String isvalid = "";
    /**
     * allprogresssize is the number of packets in the current multi-packet send; 0 means none is
     * in progress. changedsize is the number of the next confirmation expected, starting at 1. The
     * back key, onSelect and onChange_pos all read these two values.
     */
    int allprogresssize = 0,changedsize = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Paging: all_count is how many 10-row pages are requested and all_number is how many reports
     * are stored for this contact. refresh becomes true once every stored report has been loaded,
     * so a further swipe only shows a toast.
     */
    int all_count = 1;
    int all_number = 0;
    private final String FirstString="当前还可以输入";
    private final String EndString="个字";
    private final String ErrorString="未连接到通信设备";
    /**
     * Handler code for "list ready", passed to showReports so it can post back when it has filled
     * chatReportList.
     */
    int DataOk = 2;
    boolean refresh = false;
    /**
     * Message codes: 0 delete the oldest backup row of a report id, 1 load the next page, 2 (DataOk) push
     * the list to the adapter, 3 all-loaded toast, 5 after an incoming message, 6 scroll to the
     * end, 7 redraw the signal icon, 8 redraw the coordinates.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Queries backup rows for the current user and this report id, and deletes only the
            // first one returned. Each confirmation therefore removes exactly one backup row, and
            // a report with no rows left is a no-op.
            if(msg.what == 0)
            {
                //删除数据
                int chatreportid = msg.arg1;
                List<UnSendMsg> unSendMsgList = LitePal.where("owner_user = ? and chatreportid = ?",BDSingle.getInstance().getUsername(),String.valueOf(chatreportid)).find(UnSendMsg.class);
                if(unSendMsgList.size()!=0)
                {
                    LitePal.find(UnSendMsg.class,unSendMsgList.get(0).getId()).delete();
                }
            }
            if(msg.what == 1)
            {
                // Example: all_count 3 and all_number 25 gives 30 > 25, so every row is loaded and
                // paging resets to page 1. With all_count 2, init_data(20) loads the newest 20
                // rows.
                if(all_count*10>all_number)
                {
                    update_data();
                    all_count = 1;
                }
                else
                {
                    init_data(all_count*10);
                }
            }
            if(msg.what == DataOk)
            {
                // The list is pushed to the adapter only when topAdapter exists, because init_data
                // can finish before initView has created it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(topAdapter!=null)
                        {
                            topAdapter.setChatReportList(chatReportList);
                            topAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            if(msg.what == 3)
            {
                showToast("数据已经全部加载完啦");
            }
            if(msg.what == 5)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new incoming row resets paging. The next swipe then starts again from
                        // the newest page instead of treating the history as fully loaded.
                        all_count = 1;
                        refresh = false;
                        if(topAdapter!=null)
                        {
                            topAdapter.setChatReportList(chatReportList);
                            topAdapter.notifyDataSetChanged();
                        }
                        if(Top_recyclerView!=null)
                        {
                            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                        }
                    }
                });
            }
            if(msg.what == 6)
            {
                if(Top_recyclerView!=null)
                {
                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                }
            }
            if(msg.what == 7)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The three weakest levels show the low-signal row and make show1 90dp
                        // tall. The two strongest hide that row and use 40dp. A level string
                        // matching none of the five leaves the views as they are.
                        if(BDSingle.getInstance().getSignLevel().equals("无"))
                        {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_0);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(ManagerCallActivity.this,90);
                        }
                        else if(BDSingle.getInstance().getSignLevel().equals("弱"))
                        {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_1);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(ManagerCallActivity.this,90);
                        }
                        else if(BDSingle.getInstance().getSignLevel().equals("中"))
                        {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_2);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(ManagerCallActivity.this,90);
                        }
                        else if(BDSingle.getInstance().getSignLevel().equals("较强"))
                        {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_3);
                            showlow.setVisibility(View.GONE);
                            show1.getLayoutParams().height = Dp2Px(ManagerCallActivity.this,40);
                        }
                        else if(BDSingle.getInstance().getSignLevel().equals("强"))
                        {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_4);
                            showlow.setVisibility(View.GONE);
                            show1.getLayoutParams().height = Dp2Px(ManagerCallActivity.this,40);
                        }
                    }
                });
            }
            if(msg.what == 8)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(lngshow!=null)
                        {
                            // Text is the label, then the orientation string, then the numeric
                            // value from BDSingle. The views are null-checked because GPS updates
                            // can arrive before initView.
                            lngshow.setText("经度:"+BDSingle.getInstance().getLngOrin()+BDSingle.getInstance().getLongitude()+"°");
                        }
                        if(latshow!=null)
                        {
                            latshow.setText("纬度:"+BDSingle.getInstance().getLatOrin()+BDSingle.getInstance().getLatitude()+"°");
                        }
                    }
                });
            }
        }
    };
    /**
     * Counts granted storage results while all-files access is still missing, so the settings
     * screen opens only on the first such result. onResume resets it to 0.
     */
    int result_permissions = 0;

    /**
     * Shows how many GBK bytes are still free: the level's allowance minus count. Example: level
     * "2" with count 30 shows 229 − 30 = 199. An empty level means no device is connected, so the
     * error text is shown instead.
     */
    private void gethowmuch(int count)
    {
        String leavedata = "";
        String BD_level = BDSingle.getInstance().getBd_level();
        int allemount = 0;
        if(BD_level.equals(""))
        {
            if(showtextvalue!=null)
            {
                showtextvalue.setText(ErrorString);
            }
            return;
        }
        if(BD_level.equals("1"))
        {
            allemount = 86;
        }
        else if(BD_level.equals("2"))
        {
            allemount = 229;
        }
        else if(BD_level.equals("3"))
        {
            allemount = 485;
        }
        else if(BD_level.equals("4"))
        {
            allemount = 997;
        }
        else if(BD_level.equals("5"))
        {
            allemount = 1750;
        }

        int value = allemount - count;
        leavedata = FirstString+value+EndString;
        if(showtextvalue!=null)
        {
            showtextvalue.setText(leavedata);
        }
    }
    /**
     * Returns the byte budget used to trim input. It is 0 when no device level is known, otherwise
     * the level's allowance, reduced by 22 when the location checkbox is checked. Example: level
     * "1" checked gives 86 − 22 = 64.
     */
    private int getmaxlen()
    {
        //0:为未连接到通信设备，1-5字符数
        String BD_level = BDSingle.getInstance().getBd_level();
        int allemount = 0;
        if(BD_level.equals(""))
        {
            return 0;
        }
        if(BD_level.equals("1"))
        {
            allemount = 86;
        }
        else if(BD_level.equals("2"))
        {
            allemount = 229;
        }
        else if(BD_level.equals("3"))
        {
            allemount = 485;
        }
        else if(BD_level.equals("4"))
        {
            allemount = 997;
        }
        else if(BD_level.equals("5"))
        {
            allemount = 1750;
        }

        // Reads checkBox directly, so this can only be called after initView has bound it.
        if(checkBox.isChecked() == true)
        {
            allemount = allemount-22;
        }
        return allemount;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length is counted in GBK bytes of the trimmed text, so a Chinese character counts 2 and
        // ASCII counts 1. Example: "ab中" is 4 bytes.
        String value = s.toString().trim();
        int alllen = 0;
        try {
            alllen = value.getBytes("gbk").length;
            int allemount = getmaxlen();
            if(allemount == 0)
            {
                //未连接到设备
                gethowmuch(0);
            }
            else
            {
                // The 22 location bytes are added here rather than taken from the allowance, so
                // the result matches getmaxlen. Example: level "1", checked, 10 bytes shows 86 −
                // 32 = 54, which is the same as 64 − 10.
                gethowmuch(checkBox.isChecked() ? alllen + 22 : alllen);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trims the text to the byte budget. setText below fires this watcher again, but the
        // second pass gets text that already fits, so newtext equals value and no further change
        // is made.
        String value = s.toString().trim();
        if(value.equals(""))
        {
            return;
        }
        if(value!=null&&!value.equals(""))
        {
            int allemount = getmaxlen();
            String newtext = getLimitInput(value,allemount);
            // An empty result means either nothing fits or the encoding failed. That happens when
            // the budget is 0 because no device is connected, and the text is then left as typed.
            if(newtext.equals(""))
            {
            }
            else
            {

                if(newtext.equals(value))
                {

                }
                else
                {
                    // Replacing the text also drops the leading and trailing whitespace removed by
                    // trim. The cursor is moved to the end of the shortened text.
                    content_edittext.setText(newtext);
                    content_edittext.setSelection(newtext.length());
                }
            }

        }
    }
    /**
     * Adds one UTF-16 unit at a time, costing 2 if it encodes to two GBK bytes and 1 otherwise. It
     * stops at the first unit that would exceed maxLength. Example: maxLength 5 and "ab中文" gives
     * running costs 1, 2, 4, 6, so the result is "ab中".
     */
    public static String getLimitInput(String input, int maxLength) {
        String result = "";
        int length = 0;
        try {
            for (int i = 0; i < input.length(); i++) {
                String newstr = input.substring(i,i+1);
                if(newstr.getBytes("gbk").length == 2)
                {
                    length += 2;
                }
                else
                {
                    length += 1;
                }

                if (length > maxLength) {
                    break;
                } else {
                    result += newstr;
                }
            }
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    @Override
    protected void initView() {
        super.initView();
        lngshow = findViewById(R.id.lngshow);
        latshow = findViewById(R.id.latshow);
        checkBox = findViewById(R.id.enableloc);
        // A location cannot be attached without a position fix, so the box is forced back to
        // unchecked with a toast. Otherwise the counter is refreshed for 0 or 22 bytes; the next
        // text change then recomputes it including the text.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String signlevel = BDSingle.getInstance().getBTSignLevel();
                if (signlevel.equals("无")) {
                    checkBox.setChecked(false);
                    showToast("未获取到位置信息");
                } else {
                    if (isChecked == true) {
                        //勾选,添加位置,22个字
                        gethowmuch(22);
                    } else {
                        gethowmuch(0);
                    }
                }
            }
        });
        showtextvalue = findViewById(R.id.showtextvalue);
        gethowmuch(0);
        show1 = findViewById(R.id.show1);
        showlow = findViewById(R.id.showlow);
        signalshow = findViewById(R.id.signalshow);
        speak_btn = findViewById(R.id.mc_voice);
        content_edittext = findViewById(R.id.mc_edittext);
        content_edittext.addTextChangedListener(this);
        send_btn = findViewById(R.id.mc_send);
        nosend_btn = findViewById(R.id.mc_nosend);
        user_title = findViewById(R.id.mc_title);
        Top_recyclerView = findViewById(R.id.mc_recyclerview);
        CatchLMView top_catchLMView = new CatchLMView(this);
        top_catchLMView.setStackFromEnd(false);
        top_catchLMView.setOrientation(RecyclerView.VERTICAL);
        ((SimpleItemAnimator) Top_recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        Top_recyclerView.setItemAnimator(null);
        Top_recyclerView.setLayoutManager(top_catchLMView);
        // The adapter shares chatReportList. Later code still calls setChatReportList before
        // notifying, in case the list field has been replaced.
        topAdapter = new CCAdapter(this, chatReportList);
        topAdapter.setHasStableIds(true);
        topAdapter.setOnCCReSend_(this);
        Top_recyclerView.addItemDecoration(new XdCallDecoration());
        Top_recyclerView.setHasFixedSize(true);
        Top_recyclerView.setAdapter(topAdapter);

        Bot_recyclerView = findViewById(R.id.mc_botrecycler);
        CatchLMView cc_catchLMView = new CatchLMView(this);
        cc_catchLMView.setOrientation(RecyclerView.HORIZONTAL);
        Bot_recyclerView.setLayoutManager(cc_catchLMView);
        // The bottom bar starts with voice and picture. onSelect swaps it for set_msg (text and
        // picture) and back again.
        botAdapter = new ManagerCallAdapter(this, getnormaldata());
        botAdapter.setMsgMCSelect(this);
        Bot_recyclerView.addItemDecoration(new McBotDecoration());
        Bot_recyclerView.setAdapter(botAdapter);
        swipeRefreshLayout = findViewById(R.id.ccrefreshview);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay, either requests one more page of ten (handler code 1) or,
                // once refresh shows all history is loaded, posts code 3. The spinner stops in
                // both cases.
                Top_recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refresh == false) {
                            all_count++;
                            handler.sendEmptyMessage(1);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            handler.sendEmptyMessage(3);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 2000);
            }
        });
        // Keyboard visibility moves the whole base layout up by the height measured in
        // mGlobalLayoutListener, and keeps the last row visible.
        KeyboardStateObserver.getKeyboardStateObserver(this).setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                set_keyboard(true);
            }

            @Override
            public void onKeyboardHide() {
                set_keyboard(false);
            }
        });
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送数据
                content_value = content_edittext.getText().toString().trim();
                // Empty text is allowed only when the location box is checked; that produces a
                // location-only message.
                if (content_value.equals("") && !checkBox.isChecked()) {
                    //空数据或者不使用定位
                    showToast("不能为空");
                } else {
                    // An empty send time from BDSingle is taken as "no device connected", so
                    // nothing is saved or queued.
                    if (BDSingle.getInstance().getSend_Time().equals("")) {
                        showToast("未连接到通信设备");
                        return;
                    }
                    if(checkBox.isChecked() && (BDSingle.getInstance().getBTSignLevel().equals("无")))
                    {
                        showToast("未获取到位置信息");
                        return;
                    }
                    // A location send is "lng° lat°" alone, or "lng° lat°/text". saveORsend sends
                    // everything after the first "/" as the text part.
                    if (checkBox.isChecked()) {
                        if (content_value.equals("")) {
                            //纯定位消息
                            content_value = BDSingle.getInstance().getLngOrin() + BDSingle.getInstance().getLongitude() + "° " + BDSingle.getInstance().getLatOrin() + BDSingle.getInstance().getLatitude() + "°";
                            saveORsend(content_value, 1, 0);
                        } else {
                            //内容+定位
                            String part1 = BDSingle.getInstance().getLngOrin() + BDSingle.getInstance().getLongitude() + "° " + BDSingle.getInstance().getLatOrin() + BDSingle.getInstance().getLatitude() + "°";
                            content_value = part1 + "/" + content_value;
                            saveORsend(content_value, 1, 0);
                        }
                    } else {
                        //纯发内容
                        saveORsend(content_value, 0, 0);

                    }
                    // Starts the send cooldown; MsgTick and MsgTickFinish below swap the send
                    // button for a countdown label while it runs.
                    StartTick();
                }
            }
        });
        speak_btn.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String FilePath) {
                if (BDSingle.getInstance().getSend_Time().equals("")) {
                    showToast("未连接到通信设备");
                    return;
                }
                // Decoding the file, encoding, saving to the database and queueing packets all run
                // inside this Runnable on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int allsize = 0;
                        // Output buffer for the encoder. Only the first size bytes returned by
                        // encode are copied into sendVoice and sent.
                        byte[] codeData = new byte[512000];
                        byte[] datas = new byte[0];
                        long handle = 0;
                        try {
                            if (sdHelper == null) {
                                sdHelper = new SDFileHelper(ManagerCallActivity.this);
                            }
                            datas = sdHelper.readFromSD(FilePath);
                            short[] shortdata = DigitalUtils.Bytes2Shorts(datas);
                            // Recording length picks the codec mode: up to 4 s uses 1, up to 10 s
                            // uses 4, anything else uses 10. Example: 4.6 s rounds to 5 and uses
                            // 4. Under 0.5 s rounds to 0 and also falls into the 10 branch.
                            int time = Math.round(seconds);
                            if (time > 0 && time <= 4) {
                                handle = voCodec.create(1);
                            } else if (time > 4 && time <= 10) {
                                handle = voCodec.create(4);
                            } else {
                                handle = voCodec.create(10);
                            }
                            // The registration code bytes are passed to the encoder; a returned
                            // size of 0 is treated as failure and nothing is saved.
                            long size = voCodec.encode(MyApplication.getInstance().getRegisterCode().getBytes(), handle, shortdata, codeData);
                            if (size == 0) {
                                showToast("出错啦");
                                return;
                            } else {
                                allsize = (int) size;
                                byte[] sendVoice = new byte[allsize];
                                System.arraycopy(codeData, 0, sendVoice, 0, allsize);
                                List<String> strList = null;
                                time = Math.round(seconds);
                                if (time > 0 && time <= 4) {
                                    // The file name between the last '/' and the first '.' is
                                    // passed as the voice id. Example: "/x/rec/abc.amr" gives
                                    // "abc". The mode here must match the one used in
                                    // voCodec.create above.
                                    strList = protocal_bd3platform.getMessageVoiceP2p(null, FilePath.substring(FilePath.lastIndexOf('/') + 1, FilePath.indexOf(".")), Integer.parseInt("1"), time, sendVoice, MyApplication.getMsgSize(), null, BDSingle.getInstance().getCommandId());
                                } else if (time > 4 && time <= 10) {
                                    strList = protocal_bd3platform.getMessageVoiceP2p(null, FilePath.substring(FilePath.lastIndexOf('/') + 1, FilePath.indexOf(".")), Integer.parseInt("4"), time, sendVoice, MyApplication.getMsgSize(), null, BDSingle.getInstance().getCommandId());
                                } else {
                                    strList = protocal_bd3platform.getMessageVoiceP2p(null, FilePath.substring(FilePath.lastIndexOf('/') + 1, FilePath.indexOf(".")), Integer.parseInt("10"), time, sendVoice, MyApplication.getMsgSize(), null, BDSingle.getInstance().getCommandId());
                                }
                                // Sets up multi-packet tracking. onChange_pos counts confirmations
                                // from 1 up to the number of packets returned by the protocol
                                // builder.
                                changedsize = 1;
                                allprogresssize = strList.size();
                                BDSingle.getInstance().setPagecount(strList.size());
                                BDSingle.getInstance().setFirstSend(true);
                                DecimalFormat df = new DecimalFormat("0.0");
                                String valueString = df.format((float) seconds);
                                ChatReport chatReport = new ChatReport();
                                chatReport.setOwner_user(BDSingle.getInstance().getUsername());
                                chatReport.setSender(1);
                                chatReport.setMsg_type(3);
                                // The value is stored as "seconds,path" with one decimal, for
                                // example "3.6,/x/rec/abc.amr".
                                chatReport.setMsg_value(valueString + "," + FilePath);
                                chatReport.setMsg_status(0);
                                chatReport.setCreate_time(get_nowtime());
                                ChatList chatList = new ChatList();
                                chatList.setOwner_user(BDSingle.getInstance().getUsername());
                                chatList.setType(2);
                                chatList.setLastest_msg("[语音]");
                                chatList.setContact_user_id(Contact_Person);
                                chatList.setCreate_time(get_nowtime());
                                chatList.setUn_read_num("0");
                                chatList.getChatReportlist().add(chatReport);
                                //数据库备份
                                UnSendMsg unSendMsg = new UnSendMsg();
                                unSendMsg.setOwner_user(BDSingle.getInstance().getUsername());
                                unSendMsg.setReceiver(BDSingle.getInstance().getCenterCard());
                                unSendMsg.setCode_mode(2);
                                unSendMsg.setMsg_state(0);
                                unSendMsg.setView_type(3);
                                unSendMsg.setContent(valueString + "," + FilePath);
                                unSendMsg.setChatreportpos(chatReportList.size());
                                chatReport.setChat_list_id(chatList.getChat_list_id());
                                // The report must be saved before its generated id is read for the
                                // backup row and for the routing tag.
                                chatReport.save();
                                unSendMsg.setChatreportid(chatReport.getId());
                                chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), Contact_Person);
                                unSendMsg.save();
                                int localsize = strList.size();
                                for (int i = 0; i < strList.size(); i++) {
                                    BD3Model bd3Model = new BD3Model();
                                    bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                                    bd3Model.setSend_data(strList.get(i));
                                    bd3Model.setFrequencyPoint(2);
                                    bd3Model.setInboundConfirmationRequest(1);
                                    bd3Model.setCodingCategories(2);
                                    bd3Model.setFrequencyOfPacketCommunication(0);
                                    // The tag is "contact,listPosition,reportId". onChange_pos
                                    // splits it on ',' and uses index 1 and index 2, so neither
                                    // the contact nor the path pieces may be moved. The list
                                    // position is taken before the report is appended below.
                                    DeviceManager.SendChannelSelection(Contact_Person + "," + chatReportList.size() + "," + chatReport.getId(), strList.get(i), bd3Model);
                                }
                                content_edittext.setText("");
                                content_value = "[语音]";
                                chatReportList.add(chatReport);
                                if (topAdapter != null) {
                                    topAdapter.setChatReportList(chatReportList);
                                    topAdapter.notifyItemInserted(chatReportList.size() - 1);
                                }
                                if (Top_recyclerView != null) {
                                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                                }
                                // Cooldown scales with the number of packets. Example: send time
                                // 60 with 3 packets gives 180. A send time below 10, such as 5,
                                // gives 3 × 10 = 30.
                                if (Long.parseLong(BDSingle.getInstance().getSend_Time()) >= 10) {
                                    StartTick(Long.parseLong(BDSingle.getInstance().getSend_Time()) * localsize);
                                } else {
                                    StartTick(localsize * 10);
                                }
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        if (isvalid.equals("yes")) {
            content_edittext.setText("");
            // The five-character placeholder "image" is entirely covered by the location icon span
            // (0 to 5). The command-center coordinates follow it, then a newline, ready for the
            // user's text.
            SpannableString spanString = new SpannableString("image");
            Drawable drawable = getResources().getDrawable(R.drawable.location_icon);
            drawable.setBounds(5, 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spanString.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content_edittext.append(spanString);
            content_edittext.append(BDSingle.getInstance().getCommandcenterLngOrin());
            content_edittext.append(String.valueOf(BDSingle.getInstance().getCommandcenterlng()));
            content_edittext.append("°");
            content_edittext.append(" ");
            content_edittext.append(BDSingle.getInstance().getCommandcenterLatOrin());
            content_edittext.append(String.valueOf(BDSingle.getInstance().getCommandcenterlat()));
            content_edittext.append("°");
            content_edittext.append("\n");
            showInput(content_edittext);
            isvalid = "";
        }
    }
    private String datastring = "";

    /**
     * Routes device refresh events by type. Signal and GPS changes redraw the header. Message,
     * location, voice and picture events redraw the list only when they concern this screen's
     * contact. The unread badge is refreshed on every event.
     */
    @Override
    protected void StartRefresh(String refreshPerson,int type) {
        super.StartRefresh(refreshPerson,type);
        if(type == MyApplication.StateBSI)
        {
            //信号强度
            if(datastring.equals(""))
            {
                datastring = BDSingle.getInstance().getSignLevel();
                handler.sendEmptyMessage(7);
            }
            else
            {
                if(!datastring.equals(BDSingle.getInstance().getSignLevel()))
                {
                    datastring = BDSingle.getInstance().getSignLevel();
                    handler.sendEmptyMessage(7);
                }
            }
        }
        if(type == MyApplication.StateGps)
        {
            //经纬度
            handler.sendEmptyMessage(8);
        }
        if(type == MyApplication.StateMsg || type == MyApplication.StateLoc || type == MyApplication.StateMsgAndLoc)
        {
            if(!Contact_Person.equals(""))
            {
                if(refreshPerson!=null&&!refreshPerson.equals(""))
                {
                    if(refreshPerson.equals(Contact_Person))
                    {
                        refresh_data_add();
                    }
                }
            }
        }
        if(type == MyApplication.StateVoice)
        {
            if(!Contact_Person.equals(""))
            {
                if(refreshPerson!=null&&!refreshPerson.equals(""))
                {
                    if(refreshPerson.equals(Contact_Person))
                    {
                        // When the base flag is set the newest stored report is appended as a new
                        // row. Otherwise the list is reloaded at its current length, so an
                        // existing row shows the updated stored data.
                        if(BDSingle.getInstance().isCheckVoiceOther())
                        {
                            refresh_data_add();
                        }
                        else
                        {
                           refresh_data_update();
                        }
                    }
                }
            }
        }
        if(type == MyApplication.StatePic)
        {
            if(!Contact_Person.equals(""))
            {
                if(refreshPerson!=null&&!refreshPerson.equals(""))
                {
                    if(refreshPerson.equals(Contact_Person))
                    {
                        if(BDSingle.getInstance().isCheckOther())
                        {
                            refresh_data_add();
                        }
                        else
                        {
                            refresh_data_update();
                        }
                    }
                }
            }
        }
        refresh_unreadcount();
    }
    /**
     * Loads every chat list of the user together with its reports, appends the last report of the
     * command-center list (type 2) for this contact, zeroes its unread count and posts code 5 to
     * redraw and scroll.
     */
    private void refresh_data_add()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> chatLists = LitePal.where(" owner_user = ?",BDSingle.getInstance().getUsername()).find(ChatList.class,true);
                for(ChatList chatlist : chatLists) {
                    if (chatlist.getContact_user_id().equals(Contact_Person) && chatlist.getType() == 2) {
                        List<ChatReport> chatReportListL = chatlist.getChatReportlist();
                        ChatReport chatReport_index = chatReportListL.get(chatReportListL.size()-1);
                        chatReportList.add(chatReport_index);
                    }
                }
                ChatList chatList1_in = new ChatList();
                chatList1_in.setUn_read_num("0");
                // LitePal updateAll writes only the fields set on this blank instance, so only the
                // unread count of the matching list changes.
                chatList1_in.updateAll("owner_user = ? and contact_user_id = ? and Type = ?",BDSingle.getInstance().getUsername(),Contact_Person, String.valueOf(2));
                handler.sendEmptyMessage(5);
            }
        }).start();
    }
    private void refresh_data_update()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reloads the same number of newest rows that are currently shown, so history the
                // user has already paged in stays visible.
                init_data(chatReportList.size());
                ChatList chatList1_in = new ChatList();
                chatList1_in.setUn_read_num("0");
                chatList1_in.updateAll("owner_user = ? and contact_user_id = ? and Type = ?",BDSingle.getInstance().getUsername(),Contact_Person, String.valueOf(2));
                handler.sendEmptyMessage(6);
            }
        }).start();
    }
    /**
     * Saves and queues a text (type 0) or location (type 1) message for the command center, and
     * appends it to the list. status is the initial row status; both callers pass 0.
     */
    private void saveORsend(String valueData, int type, int status) {
        ChatReport chatReport = new ChatReport();
        chatReport.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport.setSender(1);
        chatReport.setMsg_type(type);
        chatReport.setMsg_value(valueData);
        chatReport.setMsg_status(status);
        chatReport.setCreate_time(get_nowtime());
        ChatList chatList = new ChatList();
        chatList.setOwner_user(BDSingle.getInstance().getUsername());
        chatList.setType(2);
        chatList.setLastest_msg(valueData);
        chatList.setContact_user_id(Contact_Person);
        chatList.setCreate_time(get_nowtime());
        chatList.setUn_read_num("0");
        chatList.getChatReportlist().add(chatReport);
        //数据库备份
        UnSendMsg unSendMsg = new UnSendMsg();
        unSendMsg.setOwner_user(BDSingle.getInstance().getUsername());
        unSendMsg.setReceiver(BDSingle.getInstance().getCenterCard());
        unSendMsg.setCode_mode(2);
        unSendMsg.setMsg_state(0);
        unSendMsg.setView_type(type);
        // The position stored here matches the tag's position field, since the report is appended
        // only at the end of this method.
        unSendMsg.setChatreportpos(chatReportList.size());
        // This second call replaces the view type set two lines above, so the stored value is what
        // valIDate2 returns for the content.
        unSendMsg.setView_type(valIDate2(valueData));
        unSendMsg.setContent(valueData);
        chatReport.setChat_list_id(chatList.getChat_list_id());
        // Saving the report first gives it an id, which both the backup row and the routing tag
        // need.
        chatReport.save();
        unSendMsg.setChatreportid(chatReport.getId());
        unSendMsg.save();
        chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), Contact_Person);
        BD3Model bd3Model = new BD3Model();
        bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
        if (type == 0) {
            bd3Model.setSend_data(BDAgreement.SendReport(BDSingle.getInstance().getCommandId(), valueData));
        }
        if (type == 1) {
            // Everything after the first '/' is sent as text alongside the position, so slashes in
            // the user's text survive. Example: "E116° N39°/a/b" sends "a/b". A location-only
            // value has no '/' and sends a plain location report.
            if (valueData.contains("/")) {
                int allNumber = appearNumber(valueData, "/");
                if (allNumber >= 1) {
                    String realmsg = valueData.split("/", 2)[1];
                    bd3Model.setSend_data(BDAgreement.SendMsgAndPos(BDSingle.getInstance().getCommandId(), realmsg));
                }
            } else {
                bd3Model.setSend_data(BDAgreement.SendLocation(BDSingle.getInstance().getCommandId()));
            }
        }
        bd3Model.setCodingCategories(2);
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setFrequencyOfPacketCommunication(0);
        // DeviceManager receives the readable value plus the tag that comes back in onChange_pos.
        DeviceManager.SendChannelSelection(Contact_Person + "," + chatReportList.size() + "," + chatReport.getId(), valueData, bd3Model);
        content_edittext.setText("");
        chatReportList.add(chatReport);
        if (topAdapter != null) {
            topAdapter.setChatReportList(chatReportList);
            topAdapter.notifyItemInserted(chatReportList.size() - 1);
        }
        if (Top_recyclerView != null) {
            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
        }
    }

    /**
     * findText is compiled as a regular expression, so "/" counts literally but metacharacters
     * such as "." would match any character.
     */
    public int appearNumber(String srcText, String findText) {
        int count = 0;
        Pattern p = Pattern.compile(findText);
        Matcher m = p.matcher(srcText);
        while (m.find()) {
            count++;
        }
        return count;
    }

    @Override
    public void onGet_Level(StringBuffer strInfo) {
        super.onGet_Level(strInfo);
    }

    /**
     * Indices of the report touched by the latest packet result. finishall_data reuses
     * database_index to mark that report as failed.
     */
    int list_index = 0;
    int database_index = 0;

    /**
     * Handles one packet result. pos removes the packet from the device queue. data is the tag
     * built at send time, and type is "error" or "remove", meaning confirmed.
     */
    @Override
    public void onChange_pos(String type, String data, int pos, String errmsg) {
        super.onChange_pos(type, data, pos, errmsg);
        DeviceManager.Removebd3List(pos);
        database_index = Integer.parseInt(data.split(",")[2]);
        // The report's database id and the position recorded when it was sent are handed to
        // findListIndex to choose the row to update.
        list_index = findListIndex(chatReportList, database_index, Integer.parseInt(data.split(",")[1]));
        if (type.equals("error")) {
            //发送失败
            if (allprogresssize > 0) {
                //多条数据
                chatReportList.get(list_index).setMsg_status(3);
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                ChatReport chatReport2 = new ChatReport();
                chatReport2.setRev_progress(1);
                chatReport2.setAllProgress(1);
                chatReport2.setMsg_status(3);
                chatReport2.update(database_index);
                for (int i = 0; i < allprogresssize - 1; i++) {
                    DeviceManager.Removebd3List(0);
                }
                changedsize = 0;
                allprogresssize = 0;
                BDSingle.getInstance().setFirstSend(true);
                BDSingle.getInstance().setPagecount(0);
            } else {
                //就是个单条数据
                chatReportList.get(list_index).setMsg_status(3);
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                ChatReport chatReport2 = new ChatReport();
                chatReport2.setRev_progress(1);
                chatReport2.setAllProgress(1);
                chatReport2.setMsg_status(3);
                chatReport2.update(database_index);
            }
        } else if (type.equals("remove")) {
            if (allprogresssize > 0) {
                //发送数据了
                if (changedsize < allprogresssize) {
                    chatReportList.get(list_index).setMsg_status(0);
                    chatReportList.get(list_index).setRev_progress(changedsize);
                    chatReportList.get(list_index).setAllProgress(allprogresssize);
                    ChatReport chatReport2 = new ChatReport();
                    chatReport2.setRev_progress(changedsize);
                    chatReport2.setAllProgress(allprogresssize);
                    chatReport2.setMsg_status(0);
                    chatReport2.update(database_index);
                    changedsize++;
                } else {
                    //这个是最后一条链接成功
                    chatReportList.get(list_index).setMsg_status(1);
                    chatReportList.get(list_index).setRev_progress(0);
                    chatReportList.get(list_index).setAllProgress(0);
                    ChatReport chatReport2 = new ChatReport();
                    chatReport2.setRev_progress(changedsize);
                    chatReport2.setAllProgress(allprogresssize);
                    chatReport2.setMsg_status(1);
                    chatReport2.update(database_index);
                    changedsize = 0;
                    allprogresssize = 0;
                }
            } else {
                //一条数据
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                chatReportList.get(list_index).setMsg_status(1);
                ChatReport chatReport2 = new ChatReport();
                chatReport2.setRev_progress(1);
                chatReport2.setAllProgress(1);
                chatReport2.setMsg_status(1);
                chatReport2.update(database_index);
            }
        }
        // The adapter is touched on the UI thread because this callback may come from the device
        // layer.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //发送发布成功了之后，更新界面也要这边
                if (topAdapter != null) {
                    topAdapter.setChatReportList(chatReportList);
                    topAdapter.notifyItemChanged(list_index);
                }
                if (Top_recyclerView != null) {
                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                }
            }
        });
        // Only a confirmed packet ("remove") deletes a backup row, by report id through handler
        // message 0: the oldest row of the report, that is the single row of a text or voice send,
        // or the row of this packet of a picture (packets are confirmed in the order they were saved).
        if (type.equals("remove")) {
            Message message = new Message();
            message.what = 0;
            message.arg1 = database_index;
            handler.sendMessage(message);
        }
    }

    @Override
    public void ReSend(int position, ChatReport reportentity) {
        if (BDSingle.getInstance().getSend_Time().equals("")) {
            showToast("未连接到通信设备");
            return;
        }
        int type = reportentity.getMsg_type();
        if (type <= 1) {
            saveORsend(reportentity.getMsg_value(), reportentity.getMsg_type(), 0);
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen zeroes the list's unread count, removes this contact's entry from the
        // shared unread map (the key is the contact plus "2") and sets a shared flag so the
        // message list refreshes.
        ChatList chatList1_in = new ChatList();
        chatList1_in.setUn_read_num("0");
        chatList1_in.updateAll("owner_user = ? and contact_user_id = ? and Type = ?",BDSingle.getInstance().getUsername(), Contact_Person, String.valueOf(2));
        BDSingle.getInstance().getUnReadMap().remove(Contact_Person + "2");
        //统计未读数据，退出页面就可以马上刷新了
        CommonTools.savedataforshare(ManagerCallActivity.this, "bdmsg", "refresh");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets paging so the next visit starts again from the newest page.
        all_count = 1;
        refresh = false;
    }

    private void bitmap_click(Bitmap bmp) {
        content_edittext.setText("");
    }

    /**
     * Bottom bar shown in text mode: voice and picture entries. onSelect matches their names "语音"
     * and "图片".
     */
    private List<McBotModel> getnormaldata() {
        List<McBotModel> mdatas = new ArrayList<>();
        McBotModel voicemodel = new McBotModel();
        voicemodel.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        voicemodel.setBottom_name("语音");
        voicemodel.setShow_name(true);
        voicemodel.setIcon_resid(R.drawable.voice_icon);
        mdatas.add(voicemodel);
        McBotModel photomodel = new McBotModel();
        photomodel.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        photomodel.setBottom_name("图片");
        photomodel.setShow_name(true);
        photomodel.setIcon_resid(R.drawable.photo_icon);
        mdatas.add(photomodel);
        return mdatas;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mc;
    }

    RelativeLayout Baselayout;
    private int mWindowHeight = 0;
    private int softKeyboardHeight = 0;
    /**
     * The first layout pass records the full visible height. Any later pass with a different
     * height stores the difference as the keyboard height. Example: 2000 px, then 1200 px gives
     * 800. A return to full height leaves the last measured keyboard height in place.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前界面可视部分
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            //获取可视部分的高度
            int screenHeight = r.height();
            //计算键盘的高度
            if (mWindowHeight == 0) {
                mWindowHeight = screenHeight;
            } else {
                if (mWindowHeight != screenHeight) {
                    softKeyboardHeight = mWindowHeight - screenHeight;
                }
            }
        }
    };

    /**
     * Requires Baselayout, set in getlayout, to sit in a FrameLayout. The bottom margin raises the
     * content above the keyboard, and 0 restores it.
     */
    private void set_keyboard(boolean status) {
        if (status) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, softKeyboardHeight);
            Baselayout.setLayoutParams(layoutParams);
            Top_recyclerView.scrollToPosition(chatReportList.size() - 1);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            Baselayout.setLayoutParams(layoutParams);
            Top_recyclerView.scrollToPosition(chatReportList.size() - 1);
        }
    }

    @Override
    protected void getlayout(RelativeLayout datalayout) {
        super.getlayout(datalayout);
        // Keeps the base class's layout for set_keyboard to adjust.
        Baselayout = datalayout;
    }

    @Override
    protected void initData() {
        super.initData();
        user_title.setText("指挥中心号: " + BDSingle.getInstance().getCenterCard());
        requestPermission();
        // If an earlier cooldown is still running, it is resumed and the countdown label is shown
        // in place of the send button.
        if (BDSingle.getInstance().getRecord_Time() >= 1) {
            //剩余等待时间大于等于1时继续倒计时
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

    /**
     * Audio permission comes first; refusing it closes the screen. Storage permissions are then
     * requested one by one. On Android 11 and newer, the first granted result without all-files
     * access opens that settings page, and later results do not open it again.
     */
    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(ManagerCallActivity.this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    RxPermissions rxPermissions1 = new RxPermissions(ManagerCallActivity.this);
                    rxPermissions1.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WAKE_LOCK,
                            Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                if (!Environment.isExternalStorageManager()) {
                                                    result_permissions++;
                                                    if(result_permissions == 1)
                                                    {
                                                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    result_permissions = 0;
                                                }
                                            } else {
                                                result_permissions = 0;
                                            }
                                        }
                                }
                            });
                } else {
                    Toast.makeText(ManagerCallActivity.this, "拒绝权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setShowunreadview(true);
        setcontent("指挥中心");
        Intent intent = getIntent();
        // The contact id is used in every database query and tag on this screen. Each comparison
        // calls equals on it, so it is expected to be non-null.
        Contact_Person = intent.getStringExtra("contact");
        chatlistid = intent.getIntExtra("chatlistid", -1);
        if (intent.getStringExtra("valid") != null) {
            if (intent.getStringExtra("valid").equals("yes")) {
                isvalid = intent.getStringExtra("valid");
            }
        }
        // Starts loading the newest ten rows in the background. The layout listener added here is
        // removed again in onDestroy.
        init_data(10);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        if (content_edittext != null) {
            content_edittext.removeTextChangedListener(this);
        }
    }

    /**
     * Builds a fresh list on a background thread. With at least count rows stored it takes the
     * last count, for example rows 15–24 of 25 for count 10. Otherwise it takes every row and
     * marks history fully loaded. Nothing is posted when no rows match.
     */
    private void init_data(int count) {
        List<ChatReport> chatReports = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> chatLists = LitePal.where(" owner_user = ?",BDSingle.getInstance().getUsername()).find(ChatList.class,true);
                for(ChatList chatlist : chatLists) {
                    if (chatlist.getContact_user_id().equals(Contact_Person) && chatlist.getType() == 2) {
                        List<ChatReport> chatReports1 = chatlist.getChatReportlist();
                        all_number = chatReports1.size();
                        if (chatReports1.size() >= count) {
                            for (int i = chatReports1.size() - count; i < chatReports1.size(); i++) {
                                ChatReport chatReport_index = chatReports1.get(i);
                                chatReports.add(chatReport_index);
                            }
                        } else {
                            refresh = true;
                            all_count = 1;
                            chatReports.clear();
                            chatReports.addAll(chatReports1);
                        }
                    }
                }
                if(chatReports.size()!=0)
                {
                    showReports(chatReportList, chatReports, handler, DataOk);
                }
            }
        }).start();
    }
    /**
     * Loads every stored row for this contact and marks history fully loaded, so further swipes
     * only show the toast.
     */
    private void update_data()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                refresh = true;
                List<ChatList> chatLists = LitePal.where(" owner_user = ?",BDSingle.getInstance().getUsername()).find(ChatList.class,true);
                for(ChatList chatlist : chatLists) {
                    if (chatlist.getContact_user_id().equals(Contact_Person) && chatlist.getType() == 2) {
                        List<ChatReport> chatReports1 = chatlist.getChatReportlist();
                        all_number = chatReports1.size();
                        showReports(chatReportList, chatReports1, handler, DataOk);
                    }
                }
            }
        }).start();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // While packets are still pending, back asks first. The confirm button means wait, and
            // the cancel button ("仍要退出") discards the pending send and closes the screen.
            if (allprogresssize != 0) {
                //正在发送中
                final NormalDialog normalDialog = new NormalDialog(ManagerCallActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("正在发送中，返回将会中止发送是否继续？");
                normalDialog.setCancelText("仍要退出");
                normalDialog.setConfirmText("再等等！");
                //设置显示
                normalDialog.show();
                //设置监听器
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        //等待
                        normalDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        //直接退出
                        normalDialog.dismiss();
                        finishall_data();
                        finish();
                    }
                });

            } else {
                finish();
            }
            // The back key is always consumed here; closing is done explicitly through finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        // Same confirmation as the back key, for the toolbar's back action.
        if (allprogresssize != 0) {
            //正在发送中
            final NormalDialog normalDialog = new NormalDialog(ManagerCallActivity.this);
            normalDialog.setTitle("提示");
            normalDialog.setContent("正在发送中，返回将会中止发送是否继续？");
            normalDialog.setCancelText("仍要退出");
            normalDialog.setConfirmText("再等等！");
            //设置显示
            normalDialog.show();
            //设置监听器
            normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                @Override
                public void doConfirm() {
                    //等待
                    normalDialog.dismiss();
                }

                @Override
                public void doCancel() {
                    //直接退出
                    normalDialog.dismiss();
                    finishall_data();
                    finish();
                }
            });

        } else {
            finish();
        }
    }

    /**
     * Cancels a pending multi-packet send: stores failed status on the last report handled, drops
     * the remaining queued packets and resets counters. The list is nulled, so this is only called
     * right before finish.
     */
    private void finishall_data() {
        if (allprogresssize > 0) {
            if (chatReportList != null) {
                chatReportList.clear();
                chatReportList = null;
            }
            ChatReport chatReport2 = new ChatReport();
            chatReport2.setRev_progress(1);
            chatReport2.setAllProgress(1);
            chatReport2.setMsg_status(3);
            chatReport2.update(database_index);
            for (int i = 0; i < allprogresssize - 1; i++) {
                DeviceManager.Removebd3List(0);
            }
            BDSingle.getInstance().setFirstSend(true);
            BDSingle.getInstance().setPagecount(0);
            changedsize = 0;
            allprogresssize = 0;
        }
    }

    @Override
    public void onSelect(String type, int pos) {
        // Pictures and voice need a registration code. Both uncheck the location box and lock it,
        // so these messages carry no coordinates. "文本" unlocks it again.
        if (type.equals("图片")) {
            if(!MyApplication.getInstance().getRegisterCode().equals(""))
            {
                if(checkBox.isChecked())
                {
                    //清空选择框
                    checkBox.setChecked(false);
                }
                checkBox.setClickable(false);
                // A new picture may be chosen only when no multi-packet send is counted as active.
                if(allprogresssize == 0 || changedsize == 0)
                {

                }
                else
                {
                    showToast("请等待,数据发送中");
                    return;
                }
                Intent intent = new Intent(ManagerCallActivity.this, MCPhotoSelectAcitivity.class);
                intent.putExtra("whichone", "managercall");
                startActivityForResult(intent, photo_requestcode);
            }
            else
            {
                showToast("请先进行授权");
            }
        }
        if (type.equals("语音")) {
            if(!MyApplication.getInstance().getRegisterCode().equals(""))
            {
                if(checkBox.isChecked())
                {
                    //清空选择框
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
            else
            {
                showToast("请先进行授权");
            }
        }
        if(type.equals("文本"))
        {
            //切回文本输入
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == photo_requestcode && resultCode == 1 || resultCode == 2) {
            // The picker returns the file path and the number of packets as text; parseInt throws
            // if that count is missing or not a number.
            String path = data.getStringExtra("path");
            String shortmsgcount = data.getStringExtra("shortmsgcount");
            allprogresssize = Integer.parseInt(shortmsgcount);
            BDSingle.getInstance().setPagecount(Integer.parseInt(shortmsgcount));
            BDSingle.getInstance().setFirstSend(true);
            changedsize = 1;
            ChatReport chatReport = new ChatReport();
            chatReport.setOwner_user(BDSingle.getInstance().getUsername());
            chatReport.setSender(1);
            chatReport.setMsg_type(2);
            chatReport.setMsg_value(path);
            chatReport.setRev_progress(0);
            chatReport.setAllProgress(allprogresssize);
            chatReport.setPic(null);
            chatReport.setMsg_status(0);
            chatReport.setCreate_time(get_nowtime());
            ChatList chatList = new ChatList();
            chatList.setOwner_user(BDSingle.getInstance().getUsername());
            chatList.setType(2);
            chatList.setLastest_msg("[图片]");
            chatList.setContact_user_id(Contact_Person);
            chatList.setCreate_time(get_nowtime());
            chatList.setUn_read_num("0");
            chatList.getChatReportlist().add(chatReport);
            chatReport.setChat_list_id(chatList.getChat_list_id());
            chatReport.save();
            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), Contact_Person);
            // One backup row is saved per packet, all with the same report id, so each
            // confirmation in onChange_pos deletes one of them through handler code 0.
            for (int i = 0; i < MyApplication.getInstance().getDatapic().size(); i++) {
                UnSendMsg unSendMsg = new UnSendMsg();
                unSendMsg.setOwner_user(BDSingle.getInstance().getUsername());
                unSendMsg.setReceiver(BDSingle.getInstance().getCenterCard());
                unSendMsg.setChatreportpos(chatReportList.size());
                unSendMsg.setChatreportid(chatReport.getId());
                unSendMsg.setCode_mode(2);
                unSendMsg.setMsg_state(0);
                unSendMsg.setView_type(2);
                unSendMsg.setContent(MyApplication.getInstance().getDatapic().get(i));
                unSendMsg.save();
            }
            for (int i = 0; i < MyApplication.getInstance().getDatapic().size(); i++) {
                BD3Model bd3Model = new BD3Model();
                bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                bd3Model.setSend_data(MyApplication.getInstance().getDatapic().get(i));
                bd3Model.setFrequencyPoint(2);
                bd3Model.setInboundConfirmationRequest(1);
                bd3Model.setCodingCategories(2);
                bd3Model.setFrequencyOfPacketCommunication(0);
                // Every packet carries the same tag, so each confirmation maps back to this one
                // row and advances its progress.
                DeviceManager.SendChannelSelection(Contact_Person + "," + chatReportList.size() + "," + chatReport.getId(), MyApplication.getInstance().getDatapic().get(i), bd3Model);
            }
            content_value = "[图片]";
            chatReportList.add(chatReport);
            if (topAdapter != null) {
                topAdapter.setChatReportList(chatReportList);
                topAdapter.notifyItemInserted(chatReportList.size() - 1);
            }
            if (Top_recyclerView != null) {
                Top_recyclerView.smoothScrollToPosition(chatReportList.size());
            }
            // Same cooldown rule as for voice: the send time times the packet count, or 10 per
            // packet when the send time is below 10.
            if (Long.parseLong(BDSingle.getInstance().getSend_Time()) >= 10) {
                StartTick(Long.parseLong(BDSingle.getInstance().getSend_Time()) * Integer.parseInt(shortmsgcount));
            } else {
                StartTick(Integer.parseInt(shortmsgcount) * 10);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores progress saved in BDSingle from an earlier visit. The stored count is the
        // number of packets already confirmed, so the next expected confirmation is one more. Both
        // stored values are cleared so they are used only once.
        if (BDSingle.getInstance().getCurrentsize() != 0) {
            changedsize = BDSingle.getInstance().getCurrentsize();
            changedsize = changedsize + 1;
            BDSingle.getInstance().setCurrentsize(0);
        }
        if (BDSingle.getInstance().getAllsize() != 0) {
            allprogresssize = BDSingle.getInstance().getAllsize();
            BDSingle.getInstance().setAllsize(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the all-files settings prompt open again after the user comes back from it.
        result_permissions = 0;
    }

    @Override
    protected void MsgTick(long value) {
        super.MsgTick(value);
        send_btn.setVisibility(View.GONE);
        nosend_btn.setVisibility(View.VISIBLE);
        nosend_btn.setClickable(false);
        // The tick value is divided by 1000 and shown in whole seconds, for example 45000 becomes
        // "45S".
        nosend_btn.setTextContent(value / 1000 + "S");
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        send_btn.setVisibility(View.VISIBLE);
        nosend_btn.setVisibility(View.GONE);
        nosend_btn.setClickable(true);
    }

    public void showInput(final EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Bottom bar for voice mode: "文本" switches back to typing, and "图片" stays available.
     */
    private List<McBotModel> set_msg() {
        List<McBotModel> datas = new ArrayList<>();
        McBotModel textmodel = new McBotModel();
        textmodel.setBottom_name("文本");
        textmodel.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        textmodel.setIcon_resid(R.drawable.message_blue_icon);
        textmodel.setShow_name(true);
        datas.add(textmodel);
        McBotModel photomodel = new McBotModel();
        photomodel.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        photomodel.setBottom_name("图片");
        photomodel.setShow_name(true);
        photomodel.setIcon_resid(R.drawable.photo_icon);
        datas.add(photomodel);
        return datas;
    }
    /**
     * These device callbacks are overridden with empty bodies, so this screen takes no action on
     * them.
     */
    @Override
    public void onBatteryNum(String number) {

    }

    @Override
    public void onMsInformation(DMSXXMsg msg) {
    }

    @Override
    public void onBbInformation(DBBXXMsg msg) {
    }

    @Override
    public void onBjInformation(DBJXXMsg msg) {
    }

    @Override
    public void onPwInformation(DPWXXMsg msg) {
    }

    @Override
    public void onDdlNum(DDLXXMsg msg) {
    }

    @Override
    public void onWzInformation(DWZXXMsg msg) {
    }

    @Override
    public void onCardInfo(BdCardBean msg) {
    }

    @Override
    public void onUserMsg(ChatMsg msg) {
    }

    @Override
    public void onRevSatelliteMsg(ChatMsg msg) {
    }

    @Override
    public void onSatellitePower(String number) {
    }

    @Override
    public void onPlatMsg(List<ChatMsg> msglist) {
    }

    @Override
    public void onPhoneMsg(ChatMsg chatMsg) {
    }

    @Override
    public void onFkiRefresh() {
    }

    @Override
    public void AsyncRefresh() {
    }
}
