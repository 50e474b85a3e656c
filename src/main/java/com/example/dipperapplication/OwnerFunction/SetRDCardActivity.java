/*
 * Edits a card number passed in through the "card" extra and saves it to shared preferences under
 * "rdcard". MyOnCreate reads the extra before initView prefills the box. Saving needs nonempty,
 * digits-only text after trimming, shows a toast and leaves the screen open.
 */
package com.example.dipperapplication.OwnerFunction;

import MyView.EllipseCirDrawableSmall;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import base.BaseActivity;

import com.example.dipperapplication.R;

import tools.CommonTools;

public class SetRDCardActivity extends BaseActivity {

    EditText setcardcc;
    EllipseCirDrawableSmall cleancardcc;
    String ls_card = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rdset;
    }

    @Override
    protected void initView() {
        super.initView();
        setcardcc=findViewById(R.id.setcardcc);
        setcardcc.setText(ls_card);
        cleancardcc=findViewById(R.id.cleancardcc);
        cleancardcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setcardcc.setText("");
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
        setcontent("设置卡号");
        setrightshow(true);
        setRight_text("保存");
        // This is null when the launching Intent has no "card" extra.
        ls_card = getIntent().getStringExtra("card");
    }

    /**
     * Returns true when every character passes Character.isDigit, printing each character to
     * standard output. The caller has already refused empty input.
     */
    public  boolean isNumeric(String str){
        for (int i = 0; i <str.length(); i++){
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    @Override
    protected void Listenerright(View v) {
        super.Listenerright(v);
        String ls_cardcc = setcardcc.getText().toString().trim();
        if(ls_cardcc.equals("")){
            showToast("不能为空");
        }else {
            if(!isNumeric(ls_cardcc)){
                showToast("频率只能是纯数字");
            }else {
                // Only the digit check applies here. There is no length or range limit, and the
                // text is never parsed to a number.
                CommonTools.savedataforshare(this , "rdcard" ,ls_cardcc);
                showToast("保存成功");
            }
        }
    }
}
