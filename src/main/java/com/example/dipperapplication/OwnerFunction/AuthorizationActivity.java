/*
 * Activates the device by fetching a registration code from the server after the user confirms. If
 * the user chooses manual entry instead, it opens AuthorDisplay. Activation is two chained POSTs:
 * a signed token request, then a code request that sends the product code. An isToken flag tells
 * jsonJXDate which reply it is parsing. A network failure or a failed reply sends message 0 to the
 * handler, which shows a network prompt dialog. On success, the code is stored in the BDSingle
 * model, in shared storage and in MyApplication, and the screen closes.
 */
package com.example.dipperapplication.OwnerFunction;

import MyView.NormalDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import application.MyApplication;

import base.BaseActivity;

import com.example.dipperapplication.R;

import org.json.JSONException;
import org.json.JSONObject;

import tools.GetRegisterSign;
import tools.NetWork;

public class AuthorizationActivity extends BaseActivity implements NetWork.RcvNetDataclass{
   NetWork netWork;
    /**
     * Message 0 is the only message handled. The dialog is built inside runOnUiThread, so it lands
     * on the UI thread whichever thread sent the message.
     */
    Handler handler=new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                AuthorizationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final NormalDialog normalDialog = new NormalDialog(AuthorizationActivity .this);
                        normalDialog.setTitle("提示");
                        normalDialog.setContent("请连接网络");
                        normalDialog.setCancelText("取消");
                        normalDialog.setConfirmText("好的");

                        normalDialog.show();
                        normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                            @Override
                            public void doConfirm() {
                                normalDialog.dismiss();
                            }

                            @Override
                            public void doCancel() {
                                normalDialog.dismiss();
                            }
                        });
                    }
                });

            }
        }
    };
    @Override
    protected int getContentViewId() {
        return R.layout.activity_author;
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("设备授权");
    }

    @Override
    protected void initView() {
        super.initView();
        netWork=new NetWork();
        netWork.Interface(this);
        // Activation starts only when the confirm button of this dialog is pressed; cancel just
        // closes the dialog.
        findViewById(R.id.now_jh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final NormalDialog normalDialog = new NormalDialog(AuthorizationActivity .this);
                normalDialog.setTitle("提示");
                normalDialog.setContent("确认激活?");
                normalDialog.setCancelText("取消");
                normalDialog.setConfirmText("确定");
                normalDialog.show();
                normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        normalDialog.dismiss();
                        save_send();
                    }

                    @Override
                    public void doCancel() {
                        normalDialog.dismiss();
                    }
                });
            }
        });
        // Opens AuthorDisplay in "gone" mode so the user can type a code. Calling finish removes
        // this screen, so going back does not return here.
        findViewById(R.id.zj_jh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AuthorizationActivity.this,AuthorDisplay.class);
                intent.putExtra("show","gone");
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Builds the same token request as AuthorDisplay, but without first checking the model's
     * network flag. A failure therefore comes back as "NetError" and shows the dialog.
     */
    private void save_send() {
            wait_show("正在获取");
            String newurl = NetWork.Baseurl + NetWork.generateToken;
            JSONObject getparams = new JSONObject();
            try {
                getparams.put("appId","YOUR_APP_ID");
                long dd=System.currentTimeMillis();
                getparams.put("timestamp",dd+"");
                // The sign is derived from dd, the same value sent as timestamp.
                getparams.put("sign",GetRegisterSign.get_sign(dd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        netWork.OnPost(newurl, getparams);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    public void RcvNetDataInterface(String result) {
        if(result.equals("NetError")){
            // The failure is sent through the handler rather than showing the dialog directly from
            // the callback.
            handler.sendEmptyMessage(0);
            wait_dismiss();
        }else{
            jsonJXDate(result);
        }
    }
    /**
     * False means the next successful reply should hold a token; true means it should hold the
     * code.
     */
    private boolean isToken=false;
    private void jsonJXDate(String result) {//授权解析方法
        if(result!=null) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.get("rtnMsg").toString().equals("成功")) {
                    if(!isToken) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String token = data.get("token").toString();
                        // The token is passed as the X-FD-Token query parameter, and vcode carries
                        // the stored product code.
                        String newurl = NetWork.Baseurl + NetWork.getvcode + "?X-FD-Token=" + token;
                        JSONObject getparams = new JSONObject();
                        try {
                            getparams.put("dataTime", System.currentTimeMillis());
                            getparams.put("vcode", model.BDSingle.getInstance().getProductCode());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The flag is set before posting so the second reply takes the code branch
                        // below.
                        isToken=true;
                        netWork.OnPost(newurl, getparams);
                    }else{
                        // The flag is cleared so any later attempt begins with the token step
                        // again.
                        isToken=false;
                        jsonObject=new JSONObject(result);
                        JSONObject data;
                        if(jsonObject.get("rtnMsg").toString().equals("成功")){
                            data = jsonObject.getJSONObject("data");
                            String code = data.get("code").toString();
                            model.BDSingle.getInstance().setRegisterCode(code);
                            tools.CommonTools.savedataforshare(this, model.BDSingle.getInstance().getProductCode(),code);
                            MyApplication.getInstance().setRegisterCode(code);
                            wait_dismiss();
                            showToast("操作成功");
                            // On success the screen closes, unlike AuthorDisplay, which stays open
                            // and shows the code.
                            finish();
                        }
                    }
                }else{
                    // A reply whose rtnMsg is not the success text shows the same network dialog
                    // as a connection failure.
                    wait_dismiss();
                    handler.sendEmptyMessage(0);
                }
            } catch (JSONException e) {
                wait_dismiss();
                // A reply that is not valid JSON also shows the network dialog instead of only
                // closing the progress dialog.
                handler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        }
    }
}
