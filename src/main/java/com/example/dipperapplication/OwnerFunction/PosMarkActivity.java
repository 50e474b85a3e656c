/*
 * Provides a screen where the user sets a reporting interval in seconds and starts or stops
 * periodic location reports. The start/stop button reads the "config" preference and posts message
 * 1 to the handler to start (when "config" is "normal") or message 2 to stop (when it is
 * "posmarkmodel"). The handler validates the interval, asks for confirmation in a dialog, and then
 * either starts a PosMarkThread or sets the stop flag. The worker sleeps for the interval and
 * calls setdata to send one report to the center card on each pass. State is shared through the
 * static posMarkThread, the stop flag in BDSingle and the "locmark" and "config" preferences, so
 * initView can restore the running look when the screen is reopened during reporting.
 */
package com.example.dipperapplication.OwnerFunction;

import MyView.EllipseCirDrawableSmall;
import MyView.NormalDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import base.BaseActivity;

import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;

import model.BDSingle;

import tools.BDAgreement;
import tools.CommonTools;

public class PosMarkActivity extends BaseActivity {

    EditText pos_seconds;
    Button sospos_start;
    /**
     * Interval in whole seconds, kept as text. The worker thread parses it on every pass, so it
     * must always hold a value Long.parseLong accepts. The default "60" gives a 60000 ms sleep.
     */
    String seconds = "60";
    /**
     * The current worker. It is static so every instance of this screen sees the same thread, and
     * volatile so the worker sees the UI thread's reassignment. A worker that finds it has been
     * replaced exits.
     */
    private static volatile PosMarkThread posMarkThread;

    /**
     * Built during field initialisation on the main thread, so messages are handled there and may
     * touch views. Message 0 shows msg.obj in a dismiss-only dialog, 1 starts reporting after
     * validation, and 2 stops it.
     */
    Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                NormalDialog normalDialog = new NormalDialog(PosMarkActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent(msg.obj.toString());
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("好的");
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
            if (msg.what == 1){
                // For message 1, msg.obj carries the toast text shown once reporting has started.
                String show = msg.obj.toString();
                if (pos_seconds.getText().toString().trim().equals("")){
                    showToast("不能为空");
                } else {
                    // The checks run in a fixed order: empty, non-digit, more than 10 digits,
                    // below 1, then no device. The length limit keeps Long.parseLong in range, so
                    // "12345678901" is rejected before any parsing, and "0" or "000" fails the
                    // below-1 check.
                    if (!isNumeric(pos_seconds.getText().toString().trim())) {
                        showToast("频率只能是纯数字");
                        return;
                    }
                    if (pos_seconds.getText().toString().trim().length()>10){
                        showToast("频率设置范围超出");
                        return;
                    }
                    if (Long.parseLong(pos_seconds.getText().toString().trim())<1){
                        showToast("频率只能是大于1的纯数字");
                        return;
                    }
                    // An empty send time in BDSingle is taken to mean no communication device is
                    // connected.
                    if (BDSingle.getInstance().getSend_Time().equals("")){
                        showToast("未连接到通信设备");
                        return;
                    }
                    NormalDialog normalDialog = new NormalDialog(PosMarkActivity.this);
                    normalDialog.setTitle("提示");
                    normalDialog.setContent("是否开启位置上报模式?");
                    normalDialog.setCancelText("取消");
                    normalDialog.setConfirmText("确定");
                    normalDialog.show();
                    normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            pos_seconds.setFocusable(false); // 这句就是设置不可编辑啦
                            pos_seconds.clearFocus(); // 除去焦点
                            pos_seconds.setCursorVisible(false);//除去光标
                            seconds = pos_seconds.getText().toString().trim();
                            // Clear the stop flag before starting, otherwise a flag left true
                            // would make the new worker exit on its first check.
                            BDSingle.getInstance().setStopPOSthread(false);
                            // Assign the field before start so the new worker's identity check
                            // passes. An older worker that is still sleeping then sees it is no
                            // longer current and exits without touching the flag or the
                            // preference.
                            posMarkThread = new PosMarkThread();
                            posMarkThread.start();
                            CommonTools.savedataforshare(PosMarkActivity.this, "locmark", seconds);
                            // A "config" value of "posmarkmodel" is how the button handler and
                            // initView tell that reporting is on.
                            CommonTools.savedataforshare(PosMarkActivity.this, "config", "posmarkmodel");
                            showToast(show);
                            sospos_start.setText("结束");
                            sospos_start.setBackground(getResources().getDrawable(R.drawable.shape_redbtn));
                            pos_seconds.setFocusableInTouchMode(false);
                            pos_seconds.clearFocus();
                            normalDialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            normalDialog.dismiss();
                        }
                    });
                }
            }
            if (msg.what == 2){
                NormalDialog normalDialog = new NormalDialog(PosMarkActivity.this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("是否结束位置上报模式?");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("确定");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        pos_seconds.setFocusable(true);
                        pos_seconds.requestFocus();
                        pos_seconds.setCursorVisible(true);
                        // Writing "normal" right away lets the button offer start again without
                        // waiting for the worker to exit.
                        CommonTools.savedataforshare(PosMarkActivity.this, "config", "normal");
                        // The worker reads this flag only before its sleep. If it is mid-sleep, it
                        // still sends that one pending report, then exits on the next pass and
                        // resets the flag to false.
                        BDSingle.getInstance().setStopPOSthread(true);
                        sospos_start.setText("开始");
                        sospos_start.setBackground(getResources().getDrawable(R.drawable.shape_btn_login));
                        pos_seconds.setFocusableInTouchMode(true);
                        normalDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * Returns false at the first character Character.isDigit rejects. An empty string returns
     * true, which is why callers test for empty first. Each character is printed to standard
     * output as it is checked.
     */
    public boolean isNumeric(String string) {
        int i = 0;
        for (i = 0; i < string.length(); i++) {
            System.out.println(string.charAt(i));
            if (!Character.isDigit(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        pos_seconds = findViewById(R.id.pos_seconds);
        EllipseCirDrawableSmall right =findViewById(R.id.sos_image);
        ImageView normal = findViewById(R.id.imagenormal);
        sospos_start = findViewById(R.id.sospos_start);
        // The interval comes from the saved "locmark" value if there is one. Otherwise it comes
        // from the device send time with a floor of 10, so "5" becomes "10" and "30" stays "30".
        // If both are empty, the default "60" stays.
        if (CommonTools.getdataforshare(this,"locmark") != null && !CommonTools.getdataforshare(this,"locmark").equals("")){
            pos_seconds.setText(CommonTools.getdataforshare(this,"locmark"));
            seconds = CommonTools.getdataforshare(this,"locmark");
        }else if (!BDSingle.getInstance().getSend_Time().equals("")){
            if (Integer.parseInt(BDSingle.getInstance().getSend_Time())<10){
                seconds = "10";
                pos_seconds.setText("10");
            }else {
                seconds = BDSingle.getInstance().getSend_Time();
                pos_seconds.setText(BDSingle.getInstance().getSend_Time());
            }
        }
        // When reporting was left on, restore the running look: the red 结束 button and a locked
        // field.
        if (CommonTools.getdataforshare(this,"config") != null && CommonTools.getdataforshare(this,"config").equals("posmarkmodel")){
            sospos_start.setText("结束");
            sospos_start.setBackground(getResources().getDrawable(R.drawable.shape_redbtn));
            pos_seconds.setFocusableInTouchMode(false);
            pos_seconds.clearFocus();
            pos_seconds.setFocusable(false); // 这句就是设置不可编辑啦
            pos_seconds.setCursorVisible(false);//除去光标
        }
        // When the field gains focus, the plain icon is swapped for the clickable confirm icon
        // that saves the edited interval.
        pos_seconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    pos_seconds.setFocusable(true);
                    pos_seconds.requestFocus();
                    pos_seconds.setCursorVisible(true);
                    normal.setVisibility(View.GONE);
                    right.setVisibility(View.VISIBLE);
                }
            }
        });
        // Runs the same checks as starting, minus the device check. On success the value goes to
        // "locmark" and to seconds, the icons swap back and the keyboard closes.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pos_seconds.getText().toString().trim().equals("")){
                    showToast("不能为空");
                    return;
                }
                if (!isNumeric(pos_seconds.getText().toString().trim())){
                    showToast("频率只能是纯数字");
                    return;
                }
                if (pos_seconds.getText().toString().trim().length()>10){
                    showToast("频率设置范围超出");
                    return;
                }
                if (Long.parseLong(pos_seconds.getText().toString().trim())<1){
                    showToast("频率只能是大于1的纯数字");
                    return;
                }
                CommonTools.savedataforshare(PosMarkActivity.this, "locmark", pos_seconds.getText().toString().trim());
                seconds = pos_seconds.getText().toString().trim();
                right.setVisibility(View.INVISIBLE);
                normal.setVisibility(View.VISIBLE);
                hideKeyboard(view);
                pos_seconds.clearFocus();
            }
        });
        sospos_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any "config" value other than "normal" or "posmarkmodel" means another mode is
                // active, as the SOS toast says, so neither start nor stop is offered.
                if (CommonTools.getdataforshare(PosMarkActivity.this,"config").equals("normal")){
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "正在发送到指挥中心";
                    handler.sendMessage(message);
                } else if (CommonTools.getdataforshare(PosMarkActivity.this,"config").equals("posmarkmodel")){
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }else{
                    showToast("请先停止SOS模式");
                }
            }
        });
    }

    /**
     * Builds one report addressed to card. If either latitude or longitude in BDSingle is exactly
     * 0.0, the payload comes from SendLocationError instead of SendLocation; both are given the
     * current command id. An encoding failure is only logged, so nothing is sent on that pass.
     */
    private void setdata(String card){
        BD3Model model = new BD3Model();
        model.setReceiver_bd(card);
        if (BDSingle.getInstance().getLatitude() != 0.0d && BDSingle.getInstance().getLongitude() != 0.0d){
            model.setSend_data(BDAgreement.SendLocation(BDSingle.getInstance().getCommandId()));
        }else{
            model.setSend_data(BDAgreement.SendLocationError(BDSingle.getInstance().getCommandId()));
        }
        model.setFrequencyPoint(2);
        model.setInboundConfirmationRequest(1);
        model.setCodingCategories(2);
        model.setFrequencyOfPacketCommunication(0);
        try {
            DeviceManager.sendbd3_sos(model, BDSingle.getInstance().isCheckEnableByJm());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * On each pass the worker checks the stop flag and that it is still the current worker, then
     * sleeps seconds × 1000 ms and sends one report to the center card. An interrupt skips that
     * pass's send and loops back to the check.
     */
    private class PosMarkThread extends Thread{
        @Override
        public void run() {
            while (true){
                try {
                    if (!BDSingle.getInstance().isStopPOSthread() && posMarkThread == this){
                        sleep(Long.parseLong(seconds)*1000L);
                        setdata(BDSingle.getInstance().getCenterCard());
                    }else {
                        // Only the current thread resets the flag and writes "normal" (also written
                        // in the dialog); a replaced thread just exits.
                        if (posMarkThread == this){
                            CommonTools.savedataforshare(PosMarkActivity.this, "config", "normal");
                            BDSingle.getInstance().setStopPOSthread(false);
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the toolbar and sets its title to the screen name.
     */
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("位置上报");
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pm;
    }
}
