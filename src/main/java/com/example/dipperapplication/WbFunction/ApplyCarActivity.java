/*
 * Lets the user pick a nearby car and apply to use it, sending both the nearby-car search and the
 * application as BD3Model messages addressed to the center card held by BDSingle. The search
 * button and the right toolbar button each start a send, and search_flag records which one is
 * outstanding. onChange_pos uses that flag to decide whether a later "error" or "remove" callback
 * only closes the search, or writes the application outcome onto the selected RequestUseCar row
 * and finishes. Car rows come from LitePal, filtered by the current username, and the adapter's
 * get_pos/get_unpos callbacks keep plate_num and ori_card in step with the selection. send_flag
 * follows the base-class countdown so neither send can repeat before it ends.
 */
package com.example.dipperapplication.WbFunction;

import DataBase.RequestUseCar;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseChatActivity;

import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.List;

import model.BDSingle;
import model.adapter.CarManagerAdapter;
import model.adapter.ItemDecorationFirst;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;

public class ApplyCarActivity extends BaseChatActivity implements CarManagerAdapter.OnGetPosition {

    TextView thistime;
    EditText car_reason;
    RecyclerView show_usecarrv ;
    CarManagerAdapter carManagerAdapter ;
    TextView search_car ;

    /**
     * Cleared while the base-class send countdown ticks (MsgTick) and set again by MsgTickFinish;
     * both send paths refuse to send while it is false.
     */
    boolean send_flag = true ;
    /**
     * Which send awaits a callback: 1 for the nearby-car search, 2 for the use-car application, 0
     * once onChange_pos has handled it.
     */
    int search_flag = 1 ;
    /**
     * Values captured at submit time so onChange_pos can write them onto the applied car's row
     * after the send resolves.
     */
    String reason_content = "" ;
    String hs_ori_id = "" ;
    String hs_id = "" ;
    /**
     * The selected car's ori_bd card and plate, empty when nothing is selected; Listenerright
     * sends only when both are non-empty.
     */
    String ori_card = "" ;
    String plate_num = "" ;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);

        setShowtoolbar(true);
        setrightshow(true);
        setcontent("申请用车");
        setRight_text("提交");

    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView() {
        super.initView();

        // A record time of 1 or more means a countdown is still pending, so it resumes with that
        // remaining time and sending stays blocked until it ends.
        if (BDSingle.getInstance().getRecord_Time()>=1){
            StartTick(BDSingle.getInstance().getRecord_Time());
            send_flag = false ;
        }else{
            send_flag = true ;
        }

        thistime = findViewById(R.id.thistime) ;
        car_reason = findViewById(R.id.car_reason) ;
        search_car = findViewById(R.id.search_car) ;
        show_usecarrv = findViewById(R.id.show_usecarrv) ;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) ;
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        show_usecarrv.setLayoutManager(linearLayoutManager);
        ItemDecorationFirst item = new ItemDecorationFirst() ;
        show_usecarrv.addItemDecoration(item);

        // Must follow the findViewById calls above, because get_car writes to thistime and
        // show_usecarrv whenever rows exist.
        carManagerAdapter = new CarManagerAdapter(this ,get_car()) ;
        carManagerAdapter.setOnGetPosition(this);
        show_usecarrv.setAdapter(carManagerAdapter);

        search_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!send_flag){
                    showToast("发送频度未到");
                    return;
                }

                // Both the local flag and the shared record time must be clear before a send goes
                // out.
                if (BDSingle.getInstance().getRecord_Time()>=1){
                    showToast("发送频度未到");
                    return;
                }

                // A latitude or longitude of exactly 0.0 is treated as having no position yet.
                if (BDSingle.getInstance().getLatitude()==0.0||BDSingle.getInstance().getLongitude()==0.0){
                    showToast("未获取到位置信息");
                    return ;
                }

                thistime.setText("搜索时间:  " + get_nowtime());

                wait_show("正在搜索附近车辆",true);

                // Marks the search as outstanding, so the next error callback shows the
                // search-failure toast instead of touching a car row.
                search_flag = 1 ;

                BD3Model model = new BD3Model() ;
                model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                model.setSend_data(BDAgreement.request_nearcar());
                model.setFrequencyPoint(2);
                model.setInboundConfirmationRequest(1);
                model.setCodingCategories(2);
                model.setFrequencyOfPacketCommunication(0);
                try {
                    // The checked exception is only printed; the countdown below still starts even
                    // if this send throws.
                    DeviceManager.sendbd3_sos(model,BDSingle.getInstance().isCheckEnableByJm());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                StartTick();
            }
        });
    }

    /**
     * Returns every RequestUseCar row owned by the current username. When at least one row exists,
     * it also reveals the list and stamps the search time; with no rows, both are left unchanged.
     */
    private List<RequestUseCar> get_car(){
        List<RequestUseCar> requestUseCars = LitePal.where("owner_user = ?",
                BDSingle.getInstance().getUsername()).find(RequestUseCar.class) ;
        if (requestUseCars.size()!=0){
            show_usecarrv.setVisibility(View.VISIBLE);
            thistime.setText("搜索时间:  " + get_nowtime());
        }
        return requestUseCars ;
    }

    @Override
    public void onChange_pos(String type, String info, int code, String car_num) {
        super.onChange_pos(type, info, code, car_num);

        // The code reported with every callback is removed from DeviceManager's BD3 list, whatever
        // the type.
        DeviceManager.Removebd3List(code);

        // Each branch runs at most one of its two blocks, because the first block resets
        // search_flag to 0 and the check after it then fails. In the application case, an error
        // stores send_state false and a remove stores true; both then close the screen.
        if (type.equals("error")){
            if (search_flag==1){
                search_flag = 0 ;
                // The failure feedback is posted to the UI thread because it touches the wait
                // dialog and a toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        showToast("搜索失败");
                    }
                });
            }
            if (search_flag==2){
                search_flag = 0 ;
                RequestUseCar requestUseCar = new RequestUseCar() ;
                requestUseCar.setInstructions(reason_content);
                requestUseCar.setSend_state(false);
                requestUseCar.setSelect(true);
                requestUseCar.setOri_id_time(hs_ori_id);
                requestUseCar.setOri_id_card(get_oriid());
                requestUseCar.setId_time(hs_id);
                requestUseCar.setId_card(BDSingle.getInstance().getUsername());
                // A fresh entity serves as the update template: updateAll applies its set fields
                // to the row matching this user and the selected car's ori_bd card.
                requestUseCar.updateAll("owner_user = ? and ori_bd = ?",
                        BDSingle.getInstance().getUsername(),ori_card);
                finish();
            }
        }else if (type.equals("remove")){

            if (search_flag==1){
                search_flag = 0 ;
            }
            if (search_flag==2){
                search_flag = 0 ;
                RequestUseCar requestUseCar = new RequestUseCar() ;
                requestUseCar.setInstructions(reason_content);
                requestUseCar.setSend_state(true);
                requestUseCar.setSelect(true);
                requestUseCar.setOri_id_time(hs_ori_id);
                requestUseCar.setOri_id_card(get_oriid());
                requestUseCar.setId_time(hs_id);
                requestUseCar.setId_card(BDSingle.getInstance().getUsername());
                requestUseCar.updateAll("owner_user = ? and ori_bd = ?",
                        BDSingle.getInstance().getUsername(),ori_card);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes the value refresh under the shared key car_state on every pause.
        CommonTools.savedataforshare(this,"car_state","refresh");
    }

    @Override
    protected void StartRefresh(String commond, int state) {
        super.StartRefresh(commond, state);
        // When car info arrives, the search wait dialog closes and the adapter reloads from the
        // database; this also unhides the list if rows now exist.
        if (state== MyApplication.StateCarinfo){
            wait_dismiss();
            if (carManagerAdapter!=null){
                carManagerAdapter.setMdatas(get_car());
                carManagerAdapter.notifyDataSetChanged();
            }
        }
        if (state== MyApplication.StateCarApplyCheck){
            CommonTools.savedataforshare(this,"car_state","refresh");
        }
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        send_flag = true ;
    }

    @Override
    protected void MsgTick(long l) {
        super.MsgTick(l);
        send_flag = false ;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_applycar;
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        finish();
    }

    @Override
    protected void Listenerright(View v) {
        super.Listenerright(v);
        // The checks run in this order, and the first failure shows its toast and stops: running
        // countdown, pending record time, empty reason, hidden list (no search yet), and no
        // selected car.
        if (!send_flag){
            showToast("发送频度未到");
            return;
        }

        if (BDSingle.getInstance().getRecord_Time()>=1){
            showToast("发送频度未到");
            return;
        }

        if (car_reason.getText().toString().trim().equals("")){
            showToast("申请理由不能为空");
            return ;
        }

        if (show_usecarrv.getVisibility()==View.GONE){
            showToast("请选择搜索附近车辆");
            return;
        }

        if (plate_num.equals("")){
            showToast("请选择需要申请的车辆");
            return ;
        }

        if (ori_card.equals("")){
            showToast("请选择需要申请的车辆");
            return;
        }

        String reason = car_reason.getText().toString().trim() ;

        // Set before sending so that the callback in onChange_pos is treated as the application
        // result; hs_id is derived from hs_ori_id through geths.
        search_flag = 2 ;
        reason_content = reason ;
        hs_ori_id = get_orihs() ;
        hs_id = geths(hs_ori_id ) ;

        BD3Model model = new BD3Model() ;
        model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
        model.setSend_data(BDAgreement.request_usecar(ori_card, hs_ori_id, get_oriid(), plate_num, reason_content));
        model.setFrequencyPoint(2);
        model.setInboundConfirmationRequest(1);
        model.setCodingCategories(2);
        model.setFrequencyOfPacketCommunication(0);
        DeviceManager.SendChannelSelection(reason,reason,model);
        StartTick();
        showToast("正在向平台发送申请");
    }

    @Override
    public void get_pos(int i, RequestUseCar car) {
        // Adapter selection callback: stores the chosen row's request_car as the plate and its
        // ori_bd as the target card.
        plate_num = car.getRequest_car() ;
        ori_card = car.getOri_bd() ;
    }

    @Override
    public void get_unpos(int i, RequestUseCar car) {
        // Deselection clears both values, so Listenerright refuses to submit until another car is
        // picked.
        plate_num = "" ;
        ori_card = "" ;
    }
}
