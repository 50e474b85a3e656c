/*
 * Creates, edits or deletes a contact row stored with LitePal for the current user from BDSingle.
 * When started with a SortModel in the "contact_data" extra it acts as an editor: initData fills
 * the four fields from it and the delete button is shown; otherwise the screen starts empty. The
 * right toolbar button validates the input, rejects clashes with other contacts of the same owner,
 * then saves; delete asks for confirmation first. After either write, the "action" extra decides
 * which shared refresh flags are written and whether result code 9 is returned before the screen
 * closes.
 */
package com.example.dipperapplication.MsgFunction;

import DataBase.ContactUser;

import MyView.NormalDialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import base.BaseActivity;

import com.example.dipperapplication.OwnerFunction.OwnerCPActivity;
import com.example.dipperapplication.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.BDSingle;
import model.SortModel;

import org.litepal.LitePal;

import tools.CommonTools;

public class NewcontactActivity extends BaseActivity {
    EditText name;
    EditText phone_nmuber;
    EditText bd_number;
    EditText email;
    String action = "";
    SortModel sortModel = null;
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setrightshow(true);
        // action is compared with equals in both the save and the delete paths, so callers pass
        // this extra. "msgfragment" and "ownerfragment" get their own handling; any other value
        // just closes the screen.
        action = getIntent().getStringExtra("action");
        if (getIntent().getSerializableExtra("contact_data") != null) {
            sortModel = (SortModel) getIntent().getSerializableExtra("contact_data");
        }
        if (sortModel != null) {
            setcontent("联系人");
            setRight_text("保存");
        } else {
            setcontent("新建联系人");
            setRight_text("保存");
        }

    }

    /**
     * 校验11位手机号码，号段为13、14、15、17、18、19
     */
    boolean yanZh_dianH_shouJ(String phone) {
        // The pattern means eleven digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
        // digits. For example 13812345678 passes, 12812345678 fails on the second digit, and
        // 1381234567 fails for being only ten digits long.
        String check = "^[1][345789][0-9]{9}$";
        Pattern regex = Pattern.compile(check);
        Matcher matches = regex.matcher(phone);
        return matches.matches() ? true : false;
    }
    @Override
    protected void initView() {
        super.initView();
        name = (EditText)findViewById(R.id.newcontact_name);
        phone_nmuber = (EditText)findViewById(R.id.newcontact_number);
        // The phone input type only chooses the keyboard; the number's format is checked by
        // yanZh_dianH_shouJ when saving.
        phone_nmuber.setInputType(InputType.TYPE_CLASS_PHONE);
        bd_number = (EditText)findViewById(R.id.newcontact_bdkh);
        email = (EditText)findViewById(R.id.newcontact_email);

        Button del = (Button)findViewById(R.id.ondelcontact);
        // Only an edited contact shows the delete button; for a new contact its visibility is
        // whatever the layout sets.
        if (sortModel != null) {
            del.setVisibility(View.VISIBLE);
        }
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three key fields must be non-empty before a delete is offered.
                if (name.getText().toString().trim().equals("") || phone_nmuber.getText().toString().trim().equals("") || bd_number.getText().toString().trim().equals("")) {
                    showToast("请填写完整信息");

                } else {
                    final NormalDialog dialog = new NormalDialog(NewcontactActivity.this);
                    dialog.setTitle("提示");
                    dialog.setContent("确定删除该联系人嘛?");
                    dialog.setCancelText("再想想");
                    dialog.setConfirmText("我确定");
                    dialog.show();
                    dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            // Rows are matched on the values loaded from sortModel when present, so
                            // editing a field before deleting does not change which row is removed.
                            LitePal.deleteAll(ContactUser.class,"owner_user = ? and moblile = ? and bd = ?", BDSingle.getInstance().getUsername(),
                                    sortModel != null ? sortModel.getMoblile() : phone_nmuber.getText().toString().trim(),
                                    sortModel != null ? sortModel.getBdcard() : bd_number.getText().toString().trim() );
                            // Same close-out as a successful save: "msgfragment" marks only the
                            // bdmsg list for refresh, while "ownerfragment" marks both
                            // bdnewcontact and bdmsg and sends result 9 back to the caller.
                            if (action.equals("msgfragment")) {
                                CommonTools.savedataforshare(NewcontactActivity.this,"bdmsg","refresh");
                                finish();
                            } else if (action.equals("ownerfragment")){
                                CommonTools.savedataforshare(NewcontactActivity.this,"bdnewcontact","refresh");
                                CommonTools.savedataforshare(NewcontactActivity.this,"bdmsg","refresh");
                                Intent intent = new Intent(NewcontactActivity.this,OwnerCPActivity.class);
                                // Only the result code and this intent reach the caller; naming
                                // OwnerCPActivity in the intent does not start that screen.
                                setResult(9,intent);
                                finish();
                            }else{
                                finish();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Fills the editor from the loaded contact; for a new contact the fields stay empty.
        if (sortModel != null) {
            name.setText(sortModel.getName());
            phone_nmuber.setText(sortModel.getMoblile());
            bd_number.setText(sortModel.getBdcard());
            email.setText(sortModel.getEmail());
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_newcontact;
    }



    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    protected void Listenerright(View view) {
        super.Listenerright(view);
        // Checks run in order and stop at the first failure: all three required fields filled,
        // then the phone format, then a trimmed name of at most 10 characters.
        if (name.getText().toString().trim().equals("") || phone_nmuber.getText().toString().trim().equals("") || bd_number.getText().toString().trim().equals("")) {
            showToast("请填写完整信息");
        } else {
            if (!yanZh_dianH_shouJ(phone_nmuber.getText().toString().trim())) {
                showToast("请输入合法的手机号码");
            } else {
                if (name.getText().toString().trim().length() > 10) {
                    showToast("请输入合适的名称");
                } else {
                    // Save is blocked if this owner already has any other contact with the same
                    // mobile or the same bd number. The OR means one clash is enough.
                    List<ContactUser> lls = sortModel == null
                            ? LitePal.where("owner_user = ? and (moblile = ? or bd = ?)", BDSingle.getInstance().getUsername(),phone_nmuber.getText().toString().trim(),bd_number.getText().toString().trim() ).find(ContactUser.class)
                            : LitePal.where("owner_user = ? and (moblile = ? or bd = ?) and not (moblile = ? and bd = ?)", BDSingle.getInstance().getUsername(),phone_nmuber.getText().toString().trim(),bd_number.getText().toString().trim(),sortModel.getMoblile(),sortModel.getBdcard() ).find(ContactUser.class);
                    // When editing, the not(...) clause drops the row that has both the loaded
                    // mobile and bd, so saving a contact unchanged does not clash with itself.
                    // Changing the mobile to another contact's number still finds that other row.
                    // An empty result means there is no clash.
                    if (lls.size() == 0) {
                        ContactUser user = new ContactUser();
                        user.setOwner_user(BDSingle.getInstance().getUsername());
                        user.setContact_user(name.getText().toString());
                        user.setMoblile(phone_nmuber.getText().toString().trim());
                        user.setBd(bd_number.getText().toString().trim());
                        // The account column gets the same trimmed bd number as bd.
                        user.setAccount(bd_number.getText().toString().trim());
                        user.setEmail(email.getText().toString());
                        // mark holds the owner's username, the same value as owner_user.
                        user.setMark(BDSingle.getInstance().getUsername());
                        // Updates the row with the same owner and bd (the loaded bd when editing)
                        // if one exists; otherwise inserts. Name and email use the untrimmed text.
                        user.saveOrUpdate("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(), sortModel != null ? sortModel.getBdcard() : bd_number.getText().toString().trim());
                        // After saving, the same action-based refresh flags and result handling as
                        // the delete path run.
                        if (action.equals("msgfragment")) {
                            CommonTools.savedataforshare(NewcontactActivity.this,"bdmsg","refresh");
                            finish();
                        } else if (action.equals("ownerfragment")){
                            CommonTools.savedataforshare(NewcontactActivity.this,"bdnewcontact","refresh");
                            CommonTools.savedataforshare(NewcontactActivity.this,"bdmsg","refresh");
                            Intent intent = new Intent(NewcontactActivity.this,OwnerCPActivity.class);
                            setResult(9,intent);
                            finish();
                        }
                        else {
                            finish();
                        }
                    } else {
                        // Reached when the query above found another row of this owner with the
                        // entered mobile or bd.
                        showToast("已经存在该联系人");
                    }
                }

            }
        }

    }


}
