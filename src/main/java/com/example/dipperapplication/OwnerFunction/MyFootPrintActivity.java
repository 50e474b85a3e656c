/*
 * Shows the current user's footprint records (FootMark rows queried through LitePal by owner_user)
 * in a RecyclerView, newest first, and lets the list be narrowed by one of five toggle buttons or
 * by a name search. Every list change goes through update_view, which swaps in a new FtDecoration
 * and new adapter data together. Row actions from FtRecordAdapter arrive as callbacks that post a
 * Message to the handler. The handler shows a delete or upload confirmation, or opens
 * FootPrintMapActivity with the records for that row. type_sec remembers which filter button is
 * active, so a second press of it restores the full list.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.FootMark;
import DataBase.PosRecord;

import MyView.NormalDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.example.dipperapplication.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.BDSingle;
import model.adapter.FtDecoration;
import model.adapter.FtRecordAdapter;

import org.litepal.LitePal;

/**
 * Implements TextWatcher for the search box and FtRecordAdapter.onListenerValue for row actions.
 * The five buttons register this activity as their click listener, and their ids are handled in
 * ListenerView.
 */
public class MyFootPrintActivity extends BaseActivity implements TextWatcher, FtRecordAdapter.onListenerValue {

    LinearLayoutManager manager;
    RecyclerView recyclerView;
    /**
     * Full list as last loaded by filledData, possibly reversed again by initview or
     * onTextChanged; the decoration and the adapter are both first built on it.
     */
    List<FootMark> mDateList;
    Button owner_chose1;
    Button owner_chose2;
    Button owner_chose3;
    Button owner_chose4;
    Button owner_chose5;
    EditText editText;
    FtDecoration mDecoration;

    FtRecordAdapter timeAdapter;
    /**
     * Position records for the row last chosen in onSelectdata, cleared and refilled on each call
     * and then passed on as the map screen's extra.
     */
    List<PosRecord> datalist = new ArrayList<>();
    /**
     * Search hits: onTextChanged clears it before each search and match_data appends to it, so it
     * holds only the current query's matches.
     */
    List<FootMark> mylist = new ArrayList<>();
    /**
     * Active filter: -1 for none, and 1 to 5 for the owner_chose button of that number; pressing
     * the button whose number is stored returns to the full list.
     */
    int type_sec = -1;
    /**
     * Bound to the looper of the thread that creates the activity, so the dialogs and the activity
     * start run on that looper. In each message, what 0 means delete, 1 means upload and 2 means
     * open the map, with the row value in arg1.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int index = msg.arg1;
                // Confirming deletes the row and reloads the list; cancelling only dismisses the
                // dialog.
                NormalDialog normalDialog = new NormalDialog(MyFootPrintActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("是否删除该条足迹记录");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("是的");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                        // The value onDeldata passes is the row's FootMark id, the row to delete.
                        // The list is then reloaded from the database rather than edited in place.
                        LitePal.delete(FootMark.class, index);
                        initview();
                        type_sec = -1;
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });
            }
            if (msg.what == 1) {
                int index = msg.arg1;
                NormalDialog normalDialog = new NormalDialog(MyFootPrintActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("是否上传该条足迹记录");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("是的");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                        // Confirming only shows a toast with the row value; nothing is sent or
                        // stored here.
                        showToast("上传"+index);

                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });
            }
            if (msg.what == 2) {
                int index = msg.arg1;
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                // Hands over the records onSelectdata gathered in datalist for this position.
                bundle.putSerializable("datalist", (Serializable) datalist);
                startActivity(FootPrintMapActivity.class, bundle);
            }
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_myft;
    }

    @Override
    protected void initView() {
        super.initView();
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // filledData has already reversed the query result once, so this first screen has the same
        // order that update_view gives later after its own reverse.
        mDateList = filledData();
        owner_chose1 = findViewById(R.id.owner_chose1);
        owner_chose2 = findViewById(R.id.owner_chose2);
        owner_chose3 = findViewById(R.id.owner_chose3);
        owner_chose4 = findViewById(R.id.owner_chose4);
        owner_chose5 = findViewById(R.id.owner_chose5);
        editText = findViewById(R.id.sign_edittext);
        editText.addTextChangedListener(this);
        owner_chose1.setOnClickListener(this);
        owner_chose2.setOnClickListener(this);
        owner_chose3.setOnClickListener(this);
        owner_chose4.setOnClickListener(this);
        owner_chose5.setOnClickListener(this);
        recyclerView = findViewById(R.id.sign_recycler);
        recyclerView.setLayoutManager(manager);
        // The decoration is built on the same list as the adapter; update_view replaces both
        // whenever the list changes, so they keep pointing at one list.
        mDecoration = new FtDecoration(this, mDateList);
        recyclerView.addItemDecoration(mDecoration);
        timeAdapter = new FtRecordAdapter(this, mDateList);
        timeAdapter.setOnListenerValue_(this);
        recyclerView.setAdapter(timeAdapter);
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("我的足迹");
        setrighticonshow(true);
        setRight_icon(R.drawable.setting_white_icon);
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void Listenerright_image(View v) {
        super.Listenerright_image(v);
        startIntent(footprintsetActivity.class, false);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Clears every button highlight and reloads the full list. filledData reverses once and this
     * reverses back, so after update_view's reverse the rows are in the same order as the first
     * screen. Callers set type_sec to -1 afterwards.
     */
    private void initview() {
        owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
        mDateList = filledData();
        Collections.reverse(mDateList);
        update_view(mDateList);
    }

    @Override
    protected void ListenerView(View v) {
        super.ListenerView(v);
        // Each button branch follows one pattern. A second press of the active button returns to
        // the full list. Otherwise the branch highlights only this button with shapenear1, gathers
        // the rows, stores its number in type_sec and shows them.
        if (v.getId() == R.id.owner_chose1) {
            if (type_sec == 1) {
                initview();
                type_sec = -1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            List<FootMark> last_list = new ArrayList<>();
            // Runs seven queries, one for each offset 0 to 6 given to getBeforeOldDate, each
            // matched exactly against Year_time. Results are appended in offset order, so after
            // update_view's reverse the highest offset comes first.
            for (int i = 0; i < 7; i++) {
                last_list.addAll(LitePal.where("owner_user = ? and Year_time = ?", BDSingle.getInstance().getUsername(), getBeforeOldDate(i)).find(FootMark.class));
            }
            type_sec = 1;
            update_view(last_list);

        }

        if (v.getId() == R.id.owner_chose2) {
            if (type_sec == 2) {
                initview();
                type_sec = -1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            List<FootMark> last_list = new ArrayList<>();
            // The <= bound makes 32 queries, for offsets 0 through 31.
            for (int i = 0; i <= 31; i++) {
                last_list.addAll(LitePal.where("owner_user = ? and Year_time = ?", BDSingle.getInstance().getUsername(), getBeforeOldDate(i)).find(FootMark.class));
            }
            type_sec = 2;
            update_view(last_list);

        }
        if (v.getId() == R.id.owner_chose3) {
            if (type_sec == 3) {
                initview();
                type_sec = -1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            List<FootMark> last_list = new ArrayList<>();
            // 61 queries, for offsets 0 through 60.
            for (int i = 0; i <= 60; i++) {
                last_list.addAll(LitePal.where("owner_user = ? and Year_time = ?", BDSingle.getInstance().getUsername(), getBeforeOldDate(i)).find(FootMark.class));
            }
            type_sec = 3;
            update_view(last_list);

        }
        if (v.getId() == R.id.owner_chose4) {
            if (type_sec == 4) {
                initview();
                type_sec = -1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            List<FootMark> last_list = new ArrayList<>();
            // 181 queries, for offsets 0 through 180, each a separate database query.
            for (int i = 0; i <= 180; i++) {
                last_list.addAll(LitePal.where("owner_user = ? and Year_time = ?", BDSingle.getInstance().getUsername(), getBeforeOldDate(i)).find(FootMark.class));
            }
            type_sec = 4;
            update_view(last_list);

        }
        if (v.getId() == R.id.owner_chose5) {
            if (type_sec == 5) {
                initview();
                type_sec = -1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            // Loads all of the user's rows and filters them in memory instead of in the query.
            List<FootMark> marks = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(FootMark.class);
            List<FootMark> last_list = new ArrayList<>();
            for (FootMark footMark : marks) {
                // Compares the text before the first 年 in the record's Year_time with the same
                // part of get_yeartime(). If a string has no 年, split returns it whole, and the
                // whole string is compared.
                if (footMark.getYear_time().split("年")[0].equals(get_yeartime().split("年")[0])) {
                    last_list.add(footMark);
                }
            }
            type_sec = 5;
            update_view(last_list);
        }
    }

    /**
     * Shows the given list. The work is posted with runOnUiThread, so callers on any thread can
     * use it.
     */
    private void update_view(List<FootMark> last_list) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Reverses the list passed in, in place, so the caller's list stays
                        // reversed afterwards. Callers undo filledData's reverse first, so the
                        // full list shows newest first, as at start.
                        Collections.reverse(last_list);
                        // The old decoration is removed before the new one is added; otherwise
                        // both would draw for the same rows.
                        recyclerView.removeItemDecoration(mDecoration);
                        mDecoration = new FtDecoration(MyFootPrintActivity.this, last_list);
                        recyclerView.addItemDecoration(mDecoration);
                        // Scrolls back to the top, so a new filter or search starts at its first
                        // row.
                        recyclerView.smoothScrollToPosition(0);
                        timeAdapter.setmData(last_list);
                        timeAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A non-empty query searches. An empty one reloads the full list the same way initview
        // does, but leaves the button highlights and type_sec as they are.
        if (s.length() != 0) {
            if (mylist != null) {
                mylist.clear();
            }
            boolean match_result = match_data(s);
            // With no match, update_view is not called, so the adapter and decoration are not told
            // of any change.
            if (match_result) {
                update_view(mylist);
            }
        } else {
            mDateList = filledData();
            Collections.reverse(mDateList);
            update_view(mDateList);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Appends to mylist each of the user's rows whose foot_mark_name contains the query as a
     * case-sensitive substring, and returns true if at least one row matched. Example: for names
     * 公园, 学校 and 公司 with query 公, it adds the first and third rows and returns true. With no rows
     * it returns false.
     */
    private boolean match_data(CharSequence s) {
        // The true argument asks LitePal for eager loading, so each FootMark comes back with its
        // associated rows.
        List<FootMark> all_data = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(FootMark.class, true);

        boolean result = false;
        if (all_data.size() != 0) {
            for (int i = 0; i < all_data.size(); i++) {
                boolean result1 = all_data.get(i).getFoot_mark_name().contains(s);
                if (result1) {
                    if (mylist != null) {
                        mylist.add(all_data.get(i));
                    }
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Returns the user's rows, eagerly loaded, in the reverse of the order the query returned
     * them.
     */
    private List<FootMark> filledData() {
        List<FootMark> last_list = LitePal.where(" owner_user = ?", BDSingle.getInstance().getUsername()).find(FootMark.class, true);
        Collections.reverse(last_list);
        return last_list;

    }

    @Override
    public void onDeldata(int position, String title, String content, List<PosRecord> datalist) {
        Message message = new Message();
        message.what = 0;
        message.arg1 = position;
        handler.sendMessage(message);
    }

    @Override
    public void onUpload(int position, List<PosRecord> datalist) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = position;
        handler.sendMessage(message);
    }


    /**
     * Keeps only the records whose foot_mark_id equals the position. They replace what the
     * datalist field held.
     */
    @Override
    public void onSelectdata(int position, List<PosRecord> postlist) {
        // Cleared first so that records from an earlier row do not remain.
        datalist.clear();
        for (PosRecord posRecord : postlist) {
            if (position == posRecord.getFoot_mark_id()) {
                datalist.add(posRecord);
            }
        }
        // The map screen opens only when at least one record matched; otherwise nothing happens.
        if (datalist != null && datalist.size() != 0) {
            Message message = new Message();
            message.what = 2;
            message.arg1 = position;
            handler.sendMessage(message);
        }
    }


}
