/*
 * Shows a seek bar for a voice setting and copies its position into a text label once a drag ends.
 * It also fills two labels: the estimated compressed size in KB and the number of message frames
 * needed to send. Both labels are set once in initView from the value and count fields, and show "
 * -- " for either one that is null. The toolbar gets a title and a confirm button on the right.
 */
package com.example.dipperapplication.MsgFunction;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import base.BaseActivity;

import com.example.dipperapplication.R;

public class MCVoiceSelectActivity extends BaseActivity {
    TextView ys_level;
    String value;//文件大小
    TextView setkb;
    String count;
    TextView setcount;
    @Override
    protected void initView() {
        super.initView();
        SeekBar sk = (SeekBar)findViewById(R.id.seekbarvs);
        sk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The label changes only when the finger lifts, not on every progress step.
                // ys_level is assigned further down in initView, which works because this callback
                // can only run after the user has dragged the bar.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ys_level.setText(String.valueOf(seekBar.getProgress()));
                    }
                });

            }
        });

        ys_level = (TextView)findViewById(R.id.ys_level);

        setkb = (TextView) findViewById(R.id.setkb);
        setkb.setText("压缩后约"+(value == null ? " -- " : value)+"KB");

        setcount = (TextView) findViewById(R.id.setcount);
        setcount.setText("预计发送需要" + (count == null ? " -- " : count) + "条报文");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mcvs;
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("语音选择");
        setrightshow(true);
        setRight_text("确认");
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    protected void Listenerright(View view) {
        super.Listenerright(view);

    }
}
