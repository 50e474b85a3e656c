/*
 * Edits the single-frame message length, keeping it in MyApplication and in the LitePal
 * SettingInfo row whose only_id is 99. initData shows the stored length. The save button validates
 * the entered number and stores it. The backup button offers to restore a recommended length
 * derived from the card level in BDSingle. A restore also writes "yes" under the "isset"
 * preference and a failed restore clears it, while a manual save leaves that preference alone.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SettingInfo;

import MyView.EllipseCirDrawableSmall;
import MyView.NormalDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import application.MyApplication;

import base.BaseActivity;

import com.example.dipperapplication.R;

import java.util.List;

import model.BDSingle;

import org.litepal.LitePal;

import tools.CommonTools;

public class SetMsgSizeActivity extends BaseActivity {

    EditText msgsize;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("单帧报文长度");
        setrightshow(true);
        setRight_text("保存");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.scns;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final NormalDialog normalDialog = new NormalDialog(SetMsgSizeActivity.this);

                normalDialog.setTitle("提示");
                normalDialog.setContent("是否恢复推荐值?");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("好的");
                normalDialog.show();

                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        String tiso_level = BDSingle.getInstance().getBd_level();
                        // An empty level cannot be mapped, so the restore fails and nothing is
                        // stored.
                        if(!tiso_level.equals("")){
                            // recommended message length per card level
                            int setsize = 0;
                            // For example, level "3" gives 404. Any other nonempty level leaves
                            // setsize at 0, which is then applied and stored.
                            if(tiso_level.equals("1")){
                                setsize = 71;
                            }else if(tiso_level.equals("2")){
                                setsize = 190;
                            }else if(tiso_level.equals("3")){
                                setsize = 404;
                            }else if(tiso_level.equals("4")){
                                setsize = 830;
                            }else if(tiso_level.equals("5")){
                                setsize = 1458;
                            }
                            MyApplication.setMsgSize(setsize);
                            SettingInfo settingInfo = new SettingInfo();
                            settingInfo.setMsg_length(String.valueOf(setsize));
                            settingInfo.updateAll("only_id = ?", String.valueOf(99));
                            CommonTools.savedataforshare(SetMsgSizeActivity.this, "isset", "yes");
                            // Refreshes the box so it shows the restored value.
                            if(msgsize != null){
                                msgsize.setText(String.valueOf(setsize));
                            }
                        }else {
                            CommonTools.savedataforshare(SetMsgSizeActivity.this, "isset", "");
                            showToast("操作失败");
                        }
                        // The dialog is closed on both outcomes.
                        normalDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });
            }
        });
        msgsize = findViewById(R.id.setcardcc);
        EllipseCirDrawableSmall cleancardcc=findViewById(R.id.cleancardcc);
        cleancardcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgsize.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        List<SettingInfo> ss = LitePal.findAll(SettingInfo.class);
        if(ss.size() != 0){
            // Each record overwrites the box in turn, so the last stored record is the one shown.
            for(SettingInfo s:ss){
                msgsize.setText(s.getMsg_length());
            }
        }
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    /**
     * Scans from the end and returns true only if every character is a digit. An empty string
     * returns true.
     */
    public boolean isNumeric(String str){
        int i=str.length();
        while(--i>=0){
            if(!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    @Override
    protected void Listenerright(View v) {
        super.Listenerright(v);
        // This check uses the untrimmed text, so "  " passes it. It then trims to "", passes
        // isNumeric, and is finally caught by parseInt.
        if(msgsize.getText().toString().equals("")){
            showToast("不能为空");
        }else {
            // isNumeric, the stored value and parseInt all use the trimmed text.
            if(isNumeric(msgsize.getText().toString().trim())){
                String sizeText = msgsize.getText().toString().trim();
                int size;
                try {
                    // Digit strings beyond int range, such as "99999999999", also throw here and
                    // show the same toast as non-digits, so nothing is stored.
                    size = Integer.parseInt(sizeText);
                } catch (NumberFormatException e) {
                    showToast("只能是数字");
                    return;
                }
                SettingInfo settingInfo = new SettingInfo();
                settingInfo.setMsg_length(sizeText);
                // The trimmed entry is stored as typed, so leading zeros stay: "071" is saved as
                // "071" while MyApplication receives 71.
                settingInfo.updateAll("only_id = ?", String.valueOf(99));
                MyApplication.setMsgSize(size);
                finish();
            }else {
                showToast("只能是数字");
            }
        }
    }
}
