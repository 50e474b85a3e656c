/*
 * Lets the user get or enter the device registration code that goes with the stored product code.
 * Depending on the "show" intent extra, the screen either fetches a new code or saves a code typed
 * into the second field. Fetching takes two chained POSTs through NetWork, and this activity
 * receives the replies as the callback. The first reply carries a token, and the second carries
 * the code. The isToken flag records which reply is expected next. A code is stored in the
 * BDSingle model, in shared storage and in MyApplication.
 */
package com.example.dipperapplication.OwnerFunction;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

import com.example.dipperapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

import tools.GetRegisterSign;
import tools.NetWork;

public class AuthorDisplay extends BaseActivity implements NetWork.RcvNetDataclass{
    EditText ProductCode;
    EditText RegisterCode;
    NetWork netWork;
    TextView tv_copy;
    /**
     * Filled in MyOnCreate, then read by initView, initData and Listenerright, so each of them
     * depends on MyOnCreate running first.
     */
    String command="";
    /**
     * False means the next successful reply should hold a token; true means it should hold the
     * registration code.
     */
    private boolean isToken=false;
    @Override
    protected int getContentViewId() {
        return R.layout.actvity_authorshow;
    }
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("设备授权");
        setrightshow(true);
         // AuthorizationActivity starts this screen with "gone". "show" selects the reactivation
         // mode and its button label.
         command = getIntent().getStringExtra("show");
        if(command.equals("show")) {
            setRight_text("重新激活");
        }else if(command.equals("gone")){
            setRight_text("激活");
        }
    }
    @Override
    protected void initView() {
        super.initView();
        netWork=new NetWork();
        netWork.Interface(this);
        final RelativeLayout showtitlejh=findViewById(R.id.showtitlejh);
        tv_copy = findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(this);
        TextView untitlejh=findViewById(R.id.tv21);
        // Any value other than "show" falls into this branch and shows the plain title instead of
        // the reactivation header.
        if(command.equals("show")) {
            showtitlejh.setVisibility(View.VISIBLE);
            untitlejh.setVisibility(View.GONE);
        }else{
            showtitlejh.setVisibility(View.GONE);
            untitlejh.setVisibility(View.VISIBLE);
        }
        ProductCode=findViewById(R.id.firstcode);
        RegisterCode=findViewById(R.id.secondcode);
    }

    @Override
    protected void initData() {
        super.initData();
        ProductCode.setText(model.BDSingle.getInstance().getProductCode());
        // Only "show" mode fills in the stored code; in "gone" mode the field starts empty for the
        // user to type a code.
        if(command.equals("show")) {
            RegisterCode.setText(model.BDSingle.getInstance().getRegisterCode());
        }
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    protected void Listenerright(View view) {
        super.Listenerright(view);
        // This blank check applies in both modes, so "show" mode also needs some text in the field
        // before it will fetch a replacement code.
        if (RegisterCode.getText().toString().trim().equals("")) {
                showToast("请输入注册码");
        }else{
            if (command.equals("show")){
                // The request is sent only when the model reports a network connection; otherwise
                // the user only sees a prompt.
                if(model.BDSingle.getInstance().isNetFlag()) {
                    wait_show("正在获取");
                    String newurl = NetWork.Baseurl + NetWork.generateToken;
                    JSONObject getparams = new JSONObject();
                    try {
                        getparams.put("appId", "YOUR_APP_ID");
                        long dd = System.currentTimeMillis();
                        getparams.put("timestamp", "" + dd);
                        // The sign is computed from the same dd value sent as timestamp, so both
                        // fields describe one moment.
                        getparams.put("sign", GetRegisterSign.get_sign(dd));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    netWork.OnPost(newurl, getparams);
                }else {
                    showToast("请连接网络");
                }
            }else if(command.equals("gone")){
                // "gone" mode makes no network call: it writes the trimmed text to all three
                // stores and closes the screen.
                model.BDSingle.getInstance().setRegisterCode(RegisterCode.getText().toString().trim());
                tools.CommonTools.savedataforshare(this, model.BDSingle.getInstance().getProductCode(),RegisterCode.getText().toString().trim());
                MyApplication.getInstance().setRegisterCode(RegisterCode.getText().toString().trim());
                showToast("保存成功");
                finish();
            }
        }
    }

    @Override
    protected void ListenerView(View V) {
        super.ListenerView(V);
        if (V.getId() == R.id.tv_copy) {
            ClipboardManager cm=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cm.setText(ProductCode.getText());
            showToast("已复制生成码");
        }
    }

    @Override
    public void RcvNetDataInterface(String result) {
        // NetWork reports a failure with the literal string "NetError"; any other string is parsed
        // as a JSON reply.
        if(result.equals("NetError")){
            showToast("请连接网络");
            wait_dismiss();
        }else{
            jsonJXDate(result);
        }
    }
    private void jsonJXDate(String result) {//授权解析方法
        if (result != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.get("rtnMsg").toString().equals("成功")) {
                    // First reply: read the token and chain the code request.
                    if (!isToken) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.get("token").toString();
                        // The token goes in the URL as the X-FD-Token query parameter, and the
                        // product code is sent in the body as vcode.
                        String newurl = NetWork.Baseurl + NetWork.getvcode + "?X-FD-Token=" + token;
                        JSONObject getparams = new JSONObject();
                        try {
                            getparams.put("dataTime", System.currentTimeMillis());
                            getparams.put("vcode", model.BDSingle.getInstance().getProductCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The flag is set before posting so the next reply is parsed as the code
                        // reply.
                        isToken = true;
                        netWork.OnPost(newurl, getparams);
                    } else {
                        // Resetting here means the next button press starts again from the token
                        // step.
                        isToken = false;
                        jsonObject = new JSONObject(result);
                        JSONObject data;
                        if (jsonObject.get("rtnMsg").toString().equals("成功")) {
                            data = jsonObject.getJSONObject("data");
                            String code = data.get("code").toString();
                            model.BDSingle.getInstance().setRegisterCode(code);
                            tools.CommonTools.savedataforshare(this, model.BDSingle.getInstance().getProductCode(), code);
                            MyApplication.getInstance().setRegisterCode(code);
                            // The new code is shown in the field as well as stored, and the screen
                            // stays open.
                            RegisterCode.setText(code);
                            wait_dismiss();
                        }
                    }
                }else{
                    // A reply whose rtnMsg is not the success text closes the progress dialog and
                    // shows the network prompt.
                    wait_dismiss();
                    showToast("请连接网络");
                }
            } catch (JSONException e) {
                // A malformed reply only closes the progress dialog.
                wait_dismiss();
                e.printStackTrace();
            }

        }
    }
}
