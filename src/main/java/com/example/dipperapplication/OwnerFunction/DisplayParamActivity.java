/*
 * Shows two read-only parameter lists and opens DeviceConnectActivity from the right toolbar icon.
 * Each list adapter gets a list of DPLvModel labels and a SparseArray of values whose key i pairs
 * with label i. The first list takes its labels from array1 and its values from BDSingle, read
 * once when initView runs. The second list takes its labels from array4 and shows fixed values.
 */
package com.example.dipperapplication.OwnerFunction;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import base.BaseActivity;

import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.DPLvModel;
import model.adapter.dpListViewAdapter;

public class DisplayParamActivity extends BaseActivity {

    dpListViewAdapter dpListViewAdapter1;
    dpListViewAdapter dpListViewAdapter2;
    dpListViewAdapter dpListViewAdapter3;
    dpListViewAdapter dpListViewAdapter4;
    /**
     * The order must match keys 0 to 3 in get_basicxx1, because label i is shown with the value at
     * key i.
     */
    String[] array1 = {"北斗卡号","通信频率/秒","通信信号","定位信号"};
    String[] array4 = {"定位模式","北斗"};

    @Override
    protected void initView() {
        super.initView();
        ListView listView1 = (ListView)findViewById(R.id.dp_list1);
        ListView listView4 = (ListView)findViewById(R.id.dp_list4);


        // The values are a snapshot of BDSingle taken here; nothing shown refreshes them while the
        // screen is open.
        dpListViewAdapter1 = new dpListViewAdapter(this,get_basicxx(),get_basicxx1());
        dpListViewAdapter4 = new dpListViewAdapter(this,get_powerxx(),get_powerxx1());

        listView1.setAdapter(dpListViewAdapter1);
        listView4.setAdapter(dpListViewAdapter4);
    }

    private SparseArray<String> get_basicxx1()
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        // Keys are appended in ascending order, which keeps the SparseArray sorted; key 0 pairs
        // with the first label in array1, and so on.
        sparseArray.append(0, BDSingle.getInstance().getBd_number());
        sparseArray.append(1,BDSingle.getInstance().getSend_Time());
        sparseArray.append(2,BDSingle.getInstance().getSignLevel());
        sparseArray.append(3,BDSingle.getInstance().getBTSignLevel());
        return sparseArray;
    }
    private List<DPLvModel> get_basicxx()
    {
        List<DPLvModel> list = new ArrayList<>();
        for (int i = 0;i<array1.length;i++)
        {
            DPLvModel dpLvModel = new DPLvModel();
            dpLvModel.setShow(array1[i]);
            dpLvModel.setIsshowicon(0);
            list.add(dpLvModel);
        }
        return list;
    }

    private SparseArray<String> get_powerxx1()
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        // Both values are constants and do not read any device or mode state, so the rows always
        // show the same text.
        sparseArray.append(0,"开启");
        sparseArray.append(1,"开启");
        return sparseArray;
    }

    private List<DPLvModel> get_powerxx()
    {
        List<DPLvModel> list = new ArrayList<>();
        for (int i = 0;i<array4.length;i++)
        {
            DPLvModel dpLvModel = new DPLvModel();
            dpLvModel.setShow(array4[i]);
            dpLvModel.setIsshowicon(1);
            list.add(dpLvModel);

        }
        return list;
    }
    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("设备连接");
        setrighticonshow(true);
        setRight_icon(R.drawable.device_connect_icon);
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    protected void Listenerright_image(View view) {
        super.Listenerright_image(view);
        startIntent(DeviceConnectActivity.class,true);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dp;
    }
}
