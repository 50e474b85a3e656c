/*
 * Lets the user type the recipient of a new direct call. The inherited screen is reused with a
 * visible recipient field. check_contact, which the send button calls before saving, resolves that
 * field to a card number.
 */
package com.example.dipperapplication.MsgFunction;

import DataBase.ContactUser;

import android.view.View;
import android.widget.EditText;

import com.example.dipperapplication.R;

import org.litepal.LitePal;

import java.util.List;

import model.BDSingle;

//新建小斗直呼：输入对方北斗卡号或联系人名后发送
public class CreateXDCall extends XDCallActivity {
    EditText enter_contact;

    @Override
    protected void initView() {
        super.initView();
        enter_contact = findViewById(R.id.xdcall_contact);
        enter_contact.setVisibility(View.VISIBLE);
        //从联系人详情进入：显示联系人名，卡号直接使用
        String name = getIntent().getStringExtra("name");
        // Without a name extra, the field shows the card number taken from the "contact" extra,
        // which is empty if none was given.
        enter_contact.setText(name != null && !name.equals("") ? name : Contact_Person);
    }

    //数字按卡号使用，否则按联系人名查卡号；收件人变化时换成该卡号的会话
    @Override
    protected boolean check_contact() {
        String entered = enter_contact.getText().toString().trim();
        String bd_number = "";
        // Digits only count as a card, e.g. "12345". Other text is looked up as this user's
        // contact name, and the first match's card is used.
        if (entered.matches("[0-9]+")) {
            bd_number = entered;
        } else if (!entered.equals("")) {
            List<ContactUser> users = LitePal.where("owner_user = ? and contact_user = ?", BDSingle.getInstance().getUsername(), entered).find(ContactUser.class);
            bd_number = users.size() != 0 ? users.get(0).getBd() : "";
        }
        if (bd_number == null || bd_number.equals("")) {
            showToast("不合适的联系人");
            return false;
        }
        // A changed recipient reloads that card's conversation before saveORsend, so the new row
        // joins the right list.
        if (!bd_number.equals(Contact_Person)) {
            Contact_Person = bd_number;
            init_data();
        }
        return true;
    }
}
