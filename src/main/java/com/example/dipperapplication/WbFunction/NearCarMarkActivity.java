/*
 * Shows the current user's stored nearby cars as markers on an AMap map and lets the user apply
 * for one by tapping its marker. A search button sends a nearby-car request; when StartRefresh
 * reports car info, set_car_mark reloads the RequestUseCar rows from LitePal and redraws every
 * marker. Tapping a marker opens a dialog, and the reason entered there is sent as a use-car
 * application together with the marker's title (the plate) and snippet (the ori_bd card).
 * onChange_pos later writes the send outcome back onto that car's row. search_car tracks which
 * send is outstanding, send_flag follows the base-class countdown to throttle sends, and the map
 * view's lifecycle is forwarded from the activity's own callbacks.
 */
package com.example.dipperapplication.WbFunction;

import DataBase.RequestUseCar;

import MyView.CenterInCirDrawable;
import MyView.MyDialog;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import application.MyApplication;

import base.BaseChatActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dipperapplication.R;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.MakerModel;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.CommonTools;

public class NearCarMarkActivity extends BaseChatActivity {

    /**
     * Null until MyLastOnCreate finds it, and null again after onDestroy; onResume and onPause
     * check it before forwarding calls.
     */
    TextureMapView mMapView = null;
    AMap aMap ;

    /**
     * Marker data built from the database rows; set_car_mark clears it before rebuilding, while
     * init_map only appends to it.
     */
    ArrayList<MakerModel> list = new ArrayList<>() ;

    boolean send_flag = true ;
    /**
     * True when init_map found at least one car; the map-loaded callback uses it to choose zoom 8
     * rather than zoom 3.
     */
    boolean isInVaild = false ;
    /**
     * 1 while a nearby-car search awaits its callback, 2 while an application does, and 0 after
     * onChange_pos has handled it.
     */
    int search_car = 1 ;
    /**
     * Captured when an application is sent, so onChange_pos can write them onto the row that
     * matches ori_card.
     */
    String reason_content = "" ;
    String hs_ori_id = "" ;
    String hs_id = "" ;
    String ori_card = "" ;

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        // Shows the status bar but hides the base toolbar; this layout supplies its own back
        // control, wired in MyLastOnCreate.
        setShowStatebar(true);
        setShowtoolbar(false);

        // 告知SDK隐私政策已包含并已向用户展示
        AMapLocationClient.updatePrivacyShow(this, true, true);
        // 在此方法中传入 true, 如果业终端用户同意隐私政策，传入false，则不同意隐私政策。
        AMapLocationClient.updatePrivacyAgree(this, true);
    }

    @Override
    protected void initView() {
        super.initView();

        // A pending record time of 1 or more resumes the countdown with that value and blocks
        // sending until it ends.
        if (BDSingle.getInstance().getRecord_Time()>=1){
            StartTick(BDSingle.getInstance().getRecord_Time());
            send_flag = false ;
        }else{
            send_flag = true ;
        }

    }

    /**
     * Sends the nearby-car request only when no countdown is running, no record time is pending,
     * and neither coordinate is exactly 0.0.
     */
    public void onClickNearCar(View view) {

        if (!send_flag){
            showToast("发送频度未到");
            return;
        }

        if (BDSingle.getInstance().getRecord_Time()>=1){
            showToast("发送频度未到");
            return;
        }

        if (BDSingle.getInstance().getLatitude()==0.0||BDSingle.getInstance().getLongitude()==0.0){
            showToast("未获取到位置信息");
            return ;
        }

        // Marks the search as outstanding so that an error callback dismisses the wait dialog and
        // shows the failure toast.
        search_car = 1 ;
        wait_show("正在请求附近车辆",true);

        BD3Model model = new BD3Model() ;
        model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
        model.setSend_data(BDAgreement.request_nearcar());
        model.setFrequencyPoint(2);
        model.setInboundConfirmationRequest(1);
        model.setCodingCategories(2);
        model.setFrequencyOfPacketCommunication(0);
        try {
            DeviceManager.sendbd3_sos(model,BDSingle.getInstance().isCheckEnableByJm());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The countdown starts even if the send above threw, because the exception is only
        // printed.
        StartTick();
    }

    @Override
    protected void MsgTick(long l) {
        super.MsgTick(l);
        send_flag = false ;
    }

    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        send_flag = true ;
    }

    @Override
    protected void MyLastOnCreate(Bundle savedInstanceState) {
        super.MyLastOnCreate(savedInstanceState);
        mMapView = findViewById(R.id.mnc_map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        mMapView.onCreate(savedInstanceState);

        // init_map calls getMap on mMapView, so it must follow the findViewById and onCreate calls
        // above.
        init_map();

        CenterInCirDrawable dothing = findViewById(R.id.dothing) ;
        dothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDialog myDialog = new MyDialog(NearCarMarkActivity.this,"select_map") ;
                myDialog.setCancelable(false);
                myDialog.show();
                myDialog.setClicklistener(new MyDialog.MyDialogInterface() {
                    @Override
                    public void ValueForSelect(int state) {
                        // State 0 from the select_map dialog switches to satellite imagery and
                        // state 1 to the normal map; any other value changes nothing.
                        if (state==0){
                            if (aMap!=null){
                                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                            }
                        }
                        if (state==1){
                            if (aMap!=null){
                                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                            }
                        }
                    }

                    @Override
                    public void ValueForRequestion(String reason) {

                    }
                });
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (mMapView!=null){
            mMapView.onResume();
        }
        if (aMap!=null){
            // Every resume resets the zoom to 17 and keeps the current center.
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(17f) ;
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        if (mMapView!=null){
            mMapView.onPause();
        }
        // Writes refresh under the shared key car_state on every pause.
        CommonTools.savedataforshare(this,"car_state","refresh");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView!=null){
            mMapView.onDestroy();
        }
        // Cleared so that the null checks in later lifecycle callbacks skip the destroyed view.
        mMapView = null;
    }

    /**
     * Fetches the map, hides the zoom and compass controls and sets the logo bottom margin to
     * -100, then adds one marker per stored car for the current user.
     */
    private void init_map() {
        // Only the first call fetches the map; both branches apply the same UI settings.
        if (aMap==null){
            aMap = mMapView.getMap() ;
            aMap.getUiSettings().setLogoBottomMargin(-100);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setCompassEnabled(false);
        }else{
            aMap.getUiSettings().setLogoBottomMargin(-100);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setCompassEnabled(false);
        }

        List<RequestUseCar> requestUseCars = LitePal.where("owner_user = ?",
                BDSingle.getInstance().getUsername()).find(RequestUseCar.class) ;
        if (requestUseCars.size()!=0){
            isInVaild = true ;
            for (RequestUseCar requestUseCar : requestUseCars){
                // The camera moves to each car in turn at zoom 8, so it ends centered on the last
                // row's stored coordinates.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(requestUseCar.getLat(),
                        requestUseCar.getLng()), 8f, 0, 0));
                aMap.moveCamera(cameraUpdate);

                MakerModel makerModel = new MakerModel() ;
                makerModel.setLat(requestUseCar.getLat());
                makerModel.setLng(requestUseCar.getLng());
                makerModel.setTitle(requestUseCar.getRequest_car());
                makerModel.setOri_bdcard(requestUseCar.getOri_bd());
                list.add(makerModel) ;
            }
            // Stored coordinates are converted from GPS to the map's own coordinate system before
            // each marker is placed. The title carries the plate and the snippet carries the
            // ori_bd card, and the marker click handler reads both back.
            for (int i=0;i<list.size();i++){
                CoordinateConverter coordinateConverter = new CoordinateConverter(this) ;
                coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                coordinateConverter.coord(new LatLng(list.get(i).getLat(),list.get(i).getLng()));
                LatLng desLat = coordinateConverter.convert() ;
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(desLat);
                markerOption.draggable(false);
                //set Info
                markerOption.title(list.get(i).getTitle()).snippet(list.get(i).getOri_bdcard() );
                // The icon is the myframe layout showing the plate, built by getMyView and
                // rendered as a bitmap.
                markerOption.icon(BitmapDescriptorFactory.fromView(getMyView(list.get(i).getTitle())));
                aMap.addMarker(markerOption);
            }
        }else{
            isInVaild = false ;
        }

        // Once the map has loaded, zoom 8 is kept when cars exist; otherwise zoom 3 gives a wide
        // view.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                if (isInVaild){
                    CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(8f) ;
                    aMap.moveCamera(cameraUpdate);
                }else{
                    CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(3f) ;
                    aMap.moveCamera(cameraUpdate);
                }
            }
        });
        //绑定marker点击事件
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // The marker title, which holds the plate, is passed to the commit_apply dialog.
                MyDialog myDialog = new MyDialog(NearCarMarkActivity.this,
                        "commit_apply",marker.getTitle()) ;
                myDialog.setCancelable(false);
                myDialog.show();
                myDialog.setClicklistener(new MyDialog.MyDialogInterface() {
                    @Override
                    public void ValueForSelect(int state) {

                    }

                    @Override
                    public void ValueForRequestion(String reason) {
                        // The dialog closes before the throttle check, so a refused send discards
                        // the entered reason.
                        myDialog.dismiss();
                        if (!send_flag||BDSingle.getInstance().getRecord_Time()>=1){
                            showToast("发送频度未到");
                            return;
                        }
                        search_car = 2 ;
                        reason_content = reason ;
                        // The snippet holds the car's ori_bd card. It is used in the request and
                        // later as the row key in onChange_pos.
                        ori_card = marker.getSnippet() ;
                        Log.e("TAG", "ValueForRequestion: "+ori_card );
                        hs_ori_id = get_orihs() ;
                        hs_id = geths(hs_ori_id ) ;
                        BD3Model model = new BD3Model() ;
                        model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
                        model.setSend_data(BDAgreement.request_usecar(ori_card, hs_ori_id, get_oriid(), marker.getTitle(), reason));
                        model.setFrequencyPoint(2);
                        model.setInboundConfirmationRequest(1);
                        model.setCodingCategories(2);
                        model.setFrequencyOfPacketCommunication(0);
                        DeviceManager.SendChannelSelection(reason_content,reason,model);
                        StartTick();
                    }
                });

                // Returning true consumes the click, so AMap's default marker handling, such as
                // showing its info window, does not run.
                return true;
            }
        });
    }

    @Override
    public void onChange_pos(String type, String info, int code, String car_num) {
        super.onChange_pos(type, info, code, car_num);

        // Every callback removes its code from DeviceManager's BD3 list, whatever the type.
        DeviceManager.Removebd3List(code);

        // This screen stays open after recording the outcome. An error stores send_state false and
        // a remove stores true, each on the row matching this user and ori_card. Only one block
        // per branch runs, because the first block resets search_car to 0.
        if (type.equals("error")){
            if (search_car==1){
                search_car = 0 ;
                // Dismissing the wait dialog and showing the toast are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        showToast("搜索失败");
                    }
                });
            }
            if (search_car==2){
                search_car = 0 ;
                RequestUseCar requestUseCar = new RequestUseCar() ;
                requestUseCar.setInstructions(reason_content);
                requestUseCar.setSend_state(false);
                requestUseCar.setSelect(true);
                requestUseCar.setOri_id_time(hs_ori_id);
                requestUseCar.setOri_id_card(get_oriid());
                requestUseCar.setId_time(hs_id);
                requestUseCar.setId_card(BDSingle.getInstance().getUsername());
                requestUseCar.updateAll("owner_user = ? and ori_bd = ?",
                        BDSingle.getInstance().getUsername(),ori_card);
            }
        }else if (type.equals("remove")){

            if (search_car==1){
                search_car = 0 ;
            }
            if (search_car==2){
                search_car = 0 ;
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
            }
        }
    }

    @Override
    protected void StartRefresh(String commond, int state) {
        super.StartRefresh(commond, state);

        // When car info arrives, the request wait dialog closes and all markers are redrawn from
        // the database.
        if (state== MyApplication.StateCarinfo){
            wait_dismiss();
            //显示车辆信息
            set_car_mark() ;
        }
        if (state== MyApplication.StateCarApplyCheck){
            CommonTools.savedataforshare(this,"car_state","refresh");
        }
    }

    /**
     * Rebuilds list and the map from scratch: aMap.clear removes every existing marker before one
     * marker is added per current row. With no rows, the map is left empty and the camera stays
     * where it was.
     */
    private void set_car_mark() {
        List<RequestUseCar> requestUseCars = LitePal.where("owner_user = ?",
                BDSingle.getInstance().getUsername()).find(RequestUseCar.class) ;

        if (list!=null){
            list.clear();
        }
        aMap.clear();

        if (requestUseCars.size()!=0){
            for (RequestUseCar requestUseCar : requestUseCars){
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(requestUseCar.getLat(),
                        requestUseCar.getLng()), 8f, 0, 0));
                aMap.moveCamera(cameraUpdate);

                MakerModel makerModel = new MakerModel() ;
                makerModel.setLat(requestUseCar.getLat());
                makerModel.setLng(requestUseCar.getLng());
                makerModel.setTitle(requestUseCar.getRequest_car());
                makerModel.setOri_bdcard(requestUseCar.getOri_bd());
                list.add(makerModel) ;
            }
            for (int i=0;i<list.size();i++){
                CoordinateConverter coordinateConverter = new CoordinateConverter(this) ;
                coordinateConverter.from(CoordinateConverter.CoordType.GPS);
                coordinateConverter.coord(new LatLng(list.get(i).getLat(),list.get(i).getLng()));
                LatLng desLat = coordinateConverter.convert() ;
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(desLat);
                markerOption.draggable(false);
                //set Info
                markerOption.title(list.get(i).getTitle()).snippet(list.get(i).getOri_bdcard());
                markerOption.icon(BitmapDescriptorFactory.fromView(getMyView(list.get(i).getTitle())));
                aMap.addMarker(markerOption);
            }
        }

    }

    /**
     * Inflates myframe with no parent and puts the plate text in marker_tv_val; the view is used
     * only to render a marker icon.
     */
    protected View getMyView(String car_num){
        View myview = View.inflate(this,R.layout.myframe,null) ;
        TextView catime = myview.findViewById(R.id.marker_tv_val) ;
        catime.setText(car_num);
        return myview ;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_mnc;
    }
}
