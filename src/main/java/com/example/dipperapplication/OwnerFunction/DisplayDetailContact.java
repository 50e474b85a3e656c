/*
 * Shows one contact's mobile number, bdcard value and email, taken from a SortModel passed in the
 * "contact_data" extra, and routes to editing or to a conversation with that contact. The right
 * toolbar button opens NewcontactActivity with the same model. gotoxdzh and gotodwtx search the
 * current user's ChatList rows for one whose contact id equals the displayed bdcard value. They
 * open the existing conversation if one is found, or a creation screen if not, and both finish
 * this activity.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.ChatList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.example.dipperapplication.MsgFunction.CreateMultipleMsg;
import com.example.dipperapplication.MsgFunction.CreateXDCall;
import com.example.dipperapplication.MsgFunction.MultipleActivity;
import com.example.dipperapplication.MsgFunction.NewcontactActivity;
import com.example.dipperapplication.MsgFunction.XDCallActivity;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.SortModel;

import org.litepal.LitePal;

public class DisplayDetailContact extends BaseActivity {

    TextView phonenum;
    TextView phonebd;
    TextView phoneemail;
    /**
     * Stays null when no "contact_data" extra is passed; the title, name and fields are then left
     * unset, and the edit screen receives a null extra.
     */
    SortModel sortModel = null;
    /**
     * Forwarded to the creation screens; it stays empty when no contact was passed.
     */
    String name = "";

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setrightshow(true);
        setRight_text("编辑");
        //获取传递过来的数据
        if (getIntent().getSerializableExtra("contact_data")!=null)
        {
            sortModel = (SortModel)getIntent().getSerializableExtra("contact_data");
        }
        if (sortModel!=null)
        {
            setcontent(sortModel.getName());
            name = sortModel.getName();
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
        Intent intent = new Intent(this,NewcontactActivity.class);
        intent.putExtra("contact_data",sortModel);
        // The "action" extra tells NewcontactActivity where it was opened from. finish removes
        // this screen, so going back from the editor does not return to these values.
        intent.putExtra("action","ownerfragment");
        startActivity(intent);
        finish();
    }


    @Override
    protected void initView() {
        super.initView();
        phonenum = (TextView)findViewById(R.id.phonenum);
        phonebd = (TextView)findViewById(R.id.phonebd);
        phoneemail = (TextView)findViewById(R.id.phoneemail);



    }

    @Override
    protected void initData() {
        super.initData();
        if (sortModel!=null)
        {
            phonenum.setText(sortModel.getMoblile());
            phonebd.setText(sortModel.getBdcard());
            phoneemail.setText(sortModel.getEmail());

        }

    }

    public void gotoxdzh(View view)
    {
        // The lookup keys on the trimmed text shown in phonebd, which initData filled from the
        // bdcard value.
        String contact = phonebd.getText().toString().trim();
        List<ChatList> chatlistid = null;
        // Loads every ChatList of the logged-in user, with associations eagerly loaded, then
        // filters in memory; the first row whose contact id matches wins.
        List<ChatList> chatlists = LitePal.where(" owner_user = ?",BDSingle.getInstance().getUsername())
                .find(ChatList.class,true);
        for (ChatList chatList:chatlists)
        {
            if (chatList.getContact_user_id().equals(phonebd.getText().toString().trim()))
            {
                //TODO 返回这个聊天框唯一表示
                chatlistid = new ArrayList<>();
                chatlistid.add(chatList);
                break;
            }
        }


        // A null list means no conversation exists yet, so the creation screen receives the
        // contact and the display name.
        if (chatlistid == null)
        {
            Intent intent = new Intent(this,CreateXDCall.class);
            intent.putExtra("contact",phonebd.getText().toString().trim());
            intent.putExtra("name",name);
            startActivity(intent);
            finish();

        }
        else
        {
            // Unread counts are cleared only when an existing conversation is opened; a new one
            // has nothing to clear.
            setUnReadChatList(contact);
            Intent intent1 = new Intent(this,XDCallActivity.class);
            intent1.putExtra("contact",phonebd.getText().toString().trim());
            intent1.putExtra("chatlistid",chatlistid.get(0).getChat_list_id());
            startActivity(intent1);
            finish();
        }




    }

    public void oninterceptinfo(View view)
    {
        //TODO 实现拦截功能 所有的拦截信息存在单例里！
    }

    //清除该联系人的未读信息，并将数据库中的未读数置0
    private void setUnReadChatList(String contact)
    {
        // The in-memory unread count is dropped first. The template object then carries only
        // un_read_num, which updateAll writes as "0" to every row matching this owner and contact.
        BDSingle.getInstance().getUnReadMap().remove(contact);
        ChatList chatList = new ChatList();
        chatList.setUn_read_num("0");
        chatList.updateAll("owner_user = ? and contact_user_id = ?",BDSingle.getInstance().getUsername(),
                contact);
    }

    public void gotodwtx(View view)
    {
        // Same lookup as in gotoxdzh, keyed on the displayed bdcard value.
        List<ChatList> chatlistid = null;
        List<ChatList> chatlists = LitePal.where(" owner_user = ?",BDSingle.getInstance().getUsername())
                .find(ChatList.class,true);
        for (ChatList chatList:chatlists)
        {
            if (chatList.getContact_user_id().equals(phonebd.getText().toString().trim()))
            {
                //TODO 返回这个聊天框唯一表示
                chatlistid = new ArrayList<>();
                chatlistid.add(chatList);
                break;
            }
        }
        if (chatlistid == null)
        {
            Intent intent = new Intent(this,CreateMultipleMsg.class);
            intent.putExtra("contact",phonebd.getText().toString().trim());
            intent.putExtra("name",name);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent1 = new Intent(this,MultipleActivity.class);
            intent1.putExtra("contact",phonebd.getText().toString().trim());
            intent1.putExtra("chatlistid",chatlistid.get(0).getChat_list_id());
            // ReceiverPhone is the mobile number when isLand is true, otherwise the bdcard value.
            if (BDSingle.getInstance().isLand())
            {
                intent1.putExtra("ReceiverPhone",phonenum.getText().toString().trim());
            }
            else
            {
                intent1.putExtra("ReceiverPhone",phonebd.getText().toString().trim());
            }

            startActivity(intent1);
            finish();
        }
    }



    @Override
    protected int getContentViewId() {
        return R.layout.activity_ddc;
    }


}
