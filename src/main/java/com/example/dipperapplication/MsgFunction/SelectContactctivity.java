/*
 * Lets the user pick a recipient and open a message view by typing a name or number, choosing from
 * a search list, or picking from a search dialog. Contacts come from a fixed three-entry list that
 * getlsdata builds in initView. Every text change in the input runs onTextChanged. That hides the
 * results, filters all_contact_list into matchint_oklist for the search list, or, at exactly seven
 * digits, switches to the send layout with a conversation list from get_msglist. Item clicks and
 * the dialog callback set the input text, so they drive the same text-change path. A keyboard
 * observer moves the base layout down while the keyboard is up, unless the search input has focus.
 */
package com.example.dipperapplication.MsgFunction;

import MyView.SearchContactDialog;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import base.BaseActivity;

import com.example.dipperapplication.MyInterface.KeyboardStateObserver;
import com.example.dipperapplication.MyInterface.SearchSelectLoc;
import com.example.dipperapplication.R;

import java.util.ArrayList;

import model.SetPersonMsgModel;
import model.adapter.SearchAdapter;
import model.adapter.SendMsgAdapter;

public class SelectContactctivity extends BaseActivity implements TextWatcher {
    /**
     * The searchable pool. search_data reads it and fills matchint_oklist, whose order is the
     * order rows appear in the search list and the index used on item click.
     */
    ArrayList<SetPersonMsgModel> all_contact_list = new ArrayList<>();
    ArrayList<SetPersonMsgModel> matchint_oklist = new ArrayList<>();
    /**
     * Reused by get_msglist, which clears and refills it on each call, so every SendMsgAdapter
     * built here holds this same list instance.
     */
    ArrayList<SetPersonMsgModel> msglist = new ArrayList<>();
    EditText input;
    ListView search_listview;
    ListView xdmsg_listview;
    String input_value;
    LinearLayout send_layout;
    EditText send_content;
    SendMsgAdapter sendMsgAdapter;
    KeyboardStateObserver stateObserver;
    RelativeLayout Baselayout;
    /**
     * True while the search input has focus; set_keyboard reads it and leaves the layout alone in
     * that case.
     */
    boolean flag = false;
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setrightshow(false);
        setcontent("小斗直呼");
        setShowtoolbar(true);
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    protected void ListenerView(View view) {
        super.ListenerView(view);
        switch (view.getId()) {
            case R.id.set_popu:{
                SearchContactDialog dialog = new SearchContactDialog(this);
                dialog.setCancelable(false);//点击外部不让dialog消失
                dialog.setInterface(new SearchSelectLoc() {
                    @Override
                    public void back_position(View view, String list_name) {
                        // Setting the text fires onTextChanged, so a seven-digit list_name opens
                        // the send view just as typing it would.
                        input.setText(list_name);
                        input.setTextColor(getResources().getColor(R.color.green));
                    }
                });
                dialog.show();//显示dialog

            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        //初始化联系人数据

        getlsdata();
        //初始化组件
        search_listview = (ListView)findViewById(R.id.search_lv);
        xdmsg_listview = (ListView)findViewById(R.id.xdmsg_lv);

        findViewById(R.id.set_popu).setOnClickListener(this);
        send_layout = (LinearLayout)findViewById(R.id.send_layout);
        send_content = (EditText)findViewById(R.id.sendsmcontent);
        findViewById(R.id.sendview).setOnClickListener(this);
        input = (EditText)findViewById(R.id.seach_contact);
        input.addTextChangedListener(this);
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    flag = true;
                }else{
                    flag = false;
                }
            }
        });
        search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SetPersonMsgModel model = matchint_oklist.get(position);
                // setText re-enters onTextChanged. For a seven-digit number such as 5412369, that
                // branch builds the send view first, then this handler sets it up again.
                input.setText(model.getPhonenumber());
                input.setTextColor(getResources().getColor(R.color.green));
                send_layout.setVisibility(View.VISIBLE);
                search_listview.setVisibility(View.GONE);
                xdmsg_listview.setVisibility(View.VISIBLE);
                sendMsgAdapter = new SendMsgAdapter(SelectContactctivity.this,get_msglist(model.getPhonenumber()));
                xdmsg_listview.setAdapter(sendMsgAdapter);
            }
        });
        //设置软键盘弹起和收缩事件监听
        KeyboardStateObserver.getKeyboardStateObserver(this)
                .setKeyboardVisibilityListener(new KeyboardStateObserver.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShow() {
                set_keyboard(true);
            }

            @Override
            public void onKeyboardHide() {
                set_keyboard(false);
            }
        });

    }

    @Override
    protected void getlayout(RelativeLayout herolayout) {
        super.getlayout(herolayout);
        this.Baselayout = herolayout;
    }

    /**
     * The parameter flag is whether the keyboard is showing; this.flag is whether the search input
     * has focus. Baselayout, set through getlayout, must carry FrameLayout.LayoutParams for the
     * casts below to succeed.
     */
    private void set_keyboard(boolean flag) {
        if (!this.flag) {
            if (flag) {
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
                // Moves the base layout down by half the screen height minus 170 pixels. For
                // example, on a 1920-pixel-high display the top margin becomes 960 - 170 = 790.
                params.setMargins(0, screenHeight / 2 - 170, 0, 0);
                Baselayout.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) Baselayout.getLayoutParams();
                params2.setMargins(0, 0, 0, 0);
                Baselayout.setLayoutParams(params2);
            }

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_zjtx;
    }

    private void getlsdata(){
        all_contact_list.clear();
        SetPersonMsgModel model1 = new SetPersonMsgModel();
        model1.setName("张三");
        model1.setPhonenumber("5412369");
        all_contact_list.add(model1);

        SetPersonMsgModel model2 = new SetPersonMsgModel();
        model2.setName("张上");
        model2.setPhonenumber("3513412");
        all_contact_list.add(model2);
        SetPersonMsgModel model3 = new SetPersonMsgModel();
        model3.setName("张说");
        model3.setPhonenumber("7413436");
        all_contact_list.add(model3);

    }

    private boolean search_data(String value) {
        boolean flag = false;
        matchint_oklist.clear();
        for (int i = 0;i<all_contact_list.size();i++) {
            // Substring match on name or number, case-sensitive through contains. For "34", the
            // numbers 3513412 and 7413436 match and 5412369 does not; an input of "张" matches all
            // three names.
            if (all_contact_list.get(i).getName().contains(value) || all_contact_list.get(i).getPhonenumber().contains(value)) {
                matchint_oklist.add(all_contact_list.get(i));
                flag = true;
            }

        }
        return flag;
    }
    /**
     * Accepts anything Double.parseDouble accepts: "7.5" and "1e3" give true, while "" or "abc"
     * give false.
     */
    public boolean isNumeric1(String str){
        try {
            Double.parseDouble(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the cursor at the end of the text after each change, including changes made
        // through setText.
        if (s instanceof Spannable) {
            Spannable text = (Spannable) s;
            Selection.setSelection(text, s.length());
        }
        if (s.length() == 0) {
            search_listview.setVisibility(View.GONE);
        } else {
            //输入满7位数字时按卡号直接进入发送界面
            if (s.length() == 7) {
                // A length of seven that is not all digits falls through with no change, so the
                // previous list and send layout stay as they were.
                if (input.getText().toString().matches("[0-9]+")) {
                    //执行显示发短信的ui
                    input.setTextColor(getResources().getColor(R.color.green));
                    send_layout.setVisibility(View.VISIBLE);
                    search_listview.setVisibility(View.GONE);
                    xdmsg_listview.setVisibility(View.VISIBLE);
                    sendMsgAdapter = new SendMsgAdapter(SelectContactctivity.this,get_msglist(input.getText().toString()));
                    xdmsg_listview.setAdapter(sendMsgAdapter);

                }
            } else {
                // Any other length hides the send layout and searches the text. For example,
                // deleting one digit from a seven-digit card number returns to search mode.
                input.setTextColor(getResources().getColor(R.color.black));
                send_layout.setVisibility(View.GONE);
                input_value = input.getText().toString();

                // A new SearchAdapter is built over matchint_oklist on each change that has
                // matches; with no matches, both the search list and the send layout are hidden.
                if (search_data(input_value) == true) {
                    search_listview.setVisibility(View.VISIBLE);
                    input.setTextColor(getResources().getColor(R.color.black));
                    SearchAdapter adapter = new SearchAdapter(this,matchint_oklist);
                    search_listview.setAdapter(adapter);
                } else {
                    input.setTextColor(getResources().getColor(R.color.black));
                    search_listview.setVisibility(View.GONE);
                    send_layout.setVisibility(View.GONE);
                }
            }

        }
    }

    private ArrayList<SetPersonMsgModel> get_msglist(String value) {
        msglist.clear();
        SetPersonMsgModel model1 = new SetPersonMsgModel();
        model1.setName("张三");
        model1.setPhonenumber("5412369");
        // The entry with iswho 0 has only receive_msg set, and the entry with iswho 1 has only
        // send_msg set.
        model1.setIswho(0);
        model1.setMsgtime(get_nowtime());
        model1.setReceive_msg("最近怎么样?");
        model1.setSend_msg("");
        msglist.add(model1);

        SetPersonMsgModel model2 = new SetPersonMsgModel();
        model2.setName("李四");
        model2.setPhonenumber("2356879");
        model2.setIswho(1);
        model2.setMsgtime(get_nowtime());
        model2.setReceive_msg("");
        model2.setSend_msg("最近还好啊!");
        msglist.add(model2);

        return  msglist;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
