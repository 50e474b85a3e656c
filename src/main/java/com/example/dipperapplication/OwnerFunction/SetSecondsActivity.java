/*
 * Lets the user set the emergency-help sending interval in seconds and stores it under the
 * shared-preference key "sostime". initView fills the field from that key, or else from BDSingle's
 * send time. The save button checks the text step by step before writing it back.
 */
package com.example.dipperapplication.OwnerFunction;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import com.example.dipperapplication.R;

import model.BDSingle;

import tools.CommonTools;

//紧急求救快速发送频率设置（设置成多少秒求助）
public class SetSecondsActivity extends BaseActivity {

    @Override
    protected void initView() {
        super.initView();
        EditText editText = findViewById(R.id.pos_seconds);
        Button save=findViewById(R.id.sospos_save);
        // A saved "sostime" value takes priority. Only when it is empty does the field fall back
        // to BDSingle's send time, raised to at least 10: a send time of "5" shows "10", and "30"
        // shows "30". If both are empty, the field keeps its layout text.
        if (!CommonTools.getdataforshare(SetSecondsActivity.this,"sostime").equals("")){
            editText.setText(CommonTools.getdataforshare(SetSecondsActivity.this,"sostime"));
        }else {
            if(!BDSingle.getInstance().getSend_Time().equals("")){
                if(Integer.parseInt(BDSingle.getInstance().getSend_Time())<10){
                    editText.setText("10");
                }else {
                    editText.setText(BDSingle.getInstance().getSend_Time());
                }
            }
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editText.getText().toString().trim().equals("")){
                    showToast("不能为空");
                    return;
                }
                if(!isNumeric(editText.getText().toString().trim())){
                    showToast("频率只能是纯数字");
                    return;
                }
                // The length test short-circuits first, so Long.parseLong only ever sees ten
                // digits or fewer, which always fit in a long. For example, "2147483648" passes
                // the length test but exceeds Integer.MAX_VALUE and is rejected, so the
                // Integer.parseInt below cannot overflow.
                if(editText.getText().toString().trim().length()>10 || Long.parseLong(editText.getText().toString().trim())>Integer.MAX_VALUE){
                    showToast("频率设置范围超出");
                    return;
                }
                if(Integer.parseInt(editText.getText().toString().trim())<1){
                    showToast("频率只能是大于1的纯数字");
                    return;
                }
                if(!editText.getText().toString().trim().equals("")){
                    CommonTools.savedataforshare(SetSecondsActivity.this,"sostime",editText.getText().toString().trim());
                    showToast("保存成功");
                }else {
                    showToast("不能为空");
                }
            }
        });
    }

    /**
     * Returns false at the first character that Character.isDigit rejects, so a minus sign or
     * decimal point fails. An empty string returns true, which is why the click handler checks for
     * emptiness before calling this.
     */
    public  boolean isNumeric(String str){
        for(int i=0;i<str.length();i++){
            System.out.println(str.charAt(i));
            if(!Character.isDigit(str.charAt(i))  ){
                return false;
            }
        }
        return true;
    }
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("紧急求救");
    }
    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activityss;
    }
}
