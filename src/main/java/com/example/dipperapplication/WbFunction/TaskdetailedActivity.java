/*
 * Shows one task work order, received as a serialized WBlayoutModel under the "wbmodel" extra: a
 * three-step status timeline, the task's title, position, time and content, and a chat-style list
 * of reports loaded with LitePal for the current user and task key. The user can send two kinds of
 * message through DeviceManager: free-text reports from a MyDialog, and a confirm or finish
 * request picked from the model's state and approved in a NormalDialog raised through the handler.
 * Each send starts the base class tick, and send_flag blocks further sends until MsgTickFinish.
 * onChange_pos turns a send outcome into a stored report row. StartRefresh reloads the reports
 * and, after a state request, rebuilds the model from TaskSheet rows and redraws the timeline.
 */
package com.example.dipperapplication.WbFunction;

import DataBase.TaskReport;
import DataBase.TaskSheet;

import MyView.CenterInCirText;
import MyView.MapDialog;
import MyView.MyDialog;
import MyView.NormalDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseChatActivity;

import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.SpacesItemDecoration;
import model.WBlayoutModel;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;

public class TaskdetailedActivity extends BaseChatActivity {

    /**
     * Set from the intent in initView and read by almost every method, so nothing that touches it
     * may run before initView. update_data changes this same object in place, and both adapters
     * and the decoration hold a reference to it.
     */
    WBlayoutModel wBlayoutModel = null;
    RecyclerView recyclerView;
    ACdAdapter adapter;
    MyAdapter myAdapter;
    RecyclerView recyclerView1;
    Button taskd_click;
    /**
     * Backing list for MyAdapter. The adapter keeps this same reference, so a change to it shows
     * up after notifyDataSetChanged. ls_data only appends to it, so anyone reloading must clear it
     * first.
     */
    List<TaskReport> list = new ArrayList<TaskReport>();
    LinearLayoutManager linearLayoutManager1;
    /**
     * True when a new send is allowed. MsgTick clears it on each tick of the base class countdown
     * and MsgTickFinish sets it again; initView sets its starting value from BDSingle's remaining
     * record time.
     */
    boolean send_flag = true;
    /**
     * Set to 1 or 2 when the action button is tapped, before the dialog is answered. It stays set
     * until the next StartRefresh, which takes the full refresh path for any nonzero value and
     * then sets it back to 0.
     */
    int state_task = 0;//0初始化 1确认工单 2结束工单
    /**
     * Text of the report waiting for a send outcome. onChange_pos saves a row only while this is
     * non-empty and then clears it, so a second callback for the same send stores nothing.
     */
    String send_msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_taskdetail;
    }

    public void get_tasklocation(View view) {
        // Opens a map dialog at the task's longitude and latitude. Because it is not cancelable,
        // only the dialog's own controls can close it.
        MapDialog mapDialog = new MapDialog(this, wBlayoutModel.getLng(), wBlayoutModel.getLat());
        mapDialog.setCancelable(false);
        mapDialog.show();
    }

    /**
     * Loads the stored reports for the logged-in user and this task, and appends them to list
     * without clearing it. The task key comes from the title with "任务ID" removed and the rest
     * trimmed: a title of "任务ID 123" gives the key "123". update_data writes titles back as "任务ID
     * " plus the key, so the key survives a refresh unchanged.
     */
    private void ls_data() {
        String username = BDSingle.getInstance().getUsername();
        String key = wBlayoutModel.getTitle().replace("任务ID", "").trim();
        List<TaskReport> all = LitePal.where("owner_user = ? and task_key = ?", username, key).find(TaskReport.class);
        if (all.size() != 0) {
            list.addAll(all);
        }
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        // Shows the toolbar and sets its title. setTask_flag(true) is passed to the base class,
        // which handles it.
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("任务工单");
        setTask_flag(true);
    }

    @Override
    protected void MsgTick(long millisUntilFinished) {
        super.MsgTick(millisUntilFinished);
        // Called on each countdown tick, so sends stay blocked for as long as the countdown runs.
        this.send_flag = false;
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        // The countdown has ended, so the report and state buttons can send again.
        this.send_flag = true;
    }

    @Override
    protected void initView() {
        super.initView();
        // A record time of 1 or more means a countdown was still running, for example before the
        // screen was reopened. The tick resumes with that value and sends stay blocked. Otherwise
        // sending is allowed at once.
        if (BDSingle.getInstance().getRecord_Time() >= 1) {
            StartTick(BDSingle.getInstance().getRecord_Time());
            send_flag = false;
        } else {
            send_flag = true;
        }

        // Must be read before any listener, adapter or text setup below, since all of them
        // dereference the model.
        wBlayoutModel = (WBlayoutModel) getIntent().getSerializableExtra("wbmodel");
        findViewById(R.id.addreportmsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Report sends are refused while the countdown runs. The dialog is not opened, so
                // no text is lost.
                if (!send_flag) {
                    showToast("发送频度未到");
                    return;
                }
                MyDialog myDialog = new MyDialog(TaskdetailedActivity.this, "taskreport");
                myDialog.setCancelable(false);
                myDialog.show();
                myDialog.setClicklistener(new MyDialog.MyDialogInterface() {
                    @Override
                    public void ValueForRequestion(String value) {
                        // Remembered so onChange_pos can store this text as a report once the
                        // device reports the outcome of the send.
                        send_msg = value;
                        BD3Model bd3 = new BD3Model();
                        // The message goes to BDSingle's center card, and BDAgreement.report_msg
                        // builds the payload from the original task id and time plus the typed
                        // text. The numeric fields are passed to the device layer exactly as
                        // written here.
                        bd3.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                        bd3.setSend_data(BDAgreement.report_msg(wBlayoutModel.getOri_id(), wBlayoutModel.getOri_time(), value));
                        bd3.setFrequencyPoint(2);
                        bd3.setInboundConfirmationRequest(1);
                        bd3.setCodingCategories(2);
                        bd3.setFrequencyOfPacketCommunication(0);
                        // The task's original id and the raw text go along with the built model;
                        // DeviceManager works out how to send them. The countdown starts right
                        // after handing off, whatever the later outcome.
                        DeviceManager.SendChannelSelection(wBlayoutModel.getOri_id(), value, bd3);
                        StartTick();
                    }

                    @Override
                    public void ValueForSelect(int value) {

                    }
                });
            }
        });

        taskd_click = (Button) findViewById(R.id.taskd_click);
        // A finished task has no action left, so the button is hidden. The same check is repeated
        // further down, after the button label is set.
        if (wBlayoutModel.getState().equals("已结束")) {
            taskd_click.setVisibility(View.GONE);
        } else {
            taskd_click.setVisibility(View.VISIBLE);
        }
        taskd_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button checks both the stored record time and send_flag, so it stays blocked
                // while either one shows an active countdown.
                if (BDSingle.getInstance().getRecord_Time() >= 1) {
                    showToast("发送频度未到");
                    return;
                }
                if (!send_flag) {
                    showToast("发送频度未到");
                    return;
                }
                // The state string picks the request. "待确认" sends message 0 to ask to confirm the
                // order, and "待结束" sends message 1 to ask to end it. Any other state does nothing.
                // state_task records which request is pending for StartRefresh.
                if (wBlayoutModel.getState().equals("待确认")) {
                    state_task = 1;
                    handler.sendEmptyMessage(0);
                }
                if (wBlayoutModel.getState().equals("待结束")) {
                    state_task = 2;
                    handler.sendEmptyMessage(1);
                }
            }
        });
        recyclerView = findViewById(R.id.taskdetail_recycle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The timeline shows a fixed three rows. Its look depends on the model's state, which
        // RVItemDecoration reads when drawing.
        adapter = new ACdAdapter(this, wBlayoutModel);
        recyclerView.setAdapter(adapter);
        // Stored in a field so StartRefresh can remove it and add a new one after the state
        // changes.
        mRVItemDecoration = new RVItemDecoration(this, wBlayoutModel);
        recyclerView.addItemDecoration(mRVItemDecoration);

        // Fills list before MyAdapter is created, so the first layout already shows the stored
        // reports.
        ls_data();
        recyclerView1 = findViewById(R.id.taskdetail_recycle1);
        linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short report list pinned to the bottom, like a chat, with
        // the newest entry last.
        linearLayoutManager1.setStackFromEnd(true);
        recyclerView1.setLayoutManager(linearLayoutManager1);
        recyclerView1.addItemDecoration(new SpacesItemDecoration(10));
        myAdapter = new MyAdapter(this, list);
        recyclerView1.setAdapter(myAdapter);
        myAdapter.notifyDataSetChanged();

        ((TextView) findViewById(R.id.taskd_title)).setText(wBlayoutModel.getTitle());
        ((TextView) findViewById(R.id.settaskpos)).setText(wBlayoutModel.getLng() + "° " + wBlayoutModel.getLat() + "°");
        ((TextView) findViewById(R.id.reporttime)).setText(wBlayoutModel.getTime());
        ((TextView) findViewById(R.id.taskcontent)).setText(wBlayoutModel.getContent());
        // The button label and background follow the state: "待确认" shows "确认接单", "待结束" shows
        // "申请结束工单", and "已结束" hides the button. update_data repeats this mapping after a refresh.
        if (wBlayoutModel.getState().equals("待确认")) {
            taskd_click.setText("确认接单");
            taskd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_login));
        } else if (wBlayoutModel.getState().equals("待结束")) {
            taskd_click.setText("申请结束工单");
            taskd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_si));
        } else if (wBlayoutModel.getState().equals("已结束")) {
            taskd_click.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void Listenerback(View v) {
        // Runs the base class back handling and then closes this screen.
        super.Listenerback(v);
        finish();
    }

    /**
     * 设置Android状态栏的字体颜色，状态栏为亮色的时候字体和图标是黑色，状态栏为暗色的时候字体和图标为白色
     *
     * @param dark 状态栏字体和图标是否为深色
     */
    private void setAndroidStateFontColor(Activity activity, boolean dark) {
        // When dark is true, LIGHT_STATUS_BAR gives dark status bar icons and LAYOUT_FULLSCREEN
        // lets content draw under the bar. When dark is false, the flags are LAYOUT_STABLE plus
        // LAYOUT_FULLSCREEN.
        View decorView = activity.getWindow().getDecorView();
        if (dark) {
            //全屏显示不改变状态栏背景,非全屏模式下黑色字体图标
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Keep-screen-on is added in both branches, and it goes on this activity's window rather
        // than the one passed in.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void StartRefresh(String msg, int type) {
        super.StartRefresh(msg, type);
        // A state of 0 means only a report may have changed, so only the report list is reloaded.
        // A nonzero state means a confirm or finish request was sent, so the task state is rebuilt
        // as well.
        if (state_task == 0) {
            //刷新报告信息
            if (myAdapter != null) {
                // The list is cleared before ls_data because ls_data only appends. Skipping the
                // clear would show every stored report twice.
                if (list != null && list.size() != 0) {
                    list.clear();
                }
                ls_data();
                myAdapter.setTaskReportList(list);
                myAdapter.notifyDataSetChanged();
                if (recyclerView1 != null) {
                    // Checked so that an empty list never scrolls to position -1. Otherwise the
                    // view moves to the newest report.
                    if (list.size() > 0) {
                        recyclerView1.smoothScrollToPosition(list.size() - 1);
                    }
                }
            }
        } else {
            // Reset first, so a later refresh with no request pending takes the light path above.
            state_task = 0;
            //完成报告的刷新
            if (myAdapter != null) {
                if (list != null && list.size() != 0) {
                    list.clear();
                }
                ls_data();
                myAdapter.setTaskReportList(list);
                myAdapter.notifyDataSetChanged();
                if (recyclerView1 != null) {
                    if (list.size() > 0) {
                        recyclerView1.smoothScrollToPosition(list.size() - 1);
                    }
                }
            }

            //完成任务状态的刷新
            if (adapter != null) {
                // Rebuilds the model's state from the stored TaskSheet rows before the adapter and
                // decoration read it.
                update_data();
                adapter.setwBlayoutModel(wBlayoutModel);
                if (mRVItemDecoration != null) {
                    if (recyclerView != null) {
                        // The decoration is swapped for a new one built from the updated model,
                        // and notifyDataSetChanged then redraws the circles for the new state.
                        recyclerView.removeItemDecoration(mRVItemDecoration);
                        mRVItemDecoration = new RVItemDecoration(this, wBlayoutModel);
                        recyclerView.addItemDecoration(mRVItemDecoration);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Stores a "refresh" marker under "wb_refresh" through CommonTools, but only after a
            // state request has been handled.
            CommonTools.savedataforshare(this, "wb_refresh", "refresh");
        }
    }

    @Override
    public void onChange_pos(String type_flag, String msg, int id, String resp) {
        super.onChange_pos(type_flag, msg, id, resp);
        // The id is taken out of DeviceManager's bd3 list for every outcome, before the type is
        // checked.
        DeviceManager.Removebd3List(id);
        // An "error" outcome stores the pending report with sender 3, which MyAdapter shows with
        // the error view. A "remove" outcome stores it with sender 1, shown with the owner image.
        // Any other type stores nothing and leaves send_msg as it is.
        if (type_flag.equals("error")) {
            if (!send_msg.equals("")) {
                // The row is built and the views are changed on the UI thread, since the callback
                // may arrive on another thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TaskReport taskReport = new TaskReport();
                        taskReport.setOwner_user(BDSingle.getInstance().getUsername());
                        taskReport.setSender(3);
                        taskReport.setOri_taskid(wBlayoutModel.getOri_id());
                        // Uses the same title-to-key rule as ls_data, so this row is found again
                        // when the list is reloaded.
                        taskReport.setTask_key(wBlayoutModel.getTitle().replace("任务ID", "").trim());
                        taskReport.setTask_time(get_nowtime());
                        taskReport.setTask_report(send_msg);
                        // The row is saved to LitePal and also appended to list, so it shows at
                        // once without a reload.
                        taskReport.save();
                        list.add(taskReport);
                        myAdapter.setTaskReportList(list);
                        myAdapter.notifyDataSetChanged();
                        // Cleared so that a repeated callback for this send cannot store the
                        // report a second time.
                        send_msg = "";
                        if (recyclerView1 != null) {
                            if (list.size() > 0) {
                                recyclerView1.smoothScrollToPosition(list.size() - 1);
                            }
                        }
                    }
                });
            }
        } else if (type_flag.equals("remove")) {
            if (!send_msg.equals("")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TaskReport taskReport = new TaskReport();
                        taskReport.setOwner_user(BDSingle.getInstance().getUsername());
                        // Sender 1 is the value MyAdapter shows with the owner image. Apart from
                        // this value and the outcome type, this branch matches the error branch.
                        taskReport.setSender(1);
                        taskReport.setOri_taskid(wBlayoutModel.getOri_id());
                        taskReport.setTask_key(wBlayoutModel.getTitle().replace("任务ID", "").trim());
                        taskReport.setTask_time(get_nowtime());
                        taskReport.setTask_report(send_msg);
                        taskReport.save();
                        list.add(taskReport);
                        myAdapter.setTaskReportList(list);
                        myAdapter.notifyDataSetChanged();
                        send_msg = "";
                        if (recyclerView1 != null) {
                            if (list.size() > 0) {
                                recyclerView1.smoothScrollToPosition(list.size() - 1);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles the two messages sent by the action button. Message 0 asks the user to confirm the
     * order, and message 1 asks the user to end it. On approval, each builds a BD3Model and sends
     * it through DeviceManager.sendbd3_sos.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x00) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NormalDialog normalDialog = new NormalDialog(TaskdetailedActivity.this);
                        normalDialog.setTitle("提示");
                        normalDialog.setContent("是否申请确认接单?");
                        normalDialog.setCancelText("取消");
                        normalDialog.setConfirmText("确定");
                        normalDialog.show();
                        normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                            @Override
                            public void doConfirm() {
                                // The dialog is dismissed before sending, so only one tap goes
                                // through.
                                normalDialog.dismiss();

                                BD3Model bd3 = new BD3Model();
                                bd3.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                                // The payload comes from BDAgreement.got_checkToagain with the
                                // original task id and time. The receiver and the numeric fields
                                // match the report send.
                                bd3.setSend_data(BDAgreement.got_checkToagain(wBlayoutModel.getOri_id(), wBlayoutModel.getOri_time()));
                                bd3.setFrequencyPoint(2);
                                bd3.setInboundConfirmationRequest(1);
                                bd3.setCodingCategories(2);
                                bd3.setFrequencyOfPacketCommunication(0);
                                try {
                                    // BDSingle's isCheckEnableByJm flag is passed along. If
                                    // encoding fails, the exception is only printed, yet the
                                    // countdown below still starts.
                                    DeviceManager.sendbd3_sos(bd3, BDSingle.getInstance().isCheckEnableByJm());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // The countdown starts only after approval. Cancelling leaves
                                // sending allowed, but state_task keeps the value set by the
                                // button.
                                StartTick();
                            }

                            @Override
                            public void doCancel() {
                                normalDialog.dismiss();
                            }
                        });
                    }
                });
            }
            if (msg.what == 0x01) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NormalDialog normalDialog = new NormalDialog(TaskdetailedActivity.this);
                        normalDialog.setTitle("提示");
                        normalDialog.setContent("是否申请结束工单?");
                        normalDialog.setCancelText("取消");
                        normalDialog.setConfirmText("确定");
                        normalDialog.show();
                        normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                            @Override
                            public void doConfirm() {
                                normalDialog.dismiss();
                                BD3Model bd3 = new BD3Model();
                                bd3.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                                // Same as the confirm request, except that the payload comes from
                                // BDAgreement.request_over.
                                bd3.setSend_data(BDAgreement.request_over(wBlayoutModel.getOri_id(), wBlayoutModel.getOri_time()));
                                bd3.setFrequencyPoint(2);
                                bd3.setInboundConfirmationRequest(1);
                                bd3.setCodingCategories(2);
                                bd3.setFrequencyOfPacketCommunication(0);
                                try {
                                    DeviceManager.sendbd3_sos(bd3, BDSingle.getInstance().isCheckEnableByJm());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                StartTick();
                            }

                            @Override
                            public void doCancel() {
                                normalDialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
    };

    /**
     * Copies the task's stored TaskSheet rows into the shared model. The three response-check,
     * got-response and task-over flags decide the state. true/false/false gives "待确认" with icon 0,
     * true/true/false gives "待结束" with icon 1, and true/true/true gives "已结束" with icon 2. Rows
     * with any other combination change nothing. When several rows match, the last match wins
     * because each one overwrites every field.
     */
    private void update_data() {
        String key = wBlayoutModel.getTitle().replace("任务ID", "").trim();
        String username = BDSingle.getInstance().getUsername();
        List<TaskSheet> all = LitePal.where("owner_user = ? and task_key = ?", username, key).find(TaskSheet.class);
        if (all.size() != 0) {
            for (TaskSheet taskSheet : all) {
                if (taskSheet.isRespose_check_flag() && !taskSheet.isGot_checked_response_flag() && !taskSheet.isTask_over_flag()) {
                    wBlayoutModel.setIcon(0);
                    wBlayoutModel.setState("待确认");
                    wBlayoutModel.setState_color(getResources().getColor(R.color.orange1));
                    wBlayoutModel.setCommand("确认工单");
                    wBlayoutModel.setCommand_color(getResources().getColor(R.color.blue1));

                    wBlayoutModel.setLng(taskSheet.getLng());
                    wBlayoutModel.setLat(taskSheet.getLat());
                    // The title is rebuilt as "任务ID " plus the key, which is the form ls_data and
                    // update_data strip again to get the key back.
                    wBlayoutModel.setTitle("任务ID " + taskSheet.getTask_key());
                    wBlayoutModel.setContent(taskSheet.getTask_info());
                    wBlayoutModel.setTime(taskSheet.getTask_time());

                    wBlayoutModel.setOri_id(taskSheet.getOritask_key());
                    wBlayoutModel.setOri_time(taskSheet.getOritask_time());
                }
                if (taskSheet.isRespose_check_flag() && taskSheet.isGot_checked_response_flag() && !taskSheet.isTask_over_flag()) {
                    wBlayoutModel.setIcon(1);
                    wBlayoutModel.setState("待结束");
                    wBlayoutModel.setState_color(getResources().getColor(R.color.blue1));
                    wBlayoutModel.setCommand("申请结束");
                    wBlayoutModel.setCommand_color(getResources().getColor(R.color.blue1));

                    wBlayoutModel.setLng(taskSheet.getLng());
                    wBlayoutModel.setLat(taskSheet.getLat());
                    wBlayoutModel.setTitle("任务ID " + taskSheet.getTask_key());
                    wBlayoutModel.setContent(taskSheet.getTask_info());
                    wBlayoutModel.setTime(taskSheet.getTask_time());

                    wBlayoutModel.setOri_id(taskSheet.getOritask_key());
                    wBlayoutModel.setOri_time(taskSheet.getOritask_time());
                }
                if (taskSheet.isRespose_check_flag() && taskSheet.isGot_checked_response_flag() && taskSheet.isTask_over_flag()) {
                    wBlayoutModel.setIcon(2);
                    wBlayoutModel.setState("已结束");
                    wBlayoutModel.setState_color(getResources().getColor(R.color.green1));
                    wBlayoutModel.setCommand("删除");
                    wBlayoutModel.setCommand_color(getResources().getColor(R.color.red));

                    wBlayoutModel.setLng(taskSheet.getLng());
                    wBlayoutModel.setLat(taskSheet.getLat());
                    wBlayoutModel.setTitle("任务ID " + taskSheet.getTask_key());
                    wBlayoutModel.setContent(taskSheet.getTask_info());
                    wBlayoutModel.setTime(taskSheet.getTask_time());

                    wBlayoutModel.setOri_id(taskSheet.getOritask_key());
                    wBlayoutModel.setOri_time(taskSheet.getOritask_time());
                }
            }

            // Updates the button only when at least one row was found, using the same mapping as
            // initView. Leaving "已结束" only hides the button and never shows it again.
            if (wBlayoutModel.getState().equals("待确认")) {
                taskd_click.setText("确认接单");
                taskd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_login));
            } else if (wBlayoutModel.getState().equals("待结束")) {
                taskd_click.setText("申请结束工单");
                taskd_click.setBackground(getResources().getDrawable(R.drawable.shape_btn_si));
            } else if (wBlayoutModel.getState().equals("已结束")) {
                taskd_click.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fixed three-row timeline of the stages dispatched, confirmed and finished. Row text depends
     * only on the position. Progress through the stages is shown by RVItemDecoration, not here.
     */
    private static class ACdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        WBlayoutModel wBlayoutModel;

        public ACdAdapter(Context context, WBlayoutModel model) {
            this.context = context;
            this.wBlayoutModel = model;
        }

        public void setwBlayoutModel(WBlayoutModel model) {
            this.wBlayoutModel = model;
        }

        /**
         * 自定义holder,将view的一些布局从onBind方法中抽走，减少因多次findViewById带来的消耗
         */
        private static class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView reason;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.wbtitle);
                reason = itemView.findViewById(R.id.wbcontent);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.wblayout_acd, parent, false);
            RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(layoutView);
            return recyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            // Positions 0, 1 and 2 match the three timeline stages in order. getItemCount fixes
            // the count at 3, so no other position is bound.
            if (position == 0) {
                viewHolder.title.setText("已派单");
                viewHolder.reason.setText("接收到平台派发的任务工单,等待确认接单");
            }
            if (position == 1) {
                viewHolder.title.setText("已确认");
                viewHolder.reason.setText("确认接单,平台已收到确认并成功反馈,等待任务结束");
            }
            if (position == 2) {
                viewHolder.title.setText("已结束");
                viewHolder.reason.setText("已结束任务,平台收到结束通知并成功反馈");
            }

        }

        @Override
        public int getItemCount() {
            return 3;
        }

    }

    //自定义分割线 绑定数据
    RVItemDecoration mRVItemDecoration;

    /**
     * Draws the timeline to the left of each row: a white vertical line and a circle per row. Rows
     * already reached get a green inner dot, chosen from the model's state.
     */
    private class RVItemDecoration extends RecyclerView.ItemDecoration {

        Context context;
        WBlayoutModel wb;
        /**
         * With these defaults, the line runs from x = 20 to x = 30 and each circle is centered at
         * x = 25. The outer white radius is (10 + 20) / 2 = 15 and the inner green radius is 30 /
         * 3 = 10.
         */
        int marginLeft = 20;
        int lineSize = 10;
        Drawable mDrawable;
        Paint mPaint, bgPaint;

        public RVItemDecoration(Context context, WBlayoutModel model) {
            this.context = context;
            this.wb = model;
            //初始化画笔
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(0xffffffff);

            bgPaint = new Paint();
            bgPaint.setAntiAlias(true);
            bgPaint.setColor(this.context.getResources().getColor(R.color.taskgreen));

            //时间线的白色竖线
            mDrawable = new ColorDrawable(ContextCompat.getColor(TaskdetailedActivity.this, android.R.color.white));
        }

        //测量
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //左侧留出绘制时间线的空间
            outRect.set(lineSize + marginLeft + lineSize + marginLeft, 0, 0, 0);
        }

        //绘制
        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The vertical line runs from the middle of the first row to the middle of the last
            // row. To do that, the first row draws from its center down, the last row from its top
            // to its center, and rows between draw their full height.
            canvas.save();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    mDrawable.setBounds(marginLeft, (view.getTop() + view.getBottom()) / 2, marginLeft + lineSize, view.getBottom());
                    mDrawable.draw(canvas);
                } else if (index == parent.getAdapter().getItemCount() - 1) {
                    mDrawable.setBounds(marginLeft, view.getTop(), marginLeft + lineSize, (view.getTop() + view.getBottom()) / 2);
                    mDrawable.draw(canvas);
                } else {
                    mDrawable.setBounds(marginLeft, view.getTop(), marginLeft + lineSize, view.getBottom());
                    mDrawable.draw(canvas);
                }

                //画圆圈
                if (wb.getState().equals("待确认")) {
                    if (index == 0) {
                        canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                        canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 3, bgPaint);
                    } else {
                        canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                    }
                }
                if (wb.getState().equals("待结束")) {
                    if (index == 0 || index == 1) {
                        canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                        canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 3, bgPaint);
                    } else {
                        canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                    }
                }
                if (wb.getState().equals("已结束")) {
                    canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 2, mPaint);
                    canvas.drawCircle(marginLeft + (lineSize / 2), (view.getTop() + view.getBottom()) / 2, (lineSize + marginLeft) / 3, bgPaint);
                }

            }
            canvas.restore();
        }

    }

    /**
     * Shows report rows as a chat. The sender value picks which of three icons is visible: 1 shows
     * owner, 2 shows other and 3 shows the error view. The list reference is shared with the
     * activity's list field.
     */
    private static class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<TaskReport> taskReportList;

        public MyAdapter(Context context, List<TaskReport> taskReportList) {
            this.context = context;
            this.taskReportList = taskReportList;
        }

        public void setTaskReportList(List<TaskReport> data) {
            this.taskReportList = data;
        }

        /**
         * 自定义holder,将view的一些布局从onBind方法中抽走，减少因多次findViewById带来的消耗
         */
        private static class RecyclerViewHolder extends RecyclerView.ViewHolder {
            public ImageView owner;
            public ImageView other;
            public CenterInCirText error;
            public TextView report_time;
            public TextView content;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                owner = itemView.findViewById(R.id.report_image);
                other = itemView.findViewById(R.id.report_image1);
                error = itemView.findViewById(R.id.report_image2);
                report_time = itemView.findViewById(R.id.report_time);
                content = itemView.findViewById(R.id.report_content);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.wblayout_report, parent, false);
            RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(layoutView);
            return recyclerViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            // The three visibility blocks cover only senders 1, 2 and 3, and each sets all three
            // views, so a reused holder gets its icon reset.
            if (taskReportList.get(position).getSender() == 1) {
                viewHolder.owner.setVisibility(View.VISIBLE);
                viewHolder.other.setVisibility(View.GONE);
                viewHolder.error.setVisibility(View.GONE);
            }
            if (taskReportList.get(position).getSender() == 2) {
                viewHolder.owner.setVisibility(View.GONE);
                viewHolder.other.setVisibility(View.VISIBLE);
                viewHolder.error.setVisibility(View.GONE);
            }
            if (taskReportList.get(position).getSender() == 3) {
                viewHolder.owner.setVisibility(View.GONE);
                viewHolder.other.setVisibility(View.GONE);
                viewHolder.error.setVisibility(View.VISIBLE);
            }
            viewHolder.report_time.setText(taskReportList.get(position).getTask_time());
            viewHolder.content.setText(taskReportList.get(position).getTask_report());
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list, so appending to it and calling
            // notifyDataSetChanged is enough to show new rows.
            return taskReportList.size();
        }

    }
}
