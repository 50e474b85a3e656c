/*
 * Shows one on/off switch for a device mode chosen by the "type" extra, 4 or 5, and sends the new
 * state through BLEManager.sendFCXPW as soon as the box is toggled. MyOnCreate reads the type and
 * current state from the Intent before initView builds the switch. Toggling sends the command,
 * shows a toast and closes the screen, so each visit changes at most one state.
 */
package com.example.dipperapplication.OwnerFunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import base.BaseActivity;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.dipperapplication.R;

public class SetBleModel extends BaseActivity {


    CheckBox checkBox;

    int type=0;
    boolean  switch_flag = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sbm;
    }

    @Override
    protected void initView() {
        super.initView();
        TextView et_tv=findViewById(R.id.et_tv);
        if(type==4){
            et_tv.setText("定位模式");
        }else if(type==5){
            et_tv.setText("北斗");
        }
        checkBox=findViewById(R.id.checkbox);
        // The initial state is set before the listener is attached, so prefilling the box sends no
        // command.
        checkBox.setChecked(switch_flag);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The first sendFCXPW argument picks the mode (1 for type 4, 2 for type 5), and
                // the second is 1 for on and 0 for off. Each command is sent twice in a row.
                switch_flag=b;
                if(switch_flag){
                    if(type==4){
                        //开
                        BLEManager.getInstance().sendFCXPW(1,1);
                        BLEManager.getInstance().sendFCXPW(1,1);
                    }
                    if(type==5){
                        //开
                        BLEManager.getInstance().sendFCXPW(2,1);
                        BLEManager.getInstance().sendFCXPW(2,1);
                    }
                }else {
                    if(type==4){
                        //关
                        BLEManager.getInstance().sendFCXPW(1,0);
                        BLEManager.getInstance().sendFCXPW(1,0);
                    }
                    if(type==5){
                        //关
                        BLEManager.getInstance().sendFCXPW(2,0);
                        BLEManager.getInstance().sendFCXPW(2,0);
                    }
                }
                // This runs for any type, so a type other than 4 or 5 still shows the toast and
                // closes without sending anything.
                showToast("操作成功");
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        Intent intent=getIntent();
        type=intent.getIntExtra("type",0);
        // Holds the current state of the mode, and is false when the extra is missing.
        switch_flag=intent.getBooleanExtra("value",false);
        if(type==4){
            setcontent("定位模式");
        }else if(type==5){
            setcontent("北斗");
        }
    }
}
