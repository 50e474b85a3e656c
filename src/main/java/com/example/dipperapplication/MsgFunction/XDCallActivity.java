/*
 * Shows and sends card-to-card short messages for one card number, Contact_Person, which keys
 * every query, the unread map and the outgoing tag. initData loads the stored type 0 conversation.
 * The send button checks the content, the connection and the recipient; saveORsend then stores the
 * message, records it as unsent, queues it with DeviceManager, and the countdown for the send
 * interval starts. The device result returns through onChange_pos, which uses the id in the tag to
 * update the status on screen and in the database. StartRefresh reloads when a message arrives
 * from the same card.
 */
package com.example.dipperapplication.MsgFunction;

import DataBase.ChatList;
import DataBase.ChatReport;
import DataBase.ContactUser;
import DataBase.UnSendMsg;

import MyView.CatchLMView;
import MyView.CenterInCirDrawable;
import MyView.CenterInCirText;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

import application.MyApplication;
import base.BaseChatActivity;
import model.BDSingle;
import model.adapter.XDcallAdapter;
import model.adapter.XdCallDecoration;
import tools.CommonTools;

//小斗直呼：卡对卡短报文（ChatList Type 0）
public class XDCallActivity extends BaseChatActivity implements XDcallAdapter.onXDReSend {
    /**
     * Recipient card number. It stays empty unless set from the "contact" extra or by a subclass,
     * and check_contact refuses to send while it is empty.
     */
    String Contact_Person = "";
    List<ChatReport> chatReportList = new ArrayList<>();
    RecyclerView Top_recyclerView;
    XDcallAdapter topAdapter;
    EditText content_edittext;
    CenterInCirDrawable send_btn;
    CenterInCirText nosend_btn;
    TextView user_title;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setShowunreadview(true);
        setcontent("小斗直呼");
        if (getIntent().getStringExtra("contact") != null) {
            Contact_Person = getIntent().getStringExtra("contact");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_xdcall;
    }

    @Override
    protected void initView() {
        super.initView();
        user_title = findViewById(R.id.xdcall_title);
        content_edittext = findViewById(R.id.xdcall_edittext);
        send_btn = findViewById(R.id.xdcall_send);
        nosend_btn = findViewById(R.id.xdcall_nosend);
        Top_recyclerView = findViewById(R.id.xdcall_recyclerview);
        CatchLMView lm = new CatchLMView(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        Top_recyclerView.setLayoutManager(lm);
        topAdapter = new XDcallAdapter(this, chatReportList);
        topAdapter.setOnXDReSend_(this);
        Top_recyclerView.addItemDecoration(new XdCallDecoration());
        Top_recyclerView.setAdapter(topAdapter);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content_value = content_edittext.getText().toString().trim();
                if (content_value.equals("")) {
                    showToast("内容不能为空");
                } else if (BDSingle.getInstance().getSend_Time().equals("")) {
                    showToast("未连接到通信设备");
                } else if (check_contact()) {
                    saveORsend(content_value);
                    //开始计时
                    StartTick();
                }
            }
        });
        //发送间隔未到时继续倒计时
        if (BDSingle.getInstance().getRecord_Time() >= 1) {
            // Reopening the screen within the send interval resumes the countdown with the
            // remaining record time.
            StartTick(BDSingle.getInstance().getRecord_Time());
        }
    }

    @Override
    protected void initData() {
        super.initData();
        init_data();
    }

    //收件人：卡号为空时不能发送（CreateXDCall 在此解析输入的卡号或联系人）
    protected boolean check_contact() {
        return !Contact_Person.equals("");
    }

    //读取该卡号 Type 0 会话的全部记录并清除未读
    protected void init_data() {
        chatReportList.clear();
        // The eager flag makes LitePal load each ChatList's reports, so getChatReportlist is
        // filled. Reports of all matching rows are appended in row order.
        List<ChatList> chat_list = LitePal.where("owner_user = ? and contact_user_id = ? and Type = ?",
                BDSingle.getInstance().getUsername(), Contact_Person, "0").find(ChatList.class, true);
        for (ChatList mcls : chat_list) {
            chatReportList.addAll(mcls.getChatReportlist());
        }
        clear_unread();
        List<ContactUser> data_u = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), Contact_Person).find(ContactUser.class);
        // The title shows the contact name when a ContactUser of this owner has this card,
        // otherwise the card number itself.
        user_title.setText("收件人: " + (data_u.size() == 0 ? Contact_Person : data_u.get(0).getContact_user()));
        topAdapter.setChatReportList(chatReportList);
        topAdapter.notifyDataSetChanged();
        // Scrolls to the end so the newest message is visible.
        Top_recyclerView.scrollToPosition(chatReportList.size());
    }

    private void clear_unread() {
        // Only un_read_num is set on this blank ChatList, so updateAll changes just that column on
        // every matching row.
        ChatList cll = new ChatList();
        cll.setUn_read_num("0");
        cll.updateAll("owner_user = ? and contact_user_id = ? and Type = ?", BDSingle.getInstance().getUsername(),
                Contact_Person, "0");
        // The unread map key is the card number followed by the type, e.g. card "12345" gives
        // "123450".
        BDSingle.getInstance().getUnReadMap().remove(Contact_Person + "0");
    }

    //save and send msg：原文作为北斗短报文发往对方卡号，对方按 Type 0 存储
    protected void saveORsend(String save_content) {
        ChatReport mcr_saveOrsend = new ChatReport();
        mcr_saveOrsend.setOwner_user(BDSingle.getInstance().getUsername());
        mcr_saveOrsend.setSender(1);
        mcr_saveOrsend.setMsg_type(0);
        mcr_saveOrsend.setMsg_value(save_content);
        mcr_saveOrsend.setMsg_status(0);
        mcr_saveOrsend.setCreate_time(get_nowtime());
        //chatlist
        ChatList mc_save = new ChatList();
        mc_save.setOwner_user(BDSingle.getInstance().getUsername());
        mc_save.setType(0);
        mc_save.setLastest_msg(save_content);
        mc_save.setContact_user_id(Contact_Person);
        mc_save.setCreate_time(get_nowtime());
        mc_save.setUn_read_num("0");
        mc_save.getChatReportlist().add(mcr_saveOrsend);
        // The report is saved first so that it has a database id, which both the ChatList
        // association and UnSendMsg.chatreportid need.
        mcr_saveOrsend.save();
        // Updates the existing conversation row for this card and type, or inserts one, so
        // repeated sends keep one row per card.
        mc_save.saveOrUpdate("owner_user = ? and contact_user_id = ? and Type = ?"
                , BDSingle.getInstance().getUsername(), Contact_Person, "0");
        //未发送记录，发送成功回调后删除
        UnSendMsg mc = new UnSendMsg();
        mc.setOwner_user(BDSingle.getInstance().getUsername());
        mc.setReceiver(Contact_Person);
        mc.setMsg_state(0);
        mc.setView_type(valIDate2(save_content));
        // The size before the add at 636, i.e. the index the new row will take in the list.
        mc.setChatreportpos(chatReportList.size());
        mc.setChatreportid(mcr_saveOrsend.getId());
        mc.setContent(save_content);
        mc.save();
        //发送package
        BD3Model bd3Model = new BD3Model();
        bd3Model.setReceiver_bd(Contact_Person);
        bd3Model.setSend_data(save_content);
        bd3Model.setCodingCategories(valIDate2(save_content));
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setFrequencyOfPacketCommunication(0);
        //界面显示和输入框数据清空，行先加入列表，再排队发送
        content_edittext.setText("");
        chatReportList.add(mcr_saveOrsend);
        // The tag is "card,index,id", e.g. "12345,4,87"; onChange_pos reads the id from its third
        // part.
        DeviceManager.SendChannelSelection(Contact_Person + "," + (chatReportList.size() - 1) + "," + mcr_saveOrsend.getId(), save_content, bd3Model);
        topAdapter.setChatReportList(chatReportList);
        topAdapter.notifyItemInserted(chatReportList.size() - 1);
        Top_recyclerView.smoothScrollToPosition(chatReportList.size());
    }

    //FKI 回调：remove 成功，error 失败
    @Override
    public void onChange_pos(String str_error, String tag, int poss, String allcount) {
        super.onChange_pos(str_error, tag, poss, allcount);
        DeviceManager.Removebd3List(poss);
        // Only the id part of the tag is used, and the row is found by id, so a list reloaded
        // since sending still matches. A negative index leaves the screen alone, but the database
        // row is still updated.
        final long report_id = Long.parseLong(tag.split(",")[2]);
        final int list_index = findListIndex(chatReportList, report_id, -1);
        // "remove" gives status 1 and any other result gives 3; new messages start at 0 in
        // saveORsend.
        int msg_status = str_error.equals("remove") ? 1 : 3;
        if (list_index >= 0) {
            chatReportList.get(list_index).setMsg_status(msg_status);
        }
        ChatReport mcr_saveOrsend = new ChatReport();
        mcr_saveOrsend.setMsg_status(msg_status);
        // Only msg_status was set on this blank report, so the update by id changes just that
        // column.
        mcr_saveOrsend.update(report_id);
        // The adapter notification is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (list_index >= 0) {
                    topAdapter.notifyItemChanged(list_index);
                }
            }
        });
        // The UnSendMsg record is deleted only on success, so a failed message keeps its unsent
        // record.
        if (str_error.equals("remove")) {
            LitePal.deleteAll(UnSendMsg.class, "chatreportid = ?", String.valueOf(report_id));
        }
    }

    //重发：另存一条新记录
    @Override
    public void ReSend(int pos, ChatReport reportlist) {
        if (BDSingle.getInstance().getSend_Time().equals("")) {
            showToast("未连接到通信设备");
            return;
        }
        // Saves a new record with the same text; the failed report keeps its status and stays in
        // the list.
        saveORsend(reportlist.getMsg_value());
    }

    //收到该卡号的短报文时刷新
    @Override
    protected void StartRefresh(String code, int id) {
        super.StartRefresh(code, id);
        // Reloads only for short-message events from this card; the unread count is refreshed for
        // every event.
        if (id == MyApplication.StateShortMsg && Contact_Person.equals(code)) {
            init_data();
        }
        refresh_unreadcount();
    }

    @Override
    protected void MsgTick(long millisUntilFinished) {
        super.MsgTick(millisUntilFinished);
        send_btn.setVisibility(View.GONE);
        nosend_btn.setVisibility(View.VISIBLE);
        // Whole seconds by integer division, e.g. 5400 ms shows "5S".
        nosend_btn.setTextContent(millisUntilFinished / 1000 + "S");
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        send_btn.setVisibility(View.VISIBLE);
        nosend_btn.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // Leaving the screen clears this conversation's unread count and stores "refresh" under
        // "bdmsg" in shared data.
        clear_unread();
        CommonTools.savedataforshare(this, "bdmsg", "refresh");
        super.onPause();
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }
}
