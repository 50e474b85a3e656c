/*
 * Shows a three-tab work screen: a task list and a car-application list, both built from LitePal
 * records owned by the signed-in user, and a sign-in tab with a map that follows the latest GPS
 * position and sends a short text sign-in. Both lists are written into the one listdata list and
 * shown through a MyRecyclerAdapter that is rebuilt each time a list tab is picked. Row buttons
 * reach agency_click, which posts a Message to handler; handler asks for confirmation and then
 * sends a BD3Model packet through DeviceManager. Every send then calls StartTick, and while that
 * countdown runs the cleared sendfrq flag blocks further sends. MainActivity, which this fragment
 * must be attached to, pushes refresh codes into onTaskOrderRefresh and GPS messages into
 * onGpsMsg, while the stored "wb_refresh" and "car_state" flags make onResume and onHiddenChanged
 * reload the open list.
 */
package com.example.dipperapplication.fragment;

import DataBase.RequestUseCar;
import DataBase.SignReport;
import DataBase.TaskSheet;

import MyView.CenterInCirDrawable;
import MyView.NormalDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseFragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.example.dipperapplication.MainActivity;
import com.example.dipperapplication.MyInterface.GetGpsWbListener;
import com.example.dipperapplication.MyInterface.TaskOrderRefresh;
import com.example.dipperapplication.OwnerFunction.OwnerSignActivity;
import com.example.dipperapplication.R;
import com.example.dipperapplication.WbFunction.ACdetailedActivity;
import com.example.dipperapplication.WbFunction.ApplyCarActivity;
import com.example.dipperapplication.WbFunction.NearCarMarkActivity;
import com.example.dipperapplication.WbFunction.SynchronousTask;
import com.example.dipperapplication.WbFunction.TaskdetailedActivity;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.BDSingle;
import model.WBlayoutModel;
import model.adapter.MyRecyclerAdapter;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;

/**
 * Implements TextWatcher for the task search box, TaskOrderRefresh and GetGpsWbListener so
 * MainActivity can call in, and Agencylistener so MyRecyclerAdapter can report button and row taps
 * back here.
 */
public class WBFragment extends BaseFragment implements View.OnClickListener, MyRecyclerAdapter.Agencylistener, TextWatcher, TaskOrderRefresh, GetGpsWbListener {
    /**
     * task_rv sits in the task layout and apply_rv in the car layout; only the one in the tab
     * picked last is bound to the current adapter.
     */
    RecyclerView task_rv, apply_rv;
    /**
     * Counters for the three task states, written only by init_data; the car tab has no counters
     * of its own.
     */
    TextView wb_check, wb_willcompletd, wb_completd;
    /**
     * The single row list both tabs fill. init_data and init_car each clear it and refill it, so
     * after a tab switch it holds only the rows of that tab.
     */
    ArrayList<WBlayoutModel> listdata = new ArrayList<>();
    /**
     * Replaced by a new adapter on every tab click, so refreshes from onResume, onHiddenChanged
     * and onTaskOrderRefresh always reach the adapter of the tab opened last.
     */
    MyRecyclerAdapter adapter;

    /**
     * Each tab has a header indicator view and a content layout; onClick shows one pair and hides
     * the other two.
     */
    private View task_layout, apply_layout;
    private View taskview, apply_view;
    private View signin_layout;
    private View signinview;

    /**
     * download_task is shown only on the task tab; isshownotask is the empty-list placeholder that
     * init_data toggles against task_rv.
     */
    RelativeLayout download_task, isshownotask;

    /**
     * The map view lives inside signin_layout. aMap is fetched from it lazily, either when the
     * sign-in tab first opens or on the first GPS position, whichever comes first.
     */
    TextureMapView mapView;
    AMap aMap;
    /**
     * The two coordinate labels are rewritten on each accepted GPS message; jumpsign opens
     * OwnerSignActivity.
     */
    TextView longitude, latitude, jumpsign;
    EditText signinet;
    Button confirm_sin;
    /**
     * Created by the first drawMarkers call and only moved afterwards.
     */
    Marker marker;
    /**
     * Last raw GPS position taken from onGpsMsg. Both stay 0 until a message with non-zero
     * latitude and longitude arrives, and drawMarkers converts them to map coordinates before use.
     */
    double lat = 0, lng = 0;
    /**
     * Set by the first Refresh_map call, so the camera is centred on a position only once; later
     * positions only move the marker and leave the user's pan and zoom alone.
     */
    boolean isFirst = false;

    /**
     * Set true when onGpsMsg accepts a position and never cleared in this class.
     */
    boolean isVaild = false;

    /**
     * Cleared while the send countdown started by StartTick is running, and set again when it
     * finishes. agency_click and the sign-in button refuse to send while it is false.
     */
    boolean sendfrq=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_wb;
    }

    /**
     * Wires the sign-in tab: its header, the coordinate labels, the sign-in text box and send
     * button, the map-type button and the map itself.
     */
    @Override
    protected void MyOnCreateView(View view, Bundle savedInstanceState) {
        super.MyOnCreateView(view, savedInstanceState);
        LinearLayout layout4 = view.findViewById(R.id.wb_signin);
        layout4.setOnClickListener(this);
        signinview = view.findViewById(R.id.siview);
        signin_layout = view.findViewById(R.id.wb_layout3);
        mapView = signin_layout.findViewById(R.id.mapview);

        longitude = view.findViewById(R.id.longitude);
        latitude = view.findViewById(R.id.latitude);
        jumpsign = view.findViewById(R.id.jumpsign);
        jumpsign.setOnClickListener(this);

        signinet = view.findViewById(R.id.signinet);
        confirm_sin = view.findViewById(R.id.confirm_sin);
        confirm_sin.setOnClickListener(this);

        CenterInCirDrawable checkAlarm = view.findViewById(R.id.select_map);
        checkAlarm.setOnClickListener(this);

        // The map view is given the saved state through onCreate before its map is used; onResume,
        // onPause and onDestroyView below pass on the matching lifecycle calls, as the AMap view
        // expects.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    /**
     * Sets up the task tab as the starting tab and the car tab's buttons, then loads the task rows
     * and binds the first adapter.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        isshownotask = view.findViewById(R.id.isshownotask);

        LinearLayout layout1 = view.findViewById(R.id.wb_task);
        layout1.setOnClickListener(this);
        taskview = view.findViewById(R.id.taskview);
        taskview.setVisibility(View.VISIBLE);

        LinearLayout layout2 = view.findViewById(R.id.wb_car);
        layout2.setOnClickListener(this);
        apply_view = view.findViewById(R.id.carview);

        task_layout = view.findViewById(R.id.wb_layout1);
        apply_layout = view.findViewById(R.id.wb_layout2);
        task_layout.setVisibility(View.VISIBLE);
        download_task = view.findViewById(R.id.download_task);
        download_task.setVisibility(View.VISIBLE);

        //任务下载
        download_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    startIntent(SynchronousTask.class, false);
                }
            }
        });
        TextView download = view.findViewById(R.id.clickreponse);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    startIntent(SynchronousTask.class, false);
                }
            }
        });

        task_rv = task_layout.findViewById(R.id.wbtask_recyclerview);
        apply_rv = apply_layout.findViewById(R.id.wbapply_recyclerview);

        wb_check = task_layout.findViewById(R.id.wb_willcheck);
        wb_willcompletd = task_layout.findViewById(R.id.wb_willcomplete);
        wb_completd = task_layout.findViewById(R.id.wb_completed);
        EditText search = task_layout.findViewById(R.id.task_search);
        //监听搜索框输入
        search.addTextChangedListener(this);

        // The near-car and apply-car buttons of the car tab are handled in onClick, which opens
        // NearCarMarkActivity or ApplyCarActivity.
        LinearLayout nearcar = apply_layout.findViewById(R.id.map_nearcar);
        LinearLayout applycar = apply_layout.findViewById(R.id.applycar);
        nearcar.setOnClickListener(this);
        applycar.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        task_rv.setLayoutManager(manager);
        // init_data writes to the counters and to isshownotask, so those views must already be
        // found, as they are above; the list is filled before the adapter is built on it.
        init_data(listdata);
        adapter = new MyRecyclerAdapter(getActivity(), listdata);

        task_rv.setAdapter(adapter);
        adapter.setInterfaces(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // A stored "wb_refresh" value asks for a task reload. It is reset to an empty value first
        // so it triggers once, and it is reset even when the task tab is hidden, in which case no
        // reload happens.
        if (CommonTools.getdataforshare(getActivity(), "wb_refresh").equals("refresh")) {
            CommonTools.savedataforshare(getActivity(), "wb_refresh", "");
            if (adapter != null && task_layout.getVisibility() == View.VISIBLE) {
                init_data(listdata);
                adapter.setmDatas(listdata);
                adapter.notifyDataSetChanged();
            }
        }
        // Reloads the car list into the shared list only while the car tab is showing. Unlike the
        // block above, it does not check the adapter for null.
        if (CommonTools.getdataforshare(getActivity(), "car_state").equals("refresh")) {
            CommonTools.savedataforshare(getActivity(), "car_state", "");
            if (apply_layout.getVisibility() == View.VISIBLE) {
                init_car(listdata);
                adapter.setmDatas(listdata);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Passes the pause on to the map view so it stops drawing while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * The map view is destroyed together with the fragment's view; a new one is created with the
     * next view in MyOnCreateView.
     */
    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    //fragment 状态改变时调用的方法 当你的fragment被调用hide 和 show 时这个方法会被调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, since hidden is not checked. The flag handling matches
        // onResume, so a flag set while the fragment was hidden is consumed on the next show if
        // the matching tab is open.
        if (CommonTools.getdataforshare(getActivity(), "wb_refresh").equals("refresh")) {
            CommonTools.savedataforshare(getActivity(), "wb_refresh", "");
            if (adapter != null && task_layout.getVisibility() == View.VISIBLE) {
                init_data(listdata);
                adapter.setmDatas(listdata);
                adapter.notifyDataSetChanged();
            }
        }
        if (CommonTools.getdataforshare(getActivity(), "car_state").equals("refresh")) {
            CommonTools.savedataforshare(getActivity(), "car_state", "");
            if (apply_layout.getVisibility() == View.VISIBLE) {
                init_car(listdata);
                adapter.setmDatas(listdata);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //载入任务单信息
    private void init_data(ArrayList<WBlayoutModel> data) {
        // Clears the shared list first so rows from the car tab or an earlier load never linger;
        // unlike init_car this method also updates the three counters and the empty placeholder.
        data.clear();
        // Only task sheets whose owner_user equals the signed-in name from BDSingle are loaded; an
        // empty result takes the else branch, which shows the placeholder and sets every counter
        // to 0.
        List<TaskSheet> taskSheets = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(TaskSheet.class);
        // total counts every loaded sheet while the three counters count only sheets that get a
        // row. Example: sheets flagged (checked, not answered, not over), (checked, answered, not
        // over), (checked, answered, over) plus one not checked give counters 1, 1, 1, total 4 and
        // three rows.
        int checked = 0, willcomplete = 0, completed = 0, total = 0;
        if (taskSheets.size() != 0) {
            for (TaskSheet task : taskSheets) {
                total++;
                // The three conditions differ in the answered and over flags, so each sheet
                // matches at most one; a sheet with respose_check_flag false adds no row. whichOne
                // 1 marks a task row for agency_itemclick, and the command text is the value
                // agency_click later matches.
                if (task.isRespose_check_flag() && !task.isGot_checked_response_flag() && !task.isTask_over_flag()) {
                    checked++;
                    WBlayoutModel wbModel = new WBlayoutModel();
                    wbModel.setIcon(0);
                    wbModel.setWhichOne(1);
                    wbModel.setState("待确认");
                    wbModel.setState_color(getActivity().getResources().getColor(R.color.orange1));
                    wbModel.setCommand("确认工单");
                    wbModel.setCommand_color(getActivity().getResources().getColor(R.color.blue1));
                    wbModel.setLng(task.getLng());
                    wbModel.setLat(task.getLat());
                    wbModel.setTitle("任务ID " + task.getTask_key());
                    wbModel.setContent(task.getTask_info());
                    wbModel.setTime(task.getTask_time());
                    // The original task key and time are what handler later hands to BDAgreement
                    // when the user confirms or asks to end this task.
                    wbModel.setOri_id(task.getOritask_key());
                    wbModel.setOri_time(task.getOritask_time());
                    data.add(wbModel);
                }
                // Answered but not over: the row's command asks for the end of the task, which
                // agency_click routes to handler case 1.
                if (task.isRespose_check_flag() && task.isGot_checked_response_flag() && !task.isTask_over_flag()) {
                    willcomplete++;
                    WBlayoutModel wbModel = new WBlayoutModel();
                    wbModel.setIcon(1);
                    wbModel.setWhichOne(1);
                    wbModel.setState("待结束");
                    wbModel.setState_color(getActivity().getResources().getColor(R.color.blue1));
                    wbModel.setCommand("申请结束");
                    wbModel.setCommand_color(getActivity().getResources().getColor(R.color.blue1));
                    wbModel.setLng(task.getLng());
                    wbModel.setLat(task.getLat());
                    wbModel.setTitle("任务ID " + task.getTask_key());
                    wbModel.setContent(task.getTask_info());
                    wbModel.setTime(task.getTask_time());
                    wbModel.setOri_id(task.getOritask_key());
                    wbModel.setOri_time(task.getOritask_time());
                    data.add(wbModel);
                }
                // Over: the row gets the delete command, which agency_click has no branch for.
                if (task.isRespose_check_flag() && task.isGot_checked_response_flag() && task.isTask_over_flag()) {
                    completed++;
                    WBlayoutModel wbModel = new WBlayoutModel();
                    wbModel.setIcon(2);
                    wbModel.setWhichOne(1);
                    wbModel.setState("已结束");
                    wbModel.setState_color(getActivity().getResources().getColor(R.color.green1));
                    wbModel.setCommand("删除");
                    wbModel.setCommand_color(getActivity().getResources().getColor(R.color.red));
                    wbModel.setLng(task.getLng());
                    wbModel.setLat(task.getLat());
                    wbModel.setTitle("任务ID " + task.getTask_key());
                    wbModel.setContent(task.getTask_info());
                    wbModel.setTime(task.getTask_time());
                    wbModel.setOri_id(task.getOritask_key());
                    wbModel.setOri_time(task.getOritask_time());
                    data.add(wbModel);
                }
            }
            // Because the list is non-empty, total is at least 1 here, so the RecyclerView is
            // shown even when no sheet produced a row.
            if (total != 0) {
                isshownotask.setVisibility(View.GONE);
                task_rv.setVisibility(View.VISIBLE);
            } else {
                isshownotask.setVisibility(View.VISIBLE);
                task_rv.setVisibility(View.GONE);
            }
            wb_check.setText(String.valueOf(checked));
            wb_willcompletd.setText(String.valueOf(willcomplete));
            wb_completd.setText(String.valueOf(completed));
        } else {
            wb_check.setText("0");
            wb_willcompletd.setText("0");
            wb_completd.setText("0");

            isshownotask.setVisibility(View.VISIBLE);
            task_rv.setVisibility(View.GONE);
        }

    }

    //载入用车申请信息
    private void init_car(ArrayList<WBlayoutModel> data) {
        // Like init_data it clears the shared list, but it leaves the task counters and the empty
        // placeholder untouched and keeps no counts.
        data.clear();
        // Uses the same owner filter as init_data, so only the signed-in user's applications are
        // read.
        List<RequestUseCar> requestUseCars = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(RequestUseCar.class);
        if (requestUseCars.size() != 0) {
            for (RequestUseCar requesntCar : requestUseCars) {
                // Records without select set are skipped entirely.
                if (requesntCar.isSelect()) {
                    // Not sent, not answered and neither success nor error: listed with the
                    // literal state "error" and the reapply command.
                    if (!requesntCar.isSend_state() && !requesntCar.isGot_checked_response_flag() && !requesntCar.isSuccess() && !requesntCar.isError()) {
                        WBlayoutModel wbModel = new WBlayoutModel();
                        wbModel.setIcon(0);
                        wbModel.setWhichOne(2);
                        // Oribd is the key handler case 2 uses to find this record again; title
                        // and content hold the requested car and the instructions that a reapply
                        // sends back out.
                        wbModel.setOribd(requesntCar.getOri_bd());
                        wbModel.setCheck_time(requesntCar.getCreate_time());
                        wbModel.setCheck_reason(requesntCar.getRequest_info());

                        wbModel.setTitle(requesntCar.getRequest_car());
                        wbModel.setContent(requesntCar.getInstructions());
                        wbModel.setState("error");
                        wbModel.setLat(requesntCar.getLat());
                        wbModel.setLng(requesntCar.getLng());
                        wbModel.setState_color(getActivity().getResources().getColor(R.color.black1));
                        wbModel.setTime(requesntCar.getCreate_time());
                        wbModel.setCommand("重新申请");
                        wbModel.setCommand_color(getActivity().getResources().getColor(R.color.blueblue));
                        data.add(wbModel);
                    }
                    // Sent but still unanswered: the same reapply command, with a state saying it
                    // was applied.
                    if (requesntCar.isSend_state() && !requesntCar.isGot_checked_response_flag() && !requesntCar.isSuccess() && !requesntCar.isError()) {
                        WBlayoutModel wbModel = new WBlayoutModel();
                        wbModel.setIcon(0);
                        wbModel.setWhichOne(2);
                        wbModel.setOribd(requesntCar.getOri_bd());
                        wbModel.setCheck_time(requesntCar.getCreate_time());
                        wbModel.setCheck_reason(requesntCar.getRequest_info());

                        wbModel.setTitle(requesntCar.getRequest_car());
                        wbModel.setContent(requesntCar.getInstructions());
                        wbModel.setState("已申请");
                        wbModel.setLat(requesntCar.getLat());
                        wbModel.setLng(requesntCar.getLng());
                        wbModel.setState_color(getActivity().getResources().getColor(R.color.black1));
                        wbModel.setTime(requesntCar.getCreate_time());
                        wbModel.setCommand("重新申请");
                        wbModel.setCommand_color(getActivity().getResources().getColor(R.color.blueblue));
                        data.add(wbModel);
                    }
                    // Answered but neither success nor error: the command is the urge label, which
                    // agency_click treats like reapply and sends through handler case 2.
                    if (requesntCar.isGot_checked_response_flag() && !requesntCar.isSuccess() && !requesntCar.isError()) {
                        //等待审核
                        WBlayoutModel wbModel = new WBlayoutModel();
                        wbModel.setIcon(0);
                        wbModel.setWhichOne(2);
                        wbModel.setOribd(requesntCar.getOri_bd());
                        wbModel.setCheck_time(requesntCar.getCreate_time());
                        wbModel.setCheck_reason(requesntCar.getRequest_info());

                        wbModel.setTitle(requesntCar.getRequest_car());
                        wbModel.setContent(requesntCar.getInstructions());
                        wbModel.setState("待审核");
                        wbModel.setLat(requesntCar.getLat());
                        wbModel.setLng(requesntCar.getLng());
                        wbModel.setState_color(getActivity().getResources().getColor(R.color.orange1));
                        wbModel.setTime(requesntCar.getCreate_time());
                        wbModel.setCommand("催办");
                        wbModel.setCommand_color(getActivity().getResources().getColor(R.color.blueblue));
                        data.add(wbModel);
                    }
                    // Answered and successful gives a delete row, as does answered with error
                    // below. A record with both success and error set matches both checks and adds
                    // two rows; one unanswered but already marked success or error matches none.
                    if (requesntCar.isGot_checked_response_flag() && requesntCar.isSuccess()) {
                        //已通过
                        WBlayoutModel wbModel = new WBlayoutModel();
                        wbModel.setIcon(2);
                        wbModel.setWhichOne(2);
                        wbModel.setOribd(requesntCar.getOri_bd());
                        wbModel.setCheck_time(requesntCar.getCreate_time());
                        wbModel.setCheck_reason(requesntCar.getRequest_info());

                        wbModel.setTitle(requesntCar.getRequest_car());
                        wbModel.setContent(requesntCar.getInstructions());
                        wbModel.setState("已通过");
                        wbModel.setLat(requesntCar.getLat());
                        wbModel.setLng(requesntCar.getLng());
                        wbModel.setState_color(getActivity().getResources().getColor(R.color.green1));
                        wbModel.setTime(requesntCar.getCreate_time());
                        wbModel.setCommand("删除");
                        wbModel.setCommand_color(getActivity().getResources().getColor(R.color.red));
                        data.add(wbModel);
                    }
                    if (requesntCar.isGot_checked_response_flag() && requesntCar.isError()) {
                        //不通过
                        WBlayoutModel wbModel = new WBlayoutModel();
                        wbModel.setIcon(3);
                        wbModel.setWhichOne(2);
                        wbModel.setOribd(requesntCar.getOri_bd());
                        wbModel.setCheck_time(requesntCar.getCreate_time());
                        wbModel.setCheck_reason(requesntCar.getRequest_info());

                        wbModel.setTitle(requesntCar.getRequest_car());
                        wbModel.setContent(requesntCar.getInstructions());
                        wbModel.setState("不通过");
                        wbModel.setLat(requesntCar.getLat());
                        wbModel.setLng(requesntCar.getLng());
                        wbModel.setState_color(getActivity().getResources().getColor(R.color.red));
                        wbModel.setTime(requesntCar.getCreate_time());
                        wbModel.setCommand("删除");
                        wbModel.setCommand_color(getActivity().getResources().getColor(R.color.red));
                        data.add(wbModel);
                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Handles every click this fragment registered itself for by comparing the view id with each
     * branch in turn; the ids are distinct, so at most one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        // Task tab: shows the task views, hides the other two tabs, and rebuilds the layout
        // manager and a new adapter around freshly loaded task rows.
        if (v.getId() == R.id.wb_task) {
            taskview.setVisibility(View.VISIBLE);
            task_layout.setVisibility(View.VISIBLE);

            apply_view.setVisibility(View.GONE);
            apply_layout.setVisibility(View.GONE);

            download_task.setVisibility(View.VISIBLE);

            signinview.setVisibility(View.GONE);
            signin_layout.setVisibility(View.GONE);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(RecyclerView.VERTICAL);
            task_rv.setLayoutManager(manager);
            init_data(listdata);
            adapter = new MyRecyclerAdapter(getActivity(), listdata);
            task_rv.setAdapter(adapter);
            adapter.setInterfaces(this);
        }
        // Car tab: same pattern with apply_rv and init_car; the task download bar is hidden here.
        if (v.getId() == R.id.wb_car) {
            apply_view.setVisibility(View.VISIBLE);
            apply_layout.setVisibility(View.VISIBLE);

            taskview.setVisibility(View.GONE);
            task_layout.setVisibility(View.GONE);

            download_task.setVisibility(View.GONE);

            signinview.setVisibility(View.GONE);
            signin_layout.setVisibility(View.GONE);

            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(RecyclerView.VERTICAL);
            apply_rv.setLayoutManager(manager);
            init_car(listdata);
            adapter = new MyRecyclerAdapter(getActivity(), listdata);
            apply_rv.setAdapter(adapter);
            adapter.setInterfaces(this);
        }
        // Sign-in tab: shows the map layout and hides both list tabs; the lists keep whatever rows
        // they last held.
        if (v.getId() == R.id.wb_signin) {
            signinview.setVisibility(View.VISIBLE);
            signin_layout.setVisibility(View.VISIBLE);
            apply_view.setVisibility(View.GONE);
            apply_layout.setVisibility(View.GONE);

            taskview.setVisibility(View.GONE);
            task_layout.setVisibility(View.GONE);

            download_task.setVisibility(View.GONE);

            // The map is fetched only once. If a GPS position already reached Refresh_map, aMap
            // exists and the starting zoom of 3 is skipped, keeping the camera Refresh_map
            // centred.
            if (aMap == null) {
                aMap = mapView.getMap();
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                // These settings match those in Refresh_map, which takes the same steps when a
                // position arrives before this tab is opened.
                aMap.getUiSettings().setLogoBottomMargin(-100);
                //隐藏缩放图标
                aMap.getUiSettings().setZoomControlsEnabled(false);
                //隐藏指南针
                aMap.getUiSettings().setCompassEnabled(false);
                //启动手势缩放
                aMap.getUiSettings().setZoomGesturesEnabled(true);
                CameraUpdate update = CameraUpdateFactory.zoomTo(3);
                aMap.moveCamera(update);
            }

            // Both listeners are registered again on every visit to the tab and their bodies are
            // empty, so camera moves and gestures change no state here.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                //只监听拖动和缩放地图过程
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                }

                //在拖动和缩放停止后调用
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                }
            });
            aMap.setAMapGestureListener(new AMapGestureListener() {
                //按下屏幕
                @Override
                public void onDown(float x, float y) {
                }

                //长按屏幕
                @Override
                public void onLongPress(float x, float y) {
                }

                //双击屏幕
                @Override
                public void onDoubleTap(float x, float y) {
                }

                //单击屏幕
                @Override
                public void onSingleTap(float x, float y) {
                }

                //滑动地图
                @Override
                public void onScroll(float x, float y) {
                }

                @Override
                public void onFling(float x, float y) {
                }

                //抬起屏幕
                @Override
                public void onUp(float x, float y) {

                }

                @Override
                public void onMapStable() {
                }
            });
        }
        if (v.getId() == R.id.jumpsign) {
            startIntent(OwnerSignActivity.class, false);
        }
        // Checks run in order: countdown, empty text, then position. Any failure shows a toast and
        // returns before anything is saved or sent. Unlike agency_click, this path does not
        // consult BDSingle's record time.
        if (v.getId() == R.id.confirm_sin) {
            if (!sendfrq) {
                Toast.makeText(getActivity(), "发送频度未到", Toast.LENGTH_SHORT).show();
                return;
            }
            if (signinet.getText().toString().trim().equals("")) {
                Toast.makeText(getContext(), "签到内容不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // A zero longitude or latitude in BDSingle counts as having no position, the same test
            // onGpsMsg applies to incoming messages.
            if (BDSingle.getInstance().getLongitude() == 0 || BDSingle.getInstance().getLatitude() == 0) {
                Toast.makeText(getContext(), "未获取到定位信息无法上传到服务器", Toast.LENGTH_SHORT).show();
                return;
            }
            String info = signinet.getText().toString().trim();
            // The SignReport is saved locally before the packet is built. Its position comes from
            // BDSingle rather than from the lat and lng fields of this fragment.
            SignReport report = new SignReport();
            report.setOwner_user(BDSingle.getInstance().getUsername());
            report.setSign_msg(info);
            report.setLng(BDSingle.getInstance().getLongitude());
            report.setLat(BDSingle.getInstance().getLatitude());
            // year_time gets get_yeartime's date-only text and pos_time gets get_nowtime's full
            // timestamp.
            report.setYear_time(get_yeartime());
            report.setPos_time(get_nowtime());
            report.setPos_from(0);
            report.save();

            BD3Model bd3Model = new BD3Model();
            bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());//接收端北斗卡号
            // isLand picks which of the two mode strings BDAgreement.SendSignAndPos receives along
            // with the command id and the sign-in text.
            if (!BDSingle.getInstance().isLand()) {
                bd3Model.setSend_data(BDAgreement.SendSignAndPos("noland", BDSingle.getInstance().getCommandId(), info));//发包数据
            } else {
                bd3Model.setSend_data(BDAgreement.SendSignAndPos("island", BDSingle.getInstance().getCommandId(), info));//发包数据
            }
            bd3Model.setFrequencyPoint(2);             //频度点
            bd3Model.setInboundConfirmationRequest(1);  //入站确认请求
            bd3Model.setCodingCategories(2);            //编码类别
            bd3Model.setFrequencyOfPacketCommunication(0);//包通信频度
            // An UnsupportedEncodingException is only printed; the report stays saved and the
            // toast and countdown below still run.
            try {
                DeviceManager.sendbd3_sos(bd3Model, BDSingle.getInstance().isCheckEnableByJm());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The click already runs on the UI thread, so runOnUiThread runs this block at once:
            // the text box is cleared and the toast shown.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (signinet != null) {
                            signinet.setText("");
                        }
                        Toast.makeText(getActivity(), "已发送至指挥中心", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Starts the send countdown that clears sendfrq until MsgTickFinish. The sign-in path
            // checks sendfrq before sending.
            StartTick();
        }
        // The map-type button opens the overlay handled by choose_maptype; the remaining two ids
        // launch car-tab screens.
        if (v.getId() == R.id.select_map) {
            choose_maptype();
        }
        if (v.getId() == R.id.map_nearcar) {
            startIntent(NearCarMarkActivity.class, false);
        }
        if (v.getId() == R.id.applycar) {
            startIntent(ApplyCarActivity.class, false);
        }
    }

    /**
     * Shows the map-type overlay, which is looked up in the activity's layout rather than in this
     * fragment's view; nothing happens when the activity or the overlay is missing.
     */
    private void choose_maptype() {
        if (getActivity() != null) {
            View show_map = getActivity().findViewById(R.id.layout3);
            if (show_map != null) {
                show_map.setVisibility(View.VISIBLE);
                View close_map = show_map.findViewById(R.id.popuback);
                // The close and type listeners are set again each time the overlay opens; each
                // type button swaps the selected icons and switches aMap between satellite and
                // normal maps.
                close_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        show_map.setVisibility(View.GONE);
                    }
                });

                final ImageView satell_map = show_map.findViewById(R.id.satellitemap);
                final ImageView road_map = show_map.findViewById(R.id.roadmap);

                LinearLayout sat_map = show_map.findViewById(R.id.wx_map);
                LinearLayout rod_map = show_map.findViewById(R.id.load_map);

                sat_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        satell_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_satellite_selected_icon));
                        road_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_road_icon));
                        // These taps call aMap directly, so they rely on it having been created by
                        // opening the sign-in tab or by Refresh_map.
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    }
                });
                rod_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        satell_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_satellite_icon));
                        road_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_road_selected_icon));
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    }
                });
            }

        }
    }

    /**
     * On the first position it converts the raw GPS point into the map's coordinate system and
     * centres the camera on it, creating aMap with the sign-in tab's settings if needed; every
     * call then places or moves the marker.
     */
    private void Refresh_map() {
        if (!isFirst) {
            isFirst = true;
            //初始化定位
            //定位图标的坐标纠正
            CoordinateConverter converter = new CoordinateConverter(getActivity());
            // CoordType.GPS 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.GPS);
            // sourceLatLng待转换坐标点 LatLng类型
            converter.coord(new LatLng(lat, lng));
            // 执行转换操作
            LatLng desLatLng = converter.convert();
            // Target is the converted point, zoom 15, tilt 0 and bearing 0.
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(desLatLng, 15, 0, 0));

            if (aMap != null) {
                aMap.moveCamera(update);
            } else {
                aMap = mapView.getMap();
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                aMap.getUiSettings().setLogoBottomMargin(-100);
                //隐藏缩放图标
                aMap.getUiSettings().setZoomControlsEnabled(false);
                //隐藏指南针
                aMap.getUiSettings().setCompassEnabled(false);
                //启动手势缩放
                aMap.getUiSettings().setZoomGesturesEnabled(true);
                aMap.moveCamera(update);
            }
            drawMarkers();
        } else {
            drawMarkers();
        }
    }

    /**
     * Converts the stored position on each call, since lat and lng hold raw GPS values. The first
     * call adds the marker and later calls move it, so this method keeps one marker. aMap must be
     * non-null; Refresh_map ensures that before calling.
     */
    public void drawMarkers() {
        CoordinateConverter converter = new CoordinateConverter(getActivity());
        // CoordType.GPS 待转换坐标类型
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标点 LatLng类型
        converter.coord(new LatLng(lat, lng));
        // 执行转换操作
        LatLng desLatLng = converter.convert();
        if (marker == null) {
            MarkerOptions markerOption = new MarkerOptions()
                    .position(desLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.right_now_marker))
                    .draggable(false);
            marker = aMap.addMarker(markerOption);
            // The anchor is given as fractions of the icon's width and height.
            marker.setAnchor(0.58f, 0.5f);
        } else {
            marker.setPosition(desLatLng);
        }
    }

    //获取签到日期时间
    private String get_yeartime() {
        // Date only: a four-digit year, two-digit month and two-digit day each followed by its
        // Chinese unit character, in the device's default time zone; stored as the sign report's
        // year_time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());
        String str = sdf.format(curDate);
        return str;
    }

    /**
     * Called by MainActivity after onAttach registers this fragment; the work is moved onto the UI
     * thread because it writes labels and moves the map.
     */
    @Override
    public void onGpsMsg(RMCMsg msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A message with zero longitude or latitude is ignored entirely. The labels show
                // BDSingle's stored coordinates, not the message's, while the map uses the message
                // values saved into lat and lng.
                if (msg.getLongitude() != 0 && msg.getLatitude() != 0) {
                    if (longitude != null) {
                        longitude.setText(BDSingle.getInstance().getLongitude() + "");
                    }
                    if (latitude != null) {
                        latitude.setText(BDSingle.getInstance().getLatitude() + "");
                    }
                    lat = msg.getLatitude();
                    lng = msg.getLongitude();
                    isVaild = true;
                    // Refresh_map reads lat and lng, so they must be set before this call.
                    Refresh_map();
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //获取碎片的上下文
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to MainActivity; any other host throws
        // ClassCastException. Registering here lets MainActivity deliver refresh codes and GPS
        // messages to this instance.
        MainActivity mainActivity = (MainActivity) context; //更新任务界面
        mainActivity.setTaskOrderRefresh(this);
        mainActivity.setGetGpsWbListener(this);
    }


    //获取系统当前时间
    @Override
    public String get_nowtime() {
        // 24-hour timestamp stored as the sign report's pos_time; being marked @Override, the
        // method also fills a declaration made outside this class.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        return str;
    }

    /**
     * Task-related codes reload the task rows and car-related codes reload the car rows. Each
     * reload runs only while its own tab is open, since both write into the shared list and the
     * current adapter. Other codes are ignored.
     */
    @Override
    public void onTaskOrderRefresh(int msg) {
        if (msg == MyApplication.StateTaskissue || msg == MyApplication.StateTaskreceive || msg == MyApplication.StateTasklist ||
                msg == MyApplication.StateTaskdispose || msg == MyApplication.StateTaskOver) {
            // The adapter check covers calls that arrive before initView has built one; the null
            // test short-circuits before task_layout is read.
            if (adapter != null && task_layout.getVisibility() == View.VISIBLE) {
                init_data(listdata);
                adapter.setmDatas(listdata);
                adapter.notifyDataSetChanged();
            }
        }
        if (msg == MyApplication.StateCarApplyResult || msg == MyApplication.StateCarApplyCheck || msg == MyApplication.StateCarinfo) {
            if (adapter != null && apply_layout.getVisibility() == View.VISIBLE) {
                init_car(listdata);
                adapter.setmDatas(listdata);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the command label of the tapped row button. Two throttles apply, BDSingle's record
     * time must be below 1 and the local countdown must be finished, and both give the same toast.
     * Any label other than the ones matched below, such as delete, does nothing.
     */
    @Override
    public void agency_click(View view, String value, final int position) {
        if (BDSingle.getInstance().getRecord_Time()>= 1) {
            Toast.makeText(getActivity(), "发送频度未到", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!sendfrq){
            Toast.makeText(getActivity(), "发送频度未到", Toast.LENGTH_SHORT).show();
            return;
        }
        // The row position travels in arg1 and the row itself in obj, so a reload before the user
        // confirms does not change which entry is sent.
        if (value.equals("确认工单")) {
            if (listdata != null) {
                Message message = new Message();
                message.arg1 = position;
                message.obj = listdata.get(position);
                // what 0 confirms a task, 1 asks to end it, and 2 resends a car application;
                // handler dispatches on these values.
                message.what = 0;
                handler.sendMessage(message);
            }
        }
        if (value.equals("申请结束")) {
            if (listdata != null) {
                Message message = new Message();
                message.arg1 = position;
                message.obj = listdata.get(position);
                message.what = 1;
                handler.sendMessage(message);
            }
        }
        if (value.equals("重新申请") || value.equals("催办")) {
            if (listdata != null) {
                Message message = new Message();
                message.arg1 = position;
                message.obj = listdata.get(position);
                message.what = 2;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Each tick clears sendfrq again, keeping every send path blocked until MsgTickFinish.
     */
    @Override
    protected void MsgTick(long millisUntilFinished) {
        super.MsgTick(millisUntilFinished);
        sendfrq=false;
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        sendfrq=true;
    }

    /**
     * Tapping a row body opens its detail screen chosen by whichOne, 1 for task rows and 2 for car
     * rows, passing the whole row as the "wbmodel" extra, which needs WBlayoutModel to be
     * Serializable or Parcelable. Any other whichOne does nothing.
     */
    @Override
    public void agency_itemclick(View view, int position, WBlayoutModel wbModel) {
        if (wbModel.getWhichOne() == 1) {
            Intent intent = new Intent(getActivity(), TaskdetailedActivity.class); //任务
            intent.putExtra("wbmodel", wbModel);
            startActivity(intent);
        } else if (wbModel.getWhichOne() == 2) {
            Intent intent = new Intent(getActivity(), ACdetailedActivity.class); //申请
            intent.putExtra("wbmodel", wbModel);
            startActivity(intent);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, since field initialisers run
     * during construction. Each case takes the row from obj, moves to the UI thread to show a
     * confirm dialog, and on confirm sends one BD3Model packet to BDSingle's centre card and
     * starts the countdown.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final int position = msg.arg1;
                final WBlayoutModel row = (WBlayoutModel) msg.obj;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final NormalDialog normalDialog = new NormalDialog(getActivity());
                            normalDialog.setTitle("提示");
                            normalDialog.setContent("是否申请确认工单?");
                            normalDialog.setCancelText("取消");
                            normalDialog.setConfirmText("确定");
                            normalDialog.show();
                            normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                                @Override
                                public void doConfirm() {
                                    normalDialog.dismiss();
                                    BD3Model bd3Model = new BD3Model();
                                    bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());//接收端北斗卡号
                                    // The row's original task key and time are the only row data
                                    // placed in this confirmation packet.
                                    bd3Model.setSend_data(BDAgreement.got_checkToagain(row.getOri_id(), row.getOri_time()));//发包数据
                                    // Every send in this class uses these same four packet
                                    // settings.
                                    bd3Model.setFrequencyPoint(2);             //频度点
                                    bd3Model.setInboundConfirmationRequest(1);  //入站确认请求
                                    bd3Model.setCodingCategories(2);            //编码类别
                                    bd3Model.setFrequencyOfPacketCommunication(0);//包通信频度
                                    try {
                                        DeviceManager.sendbd3_sos(bd3Model, BDSingle.getInstance().isCheckEnableByJm());
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    StartTick();
                                }

                                @Override
                                public void doCancel() {
                                    // Cancelling only closes the dialog; nothing is sent and no
                                    // countdown starts, so the user can tap again at once.
                                    normalDialog.dismiss();
                                }
                            });
                        }
                    });
                }
            }
            if (msg.what == 1) {
                final int position = msg.arg1;
                final WBlayoutModel row = (WBlayoutModel) msg.obj;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final NormalDialog normalDialog = new NormalDialog(getActivity());
                            normalDialog.setTitle("提示");
                            normalDialog.setContent("是否申请结束工单?");
                            normalDialog.setCancelText("取消");
                            normalDialog.setConfirmText("确定");
                            normalDialog.show();
                            normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                                @Override
                                public void doConfirm() {
                                    normalDialog.dismiss();
                                    BD3Model bd3Model = new BD3Model();
                                    bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());//接收端北斗卡号
                                    // Same packet as case 0 except that the payload comes from
                                    // BDAgreement.request_over.
                                    bd3Model.setSend_data(BDAgreement.request_over(row.getOri_id(), row.getOri_time()));//发包数据
                                    bd3Model.setFrequencyPoint(2);             //频度点
                                    bd3Model.setInboundConfirmationRequest(1);  //入站确认请求
                                    bd3Model.setCodingCategories(2);            //编码类别
                                    bd3Model.setFrequencyOfPacketCommunication(0);//包通信频度
                                    try {
                                        DeviceManager.sendbd3_sos(bd3Model, BDSingle.getInstance().isCheckEnableByJm());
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
            if (msg.what == 2) {
                final int position = msg.arg1;
                final WBlayoutModel row = (WBlayoutModel) msg.obj;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final NormalDialog normalDialog = new NormalDialog(getActivity());
                            normalDialog.setTitle("提示");
                            normalDialog.setContent("是否重新申请用车?");
                            normalDialog.setCancelText("取消");
                            normalDialog.setConfirmText("确定");
                            normalDialog.show();
                            normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                                @Override
                                public void doConfirm() {
                                    normalDialog.dismiss();
                                    String request_info = row.getContent();
                                    String oribd = row.getOribd();
                                    String ori_id_time = "", ori_id_card = "";
                                    // Looks the application up again by owner and ori_bd to get
                                    // the original id time and card; with several matches the last
                                    // one wins, and with none both stay empty strings.
                                    List<RequestUseCar> requestUseCars = LitePal.where("owner_user = ? and ori_bd = ?", BDSingle.getInstance().getUsername(), oribd).find(RequestUseCar.class);
                                    for (RequestUseCar requestUseCar : requestUseCars) {
                                        ori_id_time = requestUseCar.getOri_id_time();
                                        ori_id_card = requestUseCar.getOri_id_card();
                                    }

                                    BD3Model bd3Model = new BD3Model();
                                    bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());//接收端北斗卡号
                                    // The title and content sent here are the car and instructions
                                    // init_car copied into the row, not its check_reason.
                                    bd3Model.setSend_data(BDAgreement.request_usecar(oribd, ori_id_time, ori_id_card, row.getTitle(), request_info));//发包数据
                                    bd3Model.setFrequencyPoint(2);             //频度点
                                    bd3Model.setInboundConfirmationRequest(1);  //入站确认请求
                                    bd3Model.setCodingCategories(2);            //编码类别
                                    bd3Model.setFrequencyOfPacketCommunication(0);//包通信频度
                                    try {
                                        DeviceManager.sendbd3_sos(bd3Model, BDSingle.getInstance().isCheckEnableByJm());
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
        }
    };


    //实现搜索框的变化
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
