/*
 * Shows a three-column grid of tool entries and opens the matching screen when one is picked. The
 * adapter receives three parallel lists (labels and two icon lists) and reports picks back through
 * back_selectvalue as position and label. At present the grid holds a single entry, the RD
 * location report.
 */
package com.example.dipperapplication.OwnerFunction;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.example.dipperapplication.MyInterface.OwnerSelect;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.adapter.OwnerAdapter;
import model.adapter.OwnerItemDecoration;

//工具箱
public class ShowToolActivity extends BaseActivity implements OwnerSelect {
    RecyclerView showtoolrv;
    @Override
    protected void initView() {
        super.initView();
        showtoolrv=(RecyclerView)findViewById(R.id.showtoolrv);
        GridLayoutManager layoutManager = new GridLayoutManager(ShowToolActivity.this, 3);
        showtoolrv.setLayoutManager(layoutManager);
        showtoolrv.addItemDecoration(new OwnerItemDecoration());
        // Index i of each of the three lists describes the same tile, so adding a tool means
        // appending to all three in the same position.
        OwnerAdapter ownerAdapter=new OwnerAdapter(this,getlist(),getreslist(),getresclicklist());
        ownerAdapter.setOwnerSelectInterface(this);
        showtoolrv.setAdapter(ownerAdapter);
    }

    private List<Integer> getresclicklist() {
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.rd_loc);
        return list;
    }

    private List<Integer> getreslist() {
        List<Integer> list=new ArrayList<>();
        list.add(R.drawable.rd_loc);
        return list;
    }

    private List<String>getlist(){
        List<String> list=new ArrayList<>();
        // A new list is already empty, so the clear changes nothing; the label added next is the
        // one back_selectvalue matches on.
        list.clear();
        list.add("RD定位报告");
        return list;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_st;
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
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("工具箱");
    }

    @Override
    public void back_selectvalue(int position, String value) {
        // Matching is by label text rather than position, so this string must equal the one added
        // in getlist or the pick does nothing.
        if (value.equals("RD定位报告")){
            startIntent(RDLocActivity.class,true);
        }
    }
}
