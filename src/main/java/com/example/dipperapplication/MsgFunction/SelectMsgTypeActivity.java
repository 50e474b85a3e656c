/*
 * Menu screen for starting a conversation. Four cards open the direct-call creator, the
 * multi-recipient message creator, a chat with the command centre, or the SOS screen. The
 * command-centre card needs a card number stored in SettingInfo. It looks up an existing ChatList
 * for the current user and that number, and passes its id, or 0, to ManagerCallActivity.
 */
package com.example.dipperapplication.MsgFunction;

import DataBase.ChatList;
import DataBase.SettingInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import base.BaseActivity;

import com.example.dipperapplication.OwnerFunction.SOSActivity;
import com.example.dipperapplication.R;

import java.util.List;

import model.BDSingle;

import org.litepal.LitePal;

public class SelectMsgTypeActivity extends BaseActivity {
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setrightshow(false);
        setcontent("创建对话");
        setShowtoolbar(true);
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    protected void initView() {
        super.initView();
        CardView duowei = (CardView)findViewById(R.id.dwtx);
        // The multi-party card is made visible here whatever the layout sets.
        duowei.setVisibility(View.VISIBLE);
        findViewById(R.id.bdzh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(CreateXDCall.class,false);
            }
        });
        duowei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(CreateMultipleMsg.class,false);
            }
        });
        findViewById(R.id.zhzx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SettingInfo> lls = LitePal.findAll(SettingInfo.class);
                String commandid = "";
                // Two cases give the same prompt: no SettingInfo rows at all, or a first row whose
                // card_cc is null or empty.
                if (lls.size() == 0) {
                    showToast("请前往个人页面设置指挥中心卡号");
                } else {
                    //找到了
                    for (SettingInfo settingInfo : lls) {
                        commandid = settingInfo.getCard_cc();
                        break;
                    }

                    if (commandid == null || commandid.equals("") ) {
                        showToast("请前往个人页面设置指挥中心卡号");
                    } else {
                        //判断指挥中心是否已经创建聊天
                        List<ChatList> lls2 = LitePal.where(" owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(),commandid).find(ChatList.class,true);
                        if (lls2.size() != 0) {
                            Intent intent = new Intent(SelectMsgTypeActivity.this, ManagerCallActivity.class);
                            // The contact extra is BDSingle's command id, while the lookup above
                            // used card_cc from the settings row.
                            intent.putExtra("contact",BDSingle.getInstance().getCommandId());
                            // When several chats match, the first one's id is used.
                            intent.putExtra("chatlistid",lls2.get(0).getChat_list_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SelectMsgTypeActivity.this, ManagerCallActivity.class);
                            intent.putExtra("contact",BDSingle.getInstance().getCommandId());
                            // 0 is sent when this user has no chat with that number yet.
                            intent.putExtra("chatlistid",0);
                            startActivity(intent);
                        }

                    }
                }
            }
        });
        findViewById(R.id.jjsos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(SOSActivity.class, false);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_selectmsgtype;
    }
}
