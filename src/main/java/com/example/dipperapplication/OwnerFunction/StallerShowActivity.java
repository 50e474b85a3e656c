/*
 * Shows the satellite beam status screen: a bar chart of per-beam values, a grid of six status
 * tiles and a list of name/value cards. Bar data lives in the shared list. event_data refills it
 * from BSI messages, then posts message 0 to the handler, which redraws the chart via update_data
 * and chains message 1 to rebuild the status tiles from BDSingle and the saved config. The spinner
 * chooses whether incoming beams keep their received order or are sorted by value, descending. The
 * chart starts with 19 zero-valued placeholder bars.
 */
package com.example.dipperapplication.OwnerFunction;

import MyView.CatchLMView;
import MyView.DividerGridItemDecoration;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseActivity;

import com.example.dipperapplication.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import model.BDSingle;
import model.BarChatModel;
import model.adapter.GridAdapter;
import model.adapter.showcard;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

import tools.CommonTools;
import tools.MessageEvent;

public class StallerShowActivity extends BaseActivity {
  //各信号的网络情况，报文的序号显示 柱状图，最直观的显示当前的各信号情况
    BarChart mBarChart;
    /**
     * Backing data for the chart, one entry per bar. A bar's x position is its index here, and its
     * x-axis label is its name.
     */
    List<BarChatModel> list=new ArrayList<>();
    NiceSpinner nicespinner;
    private List<String>showlist=new ArrayList<>();
    RecyclerView show_cardinfo_rv;
    RecyclerView show_info_rv;
    GridAdapter gridAdapter;
    /**
     * Message 0 means the bar list changed: redraw the chart, then send 1. Message 1 only
     * refreshes the status grid, so every chart redraw is followed by a grid refresh.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                StallerShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list, for example after a message where every entry lacked a
                        // value, leaves the previous chart on screen.
                        if (list!=null&&list.size()!=0&&mBarChart!=null){
                            //更新数据
                            update_data();
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
            }
            if (msg.what==1){
                if (gridAdapter!=null){
                    gridAdapter.setShow(getshow());
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("状态");
    }

    @Override
    protected void initView() {
        super.initView();
        nicespinner=(NiceSpinner)findViewById(R.id.nicespinner);
        showlist.add("信号强度");
        showlist.add("波束序号");
        nicespinner.setBackgroundResource(R.color.graygray);
        nicespinner.attachDataSource(showlist);
        nicespinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Position 0 ("信号强度") selects sorted mode 1, and position 1 ("波束序号") selects
                // received-order mode 0. Only the field changes, so the new mode applies from the
                // next BSI message and bars already shown are not re-sorted.
                if (position==0){
                  show_type=1;
                }
                if (position==1){
                   show_type=0;
                }
            }
        });

        // Must fill the placeholder list before initBarChart, which sizes the x axis from it and
        // parses every value.
        get_data();
        mBarChart =(BarChart)findViewById(R.id.record_barchat);
        show_info_rv=(RecyclerView)findViewById(R.id.show_info_rv);
        // Vertical scrolling is turned off so the six tiles stay a fixed grid.
        GridLayoutManager layoutManager = new GridLayoutManager(StallerShowActivity.this, 3){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        show_info_rv.setLayoutManager(layoutManager);
         // geticon, getnormal and getshow are parallel lists: tile i shows icon i, label i and
         // value i.
         gridAdapter=new GridAdapter(this,geticon(),getnormal(),getshow());
        show_info_rv.addItemDecoration(new DividerGridItemDecoration(this));
        show_info_rv.setAdapter(gridAdapter);

        show_cardinfo_rv=(RecyclerView)findViewById(R.id.show_cardinfo_rv);
        CatchLMView mLayoutManager2 = new CatchLMView(StallerShowActivity.this);
        mLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
       show_cardinfo_rv.setLayoutManager(mLayoutManager2);
        // Names and values are copied from BDSingle once here, and nothing in this class refreshes
        // the cards afterwards.
        showcard showcard=new showcard(StallerShowActivity.this,getnames(),getvalues());
        show_cardinfo_rv.setAdapter(showcard);

        initBarChart();
    }

    private List<String> getvalues() {
        List<String> list=new ArrayList<>();
        list.clear();
        list.addAll(BDSingle.getInstance().getValues());
        return list;
    }

    private List<String> getnames() {
        List<String> list=new ArrayList<>();
        list.clear();
        list.addAll(BDSingle.getInstance().getNames());
        return list;
    }

    private void get_data() {
        if (list!=null){
            //初始化数据
            list.clear();
            // Nineteen placeholders named C0 to C18, each with value "0", give the chart labels
            // and bars before any data arrives.
            for (int a=0;a<19;a++){
                BarChatModel model=new BarChatModel();
                model.setName("C"+a);
                model.setValue(String.valueOf(0));
                list.add(model);
            }
        }
    }

    //更新数据
    private void update_data(){
        List<BarEntry> list_barentry = new ArrayList<>();
        // An entry whose value does not parse is skipped, but later bars keep their own index and
        // leave a gap. For example, values "5","x","7" give bars at x 0 and 2.
        for (int a=0;a<list.size();a++){

            try {
                float va=Float.parseFloat(list.get(a).getValue());
                list_barentry.add(new BarEntry(a, va));
            }catch (IndexOutOfBoundsException | NumberFormatException e){
                e.printStackTrace();
            }
        }

        BarDataSet barDataSet = new BarDataSet(list_barentry, "");
        barDataSet.setValueTextColor(Color.RED);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                // Bar labels are truncated toward zero, so 42.9 shows as 42.
                String value=""+(int)v;
                return value;
            }
        });

        barDataSet.setValueTextSize(15f);//柱子上方value值的字体大小
        barDataSet.setColor(Color.parseColor("#03A9F4"));

        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.3f);//设置柱子的宽度
        mBarChart.setData(barData);
        mBarChart.invalidate();
    }

    //初始化柱状图
    private void initBarChart() {
        //设置未绘制时显示的文字
        mBarChart.setNoDataText("没有数据哦");

        //设置为false ,就会不让X,y缩放，其他还能缩放
        mBarChart.setScaleEnabled(false);
        //双击缩放事件禁用
        mBarChart.setDoubleTapToZoomEnabled(false);


        //设置图表四周的额外偏移
        mBarChart.setExtraOffsets(3f, 20f, 3f, 20f);

        //设置x 轴的网格
        mBarChart.getXAxis().setDrawGridLines(false);
        // 不显示描述和图例
        mBarChart.getDescription().setEnabled(false);
        Legend legend = mBarChart.getLegend();
        legend.setEnabled(false);

        //设置动画
        mBarChart.animateXY(2500, 1500);

        /**
         * 获取关于X轴的操作
         */
        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x坐标轴集中在底部
        xAxis.setAxisMinimum(0f);//设置X轴显示的最小值
        // The upper bound is the entry count, so with the 19 placeholders the axis runs to 19.
        xAxis.setAxisMaximum(list.size());//设置X轴显示的最大值
        mBarChart.setVisibleXRange(0, 8);
        xAxis.setLabelCount(list.size());//设置X轴最多能显示的坐标轴的个数

        // Replaces the 0 minimum set above so the first bar, centred on 0, is not cut in half at
        // the left edge.
        xAxis.setAxisMinimum(-0.5f);
        // Granularity 1 together with one label per entry keeps exactly one label per bar index.
        xAxis.setGranularity(1);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Axis values are truncated to an index, and anything past the last entry gets an
                // empty label, for example 19 with 19 entries. The -0.5 minimum truncates to 0 and
                // reads the first name.
                int index = (int) value;
                if (index < list.size()) {
                    return list.get(index).getName();
                } else {
                    return "";
                }
            }
        });

        xAxis.setYOffset(10f);


        /**
         * 获取关于Y轴的操作
         */
        // 设置只显示左边的坐标轴
        mBarChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = mBarChart.getAxisLeft();//获得坐标左侧的Y轴

        //设置值显示格式
        axisLeft.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String info = "" + (int) value;
                return info;
            }
        });

        //设置显示坐标的个数
        axisLeft.setLabelCount(4);

        //设置Y轴的最大值
        axisLeft.setAxisMaximum(70f);
        //设置Y轴的最小值
        axisLeft.setAxisMinimum(0f);
        // The Y axis is fixed at 0 to 70 with 4 labels whatever values arrive, and its labels are
        // truncated to whole numbers like the bar labels.
        axisLeft.setTextSize(15f);

        List<BarEntry> list_barentry = new ArrayList<>();
        for (int a=0;a<list.size();a++){
            // Unlike update_data there is no try here, so every placeholder value must parse;
            // get_data sets them all to "0".
            list_barentry.add(new BarEntry(a, Float.parseFloat(list.get(a).getValue())));
        }

        BarDataSet barDataSet = new BarDataSet(list_barentry, "");
        barDataSet.setValueTextColor(Color.RED);
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String value=""+(int)v;
                return value;
            }
        });

        barDataSet.setValueTextSize(15f);//柱子上方value值的字体大小
        barDataSet.setColor(Color.parseColor("#03A9F4"));

        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.3f);//设置柱子的宽度
        mBarChart.setData(barData);
        mBarChart.invalidate();
    }

    //获取底部信息
    private List<String> getshow(){
        List<String> list=new ArrayList<>();
        // Empty fields from BDSingle show as "--", while the two signal levels are added as they
        // are. The order must match the labels in getnormal: card number, location signal,
        // communication signal, frequency, level, status.
        if (BDSingle.getInstance().getBd_number().equals("")){
            list.add("--");
        }else {
            list.add(BDSingle.getInstance().getBd_number());
        }
            list.add(BDSingle.getInstance().getBTSignLevel());
            list.add(BDSingle.getInstance().getSignLevel());

        if (BDSingle.getInstance().getSend_Time().equals("")){
            list.add("--");
        }else {
            list.add(BDSingle.getInstance().getSend_Time()); //频度
        }

        if (BDSingle.getInstance().getBd_level().equals("")){
            list.add("--");
        }else {
            list.add(BDSingle.getInstance().getBd_level()); //等级
        }

        //发送的 状态
        if (CommonTools.getdataforshare(StallerShowActivity.this,"config").equals( "normal")){
            list.add("空闲");
        }else if (CommonTools.getdataforshare(StallerShowActivity.this,"config").equals( "sosmodel")){
            list.add("SOS");
        }else if (CommonTools.getdataforshare(StallerShowActivity.this,"config").equals( "posmarkmodel")){
            list.add("位置上报");
        }
        return list;
    }
    //显示数据序号
    private List<String>getnormal(){
        List<String> list=new ArrayList<>();
        list.add("卡号");
        list.add("定位信号");
        list.add("通信信号");
        list.add("频度");
        list.add("等级");
        list.add("状态");
        return list;
    }
    //获取头标
    private List<Integer>geticon(){
        List<Integer>List=new ArrayList<>();
        List.add(R.drawable.icon_bd_sim);
        List.add(R.drawable.icon_bd_location);
        List.add(R.drawable.icon_bd_signal);
        List.add(R.drawable.icon_bd_freq);
        List.add(R.drawable.icon_bd_level);
        List.add(R.drawable.icon_bd_status);
        return List;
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
    protected int getContentViewId() {
        return R.layout.activity_staller;
    }

    /**
     * 1 sorts beams by value, descending; 0 keeps received order. Set from the spinner.
     */
    int show_type=1;
    //接收数据-需要切换显示方式
    @Override
    protected void event_data(MessageEvent event) {
        super.event_data(event);
        // Expected message: beams separated by ";", each written as "id,value". For "1,42;2,9"
        // mode 1 yields bars C1=42 then C2=9. A message with no ";" is ignored and the chart keeps
        // its current data.
        if (event.StateType== MyApplication.StateBSI){
            String value=event.message;
            try {
                if (value.contains(";")){
                    String [] value_array=value.split(";");
                    if (list!=null){
                        // The list is cleared before parsing. An entry without a value (no comma,
                        // e.g. "3," from an empty S1) is skipped.
                        list.clear();
                    }
                    if (show_type==0){
                        //按收到的顺序排列
                        for (int a=0;a<value_array.length;a++){
                            String s=value_array[a];
                            Log.e("value--show_type = 1", "event_data: "+s+"===a = "+a );
                            String[] string=s.split(",");
                            if (string.length < 2) continue;
                            // Any "null" text in the id is removed, so "null3" becomes C3.
                            if (string[0].contains("null")){
                                string[0]=string[0].replace("null","");
                            }
                            BarChatModel barChatModel=new BarChatModel();
                            barChatModel.setName("C"+string[0]);
                            barChatModel.setValue(string[1]);
                            list.add(barChatModel);
                        }
                    }else if (show_type==1){
                        //波束值从大到小  柱状图排列
                        Map<String,String> map=new HashMap<>();
                        map.clear();
                        for (int a=0;a<value_array.length;a++){
                            String s=value_array[a];
                            Log.e("value--show_type = 1", "event_data: "+s+"===a = "+a );
                            String[] string=s.split(",");
                            if (string.length < 2) continue;
                            if (string[0].contains("null")){
                                string[0]=string[0].replace("null","");
                            }
                            // Duplicate ids overwrite each other here, so only the last value for
                            // a beam survives in this mode. Mode 0 keeps every occurrence as its
                            // own bar.
                            map.put("C"+string[0],string[1]);
                        }
                        Map<String, String> sortedMap=new HashMap<>();
                        sortedMap.clear();
                        // The result keeps sorted order in its key iteration. Values are compared
                        // as numbers, so "42" ranks above "9".
                        sortedMap=MapSort.sortMapByValues(map);
                        for (String key:sortedMap.keySet()){
                            BarChatModel barChatModel=new BarChatModel();
                            barChatModel.setName(key);
                            barChatModel.setValue(sortedMap.get(key));
                            list.add(barChatModel);
                        }
                    }
                    // Posted only after the list is rebuilt. If parsing or sorting throws, the
                    // catch below skips the redraw, so the chart keeps its previous bars.
                    handler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //map按照value的降序排列
    public static class MapSort {
        /**
         * Parses each value's toString as a float and sorts descending by comparing p2 with p1. It
         * writes into a LinkedHashMap so iteration follows that order. A non-numeric value throws
         * NumberFormatException out to the caller. Below Android N the stream branch is skipped
         * and the map comes back empty.
         */
        public static <K extends Comparable, V extends Comparable> Map<K, V> sortMapByValues(Map<K, V> map) {
            Map<K, V> result = new LinkedHashMap<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                map.entrySet().stream()
                        .sorted((p1, p2) -> Float.compare(Float.parseFloat(p2.getValue().toString()), Float.parseFloat(p1.getValue().toString())))
                        .collect(Collectors.toList())
                        .forEach(ele -> result.put(ele.getKey(), ele.getValue()));
            }
            return result;
        }
    }
}
