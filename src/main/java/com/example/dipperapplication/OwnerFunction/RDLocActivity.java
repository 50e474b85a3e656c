/*
 * Displays RD location reports and sends requests for them. Events of type StateRDLOC arrive
 * through onEvent and go to the handler, which parses the report, fills the time, position and
 * height labels, and appends a row to data_list for MyAdapter to show. The two send handlers share
 * two gates: issend, which the countdown ticks clear and the countdown finish restores, and the
 * record time in BDSingle. Each handler sends over the serial link and the Bluetooth link where
 * connected, then logs a row. The target card comes from the "rdcard" preference, falling back to
 * the device's own number.
 */
package com.example.dipperapplication.OwnerFunction;

import MyView.MapDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseChatActivity;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.bdcomsdk.handler.COMManager;
import com.example.dipperapplication.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import model.BDSingle;

import tools.CommonTools;
import tools.MessageEvent;

public class RDLocActivity extends BaseChatActivity {

    /**
     * Rows of the on-screen log. The adapter reads this list directly, so every add happens on the
     * main thread and is followed by notifyDataSetChanged.
     */
    List<MyModel> data_list = new ArrayList<>();

    MyAdapter myAdapter;

    RecyclerView rdrv;

    TextView showtime,showlng,showlat,showheight;

    TextView current_card;

    /**
     * The last parsed position in decimal degrees, passed to MapDialog.
     */
    double valuelng,valuelat;

    Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0){
                // The handler already runs on the main looper, so runOnUiThread runs the block
                // straight away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 格式: 高度,经度(dddmm.mm),纬度(ddmm.mm),时间(hhmmss)
                            String value = msg.obj.toString();
                            // Example: "120,11623.50,3954.30,083015" gives a height of 120 m, a
                            // longitude of 116 + 23.50/60 = 116.391666…, a latitude of 39 +
                            // 54.30/60 = 39.905 and a time of 08:30:15. Longitude takes three
                            // degree digits and latitude takes two.
                            String height = value.split(",")[0];
                            String lng = value.split(",")[1];
                            String lat = value.split(",")[2];
                            String time = value.split(",")[3];
                            String timef = time.substring(0,2)+":";
                            String times = time.substring(2,4)+":";
                            String timet = time.substring(4,6);
                            String latouble = lat.substring(0,2);
                            double latfloat = Double.parseDouble(lat.substring(2))/60;
                            String lnguble = lng.substring(0,3);
                            double lngfloat = Double.parseDouble(lng.substring(3))/60;
                            showtime.setText(timef+times+timet);
                            showheight.setText(height+"m");
                            valuelat = Double.parseDouble(latouble)+latfloat;
                            valuelng = Double.parseDouble(lnguble)+lngfloat;
                            showlat.setText(valuelat +"°N");
                            showlng.setText(valuelng +"°E");
                            MyModel myModel = new MyModel();
                            myModel.setTime(get_nowtime());
                            myModel.setValue("[接收RD位置报告]"+"\n时间(RTC):"+showtime.getText().toString()+
                                    " 经度:"+showlng.getText().toString()+" 纬度:"+showlat.getText().toString()+" 高度:"+showheight.getText().toString());
                            data_list.add(myModel);
                            myAdapter.notifyDataSetChanged();
                            rdrv.smoothScrollToPosition(data_list.size()-1);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };
    /**
     * False while the send countdown is running, and both send methods refuse while it is.
     */
    private boolean issend = true;


    @Override
    protected void initView() {
        super.initView();
        current_card = findViewById(R.id.current_card);
        // The saved "rdcard" preference wins over the device's own number.
        if (!CommonTools.getdataforshare(this,"rdcard").equals("")){
            current_card.setText(CommonTools.getdataforshare(this,"rdcard"));
        }else {
            current_card.setText(BDSingle.getInstance().getBd_number());
        }
        current_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the card currently shown so the next screen starts from it.
                Intent intent = new Intent(RDLocActivity.this,SetRDCardActivity.class);
                intent.putExtra("card",current_card.getText().toString());
                startActivity(intent);
            }
        });
        TextView showmap = findViewById(R.id.showmap);
        showtime = findViewById(R.id.showtime);
        showlng = findViewById(R.id.showlng);
        showlat = findViewById(R.id.showlat);
        showheight = findViewById(R.id.showheight);
        showmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text "--" in showtime marks that no report has been parsed yet. After a
                // report it holds hh:mm:ss.
                if (!showtime.getText().toString().equals("--")){
                    MapDialog mapDialog = new MapDialog(RDLocActivity.this,valuelng,valuelat);
                    mapDialog.show();
                }else {
                    showToast("未获取到定位报告");
                }
            }
        });
        rdrv = findViewById(R.id.rdrv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        // Stacking from the end keeps the newest rows at the bottom, where smoothScrollToPosition
        // scrolls to.
        manager.setStackFromEnd(true);
        rdrv.setLayoutManager(manager);
        myAdapter = new MyAdapter();
        rdrv.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on return so a card changed in the "rdcard" preference while this screen was
        // paused is shown.
        if (!CommonTools.getdataforshare(this,"rdcard").equals("")){
            current_card.setText(CommonTools.getdataforshare(this,"rdcard"));
        }else {
            current_card.setText(BDSingle.getInstance().getBd_number());
        }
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
        setcontent("RD定位报告");
    }

    /**
     * Holds the time and text labels of one layout_rdloc row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView textvalue;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView)itemView.findViewById(R.id.current_time);
            textvalue = (TextView)itemView.findViewById(R.id.current_value);
        }
    }

    /**
     * Only StateRDLOC events are forwarded, with the raw report string as msg.obj.
     */
    @Override
    public void onEvent(MessageEvent event) {
        super.onEvent(event);
        if (event.StateType == MyApplication.StateRDLOC){
            Message msg1 = new Message();
            msg1.obj = event.message;
            msg1.what = 0;
            handler.sendMessage(msg1);
        }
    }

    /**
     * Binds data_list rows to layout_rdloc items. The item count follows the list size.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            itemView = LayoutInflater.from(RDLocActivity.this).inflate(R.layout.layout_rdloc,parent,false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder)holder).time.setText(data_list.get(position).getTime());
            ((MyViewHolder)holder).textvalue.setText(data_list.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return data_list.size();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_rd;
    }

    /**
     * Refuses while issend is false or the record time is 1 or more. With no deviceManager,
     * nothing is sent, timed or logged. Otherwise it sends over each connected link (both, if both
     * are up), starts the countdown and logs a request row, even when neither link is connected.
     */
    public void onClickCCEPQ(View view){
        if (!issend){
            showToast("频度未到");
            return;
        }
        if (BDSingle.getInstance().getRecord_Time()>=1){
            showToast("频度未到");
            return;
        }
        if (deviceManager!=null){
            if (deviceManager.isBdComFlag()){
                try {
                    COMManager.getInstance().sendCCEPQ(current_card.getText().toString().trim(),1,1,1,2,0,0,0,100,"","");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (deviceManager.ifBleConnected()){
                BLEManager.getInstance().sendCCEPQ(current_card.getText().toString().trim(),1,1,1,2,0,0,0,100,"","");
            }
            StartTick();
            MyModel myModel = new MyModel();
            myModel.setTime(get_nowtime());
            myModel.setValue("[RD定位报告申请]");
            data_list.add(myModel);
            myAdapter.notifyDataSetChanged();
            rdrv.smoothScrollToPosition(data_list.size()-1);
        }
    }

    /**
     * Each tick keeps issend false, so both send methods keep refusing.
     */
    @Override
    protected void MsgTick(long millisUntills) {
        super.MsgTick(millisUntills);
        issend = false;
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        issend = true;
    }

    /**
     * Same gating, countdown and logging as onClickCCEPQ, but it sends a fixed sentence encoded in
     * GBK.
     */
    public void onClickCCLZM(View view){
        if (!issend){
            showToast("频度未到");
            return;
        }
        if (BDSingle.getInstance().getRecord_Time()>=1){
            showToast("频度未到");
            return;
        }
        if (deviceManager!=null){
            if (deviceManager.isBdComFlag()){
                try {
                    COMManager.getInstance().send("$CCLZM,2,395286*6A\r\n".getBytes("gbk"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (deviceManager.ifBleConnected()){
                try {
                    BLEManager.getInstance().send("$CCLZM,2,395286*6A\r\n".getBytes("gbk"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            StartTick();
            MyModel myModel = new MyModel();
            myModel.setTime(get_nowtime());
            myModel.setValue("[零值校准]");
            data_list.add(myModel);
            myAdapter.notifyDataSetChanged();
            rdrv.smoothScrollToPosition(data_list.size()-1);
        }
    }

    /**
     * One log row: the display time and the text shown under it.
     */
    public class MyModel{
        private String Time;
        private String Value;

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            Value = value;
        }
    }
}
