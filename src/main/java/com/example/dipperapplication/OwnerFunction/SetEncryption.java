/*
 * Lets the user turn encryption on or off with two checkboxes that work as a pair. The saved
 * choice is kept in shared preferences under "encry_flag" and mirrored into BDSingle. Toggling a
 * box updates only setCheckEnableByJm at once. The save button also sets setCheckencryption and
 * writes the preference. Leaving with back writes no preference, though setCheckEnableByJm keeps
 * the last toggle.
 */
package com.example.dipperapplication.OwnerFunction;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import base.BaseActivity;

import com.example.dipperapplication.R;

import model.BDSingle;

import tools.CommonTools;

public class SetEncryption extends BaseActivity {

    CheckBox Open;
    CheckBox Close;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setencry;
    }

    @Override
    protected void initView() {
        super.initView();
        Open = findViewById(R.id.open_checkbox);
        Close = findViewById(R.id.close_checkbox);
        // A missing preference counts as off: "true" checks Open, and any other value checks
        // Close. This runs before the listeners are attached, so it does not trigger them.
        if(!CommonTools.getdataforshare(getApplicationContext(), "encry_flag").equals("")){
            if(CommonTools.getdataforshare(getApplicationContext(), "encry_flag").equals("true")){
                Open.setChecked(true);
                BDSingle.getInstance().setCheckEnableByJm(true);
            }else {
                Close.setChecked(true);
                BDSingle.getInstance().setCheckEnableByJm(false);
            }
        }else {
            Close.setChecked(true);
            BDSingle.getInstance().setCheckEnableByJm(false);
        }
        Open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking one box clears the other. Unchecking a box does nothing, so tapping the
                // checked box can leave both boxes clear.
                if(b){
                    Close.setChecked(false);
                    BDSingle.getInstance().setCheckEnableByJm(true);
                }
            }
        });
        Close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    Open.setChecked(false);
                    BDSingle.getInstance().setCheckEnableByJm(false);
                }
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
        setcontent("加密");
        setrightshow(true);
        setRight_text("保存");
    }

    @Override
    protected void Listenerright(View v) {
        super.Listenerright(v);
        // This case is reached when both boxes have been cleared as described above.
        if(!Open.isChecked()&&!Close.isChecked()){
            showToast("请选择加密/不加密");
        }else {
            if(Open.isChecked()){
                BDSingle.getInstance().setCheckencryption(true);
                BDSingle.getInstance().setCheckEnableByJm(true);
                CommonTools.savedataforshare(getApplicationContext(), "encry_flag", "true");
            }
            if(Close.isChecked()){
                BDSingle.getInstance().setCheckencryption(false);
                BDSingle.getInstance().setCheckEnableByJm(false);
                CommonTools.savedataforshare(getApplicationContext(), "encry_flag", "false");
            }
            finish();
        }
    }
}
