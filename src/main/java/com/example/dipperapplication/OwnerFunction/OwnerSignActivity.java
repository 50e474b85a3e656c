/*
 * Lists the current user's sign-in records from the LitePal SignReport table in a RecyclerView and
 * lets the user narrow them by a time window or by a text search. Five buttons pick a window: the
 * first four query day by day through getBeforeOldDate, the fifth compares the year part of
 * Year_time, and pressing the active button again restores the full list. Every path ends in
 * update_view, which swaps both the adapter data and the OwnerDecoration for the given list. The
 * adapter calls back to open a record on the map or to delete it after a confirm dialog.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SignReport;

import MyView.NormalDialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.BDSingle;
import model.adapter.OwnerDecoration;
import model.adapter.SignInRecordAdapter;

import org.litepal.LitePal;

/**
 * 个人签到列表
 * */
public class OwnerSignActivity extends BaseActivity implements TextWatcher, SignInRecordAdapter.onListenerValue {
    /**
     * Search hits for the current text; onTextChanged clears it, match_data refills it, and the
     * same list object is then handed to update_view.
     */
    List<SignReport> mylist=new ArrayList<>();
    RecyclerView recyclerView;
    SignInRecordAdapter signInRecordAdapter;
    LinearLayoutManager manager;
    /**
     * Full record list from filledData, shared with the adapter and decoration built in initView;
     * initview and clearing the search text reload it.
     */
    List<SignReport> mDateList;
    OwnerDecoration mDecoration;
    EditText editText;
    Button owner_chose1,owner_chose2,owner_chose3,owner_chose4,owner_chose5;
    /**
     * Number of the active time filter, 1 to 5 for owner_chose1 to owner_chose5, or -1 while the
     * full list is shown; a second press on the active button is detected by comparing against it.
     */
    int type_sec=-1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_owners;
    }

    @Override
    protected void initView() {
        super.initView();
        manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mDateList  = filledData();
        owner_chose1=findViewById(R.id.owner_chose1);
        owner_chose2=findViewById(R.id.owner_chose2);
        owner_chose3=findViewById(R.id.owner_chose3);
        owner_chose4=findViewById(R.id.owner_chose4);
        owner_chose5=findViewById(R.id.owner_chose5);
        editText=findViewById(R.id.sign_edittext);
        // Every change to the search box calls onTextChanged, and each non-empty text runs a full
        // table query through match_data.
        editText.addTextChangedListener(this);
        // Registers this activity for clicks on the five filter buttons; their ids are handled in
        // ListenerView.
        owner_chose1.setOnClickListener(this);
        owner_chose2.setOnClickListener(this);
        owner_chose3.setOnClickListener(this);
        owner_chose4.setOnClickListener(this);
        owner_chose5.setOnClickListener(this);
        recyclerView=findViewById(R.id.sign_recycler);
        recyclerView.setLayoutManager(manager);
        // The decoration and adapter get the same list object, shown in filledData's reversed
        // order as is; initview's extra reverse plus update_view's reverse later produce this same
        // order.
        mDecoration = new OwnerDecoration(this,mDateList);
        recyclerView.addItemDecoration(mDecoration);
        signInRecordAdapter=new SignInRecordAdapter(this,mDateList);
        // Routes row taps to onSelectdata and delete requests to onDeldata.
        signInRecordAdapter.setOnListenerValue_(this);
        recyclerView.setAdapter(signInRecordAdapter);

    }
    /**
     * 初始化数据
     * */
    private List<SignReport> filledData() {
        // Fetches all records whose owner_user equals the username held by BDSingle; no rows gives
        // an empty list and an empty screen.
        List<SignReport> mDataList =LitePal.where("owner_user = ?",
                BDSingle.getInstance().getUsername()).find(SignReport.class);
        // Reverses the query order for display. Callers that pass the result on to update_view
        // reverse it back first, since update_view reverses it again.
        Collections.reverse(mDataList);
        return mDataList;
    }

    /**
     * Resets all five buttons to the unselected shapenear background and reloads the full list;
     * its callers set type_sec to -1 afterwards.
     */
    private void initview(){
        owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
        owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
        mDateList  = filledData();
        // Undoes filledData's reverse because update_view reverses again, so the result matches
        // the first display built in initView.
        Collections.reverse(mDateList);
        update_view(mDateList);
    }
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        // Shows the toolbar titled 我的签到 with a map icon on the right, whose tap arrives in
        // Listenerright_image.
        setShowtoolbar(true);
        setcontent("我的签到");
        setrighticonshow(true);
        setRight_icon(R.drawable.map_white_icon);
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    /**
     * 查看地图列表
     * */
    @Override
    protected void Listenerright_image(View v) {
        super.Listenerright_image(v);
        // The query only decides whether the map screen opens; no extras are passed, so
        // OwnerSignMapActivity falls back to its seven-day marker view.
        List<SignReport> mys= LitePal.where("owner_user = ?",
                BDSingle.getInstance().getUsername()).find(SignReport.class);
        if (mys.size()!=0){
            startIntent(OwnerSignMapActivity.class,false);
        }else {
            showToast("没有任何签到内容");
        }
    }

    @Override
    protected void ListenerView(View v) {
        super.ListenerView(v);
        //一周内的数据
        if (v.getId()==R.id.owner_chose1){
            // Pressing the active button again clears the filter: all buttons go back to
            // unselected and the full list returns.
            if (type_sec==1){
                initview();
                type_sec=-1;
                return;
            }
           // Only the pressed button gets the shapenear1 background, marking it as the active
           // filter.
           owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            // Gathers one exact Year_time match per day offset 0 to 6, seven queries appended in
            // offset order; update_view then reverses them, so offset 6 comes first.
            List<SignReport> in=new ArrayList<>();
            //一周的查询
            for (int i=0;i<7;i++){
                List<SignReport> myhb=LitePal.where("owner_user = ? and Year_time = ?",
                        BDSingle.getInstance().getUsername(),getBeforeOldDate(i)).find(SignReport.class);
                in.addAll(myhb);
            }
            type_sec=1;
            update_view(in);
        }
        //查询一个月
        if (v.getId()==R.id.owner_chose2){
            if (type_sec==2){
                initview();
                type_sec=-1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            // Offsets 0 through 31 inclusive, so 32 daily queries.
            List<SignReport> in1=new ArrayList<>();
            //一月的查询
            for (int i=0;i<=31;i++){
                List<SignReport> myhb1=LitePal.where("owner_user = ? and Year_time = ?",
                        BDSingle.getInstance().getUsername(),getBeforeOldDate(i)).find(SignReport.class);
                in1.addAll(myhb1);
            }
            type_sec=2;
            update_view(in1);
        }
        //查询两个月
        if (v.getId()==R.id.owner_chose3){
            if (type_sec==3){
                initview();
                type_sec=-1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            // Offsets 0 through 60 inclusive, so 61 daily queries.
            List<SignReport> in2=new ArrayList<>();
            //查询两个月内的数据
            for (int i=0;i<=60;i++){
                List<SignReport> myhb2=LitePal.where("owner_user = ? and Year_time = ?",
                        BDSingle.getInstance().getUsername(),getBeforeOldDate(i)).find(SignReport.class);
                in2.addAll(myhb2);
            }
            type_sec=3;
            update_view(in2);
        }
        //半年来的数据
        if (v.getId()==R.id.owner_chose4){
            if (type_sec==4){
                initview();
                type_sec=-1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear));
            // Offsets 0 through 180 inclusive, so 181 separate database queries on the calling
            // thread.
            List<SignReport> in3=new ArrayList<>();
            //半年内的查询
            for (int i=0;i<=180;i++){
                List<SignReport> myhb3=LitePal.where("owner_user = ? and Year_time = ?",
                        BDSingle.getInstance().getUsername(),getBeforeOldDate(i)).find(SignReport.class);
                in3.addAll(myhb3);
            }
            type_sec=4;
            update_view(in3);
        }
        //今年的内容
        if (v.getId()==R.id.owner_chose5){
            if (type_sec==5){
                initview();
                type_sec=-1;
                return;
            }
            owner_chose1.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose2.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose3.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose4.setBackground(getResources().getDrawable(R.drawable.shapenear));
            owner_chose5.setBackground(getResources().getDrawable(R.drawable.shapenear1));
            List<SignReport> in4=new ArrayList<>();
            //先找出今年的数据
            String timeshow=get_yeartime();
            List<SignReport> mys= LitePal.where("owner_user = ?",
                    BDSingle.getInstance().getUsername()).find(SignReport.class);
            for (SignReport signReport:mys){
                String
                        time_splt=signReport.getYear_time().split("年")[0];
                String show=timeshow.split("年")[0];
                if (time_splt.equals(show)){
                    in4.add(signReport);
                }
            }
            type_sec=5;
            update_view(in4);

        }
    }

    private void update_view(final List<SignReport> last_list){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This reverses the caller's list in place, so mDateList or mylist is flipped too.
                // The full list arrives in query order (callers undo filledData's reverse), so it
                // shows newest first.
                Collections.reverse(last_list);
                // The old decoration is removed before a new one is built on the new list;
                // otherwise both would draw over the rows.
                recyclerView.removeItemDecoration(mDecoration);
                mDecoration = new OwnerDecoration(OwnerSignActivity.this,last_list);
                recyclerView.addItemDecoration(mDecoration);
                // Scrolls back to the first row so the new result starts at the top.
                recyclerView.smoothScrollToPosition(0);
                signInRecordAdapter.setmData(last_list);
                signInRecordAdapter.notifyDataSetChanged();
            }
        });

    }
    @Override
    public void onSelectdata(int position, SignReport data) {
        // Sends the record's time, message and coordinates as strings; OwnerSignMapActivity reads
        // them in MyOnCreate and parses lng and lat back with Double.parseDouble.
        Bundle bundle=new Bundle();
        bundle.putString("time",data.getPos_time());
        bundle.putString("content",data.getSign_msg());
        bundle.putString("lng",String.valueOf(data.getLng()));
        bundle.putString("lat",String.valueOf(data.getLat()));
        startActivity(OwnerSignMapActivity.class,bundle);
    }
    @Override
    public void onDeldata(int position, final SignReport data) {
        final NormalDialog normalDialog=new NormalDialog(this);
        normalDialog.setTitle("提示");
        normalDialog.setContent("是否删除该条签到?");
        normalDialog.setCancelText("取消");
        normalDialog.setConfirmText("是的");
        normalDialog.show();
        normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
            @Override
            public void doConfirm() {
                normalDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes every row matching owner, message and Pos_time, so records
                        // identical in all three are removed together.
                        LitePal.deleteAll(SignReport.class,"owner_user = ? and sign_msg = ? and Pos_time = ?",
                                data.getOwner_user(),data.getSign_msg(),data.getPos_time());
                        // After a delete the full list is shown even if a filter or search text
                        // was active. The time filter is cleared.
                        initview();
                        type_sec=-1;
                    }
                });
            }

            @Override
            public void doCancel() {
               normalDialog.dismiss();
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text replaces the shown list with the matches; if nothing matches, the
        // previous list stays on screen. type_sec is not touched here, so a highlighted filter
        // button keeps its background.
        if (s.length()!=0){
            if (mylist!=null){
                mylist.clear();
            }
            boolean iscontain=match_data(s);
            if (iscontain){
                update_view(mylist);
            }

        }else {
            // Empty text restores the full list the same way initview does, but without resetting
            // the buttons or type_sec.
            mDateList=filledData();
            Collections.reverse(mDateList);
            update_view(mDateList);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 找到签到的数据
     * */

    private boolean match_data(CharSequence c){
        // Case-sensitive substring search of sign_msg over all the user's records; each hit is
        // appended to mylist, and the result tells whether any was found, false for an empty
        // table.
        List<SignReport> signReports= LitePal.where("owner_user = ?",
                BDSingle.getInstance().getUsername()).find(SignReport.class);
        boolean isfound=false;
        if (signReports.size()!=0){
            for (int j=0;j<signReports.size();j++){
                if (signReports.get(j).getSign_msg().contains(c)){
                    if (mylist!=null){
                        mylist.add(signReports.get(j));
                    }
                    isfound=true;
                }
            }
        }
        return isfound;
    }
}
