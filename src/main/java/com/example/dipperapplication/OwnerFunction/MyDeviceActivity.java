/*
 * Toolbar screen titled for device connection, where both the bdsj and bdhz entries open
 * DeviceConnectActivity through startIntent with true, and the back button finishes the activity.
 */
package com.example.dipperapplication.OwnerFunction;

import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import com.example.dipperapplication.R;

public class MyDeviceActivity extends BaseActivity {

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);

        setShowtoolbar(true);
        setcontent("设备连接");
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mydevice;
    }

    @Override
    protected void initView() {
        super.initView();
        // The two entries behave the same: each passes the same target class and flag, so changing
        // one does not change the other.
        findViewById(R.id.bdsj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(DeviceConnectActivity.class,true);
            }
        });

        findViewById(R.id.bdhz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(DeviceConnectActivity.class,true);
            }
        });
    }
}
