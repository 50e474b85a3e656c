/*
 * Runs a compose-and-send screen for one recipient at a time. The user picks the recipient by
 * typing a name or a number, or from a search dialog, and the screen shows the type-1 conversation
 * kept for that number. The user then sends text, a position, a voice clip or a picture. Each send
 * saves a ChatReport inside its ChatList, saves one or more UnSendMsg pending rows, and hands each
 * packet to DeviceManager.SendChannelSelection with an id of the form "bd,listIndex,reportId".
 * Packet results come back through onChange_pos, which updates progress and status both in
 * chatReportList and in the database, then posts handler message 1 to delete a pending row.
 * chatReportList is the single list that the top adapter, the loaders and the send paths all
 * share, and the handler and runOnUiThread bring list and view updates onto the main thread. A
 * byte budget taken from the device level limits the text, and StartTick/MsgTick hold the send
 * button in a cooldown.
 */
package com.example.dipperapplication.MsgFunction;

import DataBase.ChatList;
import DataBase.ChatReport;
import DataBase.ContactUser;
import DataBase.UnSendMsg;

import MyView.CatchLMView;
import MyView.CenterInCirDrawable;
import MyView.CenterInCirText;
import MyView.NormalDialog;
import MyView.SearchContactDialog;
import MyView.ViewForAdd;
import MyView.Voice.AudioRecorderButton;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import application.MyApplication;

import base.BaseChatActivity;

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
import com.solroria.repository.protcals.protocal_bd3platform;
import com.example.bdcomsdk.handler.COMManager;
import com.example.bdcomsdk.impl.AgentCOMListener;
import com.example.dipperapplication.MyInterface.KeyboardStateObserver;
import com.example.dipperapplication.MyInterface.MsgMCSelect;
import com.example.dipperapplication.MyInterface.SearchSelectLoc;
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
import model.adapter.ListViewSAdapter;
import model.adapter.ManagerCallAdapter;
import model.adapter.McBotDecoration;
import model.adapter.MultipleAdapter;
import model.adapter.XDcallAdapter;
import model.adapter.XdCallDecoration;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;
import tools.DigitalUtils;
import tools.SDFileHelper;

public class CreateMultipleMsg extends BaseChatActivity implements TextWatcher, AgentListener, AgentCOMListener, MsgMCSelect, XDcallAdapter.onXDReSend, MultipleAdapter.onCCReSend {
    /**
     * Filled by match_data and read by position in the search list's click listener. Both use this
     * same list, so row positions in search_lv line up with entries here.
     */
    List<ContactUser> contactUserList = new ArrayList<>();
    EditText enter_contact;
    RecyclerView Top_recyclerView, Bot_recyclerView;
    LinearLayout bot_layout, show1;
    /**
     * True while the contact field has focus. Both EditTexts register this activity as their
     * TextWatcher, so the watcher methods use this flag to tell a contact search from typing in
     * the message field.
     */
    boolean top_edittextflag = false;
    ViewForAdd addcontact;
    /**
     * The list object shown by topAdapter. init_data() clears it and hands this same instance to
     * the adapter. The loaders replace its contents, and the send paths append to it. Its size
     * before an append is used as the list index inside each send id.
     */
    List<ChatReport> chatReportList = new ArrayList<>();
    ListView search_lv;
    /**
     * The current recipient number. While it is empty, StartRefresh ignores incoming message,
     * voice and picture updates. It is set from digits in the contact field, from a contact
     * record's bd, or from the "contact" extra.
     */
    String bd_number = "";
    boolean show_flag = false;
    CheckBox checkBox;
    TextView showtextvalue;
    private int Chosed_type = 0;
    int photo_requestcode = 6;
    int voice_requestcode = 7;
    CenterInCirText nosend_btn;
    CenterInCirDrawable send_btn;
    AudioRecorderButton speak_btn;
    EditText content_edittext;
    ManagerCallAdapter botAdapter;
    MultipleAdapter topAdapter;
    String content_value = "";
    RelativeLayout Baselayout;
    CatchLMView linearLayoutManager;
    ImageView signalshow;
    RelativeLayout showlow;
    /**
     * allprogresssize is the packet count of the multi-packet send in progress, and changedsize is
     * the packet number the next confirmation will report. A nonzero allprogresssize makes the
     * back paths ask before leaving, and onChange_pos uses it to choose per-packet progress over
     * single-packet completion.
     */
    int allprogresssize = 0, changedsize = 0;
    TextView lngshow, latshow;
    private String contact = "";
    /**
     * Holds "yes" only when the intent carried valid=yes. initView then pre-fills the message
     * field with the current position and clears this value.
     */
    String isvalid = "";
    /**
     * Receiver handed to the voice protocol builder. In land mode it holds the contact's mobile
     * number, otherwise bd_number.
     */
    String MyReceive_phone = "";
    /**
     * Last signal level seen in StartRefresh. Message 7 is posted only on the first reading or
     * when the level changes, so the icon is not redrawn for repeated equal readings.
     */
    private String datastring = "";
    private SDFileHelper sdHelper;
    private final String FirstString = "当前还可以输入";
    private final String EndString = "个字";
    private final String ErrorString = "未连接到通信设备";
    /**
     * Set in MyOnCreate when a contact extra is present. While it is true, the next onTextChanged
     * from the focused contact field clears it instead of running a search.
     */
    boolean isVaild = false;
    /**
     * Name from the "name" extra. initView puts it in the contact field and then empties it.
     */
    String myname = "";

    /**
     * Shows the remaining byte budget under the message field. Levels "1" to "5" give 86, 229,
     * 485, 997 and 1750. Any other non-empty level leaves maxlen at 0, so the label goes negative.
     * For example, level "2" with curvalue 22 shows 207. An empty level shows the not-connected
     * text instead of a number.
     */
    private void gethowmuch(int curvalue) {
        String num = BDSingle.getInstance().getBd_level();
        if (num.equals("")) {
            if (showtextvalue != null) {
                showtextvalue.setText(ErrorString);
            }
            return;
        }
        int maxlen = 0;
        if (num.equals("1")) {
            maxlen = 86;
        } else if (num.equals("2")) {
            maxlen = 229;
        } else if (num.equals("3")) {
            maxlen = 485;
        } else if (num.equals("4")) {
            maxlen = 997;
        } else if (num.equals("5")) {
            maxlen = 1750;
        }
        int leftpos = maxlen - curvalue;
        if (showtextvalue != null) {
            showtextvalue.setText(FirstString + leftpos + EndString);
        }
    }

    /**
     * Same level table as gethowmuch, minus the 22 bytes kept for the position text when the
     * checkbox is ticked: level "1" ticked gives 64. It returns 0 when no level is known, and
     * onTextChanged reads that 0 as "no device". checkBox must already be bound, which initView
     * does first.
     */
    private int getmaxlen() {
        int maxlen = 0;
        String num = BDSingle.getInstance().getBd_level();
        if (num.equals("")) {
            return maxlen;
        }
        if (num.equals("1")) {
            maxlen = 86;
        } else if (num.equals("2")) {
            maxlen = 229;
        } else if (num.equals("3")) {
            maxlen = 485;
        } else if (num.equals("4")) {
            maxlen = 997;
        } else if (num.equals("5")) {
            maxlen = 1750;
        }
        if (checkBox.isChecked()) {
            return maxlen - 22;
        }
        return maxlen;
    }

    @Override
    protected void initView() {
        super.initView();
        lngshow = findViewById(R.id.lngshow);
        latshow = findViewById(R.id.latshow);
        checkBox = findViewById(R.id.enableloc);
        // Ticking the box is refused when getBTSignLevel() returns the same value that message 7
        // draws as signal icon 0. Otherwise the label is recomputed with 22 bytes counted for the
        // position, or with 0 when unticked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (BDSingle.getInstance().getBTSignLevel().equals("无")) {
                    checkBox.setChecked(false);
                    showToast("未获取到位置信息");
                    return;
                }
                if (b) {
                    gethowmuch(22);
                } else {
                    gethowmuch(0);
                }
            }
        });
        showtextvalue = findViewById(R.id.showtextvalue);
        // Initial budget label before any text is typed. With no device level it shows the
        // not-connected text.
        gethowmuch(0);
        show1 = findViewById(R.id.show1);
        showlow = findViewById(R.id.showlow);
        signalshow = findViewById(R.id.signalshow);
        enter_contact = findViewById(R.id.enter_contact);
        enter_contact.addTextChangedListener(this);
        addcontact = findViewById(R.id.addcontact);
        search_lv = findViewById(R.id.search_lv);
        nosend_btn = findViewById(R.id.multiple_nosend);
        speak_btn = findViewById(R.id.multiple_voice);
        content_edittext = findViewById(R.id.multiple_edittext);
        content_edittext.addTextChangedListener(this);
        send_btn = findViewById(R.id.multiple_send);
        bot_layout = findViewById(R.id.bottomchosed);
        Top_recyclerView = findViewById(R.id.cdxd_recycler);
        // CatchLMView is used as the vertical layout manager here and the horizontal one below.
        linearLayoutManager = new CatchLMView(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setStackFromEnd(false);
        ((SimpleItemAnimator) Top_recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are switched off first, then the animator is removed entirely, so
        // notifyItemChanged from onChange_pos redraws a row in place without animation.
        Top_recyclerView.setItemAnimator(null);
        Top_recyclerView.setLayoutManager(linearLayoutManager);
        // init_data() returns chatReportList itself, so the adapter and this activity hold one
        // list. Later setChatReportList calls pass that same list back.
        topAdapter = new MultipleAdapter(this, init_data());
        topAdapter.setHasStableIds(true);
        topAdapter.setOnCCReSend_(this);
        Top_recyclerView.addItemDecoration(new XdCallDecoration());
        Top_recyclerView.setHasFixedSize(true);
        Top_recyclerView.setAdapter(topAdapter);
        Bot_recyclerView = findViewById(R.id.multiple_botrecycler);
        CatchLMView linearLayoutManager1 = new CatchLMView(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        Bot_recyclerView.setLayoutManager(linearLayoutManager1);
        // The bottom bar starts with the voice and picture buttons. onSelect swaps in set_msg() or
        // getnormaldata() as the mode changes.
        botAdapter = new ManagerCallAdapter(this, getnormaldata());
        botAdapter.setMsgMCSelect(this);
        Bot_recyclerView.addItemDecoration(new McBotDecoration());
        Bot_recyclerView.setAdapter(botAdapter);
        // Opening with a "contact" extra skips the search. The number becomes bd_number, the shown
        // name comes from myname, and the history loads at once. update_data runs its block right
        // away because initView runs on the main thread, so the size used below already reflects
        // the loaded rows.
        if (!contact.equals("")) {
            bd_number = contact;
            enter_contact.setText(myname);
            myname = "";
            enter_contact.setTextColor(getResources().getColor(R.color.green1));
            enter_contact.setSelection(enter_contact.getText().length());
            search_lv.setVisibility(View.GONE);
            bot_layout.setVisibility(View.VISIBLE);
            hideInput(CreateMultipleMsg.this);
            Top_recyclerView.setVisibility(View.VISIBLE);
            if (topAdapter != null) {
                topAdapter.setChatReportList(update_data());
                topAdapter.notifyItemRangeChanged(0, chatReportList.size());
            }
            if (Top_recyclerView != null) {
                Top_recyclerView.smoothScrollToPosition(chatReportList.size());
            }
            isVaild = false;
        }
        // Pre-fills the message with a location icon followed by both coordinates. The ImageSpan
        // covers the five characters of "image", so those characters are replaced on screen by the
        // drawable. It is inset by 5 px on the left and top. The coordinates are the orientation
        // text, the number and a degree sign, and a newline ends them before the keyboard is
        // shown.
        if (isvalid.equals("yes")) {
            content_edittext.setText("");
            SpannableString spannableString = new SpannableString("image");
            Drawable drawable = getResources().getDrawable(R.drawable.location_icon);
            drawable.setBounds(5, 5, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            content_edittext.append(spannableString);
            content_edittext.append(BDSingle.getInstance().getLngOrin());
            content_edittext.append(String.valueOf(BDSingle.getInstance().getLongitude()));
            content_edittext.append("°");
            content_edittext.append(" ");
            content_edittext.append(BDSingle.getInstance().getLatOrin());
            content_edittext.append(String.valueOf(BDSingle.getInstance().getLatitude()));
            content_edittext.append("°");
            content_edittext.append("\n");
            showInput(content_edittext);
            isvalid = "";
        }
    }

    /**
     * Routes device state changes to list refreshes. A signal change posts 7 and a GPS fix posts
     * 8. Message, position and combined updates append the newest report, but only when gpsdata
     * equals bd_number. For voice and picture, the isCheckVoiceOther/isCheckOther flags choose
     * between appending a new report and reloading the current window in place. The unread badge
     * is refreshed in every case.
     */
    @Override
    protected void StartRefresh(String gpsdata, int state) {
        super.StartRefresh(gpsdata, state);
        if (state == MyApplication.StateBSI) {
            if (datastring.equals("")) {
                datastring = BDSingle.getInstance().getSignLevel();
                handler.sendEmptyMessage(7);
            } else if (!datastring.equals(BDSingle.getInstance().getSignLevel())) {
                datastring = BDSingle.getInstance().getSignLevel();
                handler.sendEmptyMessage(7);
            }
        }
        if (state == MyApplication.StateGps) {
            handler.sendEmptyMessage(8);
        }
        if (state == MyApplication.StateMsg || state == MyApplication.StateLoc || state == MyApplication.StateMsgAndLoc) {
            if (!bd_number.equals("")) {
                if (gpsdata != null && !gpsdata.equals("") && gpsdata.equals(bd_number)) {
                    refresh_data_add();
                }
            }
        }
        if (state == MyApplication.StateVoice) {
            if (!bd_number.equals("")) {
                if (gpsdata != null && !gpsdata.equals("") && gpsdata.equals(bd_number)) {
                    if (BDSingle.getInstance().isCheckVoiceOther()) {
                        refresh_data_add();
                    } else {
                        refresh_data_update();
                    }
                }
            }
        }
        if (state == MyApplication.StatePic) {
            if (!bd_number.equals("")) {
                if (gpsdata != null && !gpsdata.equals("") && gpsdata.equals(bd_number)) {
                    if (BDSingle.getInstance().isCheckOther()) {
                        refresh_data_add();
                    } else {
                        refresh_data_update();
                    }
                }
            }
        }
        refresh_unreadcount();
    }

    /**
     * For each type-1 list of this user whose contact is bd_number, appends that list's last
     * report to the shared list. It then zeroes the stored unread count and posts 5 to rebind and
     * scroll. It runs on the main thread because it changes the adapter's list.
     */
    private void refresh_data_add() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> qiaochats = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                for (int i = 0; i < qiaochats.size(); i++) {
                    if (qiaochats.get(i).getContact_user_id().equals(bd_number) && qiaochats.get(i).getType() == 1) {
                        List<ChatReport> chatReportlist = qiaochats.get(i).getChatReportlist();
                        chatReportList.add(chatReportlist.get(chatReportlist.size() - 1));
                    }
                }
                ChatList chatList = new ChatList();
                chatList.setUn_read_num("0");
                chatList.updateAll("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), bd_number, "1");
                handler.sendEmptyMessage(5);
            }
        });
    }

    /**
     * Reloads as many rows as the list holds now, so progress changes to existing reports show
     * without the list growing. init_data posts its own work to the main thread. Message 6 only
     * scrolls, and the rebind comes from DataOk when rows were found.
     */
    private void refresh_data_update() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                init_data(chatReportList.size());
                ChatList chatList = new ChatList();
                chatList.setUn_read_num("0");
                // This update targets Type "1", like refresh_data_add.
                chatList.updateAll("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), bd_number, "1");
                handler.sendEmptyMessage(6);
            }
        }).start();
    }

    /**
     * Reloads the last ListSize reports on the main thread. With 40 stored and ListSize 12,
     * indices 28 to 39 are kept; with fewer, all are kept. DataOk is posted only when the result
     * is non-empty.
     */
    private void init_data(int ListSize) {
        // The window is collected here and swapped into the shared list, so the list instance the
        // adapter holds stays the same. With ListSize 0 the window is empty, the shared list ends
        // up cleared, and DataOk is not posted.
        List<ChatReport> chatReportList_count = new ArrayList<>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> chatLists = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                for (int i = 0; i < chatLists.size(); i++) {
                    if (chatLists.get(i).getContact_user_id().equals(bd_number) && chatLists.get(i).getType() == 1) {
                        List<ChatReport> chatReportlist = chatLists.get(i).getChatReportlist();
                        if (chatReportlist.size() >= ListSize) {
                            for (int j = chatReportlist.size() - ListSize; j < chatReportlist.size(); j++) {
                                chatReportList_count.add(chatReportlist.get(j));
                            }
                            if (chatReportList.size() != 0) {
                                chatReportList.clear();
                            }
                            chatReportList.addAll(chatReportList_count);
                        } else {
                            if (chatReportList.size() != 0) {
                                chatReportList.clear();
                            }
                            chatReportList.addAll(chatReportlist);
                        }
                    }
                }
                if (chatReportList != null && chatReportList.size() != 0) {
                    handler.sendEmptyMessage(DataOk);
                }
            }
        });
    }

    /**
     * Only clears the message field. The bitmap argument is not read.
     */
    private void bitmap_click(Bitmap bitmap) {
        content_edittext.setText("");
    }

    /**
     * Voice and picture buttons for text mode. The bottom names are the same strings onSelect
     * compares against.
     */
    private List<McBotModel> getnormaldata() {
        List<McBotModel> mcBotModels = new ArrayList<>();

        McBotModel model_msg_btn = new McBotModel();
        model_msg_btn.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model_msg_btn.setBottom_name("语音");
        model_msg_btn.setShow_name(true);
        model_msg_btn.setIcon_resid(R.drawable.voice_icon);
        mcBotModels.add(model_msg_btn);

        McBotModel model_photo = new McBotModel();
        model_photo.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model_photo.setBottom_name("图片");
        model_photo.setShow_name(true);
        model_photo.setIcon_resid(R.drawable.photo_icon);
        mcBotModels.add(model_photo);
        return mcBotModels;
    }

    /**
     * Empties the shared list and returns that same object, so adapter and activity point at one
     * list.
     */
    private List<ChatReport> init_data() {
        chatReportList.clear();
        return chatReportList;
    }

    /**
     * Keeps the last 30 reports of the type-1 conversation with bd_number in the shared list, on
     * the main thread, and tells the adapter. With 45 reports, indices 15 to 44 are kept.
     */
    private List<ChatReport> update_data() {
        List<ChatReport> chatReportList_count = new ArrayList<>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<ChatList> chatLists = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class, true);
                for (int i = 0; i < chatLists.size(); i++) {
                    if (chatLists.get(i).getContact_user_id().equals(bd_number) && chatLists.get(i).getType() == 1) {
                        List<ChatReport> chatReportlist = chatLists.get(i).getChatReportlist();
                        if (chatReportlist.size() >= 30) {
                            for (int j = chatReportlist.size() - 30; j < chatReportlist.size(); j++) {
                                chatReportList_count.add(chatReportlist.get(j));
                            }
                            if (chatReportList.size() != 0) {
                                chatReportList.clear();
                            }
                            chatReportList.addAll(chatReportList_count);
                        } else {
                            if (chatReportList.size() != 0) {
                                chatReportList.clear();
                            }
                            chatReportList.addAll(chatReportlist);
                        }
                    }
                }
                // Runs on the main thread. When update_data is called there, the block runs at
                // once and the returned list is already filled; from another thread it would be
                // queued.
                topAdapter.notifyDataSetChanged();
            }
        });
        // Writes the "refresh" value under key "bdmsg" through CommonTools. onPause does the same
        // after zeroing unread counts.
        CommonTools.savedataforshare(CreateMultipleMsg.this, "bdmsg", "refresh");
        return chatReportList;
    }

    /**
     * Asks for audio recording first, and a refusal finishes the screen. After audio is granted,
     * each of four storage and wake permissions is asked in turn. On Android 11 and later without
     * all-files access, result_permissions makes only the first granted result in a round open the
     * all-files settings screen. onResume resets the counter so a later round can open it again.
     */
    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // 已经获取权限
                    RxPermissions rxPermissions = new RxPermissions(CreateMultipleMsg.this);
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.WAKE_LOCK,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                                            result_permissions++;
                                            if (result_permissions == 1) {
                                                Intent baIntent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                                startActivity(baIntent);
                                            }
                                        } else {
                                            result_permissions = 0;
                                        }
                                    }
                                }
                            });
                } else {
                    Toast.makeText(CreateMultipleMsg.this, "拒绝权限", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    /**
     * Counts granted results that found all-files access still missing. Reset to 0 in onResume and
     * whenever access is present.
     */
    int result_permissions = 0;

    @Override
    protected void onResume() {
        super.onResume();
        result_permissions = 0;
    }

    /**
     * Resolves bd_number from the contact field. Digits only are used as the number as typed. Any
     * other text is looked up as a contact name, and the first record's bd is used. On a match the
     * layout switches to conversation mode and the history reloads. An empty field, or a name with
     * no record, leaves bd_number unchanged.
     */
    private void check_contact() {
        if (!enter_contact.getText().toString().equals("")) {
            if (isNumeric1(enter_contact.getText().toString())) {
                bd_number = enter_contact.getText().toString();
                enter_contact.setTextColor(getResources().getColor(R.color.green1));
                enter_contact.setSelection(enter_contact.getText().length());
                search_lv.setVisibility(View.GONE);
                bot_layout.setVisibility(View.VISIBLE);
                hideInput(CreateMultipleMsg.this);
                Top_recyclerView.setVisibility(View.VISIBLE);
                if (topAdapter != null) {
                    topAdapter.setChatReportList(update_data());
                    topAdapter.notifyItemRangeChanged(0, chatReportList.size());
                }
            } else {
                List<ContactUser> users = LitePal.where("owner_user = ? and contact_user = ?", BDSingle.getInstance().getUsername(), enter_contact.getText().toString()).find(ContactUser.class);
                if (users.size() != 0) {
                    bd_number = users.get(0).getBd();
                    enter_contact.setTextColor(getResources().getColor(R.color.green1));
                    enter_contact.setSelection(enter_contact.getText().length());
                    search_lv.setVisibility(View.GONE);
                    bot_layout.setVisibility(View.VISIBLE);
                    hideInput(CreateMultipleMsg.this);
                    Top_recyclerView.setVisibility(View.VISIBLE);
                    if (topAdapter != null) {
                        topAdapter.setChatReportList(update_data());
                        topAdapter.notifyItemRangeChanged(0, chatReportList.size());
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        requestPermission();
        // Focus on the contact field marks it as the field being edited, so the shared TextWatcher
        // searches contacts, and it shows the add-contact button.
        enter_contact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    top_edittextflag = true;
                    addcontact.setVisibility(View.VISIBLE);
                } else {
                    top_edittextflag = false;
                    addcontact.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Gaining focus on the message field resolves the typed contact the same way check_contact
        // does. Losing it drops the keyboard margin and the recycler's bottom margin back to 0.
        content_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!enter_contact.getText().toString().equals("")) {
                        if (isNumeric1(enter_contact.getText().toString())) {
                            bd_number = enter_contact.getText().toString();
                            enter_contact.setTextColor(getResources().getColor(R.color.green1));
                            enter_contact.setSelection(enter_contact.getText().length());
                            search_lv.setVisibility(View.GONE);
                            bot_layout.setVisibility(View.VISIBLE);
                            hideInput(CreateMultipleMsg.this);
                            Top_recyclerView.setVisibility(View.VISIBLE);
                            if (topAdapter != null) {
                                topAdapter.setChatReportList(update_data());
                                topAdapter.notifyItemRangeChanged(0, chatReportList.size());
                            }
                        } else {
                            List<ContactUser> users = LitePal.where("owner_user = ? and contact_user = ?", BDSingle.getInstance().getUsername(), enter_contact.getText().toString()).find(ContactUser.class);
                            if (users.size() != 0) {
                                bd_number = users.get(0).getBd();
                                enter_contact.setTextColor(getResources().getColor(R.color.green1));
                                enter_contact.setSelection(enter_contact.getText().length());
                                search_lv.setVisibility(View.GONE);
                                bot_layout.setVisibility(View.VISIBLE);
                                hideInput(CreateMultipleMsg.this);
                                Top_recyclerView.setVisibility(View.VISIBLE);
                                if (topAdapter != null) {
                                    topAdapter.setChatReportList(update_data());
                                    topAdapter.notifyItemRangeChanged(0, chatReportList.size());
                                }
                            }
                        }
                    }
                } else {
                    set_keyboard(false);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) Top_recyclerView.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    Top_recyclerView.setLayoutParams(layoutParams);
                }
            }
        });
        // The row position indexes contactUserList, the list the search adapter was built from.
        // The contact's stored name and bd are applied directly, without another lookup.
        search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                enter_contact.setText(contactUserList.get(position).getContact_user());
                bd_number = contactUserList.get(position).getBd();
                enter_contact.setTextColor(getResources().getColor(R.color.green1));
                enter_contact.setSelection(enter_contact.getText().length());
                search_lv.setVisibility(View.GONE);
                bot_layout.setVisibility(View.VISIBLE);
                hideInput(CreateMultipleMsg.this);
                Top_recyclerView.setVisibility(View.VISIBLE);
                if (topAdapter != null) {
                    topAdapter.setChatReportList(update_data());
                    topAdapter.notifyItemRangeChanged(0, chatReportList.size());
                }
                if (Top_recyclerView != null) {
                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                }
            }
        });

        // The dialog returns a contact name. bd_number is updated only when a record with that
        // name exists, so an unknown name keeps the previous number while the field shows the new
        // name. Unlike the other selection paths, this one does not hide the keyboard.
        addcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchContactDialog contactDialog = new SearchContactDialog(CreateMultipleMsg.this);
                contactDialog.setCancelable(false);
                contactDialog.setInterface(new SearchSelectLoc() {
                    @Override
                    public void back_position(View view, String contactname) {
                        enter_contact.setText(contactname);
                        enter_contact.setTextColor(getResources().getColor(R.color.green1));
                        List<ContactUser> contactUsers = LitePal.where("owner_user = ? and contact_user = ?", BDSingle.getInstance().getUsername(), contactname).find(ContactUser.class);
                        if (contactUsers.size() != 0) {
                            bd_number = contactUsers.get(0).getBd();
                        }
                        enter_contact.setSelection(enter_contact.getText().length());
                        search_lv.setVisibility(View.GONE);
                        bot_layout.setVisibility(View.VISIBLE);
                        Top_recyclerView.setVisibility(View.VISIBLE);
                        if (topAdapter != null) {
                            topAdapter.setChatReportList(update_data());
                            topAdapter.notifyItemRangeChanged(0, chatReportList.size());
                        }
                        if (Top_recyclerView != null) {
                            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                        }
                    }
                });
                contactDialog.show();
            }
        });

        // Keyboard show and hide both go to set_keyboard, which acts only while the message field
        // is being edited.
        KeyboardStateObserver.getKeyboardStateObserver(CreateMultipleMsg.this).
                setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
                    @Override
                    public void onKeyboardShow() {
                        set_keyboard(true);
                    }

                    @Override
                    public void onKeyboardHide() {
                        set_keyboard(false);
                    }
                });
        // Checks run in this order: content is not empty unless the position box is ticked, the
        // contact field is filled, the contact is digits or a known name, and a device is
        // connected (Send_Time not empty). In land mode every contact record for bd_number must
        // have a mobile number, and the last one read becomes the receiver; otherwise the receiver
        // is bd_number. Each failure shows a message and sends nothing.
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content_value = content_edittext.getText().toString().trim();
                if (content_value.equals("") && !checkBox.isChecked()) {
                    showToast("内容不能为空");
                } else {
                    if (enter_contact.getText().toString().trim().equals("")) {
                        showToast("联系人不能为空");
                    } else {
                        if (!isNumeric1(enter_contact.getText().toString().trim()) && LitePal.where("owner_user = ? and contact_user = ?", BDSingle.getInstance().getUsername(), enter_contact.getText().toString()).find(ContactUser.class).size() == 0) {
                            showToast("不合适的联系人");
                            return;
                        }
                        if (BDSingle.getInstance().getSend_Time().equals("")) {
                            showToast("未连接到通信设备");
                            return;
                        }
                        String myReceive = "";
                        if (BDSingle.getInstance().isLand()) {
                            List<ContactUser> contactUsers = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), bd_number).find(ContactUser.class);
                            if (contactUsers.size() == 0) {
                                Message message = new Message();
                                message.obj = "请在联系人中添加手机号码";
                                message.what = 0;
                                handler.sendMessage(message);
                                return;
                            } else {
                                for (ContactUser users : contactUsers) {
                                    if (users.getMoblile() == null || users.getMoblile().equals("")) {
                                        Message message = new Message();
                                        message.obj = "请在联系人中添加手机号码";
                                        message.what = 0;
                                        handler.sendMessage(message);
                                        return;
                                    } else {
                                        myReceive = users.getMoblile();
                                    }
                                }
                            }
                        } else {
                            check_contact();
                            myReceive = bd_number;
                        }
                        // bd_number is resolved again from the field right before saving, so the
                        // stored conversation key matches what the field shows.
                        check_contact();
                        if (checkBox.isChecked()) {
                            if (content_value.equals("")) {
                                // With the position box ticked and no text, only the position is
                                // sent. With orientation text A and B and values 1.5 and 2.5, the
                                // text is "A1.5° B2.5°"; with text "hi" it becomes "A1.5°
                                // B2.5°/hi". saveORsend then splits at the first '/'.
                                content_value = BDSingle.getInstance().getLngOrin() + BDSingle.getInstance().getLongitude() + "° " + BDSingle.getInstance().getLatOrin() + BDSingle.getInstance().getLatitude() + "°";
                                saveORsend(content_value, myReceive, 1, 0);
                            } else {
                                String msg = BDSingle.getInstance().getLngOrin() + BDSingle.getInstance().getLongitude() + "° " + BDSingle.getInstance().getLatOrin() + BDSingle.getInstance().getLatitude() + "°";
                                content_value = msg + "/" + content_value;
                                saveORsend(content_value, myReceive, 1, 0);
                            }
                        } else {
                            saveORsend(content_value, myReceive, 0, 0);
                        }
                        check_contact();
                        // Starts the base-class cooldown after the send, which hides the send
                        // button through MsgTick until MsgTickFinish.
                        StartTick();
                    }
                }
            }
        });
        // Runs the same contact, connection and land-mode checks as the send button. The receiver
        // goes to the MyReceive_phone field because the encoding block below runs later in a
        // posted Runnable.
        speak_btn.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float second, String filePath) {
                if (enter_contact.getText().toString().trim().equals("")) {
                    showToast("联系人不能为空");
                } else {
                    if (!isNumeric1(enter_contact.getText().toString().trim()) && LitePal.where("owner_user = ? and contact_user = ?", BDSingle.getInstance().getUsername(), enter_contact.getText().toString()).find(ContactUser.class).size() == 0) {
                        showToast("不合适的联系人");
                        return;
                    }
                    if (BDSingle.getInstance().getSend_Time().equals("")) {
                        showToast("未连接到通信设备");
                        return;
                    }
                    if (BDSingle.getInstance().isLand()) {
                        List<ContactUser> contactUsers = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), bd_number).find(ContactUser.class);
                        if (contactUsers.size() == 0) {
                            Message message = new Message();
                            message.obj = "请在联系人中添加手机号码";
                            message.what = 0;
                            handler.sendMessage(message);
                            return;
                        } else {
                            for (ContactUser users : contactUsers) {
                                if (users.getMoblile() == null || users.getMoblile().equals("")) {
                                    Message message = new Message();
                                    message.obj = "请在联系人中添加手机号码";
                                    message.what = 0;
                                    handler.sendMessage(message);
                                    return;
                                } else {
                                    MyReceive_phone = users.getMoblile();
                                }
                            }
                        }
                    } else {
                        check_contact();
                        MyReceive_phone = bd_number;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the recorded file, turns its bytes into 16-bit samples and
                            // encodes them into a 512000-byte buffer. The codec mode depends on
                            // the rounded length: 1 to 4 s uses 1, 5 to 10 s uses 4, and anything
                            // else, including 0, uses 10. For example, 3.6 s rounds to 4 and uses
                            // 1, and 4.5 s rounds to 5 and uses 4.
                            byte[] encodedDatas = {};
                            byte[] inputData = new byte[512000];
                            try {
                                if (sdHelper == null) {
                                    sdHelper = new SDFileHelper(CreateMultipleMsg.this);
                                }
                                byte[] bytes = sdHelper.readFromSD(filePath);
                                // 编码
                                short[] shorts = DigitalUtils.Bytes2Shorts(bytes);
                                long i;
                                if (Math.round(second) > 0 && Math.round(second) <= 4) {
                                    i = voCodec.create(1);
                                } else if (Math.round(second) > 4 && Math.round(second) <= 10) {
                                    i = voCodec.create(4);
                                } else {
                                    i = voCodec.create(10);
                                }
                                // The register code bytes go to the encoder together with the
                                // samples. A returned length of 0 shows an error toast and nothing
                                // is saved or sent.
                                long len = voCodec.encode(MyApplication.getInstance().getRegisterCode().getBytes(), i, shorts, inputData);
                                if (len == 0) {
                                    showToast("出错啦");
                                    return;
                                }
                                // Copies only the encoded length, so the packet builder gets
                                // exactly the encoded bytes and not the rest of the 512000-byte
                                // buffer.
                                encodedDatas = new byte[(int) len];
                                System.arraycopy(inputData, 0, encodedDatas, 0, (int) len);
                                // Splits the encoded clip into packet strings. The file name
                                // passed runs from after the last '/' to the first '.', so
                                // "/a/b/rec12.amr" gives "rec12". The mode number matches the
                                // codec mode chosen above.
                                List<String> strings;
                                if (Math.round(second) > 0 && Math.round(second) <= 4) {
                                    // 编码成字符串
                                    strings = protocal_bd3platform.getMessageVoiceP2p(null, filePath.substring(filePath.lastIndexOf('/') + 1,
                                            filePath.indexOf(".")), Integer.parseInt("1"), Math.round(second), encodedDatas, MyApplication.getMsgSize(), BDSingle.getInstance().getUsername(), MyReceive_phone);
                                } else if (Math.round(second) > 4 && Math.round(second) <= 10) {
                                    // 编码成字符串
                                    strings = protocal_bd3platform.getMessageVoiceP2p(null, filePath.substring(filePath.lastIndexOf('/') + 1,
                                            filePath.indexOf(".")), Integer.parseInt("4"), Math.round(second), encodedDatas, MyApplication.getMsgSize(), BDSingle.getInstance().getUsername(), MyReceive_phone);
                                } else {
                                    // 编码成字符串
                                    strings = protocal_bd3platform.getMessageVoiceP2p(null, filePath.substring(filePath.lastIndexOf('/') + 1,
                                            filePath.indexOf(".")), Integer.parseInt("10"), Math.round(second), encodedDatas, MyApplication.getMsgSize(), BDSingle.getInstance().getUsername(), MyReceive_phone);
                                }
                                // changedsize starts at 1 so the first confirmed packet reports 1
                                // of N. allprogresssize and the device page count are both set to
                                // the number of packets.
                                changedsize = 1;
                                DecimalFormat df = new DecimalFormat("0.0");
                                allprogresssize = strings.size();
                                BDSingle.getInstance().setPagecount(strings.size());
                                BDSingle.getInstance().setFirstSend(true);
                                // Voice reports are type 3 with the value "seconds,path", for
                                // example "3.6,/a/b/rec12.amr", formatted to one decimal place.
                                ChatReport chatReport = new ChatReport();
                                chatReport.setOwner_user(BDSingle.getInstance().getUsername());
                                chatReport.setSender(1);
                                chatReport.setMsg_type(3);
                                chatReport.setMsg_value(df.format(second) + "," + filePath);
                                chatReport.setMsg_status(0);
                                chatReport.setCreate_time(get_nowtime());
                                ChatList chatList = new ChatList();
                                chatList.setOwner_user(BDSingle.getInstance().getUsername());
                                chatList.setType(1);
                                chatList.setLastest_msg("[语音]");
                                chatList.setContact_user_id(bd_number);
                                chatList.setCreate_time(get_nowtime());
                                chatList.setUn_read_num("0");
                                chatList.getChatReportlist().add(chatReport);
                                UnSendMsg chatReport_un = new UnSendMsg();
                                chatReport_un.setOwner_user(BDSingle.getInstance().getUsername());
                                chatReport_un.setReceiver(bd_number);
                                chatReport_un.setCode_mode(1);
                                chatReport_un.setMsg_state(0);
                                chatReport_un.setView_type(3);
                                chatReport_un.setContent(df.format(second) + "," + filePath);
                                // chatReportList.size() before the append equals the row this
                                // report will take, so the pending row and every packet id carry
                                // the right list index.
                                chatReport_un.setChatreportpos(chatReportList.size());
                                chatReport.setChat_list_id(chatList.getChat_list_id());
                                // The report is saved before the pending row so its database id
                                // exists to link them. saveOrUpdate then merges into the existing
                                // type-1 conversation with bd_number, if there is one.
                                chatReport.save();
                                chatReport_un.setChatreportid(chatReport.getId());
                                chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), bd_number, "1");
                                chatReport_un.save();
                                int pagecount = strings.size();
                                // Each packet is queued with the same id "bd,index,reportId", so
                                // onChange_pos can tie every packet result back to this one
                                // report.
                                for (int i1 = 0; i1 < strings.size(); i1++) {
                                    BD3Model bd3Model = new BD3Model();
                                    bd3Model.setReceiver_bd(bd_number);
                                    bd3Model.setSend_data(strings.get(i1));
                                    bd3Model.setFrequencyPoint(2);
                                    bd3Model.setInboundConfirmationRequest(1);
                                    bd3Model.setCodingCategories(2);
                                    bd3Model.setFrequencyOfPacketCommunication(0);
                                    DeviceManager.SendChannelSelection(bd_number + "," + chatReportList.size() + "," + chatReport.getId(), strings.get(i1), bd3Model);
                                }
                                content_edittext.setText("");
                                content_value = "[语音]";
                                // Appended only after the packets are queued. The index used in
                                // their ids is the position this append fills.
                                chatReportList.add(chatReport);
                                if (topAdapter != null) {
                                    topAdapter.setChatReportList(chatReportList);
                                    if (chatReportList.size() > 0) {
                                        topAdapter.notifyItemInserted(chatReportList.size() - 1);
                                    }
                                }
                                if (Top_recyclerView != null) {
                                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                                }
                                // Same cooldown rule as for pictures: Send_Time × pages when
                                // Send_Time ≥ 10, otherwise pages × 10. Send_Time was checked
                                // for empty in onFinish.
                                if (Long.parseLong(BDSingle.getInstance().getSend_Time()) >= 10) {
                                    StartTick(Long.parseLong(BDSingle.getInstance().getSend_Time()) * pagecount);
                                } else {
                                    StartTick(pagecount * 10);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // Restores a cooldown still running from an earlier send: the send button stays hidden and
        // the remaining seconds show on the disabled button.
        if (BDSingle.getInstance().getRecord_Time() >= 1) {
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
     * Shows whole seconds left, for example 12500 ms shows "12S", and keeps the send button hidden
     * while the tick runs.
     */
    @Override
    protected void MsgTick(long ms) {
        super.MsgTick(ms);
        send_btn.setVisibility(View.GONE);
        nosend_btn.setVisibility(View.VISIBLE);
        nosend_btn.setClickable(false);
        nosend_btn.setTextContent(ms / 1000 + "S");
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        send_btn.setVisibility(View.VISIBLE);
        nosend_btn.setVisibility(View.GONE);
        nosend_btn.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Since && binds tighter than ||, this branch runs for photo_requestcode with result 1, or
        // for result 2 with any request code. data must then carry "path", "shortmsgcount" and
        // "ReceiverPhone".
        if (requestCode == photo_requestcode && resultCode == 1 || resultCode == 2) {
            String str = data.getStringExtra("path");
            String stringExtra = data.getStringExtra("shortmsgcount");
            String photoempty = data.getStringExtra("ReceiverPhone");
            // "shortmsgcount" is the packet count. A missing or non-numeric value makes
            // Integer.parseInt throw before anything is saved.
            allprogresssize = Integer.parseInt(stringExtra);
            BDSingle.getInstance().setPagecount(Integer.parseInt(stringExtra));
            BDSingle.getInstance().setFirstSend(true);
            changedsize = 1;
            // Picture reports are type 2 and hold the path, with progress 0 of allprogresssize.
            // The bitmap field is left null.
            ChatReport chatReport = new ChatReport();
            chatReport.setOwner_user(BDSingle.getInstance().getUsername());
            chatReport.setSender(1);
            chatReport.setMsg_type(2);
            chatReport.setMsg_value(str);
            chatReport.setRev_progress(0);
            chatReport.setAllProgress(allprogresssize);
            chatReport.setPic(null);
            chatReport.setMsg_status(0);
            chatReport.setCreate_time(get_nowtime());
            ChatList chatList = new ChatList();
            chatList.setOwner_user(BDSingle.getInstance().getUsername());
            chatList.setType(1);
            chatList.setLastest_msg("[图片]");
            chatList.setContact_user_id(bd_number);
            chatList.setReceicverphone(photoempty);
            chatList.setCreate_time(get_nowtime());
            chatList.setUn_read_num("0");
            chatList.getChatReportlist().add(chatReport);
            chatReport.setChat_list_id(chatList.getChat_list_id());
            chatReport.save();
            chatList.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), bd_number, "1");
            // One UnSendMsg row is stored per picture packet in getDatapic(). Each confirmed packet
            // deletes one of them by chat report id.
            for (int i2 = 0; i2 < MyApplication.getInstance().getDatapic().size(); i2++) {
                // Each packet string from getDatapic() gets its own pending row. All of them share
                // the report id and list index, so handler message 1 can remove one per confirmed
                // packet.
                UnSendMsg chatReport_un = new UnSendMsg();
                chatReport_un.setOwner_user(BDSingle.getInstance().getUsername());
                chatReport_un.setReceiver(bd_number);
                chatReport_un.setChatreportpos(chatReportList.size());
                chatReport_un.setChatreportid(chatReport.getId());
                chatReport_un.setCode_mode(2);
                chatReport_un.setMsg_state(0);
                chatReport_un.setView_type(2);
                chatReport_un.setContent(MyApplication.getInstance().getDatapic().get(i2));
                chatReport_un.save();
            }
            // Packets are queued in getDatapic() order, each with the id "bd,index,reportId" used
            // by onChange_pos.
            for (int i2 = 0; i2 < MyApplication.getInstance().getDatapic().size(); i2++) {
                BD3Model bd3Model = new BD3Model();
                bd3Model.setReceiver_bd(bd_number);
                bd3Model.setSend_data(MyApplication.getInstance().getDatapic().get(i2));
                bd3Model.setFrequencyPoint(2);
                bd3Model.setInboundConfirmationRequest(1);
                bd3Model.setCodingCategories(2);
                bd3Model.setFrequencyOfPacketCommunication(0);
                DeviceManager.SendChannelSelection(bd_number + "," + chatReportList.size() + "," + chatReport.getId(), MyApplication.getInstance().getDatapic().get(i2), bd3Model);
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
            // For example, Send_Time "60" with 3 packets starts StartTick(180), and Send_Time "5"
            // with 3 packets starts StartTick(30).
            if (Long.parseLong(BDSingle.getInstance().getSend_Time()) >= 10) {
                StartTick(Long.parseLong(BDSingle.getInstance().getSend_Time()) * Integer.parseInt(stringExtra));
            } else {
                StartTick(Integer.parseInt(stringExtra) * 10);
            }
        }
    }

    /**
     * Saves and sends a single-packet text (type 0) or position (type 1) message. Receiver is the
     * protocol receiver, a mobile number in land mode, while bd_number stays the conversation key
     * and device target. allprogresssize is not changed, so onChange_pos handles the result on the
     * single-packet branch.
     */
    private void saveORsend(String msg_value, String Receiver, int Msg_type, int Msg_status) {
        ChatReport chatReport_save = new ChatReport();
        chatReport_save.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport_save.setSender(1);
        chatReport_save.setMsg_type(Msg_type);
        chatReport_save.setMsg_value(msg_value);
        chatReport_save.setMsg_status(Msg_status);
        chatReport_save.setCreate_time(get_nowtime());
        ChatList chatlist_save = new ChatList();
        chatlist_save.setOwner_user(BDSingle.getInstance().getUsername());
        chatlist_save.setType(1);
        chatlist_save.setLastest_msg(msg_value);
        chatlist_save.setContact_user_id(bd_number);
        chatlist_save.setCreate_time(get_nowtime());
        chatlist_save.setUn_read_num("0");
        chatlist_save.getChatReportlist().add(chatReport_save);
        UnSendMsg chatReport_un = new UnSendMsg();
        chatReport_un.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport_un.setReceiver(bd_number);
        chatReport_un.setCode_mode(1);
        chatReport_un.setMsg_state(0);
        chatReport_un.setView_type(Msg_type);
        chatReport_un.setChatreportpos(chatReportList.size());
        // The view type saved is the value valIDate2 returns for the text. It replaces the
        // Msg_type written above.
        int view_type = valIDate2(msg_value);
        chatReport_un.setView_type(view_type);
        chatReport_un.setContent(msg_value);
        chatReport_save.setChat_list_id(chatlist_save.getChat_list_id());
        chatReport_save.save();
        chatReport_un.setChatreportid(chatReport_save.getId());
        chatReport_un.save();
        chatlist_save.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), bd_number, "1");
        // The frame built by BDAgreement goes into bd3Model, while msg_value is passed separately
        // to SendChannelSelection as the displayed content.
        BD3Model bd3Model = new BD3Model();
        bd3Model.setReceiver_bd(bd_number);
        if (Msg_type == 0) {
            bd3Model.setSend_data(BDAgreement.SendReportMore(BDSingle.getInstance().getUsername(), Receiver, msg_value));
        }
        if (Msg_type == 1) {
            // The location-plus-text form is "<position>/<text>". Everything after the first '/'
            // is sent as the text part: "X/hello" sends "hello", and "X/a/b" sends "a/b".
            if (msg_value.contains("/")) {
                // appearNumber counts regex matches. For "/" that is the number of slashes, and it
                // is at least 1 once contains("/") is true.
                int creplace = appearNumber(msg_value, "/");
                if (creplace >= 1) {
                    String msgonly = msg_value.split("/", 2)[1];
                    // 位置信息+短信
                    bd3Model.setSend_data(BDAgreement.SendMsgAndPosMore(BDSingle.getInstance().getUsername(), Receiver, msgonly));
                }
            } else {
                // 位置信息
                bd3Model.setSend_data(BDAgreement.SendLocationMore(BDSingle.getInstance().getUsername(), Receiver));
            }
        }
        bd3Model.setCodingCategories(2);
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setFrequencyOfPacketCommunication(0);
        // Same packet settings as the voice and picture sends. The id is formed before the append
        // below, so its index is the row the report takes.
        DeviceManager.SendChannelSelection(bd_number + "," + chatReportList.size() + "," + chatReport_save.getId(), msg_value, bd3Model);
        content_edittext.setText("");

        chatReportList.add(chatReport_save);
        if (topAdapter != null) {
            topAdapter.setChatReportList(chatReportList);
            topAdapter.notifyItemInserted(chatReportList.size() - 1);
        }
        if (Top_recyclerView != null) {
            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
        }
    }

    /**
     * findText is compiled as a regular expression, so "/" counts slashes literally: "a/b/c" gives
     * 2. A pattern such as "." would match every character.
     */
    public int appearNumber(String srcText, String findText) {
        int count = 0;
        Pattern p = Pattern.compile(findText);
        Matcher m = p.matcher(srcText);
        while (m.find()) {
            count++;
            //  判断字符出现次数
        }
        return count;
    }

    /**
     * Variant that records newsave as the report's multiple type and picks the frame by it: 1
     * builds a SendReportWX frame and 3 a SendReportSMS frame, both addressed to bd_number. 2
     * builds a SendReportEmail frame for each contact with this bd, and the last one built is
     * sent.
     */
    private void saveORsend(String msg_value, int Msg_type, int Msg_status, int newsave) {
        ChatReport chatReport_save = new ChatReport();
        chatReport_save.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport_save.setSender(1);
        chatReport_save.setMsg_type(Msg_type);
        chatReport_save.setMsg_value(msg_value);
        chatReport_save.setMsg_status(Msg_status);
        chatReport_save.setCreate_time(get_nowtime());
        chatReport_save.setMultiple_type(newsave);
        ChatList chatlist_save = new ChatList();
        chatlist_save.setOwner_user(BDSingle.getInstance().getUsername());
        chatlist_save.setType(1);
        chatlist_save.setLastest_msg(msg_value);
        chatlist_save.setContact_user_id(bd_number);
        chatlist_save.setCreate_time(get_nowtime());
        chatlist_save.setUn_read_num("0");
        chatlist_save.getChatReportlist().add(chatReport_save);

        UnSendMsg chatReport_un = new UnSendMsg();
        chatReport_un.setOwner_user(BDSingle.getInstance().getUsername());
        chatReport_un.setReceiver(bd_number);
        chatReport_un.setCode_mode(1);
        chatReport_un.setMsg_state(0);
        chatReport_un.setView_type(Msg_type);
        chatReport_un.setChatreportpos(chatReportList.size());
        chatReport_un.setChatreportid(chatReport_save.getId());
        int view_type = valIDate2(msg_value);
        chatReport_un.setView_type(view_type);
        chatReport_un.setContent(msg_value);

        chatReport_save.setChat_list_id(chatlist_save.getChat_list_id());
        chatReport_save.save();
        chatReport_un.save();
        chatlist_save.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), bd_number, "1");
        BD3Model bd3Model = new BD3Model();
        bd3Model.setReceiver_bd(bd_number);
        // The report, pending row and conversation are already saved when this branch runs. For
        // newsave 2, an empty email on any matching contact shows a message and returns before
        // anything is queued.
        if (newsave == 1) {
            bd3Model.setSend_data(BDAgreement.SendReportWX(BDSingle.getInstance().getUsername(), bd_number, msg_value));
        } else if (newsave == 2) {
            List<ContactUser> contactUsers = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), bd_number).find(ContactUser.class);
            for (ContactUser contactUser : contactUsers) {
                if (contactUser.getEmail().equals("")) {
                    showToast("请在联系人中添加邮箱地址");
                    return;
                } else {
                    bd3Model.setSend_data(BDAgreement.SendReportEmail(BDSingle.getInstance().getUsername(), contactUser.getEmail(), msg_value));
                }
            }
        } else if (newsave == 3) {
            bd3Model.setSend_data(BDAgreement.SendReportSMS(BDSingle.getInstance().getUsername(), bd_number, msg_value));
        }

        bd3Model.setCodingCategories(2);
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setFrequencyOfPacketCommunication(0);
        DeviceManager.SendChannelSelection(bd_number + "," + chatReportList.size() + "," + chatReport_save.getId(), msg_value, bd3Model);
        content_edittext.setText("");

        chatReportList.add(chatReport_save);
        if (topAdapter != null) {
            topAdapter.setChatReportList(chatReportList);
            topAdapter.notifyItemInserted(chatReportList.size() - 1);
        }
        if (Top_recyclerView != null) {
            Top_recyclerView.smoothScrollToPosition(chatReportList.size());
        }
    }

    /**
     * Passes the level straight to the base class. The budget label reads the level from BDSingle.
     */
    @Override
    public void onGet_Level(StringBuffer index) {
        super.onGet_Level(index);
    }

    /**
     * The listener callbacks from here down to onWAA have empty bodies. In this class, device
     * traffic is handled through StartRefresh and onChange_pos.
     */
    @Override
    public void AsyncRefresh() {

    }

    @Override
    public void onFkiRefresh() {
    }

    @Override
    public void onDBBXX(DBBXXMsg bbxxMsg) {
    }

    @Override
    public void onDBJXX(DBJXXMsg bjxxMsg) {
    }

    @Override
    public void onDMSXX(DMSXXMsg msxxMsg) {
    }

    @Override
    public void onDPWXX(DPWXXMsg pwxxMsg) {
    }

    @Override
    public void onDDLXX(DDLXXMsg ddlxxMsg) {
    }

    @Override
    public void onDWZXX(DWZXXMsg wzxxMsg) {
    }

    @Override
    public void onStrSend(String str) {
    }

    @Override
    public void onBDGXP(GXPMsg msg) {
    }

    @Override
    public void onBDGBI(GBIMsg msg) {
    }

    @Override
    public void onBDDTI(DTIMsg msg) {
    }

    @Override
    public void onBDSNP(SNPMsg msg) {
    }

    @Override
    public void onBDIBD(IBDMsg msg) {
    }

    @Override
    public void onBDOBD(OBDMsg msg) {
    }

    @Override
    public void onBDCOV(COVMsg msg) {
    }

    @Override
    public void onBDACK(ACKMsg msg) {
    }

    @Override
    public void onBDHZ(BDHZMsg msg) {
    }

    @Override
    public void onBDEPI(EPIMsg msg) {
    }

    @Override
    public void onBDBSI(BSIMsg msg) {
    }

    @Override
    public void onBDLZP(LZPMsg msg) {
    }

    @Override
    public void onBDTXR(TXRMsg msg) {
    }

    @Override
    public void onBDPWI(PWIMsg msg) {
    }

    @Override
    public void onBDICW(ICWMsg msg) {
    }

    @Override
    public void onBDICZ(ICZMsg msg) {
    }

    @Override
    public void onBDICP(ICPMsg msg) {
    }

    @Override
    public void onBDQPI(QPIMsg msg) {
    }

    @Override
    public void onBDDWR(DWRMsg msg) {
    }

    @Override
    public void onBDMCH(MCHMsg msg) {
    }

    @Override
    public void onBDERR() {
    }

    @Override
    public void onBDFKI(FKIMsg msg) {
    }

    /**
     * FKIMsg exists in two packages: the protocol 2.1 type imported above, and this fully
     * qualified BD3 type. So two onBDFKI overloads are needed.
     */
    @Override
    public void onBDFKI(com.eldevio.models.entity.protocalBD3.FKIMsg msg) {
    }

    @Override
    public void onBDICG(ICGMsg msg) {
    }

    @Override
    public void onBDICI(ICIMsg msg) {
    }

    @Override
    public void onBDTCI(TCIMsg msg) {
    }

    @Override
    public void onBDQRI(QRIMsg msg) {
    }

    @Override
    public void onCardInfo(BdCardBean cardBean) {
    }

    @Override
    public void onDdlNum(DDLXXMsg ddlxxMsg) {
    }

    @Override
    public void onBbInformation(DBBXXMsg dbbxxMsg) {
    }

    @Override
    public void onBatteryNum(String messageContent) {
    }

    @Override
    public void onBjInformation(DBJXXMsg msg) {
    }

    @Override
    public void onMsInformation(DMSXXMsg msg) {
    }

    @Override
    public void onPwInformation(DPWXXMsg msg) {
    }

    @Override
    public void onWzInformation(DWZXXMsg msg) {
    }

    @Override
    public void onStrRec(byte[] msg_content) {
    }

    @Override
    public void onStrBDRec(byte[] msg_content) {
    }

    @Override
    public void onStrGpsRec(byte[] msg_content) {
    }

    @Override
    public void onPhoneMsg(ChatMsg chatMsg) {

    }

    @Override
    public void onSatellitePower(String power) {

    }

    @Override
    public void onUserMsg(ChatMsg chatMsg) {

    }

    @Override
    public void onRevSatelliteMsg(ChatMsg chatMsg) {

    }

    @Override
    public void onPlatMsg(List<ChatMsg> chatMsg) {

    }

    @Override
    public void onGGA(GGAMsg msg) {

    }

    @Override
    public void onRMC(RMCMsg msg) {

    }

    @Override
    public void onWAA(WAAMsg msg) {

    }

    /**
     * Called once per packet of a send. The id is "bd,listIndex,dbId", as built by
     * SendChannelSelection, so for "12345,7,42" database_index becomes 42 and list_index becomes
     * the row of report 42 in chatReportList, or 7 when that report is not in the list. The packet
     * at pos is always removed from the device queue first, whichever flag arrives.
     */
    @Override
    public void onChange_pos(String flag, String id, int pos, String what) {
        // Removes this packet from the device queue before anything else, so an exception in the
        // list lookup below cannot leave it queued.
        super.onChange_pos(flag, id, pos, what);
        DeviceManager.Removebd3List(pos);
        database_index = Integer.parseInt(id.split(",")[2]);
        list_index = findListIndex(chatReportList, database_index, Integer.parseInt(id.split(",")[1]));
        // On "error", the row is shown as failed with progress 0 of 0. The database row is written
        // with status 3 and progress 1 of 1.
        if (flag.equals("error")) {
            // A multi-packet send is cut short: the remaining allprogresssize - 1 packets are
            // removed from the head of the queue. For 5 packets that is 4 removals. The counters
            // and the device page count are then reset.
            if (allprogresssize > 0) {
                chatReportList.get(list_index).setMsg_status(3);
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                ChatReport chatReport = new ChatReport();
                chatReport.setRev_progress(1);
                chatReport.setAllProgress(1);
                chatReport.setMsg_status(3);
                chatReport.update(database_index);
                for (int i = 0; i < allprogresssize - 1; i++) {
                    DeviceManager.Removebd3List(0);
                }
                changedsize = 0;
                allprogresssize = 0;
                BDSingle.getInstance().setFirstSend(true);
                BDSingle.getInstance().setPagecount(0);
            } else {
                chatReportList.get(list_index).setMsg_status(3);
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                ChatReport chatReport = new ChatReport();
                chatReport.setRev_progress(1);
                chatReport.setAllProgress(1);
                chatReport.setMsg_status(3);
                chatReport.update(database_index);
            }
        } else if (flag.equals("remove")) {
            // Walks a multi-packet send with 3 packets, where changedsize starts at 1. The first
            // confirmation shows 1 of 3, the second 2 of 3, and the third finds 3 not below 3,
            // marks the report sent with status 1 and resets both counters.
            if (allprogresssize > 0) {
                if (changedsize < allprogresssize) {
                    chatReportList.get(list_index).setMsg_status(0);
                    chatReportList.get(list_index).setRev_progress(changedsize);
                    chatReportList.get(list_index).setAllProgress(allprogresssize);
                    ChatReport chatReport = new ChatReport();
                    chatReport.setRev_progress(changedsize);
                    chatReport.setAllProgress(allprogresssize);
                    chatReport.setMsg_status(0);
                    chatReport.update(database_index);
                    changedsize++;
                } else {
                    chatReportList.get(list_index).setMsg_status(1);
                    chatReportList.get(list_index).setRev_progress(0);
                    chatReportList.get(list_index).setAllProgress(0);
                    ChatReport chatReport = new ChatReport();
                    chatReport.setRev_progress(changedsize);
                    chatReport.setAllProgress(allprogresssize);
                    chatReport.setMsg_status(1);
                    chatReport.update(database_index);
                    changedsize = 0;
                    allprogresssize = 0;
                }
            } else {
                // A single-packet send, text or position, is complete on its first confirmation
                // and is marked sent.
                chatReportList.get(list_index).setRev_progress(0);
                chatReportList.get(list_index).setAllProgress(0);
                chatReportList.get(list_index).setMsg_status(1);
                ChatReport chatReport = new ChatReport();
                chatReport.setRev_progress(1);
                chatReport.setAllProgress(1);
                chatReport.setMsg_status(1);
                chatReport.update(database_index);
            }
        }
        // The row at list_index is redrawn and the list scrolls to its end. Stable ids and the
        // removed item animator let notifyItemChanged update that one row.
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
        // Only a confirmed packet ("remove") deletes a pending row, through handler message 1,
        // keyed by the chat report id: the single row of a text or voice send, or the row of this
        // packet of a picture.
        if (flag.equals("remove")) {
            // arg1 carries the report id that handler message 1 uses to find the pending row.
            Message message = new Message();
            message.what = 1;
            message.arg1 = database_index;
            handler.sendMessage(message);
        }
    }

    /**
     * Written by every onChange_pos call. The posted UI refresh and finishall_data read the latest
     * values, so they refer to the most recent packet result.
     */
    int list_index = 0, database_index = 0;
    /**
     * what code for "rows loaded". init_data posts it only when the shared list is not empty.
     */
    int DataOk = 3;
    /**
     * Created during construction on the main thread, so messages run there. what codes: 0 shows a
     * dialog with obj, 1 deletes a UnSendMsg row by arg1, DataOk (3) and 5 rebind the list, 6
     * scrolls, 7 redraws the signal, and 8 redraws the coordinates.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            // Both dialog buttons only dismiss, so this message is purely informational.
            if (msg.what == 0) {
                NormalDialog normalDialog = new NormalDialog(CreateMultipleMsg.this);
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
            // Deletes the oldest pending row whose chat report id is arg1: the single row of a text
            // or voice send, or the confirmed packet's row of a picture saved in onActivityResult.
            if (msg.what == 1) {
                // Deletes only the first match, so a picture with N pending rows needs N
                // confirmations to clear them all.
                int database_index = msg.arg1;
                List<UnSendMsg> unSendMsgs = LitePal.where("owner_user = ? and chatreportid = ?", BDSingle.getInstance().getUsername(), String.valueOf(database_index)).find(UnSendMsg.class);
                if (unSendMsgs.size() != 0) {
                    UnSendMsg unSendMsgs_find = LitePal.find(UnSendMsg.class, unSendMsgs.get(0).getId());
                    unSendMsgs_find.delete();
                }
            }
            // The handler already runs on the main thread, so runOnUiThread here runs the block at
            // once.
            if (msg.what == DataOk) {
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
            // Same rebind as DataOk, plus a scroll to the end. refresh_data_add posts it after
            // appending.
            if (msg.what == 5) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
            // Scroll only. Posted by refresh_data_update, whose rows are bound through DataOk.
            if (msg.what == 6) {
                if (Top_recyclerView != null) {
                    Top_recyclerView.smoothScrollToPosition(chatReportList.size());
                }
            }
            // Maps the five known signal values to icons 0 to 4. The three lowest show the
            // low-signal warning and make the header 90 dp tall, and the two highest hide it and
            // use 40 dp. Any other value leaves the views as they are.
            if (msg.what == 7) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BDSingle.getInstance().getSignLevel().equals("无")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_0);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(CreateMultipleMsg.this, 90);
                        } else if (BDSingle.getInstance().getSignLevel().equals("弱")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_1);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(CreateMultipleMsg.this, 90);
                        } else if (BDSingle.getInstance().getSignLevel().equals("中")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_2);
                            showlow.setVisibility(View.VISIBLE);
                            show1.getLayoutParams().height = Dp2Px(CreateMultipleMsg.this, 90);
                        } else if (BDSingle.getInstance().getSignLevel().equals("较强")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_3);
                            showlow.setVisibility(View.GONE);
                            show1.getLayoutParams().height = Dp2Px(CreateMultipleMsg.this, 40);
                        } else if (BDSingle.getInstance().getSignLevel().equals("强")) {
                            signalshow.setImageResource(R.drawable.icon_bd_signal_4);
                            showlow.setVisibility(View.GONE);
                            show1.getLayoutParams().height = Dp2Px(CreateMultipleMsg.this, 40);
                        }
                    }
                });
            }
            // Redraws both coordinates from BDSingle. Null checks cover a GPS update that arrives
            // before initView has bound the views.
            if (msg.what == 8) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    /**
     * Acts only while the message field is being edited. It lifts the root layout by
     * softKeyboardHeight when the keyboard shows and drops it when it hides, then jumps to the
     * last row so it stays visible. Baselayout comes from getlayout and must be set first.
     */
    private void set_keyboard(boolean hasFocus) {
        if (!top_edittextflag) {
            if (hasFocus) {
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                FrameLayout.LayoutParams vl = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
                vl.setMargins(0, 0, 0, softKeyboardHeight);
                Baselayout.setLayoutParams(vl);
                Top_recyclerView.scrollToPosition(chatReportList.size() - 1);
            } else {
                FrameLayout.LayoutParams vl = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
                vl.setMargins(0, 0, 0, 0);
                Baselayout.setLayoutParams(vl);
                Top_recyclerView.scrollToPosition(chatReportList.size() - 1);
            }
        }
    }

    /**
     * The base class hands over its root layout, and set_keyboard changes this layout's bottom
     * margin.
     */
    @Override
    protected void getlayout(RelativeLayout relativeLayout) {
        super.getlayout(relativeLayout);
        Baselayout = relativeLayout;
    }

    /**
     * Height of the visible window at the first layout pass, taken as the height without a
     * keyboard.
     */
    private int mWindowHeight = 0;
    // 软键盘的高度
    private int softKeyboardHeight = 0;
    /**
     * Measures the keyboard as the drop in visible height. For example, a first height of 2000 px
     * and a later one of 1200 px give 800. Equal heights leave the last value in place, so it
     * keeps the most recent keyboard height even after the keyboard closes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // 获取当前窗口可视区域大小
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int currentWindowHeight = r.height();
            // 初始化窗口高度
            if (mWindowHeight == 0) {
                mWindowHeight = currentWindowHeight;
            } else {
                // 窗口高度和当前可视区域高度不等,软键盘可能弹出了
                if (mWindowHeight != currentWindowHeight) {
                    //window height即屏幕高度，通过可视化区域高度差可以得到软键盘的高度
                    softKeyboardHeight = mWindowHeight - currentWindowHeight;

                }
            }
        }
    };

    /**
     * Registers this activity in COMManager's listener list and reads the "contact", "valid" and
     * "name" extras before the views use them. Then it adds the layout listener that onDestroy
     * removes.
     */
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setShowunreadview(true);
        setcontent("多网通信");
        COMManager.getInstance();
        COMManager.agentListeners.add(this);
        // A contact extra also sets isVaild, so the next contact-field text change skips the
        // search.
        if (getIntent().getStringExtra("contact") != null) {
            contact = getIntent().getStringExtra("contact");
            isVaild = true;
        }
        if (getIntent().getStringExtra("valid") != null) {
            if (getIntent().getStringExtra("valid").equals("yes")) {
                isvalid = getIntent().getStringExtra("valid");
            }
        }
        if (getIntent().getStringExtra("name") != null) {
            myname = getIntent().getStringExtra("name");
        }
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_cmn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the layout listener and both text watchers added during setup, so no callbacks
        // reach this activity after destruction.
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        if (content_edittext != null) {
            content_edittext.removeTextChangedListener(this);
        }
        if (enter_contact != null) {
            enter_contact.removeTextChangedListener(this);
        }
    }

    /**
     * While a multi-packet send is running, leaving needs a second choice. doConfirm only closes
     * the dialog and keeps the screen. doCancel is the exit path: it aborts the send through
     * finishall_data and finishes.
     */
    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        if (allprogresssize != 0) {
            NormalDialog normalDialog = new NormalDialog(this);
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
        } else {
            finish();
        }
    }

    /**
     * Handles the hardware back key the same way as Listenerback and returns true, so the default
     * back handling does not also run. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (allprogresssize != 0) {
                NormalDialog normalDialog = new NormalDialog(this);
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
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Aborts the running multi-packet send. It empties the shared list, writes status 3 with
     * progress 1 of 1 to the last report that got a packet result, removes allprogresssize - 1
     * packets from the head of the queue, and resets the counters and the device page count.
     */
    private void finishall_data() {
        if (allprogresssize > 0) {
            if (chatReportList != null) {
                chatReportList.clear();
                chatReportList = null;
            }
            ChatReport chatReport = new ChatReport();
            chatReport.setRev_progress(1);
            chatReport.setAllProgress(1);
            chatReport.setMsg_status(3);
            chatReport.update(database_index);
            for (int i = 0; i < allprogresssize - 1; i++) {
                DeviceManager.Removebd3List(0);
            }
            BDSingle.getInstance().setFirstSend(true);
            BDSingle.getInstance().setPagecount(0);
            changedsize = 0;
            allprogresssize = 0;
        }
    }

    /**
     * Handles the bottom-bar buttons. It first runs the contact and land-mode checks and resolves
     * the receiver. Picture and voice both need a register code, and both untick and lock the
     * position box. Picture is refused while a multi-packet send is in progress, shown by both
     * counters being nonzero, and otherwise opens the picker with the receiver. Voice swaps the
     * text field for the record button; text swaps back.
     */
    @Override
    public void onSelect(String what, int position) {
        if (enter_contact.getText().toString().trim().equals("")) {
            showToast("联系人不能为空");
        } else {
            if (!isNumeric1(enter_contact.getText().toString().trim()) && LitePal.where("owner_user = ? and contact_user = ?", BDSingle.getInstance().getUsername(), enter_contact.getText().toString()).find(ContactUser.class).size() == 0) {
                showToast("不合适的联系人");
                return;
            }
            String myReceive = "";
            check_contact();
            if (BDSingle.getInstance().isLand()) {
                List<ContactUser> contactUsers = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), bd_number).find(ContactUser.class);
                if (contactUsers.size() == 0) {
                    Message message = new Message();
                    message.obj = "请在联系人中添加手机号码";
                    message.what = 0;
                    handler.sendMessage(message);
                    return;
                } else {
                    for (ContactUser users : contactUsers) {
                        if (users.getMoblile() == null || users.getMoblile().equals("")) {
                            Message message = new Message();
                            message.obj = "请在联系人中添加手机号码";
                            message.what = 0;
                            handler.sendMessage(message);
                            return;
                        } else {
                            myReceive = users.getMoblile();
                        }
                    }
                }
            } else {
                check_contact();
                myReceive = bd_number;
            }
            check_contact();
            // The picker gets "whichone" set to "createmu" and the resolved receiver, and returns
            // to onActivityResult through photo_requestcode.
            if (what.equals("图片")) {
                if (MyApplication.getInstance().getRegisterCode().equals("")) {
                    showToast("请先进行授权");
                    return;
                }
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                }
                checkBox.setClickable(false);
                // Both counters are nonzero only between the start of a multi-packet send and its
                // completion or failure in onChange_pos.
                if (allprogresssize != 0 && changedsize != 0) {
                    showToast("请等待,数据发送中");
                    return;
                }
                Intent intent = new Intent(CreateMultipleMsg.this, MCPhotoSelectAcitivity.class);
                intent.putExtra("whichone", "createmu");
                intent.putExtra("Receiver", myReceive);
                startActivityForResult(intent, photo_requestcode);
            }
            if (what.equals("语音")) {
                if (MyApplication.getInstance().getRegisterCode().equals("")) {
                    showToast("请先进行授权");
                    return;
                }
                if (checkBox.isChecked()) {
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
            // Returning to text mode unlocks the position box and restores the voice and picture
            // bar.
            if (what.equals("文本")) {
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
    }

    /**
     * Text and picture buttons for voice mode. Tapping "文本" in this bar goes back to text mode.
     */
    private List<McBotModel> set_msg() {
        List<McBotModel> mcBotModels = new ArrayList<>();

        McBotModel model_msg_btn = new McBotModel();
        model_msg_btn.setBottom_name("文本");
        model_msg_btn.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model_msg_btn.setIcon_resid(R.drawable.message_blue_icon);
        model_msg_btn.setShow_name(true);
        mcBotModels.add(model_msg_btn);

        McBotModel model_photo = new McBotModel();
        model_photo.setBackgroundcolor(getResources().getColor(R.color.graygray600));
        model_photo.setBottom_name("图片");
        model_photo.setShow_name(true);
        model_photo.setIcon_resid(R.drawable.photo_icon);
        mcBotModels.add(model_photo);

        return mcBotModels;
    }

    /**
     * Runs for both fields because they share this watcher. A contact marked green after selection
     * turns black again as soon as it is edited.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        enter_contact.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * In the contact field this drives the search. In the message field it updates the byte
     * budget.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (top_edittextflag) {
            // Skips exactly one change after opening with a contact extra, so setting the preset
            // name does not open the search list.
            if (isVaild) {
                isVaild = false;
            } else {
                // Matching contacts show the search list and hide the rest. No match, or an empty
                // field, hides both lists and shows the bottom bar.
                if (charSequence.length() != 0) {
                    if (match_data(charSequence)) {
                        Top_recyclerView.setVisibility(View.GONE);
                        search_lv.setVisibility(View.VISIBLE);
                        bot_layout.setVisibility(View.GONE);
                        ListViewSAdapter adapter = new ListViewSAdapter(this, contactUserList);
                        search_lv.setAdapter(adapter);
                    } else {
                        Top_recyclerView.setVisibility(View.GONE);
                        search_lv.setVisibility(View.GONE);
                        bot_layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Top_recyclerView.setVisibility(View.GONE);
                    search_lv.setVisibility(View.GONE);
                    bot_layout.setVisibility(View.VISIBLE);
                }
            }
        }
        if (!top_edittextflag) {
            String trim = charSequence.toString().trim();
            try {
                // The budget is counted in GBK bytes: "ab你好" is 2 + 4 = 6 bytes, or 28 with the
                // position box ticked. With no device level, the label shows the not-connected
                // text.
                byte[] bytes = trim.getBytes("gbk");
                int length = bytes.length;
                if (getmaxlen() == 0) {
                    gethowmuch(0);
                } else {
                    gethowmuch(checkBox.isChecked() ? length + 22 : length);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!top_edittextflag) {
            String trim = editable.toString().trim();
            if (!trim.equals("")) {
                // Cuts the trimmed text to the byte budget. setText triggers this watcher again,
                // but the second pass finds the text already within the limit, so it does not
                // loop. An empty result, such as with a budget of 0, leaves the field untouched.
                String limitInput = getLimitInput(trim, getmaxlen());
                if (!limitInput.equals("")) {
                    if (!limitInput.equals(trim)) {
                        content_edittext.setText(limitInput);
                        content_edittext.setSelection(limitInput.length());
                    }
                }
            }
        }
    }

    /**
     * Returns the longest prefix that fits in L bytes, counting 2 for a character that takes 2
     * bytes in GBK and 1 otherwise. With L = 5, "ab你好" counts 1, 2, 4 and then 6, so it returns
     * "ab你". If the encoding is missing it returns "".
     */
    public static String getLimitInput(String str, int L) {
        int curTotalL = 0;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            int l;
            try {
                int L_Char = str.substring(i, i + 1).getBytes("gbk").length;
                if (L_Char == 2) {
                    l = 2;
                } else {
                    l = 1;
                }
                curTotalL = curTotalL + l;
                if (curTotalL > L) {
                    return str.substring(0, i);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
        return str;
    }

    /**
     * Loads every contact of the current user and matches on name or BD number substring. The list
     * is cleared on the first hit, so every matching contact is kept in contactUserList. With no
     * hit, the previous entries are left in place.
     */
    private boolean match_data(CharSequence charSequence) {
        List<ContactUser> contactUsers = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ContactUser.class);
        boolean match = false; // 匹配默认为 false
        if (contactUsers.size() == 0) {
            return match;
        } else {
            for (int i = 0; i < contactUsers.size(); i++) {
                // The search text matches anywhere in either the stored name or the bd number, and
                // it is never empty here because onTextChanged checks the length first.
                if (contactUsers.get(i).getContact_user().contains(charSequence.toString()) || contactUsers.get(i).getBd().contains(charSequence.toString())) {
                    if (!match) {
                        contactUserList.clear();
                    }
                    match = true;
                    contactUserList.add(contactUsers.get(i));
                }
            }
            return match;
        }
    }

    /**
     * Digits only, since the value is used directly as bd_number. "12.5", "-3" and "1e5" are
     * refused.
     */
    public boolean isNumeric1(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * Hides the keyboard using the window's decor view. If the decor view does not exist yet, it
     * does nothing.
     */
    public void hideInput(Activity ma) {
        InputMethodManager imm = (InputMethodManager) ma.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ma.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the field before asking for the keyboard, because showSoftInput acts on the view
     * that has focus.
     */
    public void showInput(final EditText et) {
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds a picture, voice and position bar on a white background. msg_type is not read.
     */
    private List<McBotModel> set_chosed(int msg_type) {
        List<McBotModel> mcBotModels = new ArrayList<>();

        McBotModel model_photo = new McBotModel();
        model_photo.setBackgroundcolor(getResources().getColor(R.color.white));
        model_photo.setBottom_name("图片");
        model_photo.setShow_name(true);
        model_photo.setIcon_resid(R.drawable.photo_icon);
        mcBotModels.add(model_photo);

        McBotModel model_msg_btn = new McBotModel();
        model_msg_btn.setBackgroundcolor(getResources().getColor(R.color.white));
        model_msg_btn.setBottom_name("语音");
        model_msg_btn.setShow_name(true);
        model_msg_btn.setIcon_resid(R.drawable.voice_icon);
        mcBotModels.add(model_msg_btn);

        McBotModel model_location_btn = new McBotModel();
        model_location_btn.setBackgroundcolor(getResources().getColor(R.color.white));
        model_location_btn.setBottom_name("位置");
        model_location_btn.setShow_name(true);
        model_location_btn.setIcon_resid(R.drawable.location_icon);
        mcBotModels.add(model_location_btn);

        return mcBotModels;
    }

    /**
     * Returns one visible button with the given name and icon, followed by a hidden entry that
     * holds the old name.
     */
    private List<McBotModel> set_name(String msg_name, int msg_icon, String old) {
        List<McBotModel> mcBotModels = new ArrayList<>();
        McBotModel model_msg = new McBotModel();
        model_msg.setBackgroundcolor(getResources().getColor(R.color.white));
        model_msg.setBottom_name(msg_name);
        model_msg.setShow_name(true);
        model_msg.setIcon_resid(msg_icon);
        mcBotModels.add(model_msg);
        McBotModel model_msg_name = new McBotModel();
        model_msg_name.setBottom_name(old);
        model_msg_name.setShow_name(false);
        mcBotModels.add(model_msg_name);
        return mcBotModels;
    }

    /**
     * Returns only the hidden entry that holds the old name.
     */
    private List<McBotModel> set_name(String old) {
        List<McBotModel> mcBotModels = new ArrayList<>();
        McBotModel model_msg_name = new McBotModel();
        model_msg_name.setBottom_name(old);
        model_msg_name.setShow_name(false);
        mcBotModels.add(model_msg_name);
        return mcBotModels;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Before pausing, sets the stored unread count of this type-1 conversation to 0. It removes
     * the in-memory unread key, which is bd_number plus "1", so "12345" becomes "123451", and
     * writes the same refresh value as update_data.
     */
    @Override
    protected void onPause() {
        List<ChatList> chatLists = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ChatList.class);
        for (int i = 0; i < chatLists.size(); i++) {
            if (chatLists.get(i).getContact_user_id().equals(bd_number) && chatLists.get(i).getType() == 1) {
                chatLists.get(i).setUn_read_num("0");
                chatLists.get(i).updateAll("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(), bd_number, "1");
            }
        }
        BDSingle.getInstance().getUnReadMap().remove(bd_number + "1");
        CommonTools.savedataforshare(CreateMultipleMsg.this, "bdmsg", "refresh");
        super.onPause();
    }

    /**
     * Resends only text and position reports, types 0 and 1. Voice and picture reports are ignored
     * here. Only the connection check runs, not the contact checks that the send button uses.
     */
    @Override
    public void ReSend(int pos, final ChatReport chatReport) {
        if (BDSingle.getInstance().getSend_Time().equals("")) {
            Message message = new Message();
            message.obj = "未连接到通信设备";
            message.what = 0;
            handler.sendMessage(message);
            return;
        }
        // The receiver rule is the same as for a new send: land mode needs a mobile number on
        // every contact with this bd.
        if (chatReport.getMsg_type() <= 1) {
            String myReceive = "";
            if (BDSingle.getInstance().isLand()) {
                List<ContactUser> contactUsers = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), bd_number).find(ContactUser.class);
                if (contactUsers.size() == 0) {
                    Message message = new Message();
                    message.obj = "请在联系人中添加手机号码";
                    message.what = 0;
                    handler.sendMessage(message);
                    return;
                } else {
                    for (ContactUser users : contactUsers) {
                        if (users.getMoblile() == null || users.getMoblile().equals("")) {
                            Message message = new Message();
                            message.obj = "请在联系人中添加手机号码";
                            message.what = 0;
                            handler.sendMessage(message);
                            return;
                        } else {
                            myReceive = users.getMoblile();
                        }
                    }
                }
            } else {
                check_contact();
                myReceive = bd_number;
            }
            // saveORsend builds a new report and pending row, so a resend appears as a new row at
            // the end of the list rather than updating the row at pos.
            saveORsend(chatReport.getMsg_value(), myReceive, chatReport.getMsg_type(), 0);
        }
    }
}
