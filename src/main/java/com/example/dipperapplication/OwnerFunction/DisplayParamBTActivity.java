/*
 * Shows device parameters read over Bluetooth in four list sections, plus the current mode and the
 * hardware and software version text, and opens an editing screen when a row is tapped. Each
 * onResume sends five query commands through BLEManager. Replies arrive as MessageEvent objects in
 * event_data, which splits the comma-separated message by StateType, keeps some fields for later
 * use as intent extras, and posts the new values to the matching adapter on the UI thread. Until a
 * reply arrives, the kept fields hold their empty or false defaults, and a tap passes those
 * defaults on.
 */
package com.example.dipperapplication.OwnerFunction;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import application.MyApplication;

import base.BaseActivity;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.DPLvModel;
import model.adapter.dpListViewAdapter;

import tools.MessageEvent;

public class DisplayParamBTActivity extends BaseActivity {

    /**
     * One adapter per list section; event_data null-checks each one, so an event handled before
     * initView creates them leaves that section untouched.
     */
    dpListViewAdapter dpListViewAdapter1,dpListViewAdapter2,dpListViewAdapter3,dpListViewAdapter4;

    /**
     * Each label's index is the row position that the click listeners switch on and the key its
     * value has in the adapter's SparseArray.
     */
    String[] array1 = new String[]{"北斗卡号","通信频率/秒","通信信号","定位信号"};
    String[] array2 = new String[]{"报警中心卡号","报警频率/秒","内容"};

    String[] array3 = new String[]{"上报中心卡号","上报频度/秒"};
    String[] array4 = new String[]{"定位模式","北斗"};

    TextView showsoftver,showhardver,showmodelbt;
    /**
     * Latest values parsed from the alarm and location replies; they stay empty until the first
     * reply and are forwarded unchanged to SetBleInfo.
     */
    String sos_time="",sos_content="",loc_time="",ble_soscard="",ble_poscard="";
    /**
     * Set from the power reply, where a field of "1" gives true; forwarded as the "value" extra to
     * SetBleModel.
     */
    boolean ble_loc=false,ble_bd=false;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);

        setShowtoolbar(true);
        setcontent("设备连接");
        // Tapping the right icon goes through Listenerright_image to DeviceConnectActivity.
        setrighticonshow(true);
        setRight_icon(R.drawable.device_connect_icon);
    }
    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void Listenerright_image(View v) {
        super.Listenerright_image(v);
        startIntent(DeviceConnectActivity.class,false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dpbt;
    }

    @Override
    protected void initView() {
        super.initView();
        showsoftver = findViewById(R.id.showsoftver);
        showhardver = findViewById(R.id.showhardver);

        showmodelbt=findViewById(R.id.showmodelbt);
        // normalstring is a field initializer, so it is already set here; "--" stays until a mode
        // reply replaces it.
        showmodelbt.setText(normalstring + "--");
        findViewById(R.id.modelquerybt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DisplayParamBTActivity.this,SetBleCurrentModel.class);
                // Carries the second field of the last mode reply, or "" if none has arrived yet.
                intent.putExtra("current_model",current_model);
                startActivity(intent);
            }
        });

        ListView lv_one=findViewById(R.id.dp_list1);
        ListView lv_two=findViewById(R.id.dp_list2);
        ListView lv_three=findViewById(R.id.dp_list3);
        ListView lv_four=findViewById(R.id.dp_list4);

        // Only the first section starts with real values, read from BDSingle; the other three
        // start with empty strings until their replies arrive.
        dpListViewAdapter1=new dpListViewAdapter(this, get_basicxx(),get_basicxx1());
        dpListViewAdapter2 =new dpListViewAdapter(this, get_jjxx(),get_jjxx1());
        dpListViewAdapter3=new dpListViewAdapter(this, get_locxx(),get_locxx1());
        dpListViewAdapter4=new dpListViewAdapter(this, get_powerxx(),get_powerxx1());

        lv_one.setAdapter(dpListViewAdapter1);
        lv_two.setAdapter(dpListViewAdapter2);
        lv_three.setAdapter(dpListViewAdapter3);
        lv_four.setAdapter(dpListViewAdapter4);

        // Position 0 edits the centre card number with type 10 and position 1 the report frequency
        // with type 3; array3 has only these two rows, and both get the current loc_time and
        // ble_poscard.
        lv_three.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DisplayParamBTActivity.this,SetBleInfo.class);
                if(position==0)
                {
                    intent.putExtra("title","设置中心卡号");
                    intent.putExtra("content","请输入中心卡号");
                    intent.putExtra("type",10);
                }
                if(position==1)
                {
                    intent.putExtra("title","上报频度/秒");
                    intent.putExtra("content","请输入上报频度/秒");
                    intent.putExtra("type",3);
                }

                intent.putExtra("loc_time",loc_time);
                intent.putExtra("ble_poscard",ble_poscard);
                startActivity(intent);
            }
        });

        // Rows 0, 1 and 2 map to types 9, 1 and 2; every tap also carries all three stored alarm
        // values.
        lv_two.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DisplayParamBTActivity.this,SetBleInfo.class);
                if(position==0)
                {
                    intent.putExtra("title","设置中心卡号");
                    intent.putExtra("content","请输入中心卡号");
                    intent.putExtra("type",9);
                }
                if(position==1)
                {
                    intent.putExtra("title","报警频率/秒");
                    intent.putExtra("content","请输入报警频率/秒");
                    intent.putExtra("type",1);
                }
                if(position==2)
                {
                    intent.putExtra("title","报警内容");
                    intent.putExtra("content","请输入报警内容");
                    intent.putExtra("type",2);
                }
                intent.putExtra("sos_time",sos_time);
                intent.putExtra("sos_content",sos_content);
                intent.putExtra("ble_soscard",ble_soscard);
                startActivity(intent);
            }
        });


        // Row 0 sends type 4 with ble_loc and row 1 sends type 5 with ble_bd, so each switch opens
        // on its last reported state.
        lv_four.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(DisplayParamBTActivity.this,SetBleModel.class);
                if(position==0)
                {
                    intent.putExtra("type",4);
                    intent.putExtra("value",ble_loc);
                }
                if(position==1)
                {
                    intent.putExtra("type",5);
                    intent.putExtra("value",ble_bd);
                }
                startActivity(intent);
            }
        });



    }

    /**
     * Keys 0 to 3 follow array1's order: number, send time, signal level and BT signal level from
     * BDSingle.
     */
    private SparseArray<String> get_basicxx1()
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.append(0,BDSingle.getInstance().getBd_number());
        sparseArray.append(1,BDSingle.getInstance().getSend_Time());
        sparseArray.append(2,BDSingle.getInstance().getSignLevel());
        sparseArray.append(3,BDSingle.getInstance().getBTSignLevel());
        return sparseArray;
    }
    /**
     * Every row in this section gets icon flag 0; the alarm and location sections give 0 only to
     * row 1, and the mode section gives 1 to every row.
     */
    private List<DPLvModel> get_basicxx()
    {
        List<DPLvModel> list=new ArrayList<>();
        for (int i=0;i<array1.length;i++)
        {
            DPLvModel model=new DPLvModel();
            model.setShow(array1[i]);
            model.setIsshowicon(0);
            list.add(model);
        }
        return list;
    }

    /**
     * Empty placeholders, one per array2 label, so the adapter has a value for each row before the
     * alarm reply fills them.
     */
    private SparseArray<String> get_jjxx1()
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.append(0,"");
        sparseArray.append(1,"");
        sparseArray.append(2,"");
        return sparseArray;
    }
    private List<DPLvModel> get_jjxx()
    {
        List<DPLvModel> list=new ArrayList<>();
        for (int i=0;i<array2.length;i++)
        {
            DPLvModel model=new DPLvModel();
            model.setShow(array2[i]);
            if(i == 1)
            {
                model.setIsshowicon(0);
            }else{
                model.setIsshowicon(1);
            }
            list.add(model);
        }
        return list;
    }

    private SparseArray<String> get_locxx1()
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.append(0,"");
        sparseArray.append(1,"");
        return sparseArray;
    }
    private List<DPLvModel> get_locxx()
    {
        List<DPLvModel> list=new ArrayList<>();
        for (int i=0;i<array3.length;i++)
        {
            DPLvModel model=new DPLvModel();
            model.setShow(array3[i]);
            if(i == 1)
            {
                model.setIsshowicon(0);
            }else{
                model.setIsshowicon(1);
            }
            list.add(model);
        }
        return list;
    }

    private SparseArray<String> get_powerxx1()
    {
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.append(0,"");
        sparseArray.append(1,"");
        return sparseArray;
    }
    private List<DPLvModel> get_powerxx()
    {
        List<DPLvModel> list=new ArrayList<>();
        for (int i=0;i<array4.length;i++)
        {
            DPLvModel model=new DPLvModel();
            model.setShow(array4[i]);
            model.setIsshowicon(1);
            list.add(model);
        }
        return list;
    }

    /**
     * normalstring is the prefix shown before the mode name; current_model holds the reply's
     * second field for SetBleModel.
     */
    String normalstring="当前模式:",current_model="";
    @Override
    protected void event_data(MessageEvent event) {
        super.event_data(event);
        // The alarm reply is time, content, card; its fields are reordered to match array2 (card,
        // frequency, content), so "60,HELP,123456" shows rows "123456", "60", "HELP".
        if(event.StateType == MyApplication.StateBLESOS)
        {
            SparseArray<String> sparseArray = new SparseArray<>();
            sparseArray.append(0,event.message.split(",")[2]);
            sparseArray.append(1,event.message.split(",")[0]);
            sparseArray.append(2,event.message.split(",")[1]);
            sos_time=event.message.split(",")[0];
            sos_content=event.message.split(",")[1];
            ble_soscard=event.message.split(",")[2];

            // The basic section is rebuilt from BDSingle only here and at creation, so its values
            // refresh whenever an alarm reply arrives.
            SparseArray<String> sparseArray1 = new SparseArray<>();
            sparseArray1.append(0,BDSingle.getInstance().getBd_number());
            sparseArray1.append(1,BDSingle.getInstance().getSend_Time());
            sparseArray1.append(2,BDSingle.getInstance().getSignLevel());
            sparseArray1.append(3,BDSingle.getInstance().getBTSignLevel());

            // Both arrays are built before posting and captured by the Runnable, so the UI thread
            // only swaps them in and redraws.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dpListViewAdapter1!=null)
                    {
                        dpListViewAdapter1.setSparseArray(sparseArray1);
                        dpListViewAdapter1.notifyDataSetChanged();
                    }
                    if(dpListViewAdapter2!=null)
                    {
                        dpListViewAdapter2.setSparseArray(sparseArray);
                        dpListViewAdapter2.notifyDataSetChanged();
                    }
                }
            });
        }

        // The location reply is time, card; row 0 takes the card and row 1 the time, so
        // "30,654321" shows "654321", then "30".
        if(event.StateType == MyApplication.StateBLELOC)
        {
            SparseArray<String> sparseArray = new SparseArray<>();
            sparseArray.append(0,event.message.split(",")[1]);
            sparseArray.append(1,event.message.split(",")[0]);

            loc_time=event.message.split(",")[0];
            ble_poscard=event.message.split(",")[1];

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dpListViewAdapter3!=null)
                    {
                        dpListViewAdapter3.setSparseArray(sparseArray);
                        dpListViewAdapter3.notifyDataSetChanged();
                    }
                }
            });
        }

        // Each of the two fields reads "1" as on and anything else as off, so "1,0" gives row 0
        // on, row 1 off, ble_loc true and ble_bd false.
        if(event.StateType == MyApplication.StateBLEPower)
        {
            SparseArray<String> sparseArray = new SparseArray<>();
            if(event.message.split(",")[0].equals("1"))
            {
                ble_loc=true;
                sparseArray.append(0,"开启");
            }else{
                ble_loc=false;
                sparseArray.append(0,"关闭");
            }

            if(event.message.split(",")[1].equals("1"))
            {
                ble_bd=true;
                sparseArray.append(1,"开启");
            }else{
                ble_bd=false;
                sparseArray.append(1,"关闭");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(dpListViewAdapter4!=null)
                    {
                        dpListViewAdapter4.setSparseArray(sparseArray);
                        dpListViewAdapter4.notifyDataSetChanged();
                    }
                }
            });
        }

        // current_model is set right away, while the label text with the first field is posted to
        // the UI thread.
        if(event.StateType == MyApplication.StateBLEModel)
        {
            current_model=event.message.split(",")[1];
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showmodelbt.setText(normalstring + event.message.split(",")[0]);
                }
            });
        }


        // The first field goes to the hardware label and the second to the software label.
        if(event.StateType == MyApplication.StateBLEHSVER)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showhardver.setText(event.message.split(",")[0]);
                    showsoftver.setText(event.message.split(",")[1]);
                }
            });
        }
    }


    /**
     * True from onPause until the next onResume.
     */
    boolean stop_flag=false;
    @Override
    protected void onPause() {
        stop_flag=true;
        super.onPause();
    }
    @Override
    protected void onResume() {
        // Querying on every resume re-reads the device after an editing screen closes, so changed
        // values show on return.
        super.onResume();
        stop_flag=false;
        query_data();
    }

    /**
     * Nothing is returned here; the lists change only when event_data receives matching events.
     */
    private void query_data()
    {
        BLEManager.getInstance().sendFCXWZ(0,1,1);
        BLEManager.getInstance().sendFCXBJ(0,1,1,"");
        BLEManager.getInstance().sendFCXPW(0,0);
        BLEManager.getInstance().sendFCXMS(0,0);
        BLEManager.getInstance().sendFCXBB();
    }
}
