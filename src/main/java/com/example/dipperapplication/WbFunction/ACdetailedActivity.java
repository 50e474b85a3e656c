/*
 * Shows the details of one vehicle-use request, passed in as a serialized WBlayoutModel under the
 * intent extra "wbmodel". The model's state string drives everything on screen: the bottom
 * button's label or visibility, the reviewer result fields, and which circles the timeline
 * decoration fills in a fixed three-row RecyclerView. The button resends the request after a
 * confirmation dialog; sends are gated by BDSingle's record time and by send_flag, which the base
 * class tick callbacks toggle. On StartRefresh, update_data re-reads the matching RequestUseCar
 * rows through LitePal, rewrites the same model object, and the list is rebuilt and redrawn.
 */
package com.example.dipperapplication.WbFunction;

import DataBase.RequestUseCar;

import MyView.MapDialog;
import MyView.NormalDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseChatActivity;

import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.util.List;

import model.BDSingle;
import model.WBlayoutModel;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;

/**
 * 用车申请详情界面
 */
public class ACdetailedActivity extends BaseChatActivity {


    /**
     * Shared by the adapter and the item decoration; update_data mutates this object in place, so
     * the decoration, which reads the state at each draw, sees the new state after a redraw.
     */
    WBlayoutModel wBlayoutModel = null;
    RecyclerView recyclerView;
    ACdAdapter adapter;
    RVItemDecoration mRVItemDecoration;

    Button acd_click;
    TextView result;
    TextView get_checktime;
    TextView get_checkbz;
    EditText get_reason;

    /**
     * Cleared by MsgTick and set again by MsgTickFinish, so it is false for the whole countdown
     * started by StartTick; the click handler refuses to send while it is false.
     */
    boolean send_flag = true;   //发送频度的控制

    /**
     * Filled in doConfirm from the matching RequestUseCar rows; if no row matches, the values from
     * an earlier click, or the initial empty strings, are sent.
     */
    String hs_ori_id = "";
    String id = "";


    @Override
    protected void MyOnCreate(@Nullable Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);

        setShowtoolbar(true);
        setcontent("用车申请");

        setTask_flag(true);

    }

    @Override
    protected void initView() {
        super.initView();

        // A remaining record time means a message was sent recently, so the countdown resumes from
        // that value (for example 30 gives StartTick(30)) and sending stays blocked until
        // MsgTickFinish.
        if (BDSingle.getInstance().getRecord_Time() >=1)  {
            //最近发送过消息 就启动 滴答定时器 防止发送消息过于频繁
            StartTick(BDSingle.getInstance().getRecord_Time());
            send_flag = false;
        }
        else {
            send_flag = true;
        }




        // Everything below dereferences this model, so the extra must be present and getState()
        // must return a non-null string.
        wBlayoutModel = (WBlayoutModel) getIntent().getSerializableExtra("wbmodel");



        recyclerView = findViewById(R.id.acdetail_recycle);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ACdetailedActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ACdAdapter(ACdetailedActivity.this, wBlayoutModel);
        recyclerView.setAdapter(adapter);

        // The decoration gets the same model so it can choose circles from its state each time it
        // draws.
        mRVItemDecoration = new RVItemDecoration(ACdetailedActivity.this, wBlayoutModel);
        recyclerView.addItemDecoration(mRVItemDecoration);



        TextView title = findViewById(R.id.acd_title);
        title.setText(wBlayoutModel.getTitle());

        TextView showlatlng = findViewById(R.id.showlatlng);
        // Longitude is shown before latitude, for example "116.3° 39.9°".
        showlatlng.setText(wBlayoutModel.getLng()+"° "+wBlayoutModel.getLat()+"°");

        acd_click = findViewById(R.id.acd_click);
        result = findViewById(R.id.result);
        get_checktime = findViewById(R.id.get_checktime);
        get_checkbz = findViewById(R.id.get_checkbz);

        // Only these five state strings are recognised; any other state leaves the button with its
        // layout defaults and the result fields empty.
        if (wBlayoutModel.getState().equals("已申请") || wBlayoutModel.getState().equals("error") ){
            acd_click.setText("重发");
            acd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_login));
        }else if (wBlayoutModel.getState().equals("待审核")){
            acd_click.setText("审核结果查询"); //审核结果查询
            acd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_login));
        }else if (wBlayoutModel.getState().equals("已通过") || wBlayoutModel.getState().equals("不通过")) {

            result.setText(wBlayoutModel.getState());
            if (wBlayoutModel.getState().equals("已通过"))
                result.setTextColor(getResources().getColor(R.color.acdgreen));
            else
                result.setTextColor(getResources().getColor(R.color.acdgred));

            get_checktime.setText(wBlayoutModel.getCheck_time());
            get_checkbz.setText(wBlayoutModel.getCheck_reason());

            // Approved and rejected are final, so there is nothing left to resend or query and the
            // button is hidden.
            acd_click.setVisibility(View.GONE);
        }


        // get_reason is assigned further down in initView, but it is only read inside onClick,
        // which cannot run until initView has returned.
        acd_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input such as "   " trims to empty and is rejected.
                if (get_reason.getText().toString().trim().equals("")){
                    showToast("申请理由不能为空");
                    return;
                }

                // Two independent gates: the global record time and this screen's send_flag;
                // either one blocks the send.
                if (BDSingle.getInstance().getRecord_Time() > 0) {
                    showToast("发送频度未到");
                    return;
                }
                if (!send_flag){
                    showToast("发送频度未到");
                    return;
                }
                // Sending happens only after the user confirms; the listener is attached after
                // show() but before any button can be tapped.
                NormalDialog normalDialog = new NormalDialog(ACdetailedActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("是否重新申请该用车?");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("确定");
                normalDialog.show();

                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {

                        normalDialog.dismiss();
                        String reason = get_reason.getText().toString().trim();

                        String ori_bd = wBlayoutModel.getOribd();

                        //查找到对应的申请
                        List<RequestUseCar> requestUseCars = LitePal.where("owner_user = ? and ori_bd = ?",
                                BDSingle.getInstance().getUsername(),ori_bd)
                                .find(RequestUseCar.class);

                        for (RequestUseCar requestUseCar : requestUseCars){

                            hs_ori_id = requestUseCar.getOri_id_time();
                            id = requestUseCar.getOri_id_card();
                        }

                        // The request goes to the centre card number held by BDSingle, with the
                        // payload built by BDAgreement from ori_bd, the stored id values, the
                        // title and the typed reason.
                        BD3Model bd3Model = new BD3Model();
                        bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                        bd3Model.setSend_data(BDAgreement.request_usecar(ori_bd,hs_ori_id,id,wBlayoutModel.getTitle(),reason));

                        //申请信息,发送
                        bd3Model.setFrequencyPoint(2);
                        bd3Model.setInboundConfirmationRequest(1);
                        bd3Model.setCodingCategories(2);
                        bd3Model.setFrequencyOfPacketCommunication(0);
                        DeviceManager.SendChannelSelection(reason,reason,bd3Model);

                        // Starts the throttling countdown right after sending, so a second tap
                        // during the countdown hits the send_flag check.
                        StartTick();
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });

            }
        });

        get_reason = findViewById(R.id.get_reason);
        get_reason.setText(wBlayoutModel.getContent());
        TextView applytime = findViewById(R.id.applytime);
        TextView platenumber = findViewById(R.id.platenumber);

        applytime.setText(wBlayoutModel.getTime());
        platenumber.setText(wBlayoutModel.getTitle().replace("车牌号", ""));
    }

    /**
     * Runs on each tick of the countdown and keeps sending disabled until MsgTickFinish.
     */
    @Override
    protected void MsgTick(long millisUntilFinished) {
        super.MsgTick(millisUntilFinished);
        send_flag = false;
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        send_flag = true;
    }

    @Override
    protected void StartRefresh(String date_time, int pos) {
        super.StartRefresh(date_time, pos);

        // adapter is null until initView has run, so a refresh that arrives earlier only records
        // the "car_state" marker below.
        if (adapter != null){

            update_data();
            adapter.setwBlayoutModel(wBlayoutModel);
            if (mRVItemDecoration != null && recyclerView != null){
                //移除再添加
                recyclerView.removeItemDecoration(mRVItemDecoration);
                mRVItemDecoration = new RVItemDecoration(ACdetailedActivity.this, wBlayoutModel);
                recyclerView.addItemDecoration(mRVItemDecoration);
            }
            adapter.notifyDataSetChanged();
        }

        // Stores the marker "refresh" under the key "car_state" through CommonTools, whether or
        // not the screen was updated.
        CommonTools.savedataforshare(ACdetailedActivity.this, "car_state","refresh");
    }

    @Override
    public void onChange_pos(String cx, String mode, int pos, String date_time) {
        super.onChange_pos(cx, mode, pos, date_time);
        DeviceManager.Removebd3List(pos);

        if (cx.equals("error")){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("发送失败");
                }
            });
        }
    }

    /**
     * Only rows with isSelect() set are used, and each flag combination picks one state. Not sent
     * gives "error"; sent with no response gives "已申请"; a response with neither success nor error
     * gives "待审核"; a response with success gives "已通过"; a response with error gives "不通过". Each
     * matching block overwrites every field, so with several selected rows the last one wins. A
     * row with success or error but no response matches no block and leaves the model unchanged.
     */
    private void update_data(){
        //直接从数据库查找数据
        List<RequestUseCar> requestUseCars = LitePal.where("owner_user = ? and ori_bd = ?",
                                                            BDSingle.getInstance().getUsername(),wBlayoutModel.getOribd())
                                                    .find(RequestUseCar.class);
        Log.e("TAG", "update_data: "+requestUseCars.size());

        // With no matching rows, the model and the bottom button keep their current values.
        if (requestUseCars.size() != 0 ){


            for (RequestUseCar requestUseCar : requestUseCars){

                if (requestUseCar.isSelect()){
                    //选择的用车理由

                    if (!requestUseCar.isSend_state() && !requestUseCar.isGot_checked_response_flag() && !requestUseCar.isSuccess() && !requestUseCar.isError()){
                        wBlayoutModel.setIcon(0);
                        wBlayoutModel.setWhichOne(2);
                        wBlayoutModel.setOribd(requestUseCar.getOri_bd());
                        wBlayoutModel.setCheck_time(requestUseCar.getCreate_time());
                        wBlayoutModel.setCheck_reason(requestUseCar.getRequest_info());
                        wBlayoutModel.setTitle(requestUseCar.getRequest_car());
                        wBlayoutModel.setContent(requestUseCar.getInstructions());

                        wBlayoutModel.setState("error");          //未发送成功
                        wBlayoutModel.setLat(requestUseCar.getLat());
                        wBlayoutModel.setLng(requestUseCar.getLng());
                        wBlayoutModel.setState_color(getResources().getColor(R.color.black1));
                        wBlayoutModel.setTime(requestUseCar.getCreate_time());

                        wBlayoutModel.setCommand("重新申请");
                        wBlayoutModel.setCommand_color(getResources().getColor(R.color.blueblue));

                    }


                    //已发送 平台还未回复
                    if (requestUseCar.isSend_state() && !requestUseCar.isGot_checked_response_flag() && !requestUseCar.isSuccess() && !requestUseCar.isError()){
                        wBlayoutModel.setIcon(0);
                        wBlayoutModel.setWhichOne(2);
                        wBlayoutModel.setOribd(requestUseCar.getOri_bd());
                        wBlayoutModel.setCheck_time(requestUseCar.getCreate_time());
                        wBlayoutModel.setCheck_reason(requestUseCar.getRequest_info());
                        wBlayoutModel.setTitle(requestUseCar.getRequest_car());
                        wBlayoutModel.setContent(requestUseCar.getInstructions());

                        wBlayoutModel.setState("已申请");
                        wBlayoutModel.setLat(requestUseCar.getLat());
                        wBlayoutModel.setLng(requestUseCar.getLng());
                        wBlayoutModel.setState_color(getResources().getColor(R.color.black1));
                        wBlayoutModel.setTime(requestUseCar.getCreate_time());

                        wBlayoutModel.setCommand("重新申请");
                        wBlayoutModel.setCommand_color(getResources().getColor(R.color.blueblue));

                    }

                    //已收到返回信息 待审核 (getGot_checked_response_flag())
                    if (requestUseCar.isGot_checked_response_flag() && !requestUseCar.isSuccess() && !requestUseCar.isError()){
                        wBlayoutModel.setIcon(0);
                        wBlayoutModel.setWhichOne(2);
                        wBlayoutModel.setOribd(requestUseCar.getOri_bd());
                        wBlayoutModel.setCheck_time(requestUseCar.getCreate_time());
                        wBlayoutModel.setCheck_reason(requestUseCar.getRequest_info());
                        wBlayoutModel.setTitle(requestUseCar.getRequest_car());
                        wBlayoutModel.setContent(requestUseCar.getInstructions());

                        wBlayoutModel.setState("待审核");          //待审核
                        wBlayoutModel.setLat(requestUseCar.getLat());
                        wBlayoutModel.setLng(requestUseCar.getLng());
                        wBlayoutModel.setState_color(getResources().getColor(R.color.orange1));
                        wBlayoutModel.setTime(requestUseCar.getCreate_time());

                        wBlayoutModel.setCommand("催办");
                        wBlayoutModel.setCommand_color(getResources().getColor(R.color.blueblue));
                    }



                    //通过  (getGot_checked_response_flag())(isSuccess())
                    if (requestUseCar.isGot_checked_response_flag() && requestUseCar.isSuccess()){
                        wBlayoutModel.setIcon(2);
                        wBlayoutModel.setWhichOne(2);
                        wBlayoutModel.setOribd(requestUseCar.getOri_bd());
                        wBlayoutModel.setCheck_time(requestUseCar.getCreate_time());
                        wBlayoutModel.setCheck_reason(requestUseCar.getRequest_info());
                        wBlayoutModel.setTitle(requestUseCar.getRequest_car());
                        wBlayoutModel.setContent(requestUseCar.getInstructions());

                        wBlayoutModel.setState("已通过");
                        wBlayoutModel.setLat(requestUseCar.getLat());
                        wBlayoutModel.setLng(requestUseCar.getLng());
                        wBlayoutModel.setState_color(getResources().getColor(R.color.green1));
                        wBlayoutModel.setTime(requestUseCar.getCreate_time());

                        wBlayoutModel.setCommand("删除");
                        wBlayoutModel.setCommand_color(getResources().getColor(R.color.red));

                    }



                    //未通过
                    if (requestUseCar.isGot_checked_response_flag() && requestUseCar.isError()){
                        wBlayoutModel.setIcon(3);
                        wBlayoutModel.setWhichOne(2);
                        wBlayoutModel.setOribd(requestUseCar.getOri_bd());
                        wBlayoutModel.setCheck_time(requestUseCar.getCreate_time());
                        wBlayoutModel.setCheck_reason(requestUseCar.getRequest_info());
                        wBlayoutModel.setTitle(requestUseCar.getRequest_car());
                        wBlayoutModel.setContent(requestUseCar.getInstructions());

                        wBlayoutModel.setState("不通过");
                        wBlayoutModel.setLat(requestUseCar.getLat());
                        wBlayoutModel.setLng(requestUseCar.getLng());
                        wBlayoutModel.setState_color(getResources().getColor(R.color.red));
                        wBlayoutModel.setTime(requestUseCar.getCreate_time());

                        wBlayoutModel.setCommand("删除");
                        wBlayoutModel.setCommand_color(getResources().getColor(R.color.red));
                    }
                }


            }

            //用车申请 底部按钮显示 状态随着wb更新
            if (wBlayoutModel.getState().equals("已申请") || wBlayoutModel.getState().equals("error") ){
                acd_click.setText("重发");
                acd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_login));
            }else if (wBlayoutModel.getState().equals("待审核")){
                acd_click.setText("审核结果查询"); //审核结果查询
                acd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_login));
            }else if (wBlayoutModel.getState().equals("已通过") || wBlayoutModel.getState().equals("不通过")) {

                result.setText(wBlayoutModel.getState());
                if (wBlayoutModel.getState().equals("已通过"))
                    result.setTextColor(getResources().getColor(R.color.acdgreen));
                else
                    result.setTextColor(getResources().getColor(R.color.acdgred));

                get_checktime.setText(wBlayoutModel.getCheck_time());
                get_checkbz.setText(wBlayoutModel.getCheck_reason());

                acd_click.setVisibility(View.GONE);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes a View so it can act as a click handler. It opens the map at the request's longitude
     * and latitude; setCancelable(false) stops the back key or an outside touch from closing the
     * dialog.
     */
    public void get_location(View v){

        MapDialog mapDialog = new MapDialog(ACdetailedActivity.this,wBlayoutModel.getLng(),wBlayoutModel.getLat());
        mapDialog.setCancelable(false);
        mapDialog.show();
    }

    // 设置状态栏字体黑色
    private void setAndroidStateFontColor(Activity mActivity, boolean dark) {

        // dark=true combines full-screen layout with the light status bar flag, which gives dark
        // status bar icons; false uses full-screen plus stable layout instead.
        View decorView = mActivity.getWindow().getDecorView();
        int netUiOptions = dark ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(netUiOptions);
    }

    @Override
    protected int getContentViewId() {
        // Layout that must contain every view id that initView looks up.
        return R.layout.activity_acdetail;
    }

    @Override
    protected void Listenerback(View v) {
        // The toolbar back action closes this screen after the base class handling.
        super.Listenerback(v);
        finish();
    }


    /**
     * Always shows three timeline rows: applied, under review, and reviewed. The text depends only
     * on position; progress is shown by the decoration's circles, not by the rows.
     */
    private static class ACdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

       Context context_;
       WBlayoutModel wBlayoutModel;

        public ACdAdapter(Context context_, WBlayoutModel wBlayoutModel) {

            this.context_ = context_;
            this.wBlayoutModel = wBlayoutModel;
        }


        public void setwBlayoutModel(WBlayoutModel wBlayoutModel) {
            this.wBlayoutModel = wBlayoutModel;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;
            View view;
            LayoutInflater inflater = LayoutInflater.from(context_);

            view = inflater.inflate(R.layout.wblayout_acd, parent, false);
            viewHolder = new RecyclerViewHolder(view);


            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


                RecyclerViewHolder holders = (RecyclerViewHolder) holder;
                // Position 0 is the applied step, 1 the review step, and 2 the reviewed step; no
                // other positions exist because getItemCount returns 3.
                if (position == 0){
                    holders.title.setText("已申请");
                    holders.reason.setText("已提交申请,平台还未回复确认");
                }
                if (position == 1){
                    holders.title.setText("待审核");
                    holders.reason.setText("平台已经收到申请,用车申请审核中");
                }
                if (position == 2){
                    holders.title.setText("已审核");
                    holders.reason.setText("平台已经审核该申请");
                }

        }

        @Override
        public int getItemCount() {
            // The decoration finds the last row through getItemCount, so changing this count also
            // changes where the timeline line stops.
            return 3;
        }

        /**
         * Holds the two text views of one wblayout_acd row.
         */
        private static class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView reason;

            public RecyclerViewHolder(@NonNull View itemView) {
                super(itemView);



                title = itemView.findViewById(R.id.wbtitle);
                reason = itemView.findViewById(R.id.wbcontent);
            }
        }
    }

    /**
     * Draws a vertical white timeline bar at x 20..30 down the left of the list, with a circle
     * centred at x = 20 + 10/2 = 25 on each row. The outer white circle has radius (10+20)/2 = 15
     * and the inner green one (10+20)/3 = 10, so a reached step appears as a green dot with a
     * white ring. It is a non-static inner class because it takes its colour from
     * ACdetailedActivity.this.
     */
    private class RVItemDecoration extends RecyclerView.ItemDecoration {

        Context context;//上下文
        WBlayoutModel wb;
        Drawable mDrawable;//画线
        Paint bgPaint;//内圈画笔
        Paint mPaint;//默认画笔
        int marginLeft = 20;//线条距离左边距
        int lineSize = 10;//画线宽度

        public RVItemDecoration(Context context, WBlayoutModel wb) {
            this.context = context;
            this.wb = wb;
            mPaint = new Paint();
            mPaint.setAntiAlias(true);//抗锯齿
            mPaint.setColor(Color.WHITE);
            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(Color.GREEN);
            mDrawable = new ColorDrawable(ContextCompat.getColor(ACdetailedActivity.this, android.R.color.white));
        }

        /**
         * @param c      画布
         * @param parent RecyclerView
         * @param state  状态
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Saving and then restoring keeps changes made to the canvas here from leaking into
            // the rest of the drawing.
            c.save();//先保存画布

            int childCount = parent.getChildCount();//获取所有子布局的合集
            for (int i = 0; i < childCount; i++) {
                //进行绘制
                View child = parent.getChildAt(i);//获取第i个子View
                int pos = parent.getChildAdapterPosition(child);//获取pos
                // The first row's bar runs from its centre down and the last row's from its top to
                // its centre, so the line starts and ends at circle centres; for a row with top 0
                // and bottom 100, row 0 draws y 50..100.
                if (pos == 0) {
                    mDrawable.setBounds(marginLeft, (child.getTop() + child.getBottom()) / 2, marginLeft + lineSize, child.getBottom());
                    mDrawable.draw(c);
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    mDrawable.setBounds(marginLeft, child.getTop(), marginLeft + lineSize, (child.getTop() + child.getBottom()) / 2);
                    mDrawable.draw(c);
                } else {
                    mDrawable.setBounds(marginLeft, child.getTop(), marginLeft + lineSize, child.getBottom());
                    mDrawable.draw(c);
                }

                //画圆圈
                if (wb.getState().equals("已申请") || wb.getState().equals("error")) {
                    //已申请 第一个点画内外两个圈 其余只画外圈
                    if (pos == 0) {
                        c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                        c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 3, bgPaint);
                    } else {
                        c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                    }
                }

                if (wb.getState().equals("待审核")) {
                    if (pos == 0 || pos == 1) {
                        c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                        c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 3, bgPaint);
                    } else
                        c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                }

                if (wb.getState().equals("已通过") || wb.getState().equals("不通过")) {
                    c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                    c.drawCircle(marginLeft + lineSize / 2, (child.getTop() + child.getBottom()) / 2, (lineSize + marginLeft) / 3, bgPaint);
                }
            }

            c.restore();//绘制完成之后再返回画布


        }

        /**
         * @param outRect 边界
         * @param view    ItemView
         * @param parent  RecyclerView
         * @param state   状态
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A 60 px left inset, (20+10)*2, moves each row's content to the right of the bar and
            // circles.
            outRect.set((marginLeft + lineSize) * 2, 0, 0, 0);//距离左边的距离
        }
    }
}
