/*
 * Shows the current user's contacts in a RecyclerView with a letter side bar, grouped by the
 * upper-cased first letter of each name. filledData turns ContactUser rows into SortModel items
 * sorted by that letter. The adapter maps a letter to a list position, and both the side bar and
 * the search box use it to scroll. A tap opens DisplayDetailContact with the item. The toolbar
 * icon opens NewcontactActivity, and the list reloads when that screen returns result 9 or when a
 * shared preference flag reads refresh at onStart.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.ContactUser;

import MyView.SideBarSortView;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.example.dipperapplication.MsgFunction.NewcontactActivity;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.BDSingle;
import model.SortModel;
import model.adapter.SortAdapter;
import model.adapter.TitleItemDecoration;
import model.adapter.TitleItemDecoration1;

import org.litepal.LitePal;

import tools.CommonTools;
import tools.FirstZm;

public class OwnerCPActivity extends BaseActivity implements SideBarSortView.OnFlingTouchListener, TextWatcher, SortAdapter.OnItemClickListener {

    LinearLayoutManager manager;
    RecyclerView mRecyclerView;
    List<SortModel> mDateList;
    SortAdapter mAdapter;
    /**
     * Built from the data list, so it is recreated whenever the list changes; mDecoration1 does
     * not take the list and is reused.
     */
    TitleItemDecoration mDecoration;
    TitleItemDecoration1 mDecoration1;
    EditText editText;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_ocp;
    }

    @Override
    protected void initView() {
        super.initView();
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mDateList = filledData();
        editText = findViewById(R.id.sc_edittext);
        editText.addTextChangedListener(this);
        mRecyclerView = findViewById(R.id.sc_recyclerview);
        mRecyclerView.setLayoutManager(manager);
        mDecoration = new TitleItemDecoration(this, mDateList);
        mDecoration1 = new TitleItemDecoration1(this, 1);
        // mDecoration1 is added before mDecoration, and every reload keeps that order when it
        // re-adds them.
        mRecyclerView.addItemDecoration(mDecoration1);
        mRecyclerView.addItemDecoration(mDecoration);
        mAdapter = new SortAdapter(this, mDateList);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
        SideBarSortView mSideBarSortView = findViewById(R.id.mysliderbar);
        mSideBarSortView.setmTextColor(getResources().getColor(R.color.startblue));
        mSideBarSortView.setmTextSize(30);
        mSideBarSortView.setmTextColorChoose(getResources().getColor(R.color.endblue));
        mSideBarSortView.setmTextSizeChoose(45);
        mSideBarSortView.setOnFlingTouchListener(this);
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("通讯录");
        setrighticonshow(true);
        setRight_icon(R.drawable.add_contact_white_icon);
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void Listenerright_image(View v) {
        super.Listenerright_image(v);
        Intent intent = new Intent(this, NewcontactActivity.class);
        intent.putExtra("action", "ownerfragment");
        // Uses request code 9; onActivityResult reloads only when both the request code and the
        // result code are 9.
        startActivityForResult(intent, 9);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == 9) {//表示需要更新
            // The old list is emptied before filledData builds a new one, and the new list is
            // handed to the adapter below.
            if (mDateList != null) {
                mDateList.clear();
            }
            mDateList = filledData();
            // Both decorations are removed and re-added, so the rebuilt title decoration sits
            // after mDecoration1 as in initView.
            mRecyclerView.removeItemDecoration(mDecoration1);
            mRecyclerView.removeItemDecoration(mDecoration);
            mDecoration = new TitleItemDecoration(this, mDateList);
            mRecyclerView.addItemDecoration(mDecoration1);
            mRecyclerView.addItemDecoration(mDecoration);
            if (mAdapter != null) {
                mAdapter.setmData(mDateList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads once per flag: afterwards the flag is set to init, so later onStart calls skip
        // this until something sets it to refresh again.
        if (CommonTools.getdataforshare(this, "bdnewcontact").equals("refresh")) {
            mDateList = filledData();

            mRecyclerView.removeItemDecoration(mDecoration1);
            mRecyclerView.removeItemDecoration(mDecoration);
            mDecoration = new TitleItemDecoration(this, mDateList);
            mRecyclerView.addItemDecoration(mDecoration1);
            mRecyclerView.addItemDecoration(mDecoration);
            if (mAdapter != null) {
                mAdapter.setmData(mDateList);
                mAdapter.notifyDataSetChanged();
            }
            CommonTools.savedataforshare(this, "bdnewcontact", "init");
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onItemClick(View v, int pos) {
        Intent intent = new Intent(this, DisplayDetailContact.class);
        // pos indexes mDateList, so this relies on the adapter showing that same list; every
        // reload keeps them in step by calling setmData with it.
        intent.putExtra("contact_data", mDateList.get(pos));
        intent.putExtra("action", "ownerfragment");
        startActivity(intent);
    }

    @Override
    public void onSideBarScrollUpdateItem(int position, String tag) {
        // Only the tag's first character is used. scrollToPositionWithOffset with offset 0 puts
        // that letter's first item at the top of the list.
        int pos = mAdapter.getPositionForSection(tag.charAt(0));
        manager.scrollToPositionWithOffset(pos, 0);
    }

    @Override
    public void onSideBarScrollEndHideText() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The search does not filter. It reduces the query to a letter the same way contact names
        // are grouped, then scrolls to that section. Input of only whitespace counts as empty and
        // shows a toast.
        if (s.toString().trim().length() > 0) {
            int pos = mAdapter.getPositionForSection(back_oneZM(FirstZm.getFirstLetter(s.toString())).charAt(0));
            manager.scrollToPositionWithOffset(pos, 0);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("请输入搜索词汇");
                }
            });
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Makes one SortModel for each ContactUser of the current user, copying name, mobile, bd and
     * email. Collections.sort is stable, so contacts with the same letter keep query order, and an
     * empty letter sorts before A.
     */
    private List<SortModel> filledData() {
        List<SortModel> sortModelList = new ArrayList<>();
        List<ContactUser> contactUserList = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ContactUser.class);
        for (ContactUser contactUser : contactUserList) {
            SortModel mSortModel = new SortModel();
            mSortModel.setLetters(back_oneZM(FirstZm.getFirstLetter(contactUser.getContact_user())));
            mSortModel.setName(contactUser.getContact_user());
            mSortModel.setMoblile(contactUser.getMoblile());
            mSortModel.setBdcard(contactUser.getBd());
            mSortModel.setEmail(contactUser.getEmail());
            sortModelList.add(mSortModel);
        }

        Collections.sort(sortModelList, (a, b) -> a.getLetters().compareTo(b.getLetters()));
        return sortModelList;
    }

    /**
     * Returns the first character upper-cased, or an empty string for empty input. Example: abc
     * gives A, and b gives B.
     */
    private String back_oneZM(String s) {
        String result = "";
        if (s.length() == 1) {
            result = s.toUpperCase();
        } else if (s.length() > 0) {
            result = s.substring(0, 1).toUpperCase();
        }
        return result;
    }
}
