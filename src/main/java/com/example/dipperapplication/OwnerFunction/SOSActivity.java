/*
 * Lets the user start and stop a repeating emergency alert. Per-user message templates are loaded
 * from LitePal into a horizontal list, and tapping one fills the content and interval fields.
 * Button clicks post codes to a Handler, which shows confirm dialogs. On a confirmed start, the
 * Handler saves content, interval and config "sosmodel" to shared preferences and launches a
 * background SOSThread. That thread re-reads the preferences on each pass and sends the alert
 * through DeviceManager. Stopping sets a flag in BDSingle that the thread polls.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SOSInfo;

import MyView.NormalDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseChatActivity;

import com.eldevio.models.entity.protocalBDHZ.DBBXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DBJXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DDLXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DMSXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DPWXXMsg;
import com.eldevio.models.entity.protocalBDHZ.DWZXXMsg;
import com.example.dipperapplication.R;
import com.obsania.Entity.ChatMsg;
import com.zallavo.controller.Entity.BdCardBean;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.adapter.SOSAdapter;
import model.adapter.SOSDecoration;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;

/**
 * 紧急求救
 */
public class SOSActivity extends BaseChatActivity implements SOSAdapter.onBDSOSback
{
    EditText sos_edit;
    TextView sos_second,sos_manager;
    RecyclerView sos_item;
    SOSAdapter myAdapter;
    Button sos_start;
    /**
     * getdata clears and refills this one instance and returns it each time, so the adapter is
     * handed the same list on creation and on every reload.
     */
    List<SOSInfo> datas=new ArrayList<>();
    @Override
    protected void onResume()
    {
        super.onResume();
        //读取;
        if (!CommonTools.getdataforshare(this,"sostime").equals("")){
            sos_second.setText(CommonTools.getdataforshare(this,"sostime"));
        }else {
            if (!BDSingle.getInstance().getSend_Time().equals("")){
                if (Integer.parseInt(BDSingle.getInstance().getSend_Time())<10){
                    sos_second.setText("10");
                }else {
                    sos_second.setText(BDSingle.getInstance().getSend_Time());
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        sos_edit=(EditText)findViewById(R.id.sos_edit);
        // This default content stays until a template is tapped or a running state is restored
        // further down.
        sos_edit.setText("SOS求救!!!");
        sos_second=(TextView)findViewById(R.id.sos_second);
        sos_manager=(TextView)findViewById(R.id.sos_manager);
        sos_manager.setOnClickListener(this);
        sos_item=(RecyclerView)findViewById(R.id.sos_item);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sos_item.setLayoutManager(linearLayoutManager);
        myAdapter=new SOSAdapter(this,getdata());
        // Registering this Activity as the adapter's callback routes template taps into
        // getsosmodule.
        myAdapter.setOnBDSOSback_(this);
        sos_item.addItemDecoration(new SOSDecoration());
        sos_item.setAdapter(myAdapter);
        sos_start=(Button)findViewById(R.id.sos_start);
        sos_start.setOnClickListener(this);
        // onResume runs again when the interval screen returns, and it refreshes the interval text
        // from the saved preference.
        findViewById(R.id.r2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(SetSecondsActivity.class,false);
            }
        });

        //判断状态
        if (CommonTools.getdataforshare(this,"config").equals("sosmodel"))
        {
            // Config "sosmodel" means a loop was started earlier, so the screen is rebuilt in its
            // running state: stop label, saved content and interval, and locked inputs.
            sos_start.setText("停止");
            sos_start.setBackground(getResources().getDrawable(R.drawable.shape_greybtn));
            //读取;
            if (!CommonTools.getdataforshare(this,"soscontent").equals("")){
                sos_edit.setText(CommonTools.getdataforshare(this,"soscontent"));
            }
            if (!CommonTools.getdataforshare(this,"sostime").equals("")){
                sos_second.setText(CommonTools.getdataforshare(this,"sostime"));
            }

            sos_edit.clearFocus();
            // Turning off touch focus keeps the content from being edited while the alert runs;
            // the stop confirmation turns it back on.
            sos_edit.setFocusableInTouchMode(false);
            sos_second.setClickable(false);
        }

    }

    /**
     * Loads this user's templates from LitePal by owner_user. When there are no rows, it seeds
     * five fixed templates with item ids "0" to "4", each set to 60 seconds, and saves every one.
     * Later calls then find them in the database instead of seeding again.
     */
    private List<SOSInfo> getdata() {
        datas.clear();
        List<SOSInfo> find = LitePal.where("owner_user = ?",BDSingle.getInstance().getUsername()).find(SOSInfo.class);
        if (find.size()==0){

            for (int i = 0; i < 5; i++) {
                if (i==0){
                    SOSInfo sosInfo=new SOSInfo();
                    sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
                    sosInfo.setItemid(String.valueOf(i));
                    sosInfo.setTitle("默认");
                    sosInfo.setSecond(String.valueOf(60));
                    sosInfo.setContent("紧急求救,SOS!");
                    sosInfo.save();
                    datas.add(sosInfo);
                }
                if (i==1){
                    SOSInfo sosInfo=new SOSInfo();
                    sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
                    sosInfo.setItemid(String.valueOf(i));
                    sosInfo.setTitle("迷路");
                    sosInfo.setSecond(String.valueOf(60));
                    sosInfo.setContent("被困迷路，请求救援");
                    sosInfo.save();
                    datas.add(sosInfo);
                }
                if (i==2){
                    SOSInfo sosInfo=new SOSInfo();
                    sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
                    sosInfo.setItemid(String.valueOf(i));
                    sosInfo.setTitle("受伤");
                    sosInfo.setSecond(String.valueOf(60));
                    sosInfo.setContent("人员受伤，需要医疗救助");
                    sosInfo.save();
                    datas.add(sosInfo);
                }
                if (i==3){
                    SOSInfo sosInfo=new SOSInfo();
                    sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
                    sosInfo.setItemid(String.valueOf(i));
                    sosInfo.setTitle("支援");
                    sosInfo.setSecond(String.valueOf(60));
                    sosInfo.setContent("前方需要人员物资支援");
                    sosInfo.save();
                    datas.add(sosInfo);
                }
                if (i==4){
                    SOSInfo sosInfo=new SOSInfo();
                    sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
                    sosInfo.setItemid(String.valueOf(i));
                    sosInfo.setTitle("修理");
                    sosInfo.setSecond(String.valueOf(60));
                    sosInfo.setContent("车辆故障抛锚需要支援");
                    sosInfo.save();
                    datas.add(sosInfo);
                }
            }
        }else {
            datas.addAll(find);
        }

        return datas;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("紧急求救");
    }

    /**
     * Device and chat callbacks required by BaseChatActivity are left empty here; this screen does
     * not react to them.
     */
    @Override
    public void onPhoneMsg(ChatMsg chatMsg) {

    }

    @Override
    public void onRevSatelliteMsg(ChatMsg chatMsg) {

    }

    @Override
    public void onSatellitePower(String s) {

    }

    @Override
    public void onBatteryNum(String s) {

    }

    @Override
    public void onCardInfo(BdCardBean bdCardBean) {

    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void ListenerView(View view) {
        super.ListenerView(view);
        // Start/stop button. Blank content is rejected first through code 0. Otherwise config
        // picks the step: "normal" asks to start (code 2), but only when the device Send_Time is
        // non-empty, and shows a toast when it is empty; "sosmodel" asks to stop (code 3). Any
        // other config value is refused with a toast to turn off position reporting first.
        if (view.getId()==R.id.sos_start){
            if (sos_edit.getText().toString().equals("")){
                Message msg=new Message();
                msg.what=0;
                msg.obj="内容不能为空";
                handler.sendMessage(msg);
            }else {
                //判断状态
                if (CommonTools.getdataforshare(this,"config").equals("normal"))
                {
                    if (!BDSingle.getInstance().getSend_Time().equals("")){
                        Message msg=new Message();
                        msg.what=2;
                        handler.sendMessage(msg);
                    }else {
                        showToast("未连接到通信设备");
                    }
                }else if (CommonTools.getdataforshare(this,"config").equals("sosmodel"))
                {
                    Message msg=new Message();
                    msg.what=3;
                    handler.sendMessage(msg);
                }else {
                    showToast("请先关闭位置上报");
                }
            }
        }

        if (view.getId()==R.id.sos_manager){
            // Request code 2 pairs with onActivityResult, which reloads the templates when the
            // manager returns result code 6.
            startActivityForResult(new Intent(this,TemplateMangeerActivity.class),2);
        }
    }

    /**
     * Every UI step of the start/stop flow goes through this Handler on the creating thread's
     * looper. Code 0 shows msg.obj in a notice dialog. Code 1 performs the start. Code 2 asks to
     * start and posts 1 on confirm. Code 3 asks to stop.
     */
    Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0)
            {
                NormalDialog dialog = new NormalDialog(SOSActivity.this);
                dialog.setTitle("提示");
                dialog.setContent(msg.obj.toString());
                dialog.setCancelText("取消");
                dialog.setConfirmText("好的");
                dialog.show();
                dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        dialog.dismiss();
                    }
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
            // Confirmed start. Save content, interval and config "sosmodel" (the loop reads the
            // first two, and a recreated screen comes back in the running state), then launch the loop.
            if (msg.what==1){
                showToast("正在发送到指挥中心");
                //保存
                CommonTools.savedataforshare(SOSActivity.this,"soscontent",sos_edit.getText().toString().trim());
                CommonTools.savedataforshare(SOSActivity.this,"sostime",sos_second.getText().toString());
                CommonTools.savedataforshare(SOSActivity.this,"config","sosmodel");
                start_service_sos();
                sos_start.setText("停止");
                sos_start.setBackground(getResources().getDrawable(R.drawable.shape_greybtn));
                sos_edit.clearFocus();
                sos_edit.setFocusableInTouchMode(false);
            }

            if (msg.what==2)
            {
                NormalDialog dialog = new NormalDialog(SOSActivity.this);
                dialog.setTitle("提示");
                dialog.setContent("是否开启SOS模式?");
                dialog.setCancelText("取消");
                dialog.setConfirmText("确定");
                dialog.show();
                dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        handler.sendEmptyMessage(1);
                        dialog.dismiss();
                    }
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
            if (msg.what==3)
            {
                NormalDialog dialog = new NormalDialog(SOSActivity.this);
                dialog.setTitle("提示");
                dialog.setContent("是否停止SOS模式?");
                dialog.setCancelText("取消");
                dialog.setConfirmText("确定");
                dialog.show();
                dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        // Stop writes config "normal" at once and raises the BDSingle flag. The
                        // loop reads the flag only at the top of a pass. A thread already in its
                        // sleep therefore wakes, sends one more alert, and exits on the following
                        // check.
                        CommonTools.savedataforshare(SOSActivity.this,"config","normal");
                        BDSingle.getInstance().setStopSOSthread(true);
                        sos_start.setText("开始");
                        sos_start.setBackground(getResources().getDrawable(R.drawable.shape_redbtn));
                        sos_edit.requestFocus();
                        sos_edit.setFocusableInTouchMode(true);
                        // Re-enables the interval view that initView disables in the running
                        // state.
                        sos_second.setClickable(true);
                        dialog.dismiss();
                    }
                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * The one loop allowed to keep running. Each SOSThread compares itself with this field and
     * exits once replaced. volatile makes an assignment from the UI thread visible to the loop
     * thread.
     */
    private static volatile SOSThread sosThread;

    private void start_service_sos() {
        // The flag is cleared first, because a true left over from an earlier stop would make the
        // new thread exit on its first check.
        BDSingle.getInstance().setStopSOSthread(false);
        // Passing the application context keeps the Activity out of the thread, which can keep
        // running after this screen closes.
        SOSThread tt=new SOSThread(getApplicationContext());
        // Assigned before start so the new thread passes its identity check on the first pass; any
        // older thread exits at its next check.
        sosThread=tt;
        tt.start();
    }

    /**
     * Repeats the alert until stopped. Each pass checks the stop flag, sleeps for the saved
     * interval, then sends the saved content to the center card. The interval is re-read on every
     * pass, so "60" means a 60000 ms wait.
     */
    private static class SOSThread extends Thread{
        private final Context context;

        SOSThread(Context context) {
            this.context=context;
        }

        /**
         * The wait is computed as a long. For example, 3000000 seconds gives 3,000,000,000 ms,
         * which is beyond int range and would wrap if multiplied as int.
         */
        @Override
        public void run() {
            while (true){
                try {
                    // A thread that is no longer the current one exits at once. When the flag is
                    // set, the thread writes config "normal" and clears it. An interrupted sleep is
                    // only logged and the loop carries on to these checks.
                    if (sosThread!=this){
                        break;
                    }
                    if (BDSingle.getInstance().isStopSOSthread()){
                        CommonTools.savedataforshare(context,"config","normal");
                        BDSingle.getInstance().setStopSOSthread(false);
                        break;
                    }
                    //睡眠此秒再执行
                    sleep(Integer.parseInt(CommonTools.getdataforshare(context,"sostime"))*1000L);
                    //告知指挥中心
                    setdata(CommonTools.getdataforshare(context,"soscontent"),BDSingle.getInstance().getCenterCard());
                }catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one outgoing BD3 message addressed to the center card and hands it to DeviceManager;
     * num carries the alert text. The position-bearing payload is used only when both latitude and
     * longitude are non-zero. For example, latitude 30.5 with longitude 0.0 takes the
     * SendAlarmAndPosError branch.
     */
    private static void setdata(String num,String centercard) {
        BD3Model bd3Model=new BD3Model();
        bd3Model.setReceiver_bd(centercard);
        //发送经度纬度
        if (BDSingle.getInstance().getLatitude()!=0.0&&BDSingle.getInstance().getLongitude()!=0.0){
            bd3Model.setSend_data(BDAgreement.SendAlarmAndPos(1,"0001", BDSingle.getInstance().getCommandId(),num));
        }else {
            bd3Model.setSend_data(BDAgreement.SendAlarmAndPosError(1,"0001",BDSingle.getInstance().getCommandId(),num));
        }
        // These channel settings are the same fixed values on every send, whatever the content or
        // position.
        bd3Model.setFrequencyPoint(2);
        bd3Model.setInboundConfirmationRequest(1);
        bd3Model.setCodingCategories(2);
        bd3Model.setFrequencyOfPacketCommunication(0);
        // An UnsupportedEncodingException is only printed; the calling loop carries on to its next
        // interval.
        try {
            DeviceManager.sendbd3_sos(bd3Model,BDSingle.getInstance().isCheckEnableByJm());
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_sos;
    }
    /**
     * These protocol and message callbacks are likewise left empty on this screen.
     */
    @Override
    public void onPlatMsg(List<ChatMsg> chatMsgs) {

    }

    @Override
    public void onFkiRefresh() {

    }

    @Override
    public void onUserMsg(ChatMsg chatMsg) {

    }

    @Override
    public void onBjInformation(DBJXXMsg dbjxxMsg) {

    }

    @Override
    public void onMsInformation(DMSXXMsg dmsxxMsg) {

    }

    @Override
    public void onDdlNum(DDLXXMsg ddlxxMsg) {

    }

    @Override
    public void onWzInformation(DWZXXMsg dwzxxMsg) {

    }

    @Override
    public void onBbInformation(DBBXXMsg dbbxxMsg) {

    }

    @Override
    public void onPwInformation(DPWXXMsg dpwxxMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the template manager (request 2) with result 6 reloads. The list is
        // re-read from the database, so additions and edits made there show up.
        if (requestCode==2&&resultCode==6)
        {
            if (myAdapter!=null){
                myAdapter.setList(getdata());
                myAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getsosmodule(int position, SOSInfo info) {
        // Adapter callback for a tapped template. It copies the template's content and interval
        // into the fields that the start path later saves to preferences.
        sos_edit.setText(info.getContent());
        sos_second.setText(info.getSecond());
    }
}
