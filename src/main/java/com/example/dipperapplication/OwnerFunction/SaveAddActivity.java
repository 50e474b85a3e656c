/*
 * Form for adding or editing one SOS template: title, interval in seconds, and content. MyOnCreate
 * reads the current values and the list position from the launching intent, and initData copies
 * them into the fields. The toolbar's right-hand save button validates the input and returns it as
 * an SOSInfoModel with result code 5.
 */
package com.example.dipperapplication.OwnerFunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import base.BaseActivity;

import com.example.dipperapplication.R;

import model.SOSInfoModel;

public class SaveAddActivity extends BaseActivity {
    EditText get_title,get_second,get_addnr;
    String Title="",Second="",Content="";
    /**
     * -1 marks a new template; any other value is the position of the template being edited.
     */
    int location=-1;

    @Override
    protected void initView() {
        super.initView();
        get_title=(EditText)findViewById(R.id.get_title);
        get_second=(EditText)findViewById(R.id.get_second);
        get_addnr=(EditText)findViewById(R.id.get_addnr);
    }

    @Override
    protected void initData() {
        super.initData();
        get_title.setText(Title);
        get_second.setText(Second);
        get_addnr.setText(Content);
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setrightshow(true);
        Intent intent = getIntent();
        Title=intent.getStringExtra("title");
        Second=intent.getStringExtra("second");
        Content=intent.getStringExtra("content");
        location=intent.getIntExtra("position",-1);
        setRight_text("保存");
        // A missing "position" extra also falls back to -1 and is treated as new.
        if (location==-1){
            setcontent("新增模板");
        }else {
            setcontent("编辑模板");
        }
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    /**
     * 验证是否为手机号
     */
    boolean yanZh_dianH_shouJ(String phone) {
        String regex = "^[1][3,4,5,7,8,9][0-9]{9}$";
        if (phone.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false at the first non-digit, so "12a" fails at 'a'. An empty string returns true,
     * but the save path rejects empty text before calling this.
     */
    public  boolean isNumeric(String str){
        for (int i = 0; i < str.length(); i++){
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
        // Checks run in order: every field non-blank after trimming, title at most 10 characters,
        // interval digits only, interval within int range, and interval at least 1.
        if (get_title.getText().toString().trim().equals("")||get_second.getText().toString().trim().equals("")||get_addnr.getText().toString().trim().equals("")){
            showToast("必填项不能为空");
        }else {
            if (get_title.getText().toString().trim().length()>10){
                showToast("请输入合适的主题");
                return;
            }
            if (!isNumeric(get_second.getText().toString().trim())){
                showToast("频率只能是纯数字");
                return;
            }

            int seconds;
            try {
                // Eleven digits such as "99999999999" pass isNumeric but overflow int, so they are
                // caught here.
                seconds=Integer.parseInt(get_second.getText().toString().trim());
            }catch (NumberFormatException e){
                showToast("频率设置范围超出");
                return;
            }

            // A zero such as "0" or "000" passes the digit check and is rejected here.
            if (seconds<1){
                showToast("频率只能是大于1的纯数字");
                return;
            }

            if (get_second.getText().toString().trim().length()>10){
                showToast("频率设置范围超出");
                return;
            }

            // Both branches return the same payload; loc carries -1 for a new template or the
            // edited position. Field values are stored as typed, without trimming.
            if (location==-1){
                SOSInfoModel sosInfoModel=new SOSInfoModel();
                sosInfoModel.setLoc(location);
                sosInfoModel.setTitle(get_title.getText().toString());
                sosInfoModel.setSecond(get_second.getText().toString());
                sosInfoModel.setContent(get_addnr.getText().toString());

                Intent intent=new Intent(this,TemplateMangeerActivity.class);
                intent.putExtra("sos_data",sosInfoModel);
                setResult(5,intent);
                finish();

            }else {
                SOSInfoModel sosInfoModel=new SOSInfoModel();
                sosInfoModel.setLoc(location);
                sosInfoModel.setTitle(get_title.getText().toString());
                sosInfoModel.setSecond(get_second.getText().toString());
                sosInfoModel.setContent(get_addnr.getText().toString());

                Intent intent=new Intent(this,TemplateMangeerActivity.class);
                intent.putExtra("sos_data",sosInfoModel);
                setResult(5,intent);
                finish();
            }

        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_saveadd;
    }
}
