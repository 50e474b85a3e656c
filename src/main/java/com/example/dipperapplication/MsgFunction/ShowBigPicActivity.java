/*
 * Viewer for one image whose file path is read from BDSingle's bigpicpath, with the status bar
 * shown and no toolbar. A tap on the image or the back key closes it through
 * finishAfterTransition, so a shared-element return transition can run.
 */
package com.example.dipperapplication.MsgFunction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import base.BaseActivity;

import com.example.dipperapplication.R;

import model.BDSingle;

public class ShowBigPicActivity extends BaseActivity {
    ImageView iv_fangda_img;
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setShowStatebar(true);
        setShowtoolbar(false);
    }

    @Override
    protected void initView() {
        super.initView();
        iv_fangda_img = (ImageView) findViewById(R.id.iv_fangda_img);
        // decodeFile returns null when the path cannot be decoded, which leaves the ImageView
        // empty.
        Bitmap bt = BitmapFactory.decodeFile(BDSingle.getInstance().getBigpicpath());
        iv_fangda_img.setImageBitmap(bt);
    }

    @Override
    protected void initData() {
        super.initData();
        iv_fangda_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.finishAfterTransition(ShowBigPicActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            ActivityCompat.finishAfterTransition(this);
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sbp;
    }




}
