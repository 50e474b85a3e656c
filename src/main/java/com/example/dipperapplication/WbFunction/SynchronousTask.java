/*
 * Shows the current user's task sheets that still await a response, and sends task-list and
 * task-detail requests to the center card over the device link. A tap on the date picker fills the
 * date field. The sync button or the empty-state text then sends a task-list request, which only
 * goes out when the send-frequency flag allows it. A broadcast reply arrives in StartRefresh,
 * which reloads the list from LitePal. Tapping a row opens a dialog; confirming stores the task id
 * and time and posts to the handler, which requests details and records a report when the issue
 * event comes back.
 */
package com.example.dipperapplication.WbFunction;

import DataBase.TaskReport;
import DataBase.TaskSheet;
import DataBase.TaskSheetList;

import MyView.IconButton;
import MyView.NormalDialog;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseChatActivity;

import com.eldevio.repository.tools.BDMethod;
import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import model.BDSingle;
import model.adapter.ItemDecoration;
import model.adapter.TaskAdapter;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;

//同步任务界面
public class SynchronousTask extends BaseChatActivity implements DatePickerDialog.OnDateSetListener, TaskAdapter.OnConfirm {
    //显示选择日期的控件
    EditText showdate;
    //发送频度是否已到
    boolean sendfrq = true;
    //无任务时显示的布局
    RelativeLayout isshownotask1;
    /**
     * Holds the task rows; it and isshownotask1 are toggled so that only one of them is visible.
     */
    RecyclerView confirmrecyclerview;
    //适配器
    TaskAdapter taskAdapter;
    //任务列表
    private List<TaskSheetList> listdata = new ArrayList<>();

    //点击确认框的位置
    int pos = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_synctask;
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("同步任务");
    }

    @Override
    protected void initView() {
        super.initView();
        showdate = findViewById(R.id.showdate);
        ImageView pulldate = findViewById(R.id.pulldate);
        pulldate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);
                // DatePickerDialog wants a zero-based month, which Calendar.MONTH already gives,
                // so today's date opens preselected.
                new DatePickerDialog(SynchronousTask.this, SynchronousTask.this, year, month, day).show();
            }
        });
        IconButton clicksync = findViewById(R.id.clicksync);
        clicksync.setIconPadding(15);

        clicksync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_task();
            }
        });
        TextView clickreponse1 = findViewById(R.id.clickreponse1);
        clickreponse1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request_task();
            }
        });
        isshownotask1 = findViewById(R.id.isshownotask1);
        confirmrecyclerview = findViewById(R.id.confirmrecyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        confirmrecyclerview.setLayoutManager(linearLayoutManager);
        confirmrecyclerview.addItemDecoration(new ItemDecoration());
        /**
         * 初始化数据
         */
        if (getdata() == null) {
            isshownotask1.setVisibility(View.VISIBLE);
            confirmrecyclerview.setVisibility(View.GONE);
        } else {
            isshownotask1.setVisibility(View.GONE);
            confirmrecyclerview.setVisibility(View.VISIBLE);
        }
        taskAdapter = new TaskAdapter(this, getdata());
        confirmrecyclerview.setAdapter(taskAdapter);
        taskAdapter.setOnConfirm(this);
        // A positive Record_Time restarts the countdown with that value and blocks sending until
        // MsgTickFinish clears the block, so frequency limits carry across a restart of this
        // screen.
        if (BDSingle.getInstance().getRecord_Time() >= 1) {
            StartTick(BDSingle.getInstance().getRecord_Time());
            sendfrq = false;
        } else {
            sendfrq = true;
        }
    }

    private void request_task() {
        // The date only gates the request; an empty field stops it before any send or countdown
        // starts.
        if (showdate.getText().toString().trim().equals("")) {
            showToast("请选择日期");
            return;
        }
        if (!sendfrq) {
            showToast("发送频度未到");
        } else {
            wait_show("正在同步任务", true);
            // Builds the outbound message to the center card; the same parameter values are used
            // for the detail request in the handler.
            BD3Model np = new BD3Model();
            np.setReceiver_bd(BDSingle.getInstance().getCenterCard());
            np.setSend_data(BDAgreement.request_tasklist());
            np.setFrequencyPoint(2);
            np.setInboundConfirmationRequest(1);
            np.setCodingCategories(2);
            np.setFrequencyOfPacketCommunication(0);
            try {
                // An encoding failure is only printed, but StartTick still runs, so the frequency
                // block applies even when nothing was sent.
                DeviceManager.sendbd3_sos(np, BDSingle.getInstance().isCheckEnableByJm());
            } catch (
                    UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StartTick();
        }

    }

    @Override
    protected void MsgTick(long millisUntilFinished) {
        super.MsgTick(millisUntilFinished);
        // Every countdown tick keeps sending blocked.
        sendfrq = false;
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        // Only the end of the countdown lets request_task and Reposone send again.
        sendfrq = true;
    }

    /**
     * Returns null when the user has no TaskSheetList rows, and returns all of them when the user
     * has no TaskSheet rows. Otherwise each list row is kept if no sheet shares its task_key, and
     * it is added once per matching sheet whose response-check flag is false. For example, a key
     * with one checked sheet and one unchecked sheet adds the row once; a key whose only sheet is
     * checked drops the row.
     */
    private List<TaskSheetList> getdata() {
        List<TaskSheetList> listdata = new ArrayList<>();

        List<TaskSheet> my_task = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(TaskSheet.class);
        List<TaskSheetList> my_task1 = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(TaskSheetList.class);
        if (my_task1.size() == 0) {
            return null;
        } else {
            if (my_task.size() == 0) {
                return my_task1;
            } else {
                for (TaskSheetList s : my_task1) {
                    // Matches sheets to the list row by owner and task_key, so sheets of other
                    // users never affect the result.
                    List<TaskSheet> my_task2 = LitePal.where("owner_user = ? and task_key = ?", BDSingle.getInstance().getUsername(), s.getTask_key()).find(TaskSheet.class);
                    if (my_task2.size() == 0)
                        listdata.add(s);
                    else {
                        for (TaskSheet t : my_task2) {
                            if (!t.isRespose_check_flag())
                                listdata.add(s);
                        }
                    }
                }
                return listdata;
            }

        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        SynchronousTask.this.finish();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Adds 1 to the zero-based month, so a pick of month 0, day 5 in 2024 shows "2024年1月5日".
        showdate.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
    }

    /**
     * 获取广播消息 自己定建议handle来处理
     */
    @Override
    protected void StartRefresh(String data, int state) {
        super.StartRefresh(data, state);
        // A task-list reply reloads rows from the database and always shows the list view, even if
        // getdata returns null.
        if (state == MyApplication.StateTasklist) {
            wait_dismiss();
            listdata = getdata();
            isshownotask1.setVisibility(View.GONE);
            confirmrecyclerview.setVisibility(View.VISIBLE);
            taskAdapter.setmDatas(listdata);
            taskAdapter.notifyDataSetChanged();
        }
        if (state == MyApplication.StateTaskissue) {
            wait_dismiss();
            // pos stays -1 until a row is tapped; Reposone sets it before the dialog, and a cancel
            // or a handled issue event resets it.
            if (pos != -1) {
                if (taskAdapter != null) {
                    if (listdata != null && listdata.size() != 0)
                        listdata.remove(pos);
                    // The list is rebuilt from the database right after the tapped row is removed,
                    // so the adapter shows what getdata now returns.
                    listdata = getdata();
                    taskAdapter.setmDatas(listdata);
                    taskAdapter.notifyDataSetChanged();
                }
                // Records that the platform accepted the confirmation. The original hex task id is
                // kept, and its decimal form is stored as the task_key.
                TaskReport tp = new TaskReport();
                tp.setOwner_user(BDSingle.getInstance().getUsername());
                tp.setSender(2);
                tp.setOri_taskid(taskid_);
                tp.setTask_key(BDMethod.castHexStringToDcmString(taskid_));
                tp.setTask_time(get_nowtime());
                tp.setTask_report("平台收到确认工单");
                tp.save();

                // Clearing these fields and pos makes later issue events do nothing until another
                // row is confirmed.
                taskid_ = "";
                tasktime_ = "";
                pos = -1;
            }
        }

    }

    /**
     * Set only by a confirmed dialog and read by the handler and the issue event, which links a
     * detail request to its report.
     */
    String taskid_;
    String tasktime_;

    @Override
    public void Reposone(int pos, String taskid, String tasktime) {
        // The frequency check runs before the dialog, so no row position is stored when sending is
        // blocked.
        if (!sendfrq) {
            showToast("发送频度未到");
            return;
        }
        this.pos = pos;
        NormalDialog normalDialog = new NormalDialog(this);
        normalDialog.setTitle("提示");
        normalDialog.setContent("是否获取对应任务详细信息?");
        normalDialog.setCancelText("不了");
        normalDialog.setConfirmText("好的");
        normalDialog.show();
        normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
            @Override
            public void doConfirm() {
                taskid_ = taskid;
                tasktime_ = tasktime;
                // Posts the request instead of sending inline, so the send runs from the handler
                // after the dialog callback returns.
                handler.sendEmptyMessage(0);
                normalDialog.dismiss();
            }

            @Override
            public void doCancel() {
                SynchronousTask.this.pos = -1;
                normalDialog.dismiss();
            }
        });

    }

    /**
     * Built during field setup, so it uses that thread's looper; only message 0 is acted on.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                wait_show("正在向平台获取详细任务信息", true);

                // Saves the "wb_refresh" preference before sending, so whatever reads that key
                // sees a pending refresh.
                CommonTools.savedataforshare(SynchronousTask.this, "wb_refresh", "refresh");
                BD3Model np = new BD3Model();
                np.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                np.setSend_data(BDAgreement.request_taskinfo(taskid_, tasktime_));
                np.setFrequencyPoint(2);
                np.setInboundConfirmationRequest(1);
                np.setCodingCategories(2);
                np.setFrequencyOfPacketCommunication(0);
                try {
                    DeviceManager.sendbd3_sos(np, BDSingle.getInstance().isCheckEnableByJm());
                } catch (
                        UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Starts the frequency countdown for detail requests as well, so a detail request
                // and a list request share one send limit.
                StartTick();

            }
        }
    };
}
