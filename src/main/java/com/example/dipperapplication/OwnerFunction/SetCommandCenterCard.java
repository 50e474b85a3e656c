/*
 * Edits the alarm center card number stored in the LitePal SettingInfo table. initData shows the
 * stored card. Saving writes the entered text back to the database and to BDSingle, where
 * SetBleInfo reads it as its default card.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SettingInfo;

import MyView.EllipseCirDrawableSmall;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import base.BaseActivity;

import com.example.dipperapplication.R;

import java.util.List;

import model.BDSingle;

import org.litepal.LitePal;

/**
 *设置报警中心卡号
 */
public class SetCommandCenterCard extends BaseActivity {

    EditText ccard;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("报警中心卡号");
        setrightshow(true);
        setRight_text("保存");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.sccc;
    }

    @Override
    protected void initView() {
        super.initView();
        ccard = findViewById(R.id.setcardcc);
        EllipseCirDrawableSmall cleancardcc=findViewById(R.id.cleancardcc);
        cleancardcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ccard.setText("");
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        List<SettingInfo> ss = LitePal.findAll(SettingInfo.class);
        if(ss.size() != 0){
            // only the first stored record is shown
            for(SettingInfo s:ss){
                ccard.setText(s.getCard_cc());
                break;
            }
        }
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void Listenerright(View v) {
        super.Listenerright(v);
        // Emptiness is judged on the trimmed text, but the untrimmed text is what gets saved.
        if(ccard.getText().toString().trim().equals("")){
            showToast("不能为空");
        }else {
            SettingInfo settingInfo = new SettingInfo();
            settingInfo.setCard_cc(ccard.getText().toString());
            // Only rows whose only_id is 99 are updated. If no such row exists, nothing is written
            // to the database, though BDSingle still receives the new card.
            settingInfo.updateAll("only_id = ?", String.valueOf(99));
            BDSingle.getInstance().setCenterCard(ccard.getText().toString());
            finish();
        }
    }
}
