/*
 * Shows a short toast with the broadcast's "name" string extra after a fixed label; a missing
 * extra displays as "null".
 */
package com.example.dipperapplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class RevBroadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String ss = intent.getStringExtra("name");
        Toast.makeText(context,"广播的内容是："+ss,Toast.LENGTH_SHORT).show();
    }
}
