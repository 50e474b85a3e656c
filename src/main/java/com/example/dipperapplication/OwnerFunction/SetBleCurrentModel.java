/*
 * Lets the user pick one of three device modes with check boxes and sends each change to the
 * Bluetooth module. The boxes act as a single choice, because checking one unchecks the other two.
 * Every check or uncheck becomes a Handler message whose what is the mode (0, 1 or 2) and whose
 * arg1 is 1 for on or 2 for off. The Handler passes those two values to BLEManager.sendFCXMS.
 */
package com.example.dipperapplication.OwnerFunction;

import MyView.NormalDialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import base.BaseActivity;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.dipperapplication.R;

public class SetBleCurrentModel extends BaseActivity {
    CheckBox normal,sos,best;
    @Override
    protected void initView() {
        super.initView();
        normal=(CheckBox)findViewById(R.id.checkboxn);
        sos=(CheckBox)findViewById(R.id.checkbox1);
        best=(CheckBox)findViewById(R.id.checkbox2);

        // The starting state comes from the "current_model" extra read in MyOnCreate. "0", "1" or
        // "2" checks the matching box, and any other value leaves all three unchecked. The boxes
        // are set before any listener is attached, so restoring them sends nothing to the device.
        if (!current_model.equals("")){
            if (current_model.equals("0")){ //普通
                normal.setChecked(true);
                sos.setChecked(false);
                best.setChecked(false);
            }
            if (current_model.equals("1")){//紧急
                normal.setChecked(false);
                sos.setChecked(true);
                best.setChecked(false);
            }
            if (current_model.equals("2")){
                normal.setChecked(false);
                sos.setChecked(false);
                best.setChecked(true);
            }
        }
        normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Message message=new Message();
                message.what=0;
                if (isChecked){
                    message.arg1=1;
                    sos.setChecked(false);
                    best.setChecked(false);
                }else {
                    message.arg1=2;
                }
                handler.sendMessage(message);
            }
        });

        sos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Message message=new Message();
                message.what=1;
                if (isChecked){
                    message.arg1=1;
                    // Unchecking another box fires that box's listener whenever its state actually
                    // changes. Checking sos while normal is on queues (0, off) from normal's
                    // listener before (1, on) from this one. The device is therefore told to leave
                    // the old mode before entering the new one.
                    normal.setChecked(false);
                    best.setChecked(false);
                }else {
                    message.arg1=2;
                }
                handler.sendMessage(message);
            }
        });
        best.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Message message=new Message();
                message.what=2;
                if (isChecked){
                    message.arg1=1;
                    normal.setChecked(false);
                    sos.setChecked(false);
                }else {
                    message.arg1=2;
                }
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Created on the looper of the thread that builds the Activity, so messages are handled one at
     * a time in the order they were sent.
     */
    Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                int state = msg.arg1;
                BLEManager.getInstance().sendFCXMS(state,0);
            }

            if (msg.what==1){
                int state = msg.arg1;
                BLEManager.getInstance().sendFCXMS(state,1);
            }

            if (msg.what==2){
                int state = msg.arg1;
                BLEManager.getInstance().sendFCXMS(state,2);
            }
        }
    };
    private void show_dialog(String content,String title,boolean ison) {
        NormalDialog dialog = new NormalDialog(this);
        dialog.setTitle("提示");
        dialog.setContent(content);
        dialog.setCancelText("取消");
        dialog.setConfirmText("确定");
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

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Empty by default; MyOnCreate replaces it with the intent extra that initView reads.
     */
    String current_model="";
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("模式选择");
        current_model = getIntent().getStringExtra("current_model");
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_cm;
    }
}
