/*
 * Edits one Bluetooth device setting chosen by the integer "type" extra and sends it through
 * BLEManager: 1 is SOS frequency, 2 SOS content, 3 position frequency, 9 SOS card and 10 position
 * card. MyOnCreate copies the title, hint, type and current values out of the launching Intent.
 * initView then reads those fields to prefill the text box, so it relies on MyOnCreate having run
 * first. Listenerright validates the entry and builds the whole command, filling each value the
 * user did not edit from the Intent extras or from defaults. A successful send shows a toast and
 * closes the screen.
 */
package com.example.dipperapplication.OwnerFunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import base.BaseActivity;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.dipperapplication.R;

import model.BDSingle;

public class SetBleInfo extends BaseActivity {


    EditText et_ble;
    String showcontent="";
    /**
     * Current device values passed in by the caller. Each SOS command carries time, content and
     * card together, so these supply the parts that are not being edited.
     */
    String sos_time="",sos_content="",loc_time="",ble_soscard="",ble_poscard="";
    /**
     * Selects the setting being edited. The default 0 makes saving do nothing once the blank check
     * has passed.
     */
    int type=0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setble;
    }

    @Override
    protected void initView() {
        super.initView();
        et_ble=findViewById(R.id.et_ble);
        et_ble.setHint(showcontent);
        // Only the field that matches the type is prefilled. Any other type leaves the box holding
        // just the hint.
        if(type==1){
            et_ble.setText(sos_time);
        }
        if(type==2){
            et_ble.setText(sos_content);
        }
        if(type==3){
            et_ble.setText(loc_time);
        }
        if(type==9){
            et_ble.setText(ble_soscard);
        }
        if(type==10){
            et_ble.setText(ble_poscard);
        }
        findViewById(R.id.cleanet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_ble.setText("");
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
    protected void Listenerright(View v) {
        super.Listenerright(v);
        // Blank or whitespace-only input is refused before any type is examined.
        if(et_ble.getText().toString().trim().equals("")){
            showToast("不能为空");
            return;
        }
        if(type==0){
            return;
        }
        String value=et_ble.getText().toString().trim();
        if(type==1){    //设置sos频率
            // An SOS command needs content and a card as well as the frequency. Missing ones
            // default to "sos" and to the center card held by BDSingle.
            if(sos_content.equals("")){
                sos_content="sos";
            }
            if(ble_soscard.equals("")){
                ble_soscard = BDSingle.getInstance().getCenterCard();
            }
            /**
             * 判断是否是纯数字
             */
            if(!isNumeric(value)){
                showToast("频率只能是纯数字");
                return;
            }else {
                // Allows at most 10 digits and no value above Integer.MAX_VALUE, so the later
                // parseInt cannot overflow. For example, "3000000000" has 10 digits but exceeds
                // 2147483647, so it is refused. Long.parseLong can read any 10-digit value, so
                // this test cannot throw.
                if(value.length()>10||Long.parseLong(value)>Integer.MAX_VALUE){
                    showToast("频率设置范围超出");
                    return;
                }
                // Zero is refused here, while "1" passes.
                if(Integer.parseInt(value) < 1){
                    showToast("频率只能是大于1的纯数字");
                    return;
                }
                // Example: value "60", no stored content and center card "12345" give sendFCXBJ(1,
                // 12345, 60, "sos"). If a parse fails, a failure toast is shown and the screen
                // stays open.
                try {
                    BLEManager.getInstance().sendFCXBJ(1,Integer.parseInt(ble_soscard),Integer.parseInt(value),sos_content);
                    showToast("操作成功");
                    finish();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showToast("操作失败");
                }
            }
        }else if(type==2){ //设置sos内容
            // When only the content changes, the frequency falls back to "30" and the card falls
            // back to the center card if the caller gave none.
            if(sos_time.equals("")){
                sos_time="30";
            }
            if(ble_soscard.equals("")){
                ble_soscard = BDSingle.getInstance().getCenterCard();
            }
            // Content is limited to 10 characters and is not checked for digits. The card and
            // frequency strings are parsed inside the try, so a non-numeric stored value ends in
            // the failure toast.
            if(value.length() > 10){
                showToast("内容过长!");
                return;
            }
            try {
                BLEManager.getInstance().sendFCXBJ(1,Integer.parseInt(ble_soscard),Integer.parseInt(sos_time),value);
                showToast("操作成功");
                finish();
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showToast("操作失败");
            }
        }else if(type==3){      //设置定位频率
            if(!isNumeric(value)){
                showToast("频率只能是纯数字");
                return;
            }else {
                if(value.length()>10||Long.parseLong(value)>Integer.MAX_VALUE){
                    showToast("频率设置范围超出");
                    return;
                }
                if(Integer.parseInt(value) < 1){
                    showToast("频率只能是大于1的纯数字");
                    return;
                }
                if(ble_poscard.equals("")){
                    ble_poscard = BDSingle.getInstance().getCenterCard();
                }
                // The position command takes a card and a frequency only, with no content.
                BLEManager.getInstance().sendFCXWZ(1,Integer.parseInt(ble_poscard),Integer.parseInt(value));
                showToast("操作成功");
                finish();
            }
        }else if(type==9){      //设置sos卡号
            /**
             * 判断是否是纯数字
             */
            if(!isNumeric(value)){
                showToast("卡号只能是纯数字");
                return;
            }else {
                if(value.length()>10||Long.parseLong(value)>Integer.MAX_VALUE){
                    showToast("卡号长度设置范围超出");
                    return;
                }
                if(Integer.parseInt(value) < 1){
                    showToast("卡号只能是大于1的纯数字");
                    return;
                }
                // Setting the SOS card resends the stored frequency and content, which default to
                // "30" and "sos". For example, card "4567" with nothing stored gives sendFCXBJ(1,
                // 4567, 30, "sos").
                if(sos_time.equals("")){
                    sos_time="30";
                }
                if(sos_content.equals("")){
                    sos_content="sos";
                }
                BLEManager.getInstance().sendFCXBJ(1,Integer.parseInt(value),Integer.parseInt(sos_time),sos_content);
                showToast("操作成功");
                finish();
            }
        }else if(type==10){     //设置定位卡号
            /**
             * 判断是否是纯数字
             */
            if(!isNumeric(value)){
                showToast("卡号只能是纯数字");
                return;
            }else {
                if(value.length()>10||Long.parseLong(value)>Integer.MAX_VALUE){
                    showToast("卡号长度设置范围超出");
                    return;
                }
                if(Integer.parseInt(value) < 1){
                    showToast("卡号只能是大于1的纯数字");
                    return;
                }
                // The position frequency defaults to "30" when none was passed in.
                if(loc_time.equals("")){
                    loc_time="30";
                }
                BLEManager.getInstance().sendFCXWZ(1,Integer.parseInt(value),Integer.parseInt(loc_time));
                showToast("操作成功");
                finish();
            }
        }
    }

    /**
     * Returns true when every character is a digit by Character.isDigit. An empty string yields
     * true, which callers avoid by refusing blank input first. Each character is also printed to
     * standard output.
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
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        showcontent=intent.getStringExtra("content");
        // Defaults to 0 when the extra is absent.
        type=intent.getIntExtra("type",0);
        // Only the extras used by this type's command are read. The rest keep their empty
        // defaults.
        if(type==1||type==2||type==9){
            sos_time=intent.getStringExtra("sos_time");
            sos_content=intent.getStringExtra("sos_content");
            ble_soscard=intent.getStringExtra("ble_soscard");
        }
        if(type==3||type==10){
            loc_time=intent.getStringExtra("loc_time");
            ble_poscard=intent.getStringExtra("ble_poscard");
        }
        setcontent(title);
        setrightshow(true);
        setRight_text("设置");
    }
}
