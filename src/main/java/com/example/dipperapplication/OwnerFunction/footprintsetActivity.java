/*
 * Lets the user set the footprint recording interval. A value saved under the "fpset" preference
 * key is restored into the text field and into BDSingle. Focusing the field shows a confirm icon,
 * and tapping it validates the text before storing it in both places and switching back to the
 * normal icon.
 */
package com.example.dipperapplication.OwnerFunction;

import MyView.EllipseCirDrawableSmall;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import base.BaseActivity;

import com.example.dipperapplication.R;

import model.BDSingle;

import tools.CommonTools;

public class footprintsetActivity extends BaseActivity {

    public footprintsetActivity() {
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_ftset;
    }

    @Override
    protected void initView() {
        super.initView();
        EditText time=findViewById(R.id.set_ftrecord);
        EllipseCirDrawableSmall right=findViewById(R.id.sos_image);
        ImageView normal=findViewById(R.id.imagenormal);

        // Only a non-empty saved value is restored. It is parsed and also pushed into BDSingle, so
        // the singleton holds the setting as soon as the screen opens.
        if(CommonTools.getdataforshare(this,"fpset")!=null&&!CommonTools.getdataforshare(this,"fpset").equals("")){
            time.setText(CommonTools.getdataforshare(this,"fpset"));
            BDSingle.getInstance().setFtRecordTime(Integer.parseInt(CommonTools.getdataforshare(this,"fpset")));
        }

        time.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus shows the confirm icon in place of the normal one, and hides nothing else.
                if(hasFocus){
                    time.requestFocus();
                    time.setCursorVisible(true);
                    normal.setVisibility(View.GONE);
                    right.setVisibility(View.VISIBLE);
                }
            }
        });



        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty, then non-digit characters, then int overflow,
                // then zero, then length.
                if(time.getText().toString().trim().equals("")){
                    showToast("不能为空");
                }
                else if(!isNumeric(time.getText().toString().trim())){
                    showToast("频率只能是纯数字");
                }
                else{
                    int value;
                    try{
                        // A digit string past the int range fails here, for example "2147483648".
                        value=Integer.parseInt(time.getText().toString().trim());
                    }catch(NumberFormatException e){
                        // Number too large for an int
                        showToast("频率设置范围超出");
                        return;
                    }
                    // Because the text has no sign, only zero values such as "0" or "000" reach
                    // this branch.
                    if(value<1){
                        showToast("频率只能是大于1的纯数字");
                    }
                    else{
                        // This catches strings that parse but run past ten characters, such as
                        // "00000000001", which parses to 1 but is 11 characters long.
                        if(time.getText().toString().trim().length()>10){
                            showToast("频率设置范围超出");
                        }
                        else{
                        BDSingle.getInstance().setFtRecordTime(Integer.parseInt(time.getText().toString().trim()));
                        // Saving the trimmed text under "fpset" is what lets the next visit
                        // restore it in initView.
                        CommonTools.savedataforshare(footprintsetActivity.this,"fpset",time.getText().toString().trim());
                        right.setVisibility(View.INVISIBLE);
                        normal.setVisibility(View.VISIBLE);
                        hideKeyboard(v);//隐藏键盘
                        time.clearFocus();
                        time.setCursorVisible(false);
                        }
                    }
                }
           }
        });
    }
    /**
     * Returns true for an empty string, but the caller has already rejected empty input. Each
     * character is also printed to standard output.
     */
    public  boolean isNumeric(String str){
        for(int i = 0; i < str.length(); i++){
            System.out.println(str.charAt(i));
            if(!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("足迹设置");
    }
    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        this.finish();
    }

}
