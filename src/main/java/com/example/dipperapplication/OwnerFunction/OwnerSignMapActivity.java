/*
 * Shows the user's sign-in records as markers on an AMap map. Launched with time, content, lng and
 * lat extras, as onSelectdata in OwnerSignActivity sends them, it converts that single GPS point
 * and marks it; without them it marks every record from the last seven day offsets. One dialog
 * reloads markers for 7, 31 or 60 day offsets, another switches between satellite and normal map
 * types, and a marker tap opens a detail dialog filled from the extras or from hashMap. The
 * activity forwards its onResume, onPause and onDestroy to the MapView.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SignReport;

import MyView.MyDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.BDSingle;
import model.MakerModel;

import org.litepal.LitePal;

/**
 * 个人所的点显示在地图上
 * */

public class OwnerSignMapActivity extends BaseActivity {
    MapView mMapView = null;
    AMap aMap;
    Marker marker;
    /**
     * Camera target used at zoom 3 each time a range is picked in the signindetail dialog, before
     * init_datals moves the camera on to the markers.
     */
    double latitude=26.051199;
    double longitude=119.201478;
    /**
     * Records of the current range as MakerModel, rebuilt by init_datals; hashMap beside it maps
     * each Pos_time title to its message, so records sharing a Pos_time keep only the last
     * message.
     */
    ArrayList<MakerModel> list = new ArrayList<>();
//    用来存储列表中的key_value
    HashMap<String, String>hashMap=new HashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_signmap;
    }

    /**
     * Extras from the launching intent; they stay empty when the activity is opened without
     * extras, which selects the multi-marker mode in initMap.
     */
    String Time="";
    String Content="";
    String Lng="";
    String Lat="";
    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.select_map).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final MyDialog dialog = new MyDialog(
                                OwnerSignMapActivity.this,
                                "select_map");
                        dialog.setCancelable(false);
                        dialog.show();

                        dialog.setClicklistener(new MyDialog.MyDialogInterface() {
                            @Override
                            public void ValueForSelect(int select_valuse) {
                                // 0 selects satellite and 1 normal; other values change nothing,
                                // and the null check covers a tap before initMap has run.
                                if (select_valuse==0) {
                                    if (aMap != null) {
                                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                                    }
                                }
                                if (select_valuse==1) {
                                    if (aMap != null) {
                                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                                    }
                                }
                            }

                            @Override
                            public void ValueForRequestion(String test) {
                            }
                        });
                    }
                }
        );
        findViewById(R.id.back_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.showdetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MyDialog dialog = new MyDialog(OwnerSignMapActivity.this,
                        "signindetail");
                dialog.setCancelable(false);
                dialog.show();
                dialog.setSetOnGetTime(new MyDialog.SetOnGetTime() {
                    @Override
                    public void ValueForSelect(int select_valuse) {
                        // Moving to the default point first means a range with no records leaves
                        // the camera there instead of on the old markers. 0, 1 and 2 load 7, 31
                        // and 60 day offsets, counted from 0 with the end excluded.
                        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(
                                new CameraPosition(new LatLng(latitude, longitude),
                                        3,  0,  0));
                        aMap.moveCamera(cu);
                        if (select_valuse==0){
                            init_datals(7);
                        }
                        if (select_valuse==1){
                            init_datals(31);

                        }
                        if (select_valuse==2){
                            init_datals(60);
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        //以下隐私协议 第一个为对地图的授权 第二个为设置定位
        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);

        // Reads the four extras; initMap relies on them, so they have to be stored before
        // MyLastOnCreate calls it.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            Time=bundle.getString("time");
            Content= bundle.getString("content");
            Lng=bundle.getString("lng");
            Lat=bundle.getString("lat");
        }
    }

    @Override
    protected void MyLastOnCreate(Bundle savedInstanceState) {
        super.MyLastOnCreate(savedInstanceState);
        mMapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // initMap needs the MapView already created, since it takes the map from getMap.
        initMap();

    }
    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The map object and its UI settings are set up only once; later calls go straight on to
        // the markers.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.getUiSettings().setLogoBottomMargin(-100);
//              隐藏放大缩小按钮
            aMap.getUiSettings().setZoomControlsEnabled(false);
//                隐藏的指南针
            aMap.getUiSettings().setCompassEnabled(false);
//                可以手势改变大小改变
            aMap.getUiSettings().setZoomGesturesEnabled(true);
//            地图的缩放
            CameraUpdate update = CameraUpdateFactory.zoomTo(/*缩放级别*/3);
            aMap.moveCamera(update);
        }
        // Any one of the four extras being empty falls back to the seven-day view; only when all
        // four are present is the single point shown.
        if (Time.equals("")||Content.equals("")||Lat.equals("")||Lng.equals("")){
            //进来默认定位七日内的数据
            init_datals(7);
        }else {
            MarkerOptions markerOptions=new MarkerOptions();
            // Stored coordinates are GPS values and are converted to the map's coordinate system
            // before the marker is placed.
            CoordinateConverter converter = new CoordinateConverter(this);
// CoordType.GPS 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点 LatLng类型
            converter.coord(new LatLng(Double.parseDouble(Lat),Double.parseDouble(Lng)));
// 执行转换操作
            LatLng desLatLng = converter.convert();
//          标记的转换和绘制
            drawMarkers(desLatLng);

        }
        // Only Time and Content decide the mode here, so in single-point mode every marker shows
        // the passed record; otherwise the title is looked up in hashMap, and a title without an
        // entry opens nothing. Returning true marks the click as handled.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
//                用户点击传递过来的数据，直接显示内容
                if (!Time.equals("")&&!Content.equals("")){
                    final MyDialog dialog = new MyDialog(OwnerSignMapActivity.this,
                    "show_detail",Time,Content);
                    dialog.setCancelable(false);
                    dialog.show();
                }

//                点开某一个标记显示key_value的内容
                else {
                    if (hashMap.get(marker.getTitle())!=null){
                        MyDialog dialog=new MyDialog(OwnerSignMapActivity.this,
                                "show_detail",marker.getTitle(),hashMap.get(marker.getTitle()));
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
                return true;
            }
        });
    }
    /**
     * 初始化数据
     * */
    private void init_datals(int days) {
        // Removes every marker and clears list and hashMap first, so each range replaces the last.
        // It queries offsets 0 to days-1 with one exact Year_time match each, so days of 7 gives
        // seven queries.
        List<SignReport> list_all=new ArrayList<>();
        list.clear();
        hashMap.clear();
        aMap.clear();
        for (int i=0;i<days;i++){
            List<SignReport> hb =LitePal.where("owner_user = ? and Year_time = ?",
                    BDSingle.getInstance().getUsername(),getBeforeOldDate(i)).find(SignReport.class);
            list_all.addAll(hb);
        }
        if (list_all.size()!=0){
            for (SignReport signReport:list_all){
                MakerModel entity=new MakerModel();
                entity.setLat(signReport.getLat());
                entity.setLng(signReport.getLng());
                entity.setTitle(signReport.getPos_time());
                entity.setContent(signReport.getSign_msg());
                list.add(entity);
            }
        }
        // Each point is GPS-converted, stored in hashMap and marked with its Pos_time as title;
        // the camera moves to every point in turn at zoom, tilt and bearing 11, so it ends on the
        // last record in list.
        for (int i=0;i<list.size();i++){
            MarkerOptions markerOptions=new MarkerOptions();
            CoordinateConverter converter = new CoordinateConverter(this);
// CoordType.GPS 待转换坐标类型
            converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点 LatLng类型
            converter.coord(new LatLng(list.get(i).getLat(),list.get(i).getLng()));
// 执行转换操作
            LatLng desLatLng = converter.convert();
            markerOptions.position(desLatLng);
            markerOptions.draggable(false);
//                用来存储
            hashMap.put(list.get(i).getTitle(),list.get(i).getContent());
//            点移动到到规定的位置
            CameraUpdate cu= CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(desLatLng,11f,   11f,   11f));
            aMap.moveCamera(cu);
            MarkerOptions options = new MarkerOptions().
                    position(desLatLng)
                    .draggable(false);
            Marker marker= aMap.addMarker(options);
            marker.setTitle(list.get(i).getTitle());
            marker.setSnippet(list.get(i).getContent());
            marker.showInfoWindow();
        }
    }

    /**
     * 在指定位置绘制标记点
     */
    public void drawMarkers(LatLng desLatLng) {
        // Centers on the point at zoom 15, tilt 0 and bearing 30.
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(desLatLng, 15, 0, 30));
//地图移动
        aMap.moveCamera(cu);
    MarkerOptions options = new MarkerOptions()
    .position(new LatLng(desLatLng.latitude, desLatLng.longitude))
//        设置为不可拖拽
    .draggable(false);
//给标记附加内容
        if (marker!=null){
            // Removing the previous marker keeps at most one marker from this method on the map,
            // titled with Time and carrying Content as snippet.
            marker.remove();
        }
    marker = aMap.addMarker(options);
    marker.setTitle(Time);
    marker.setSnippet(Content);
        marker.showInfoWindow();
    }

    /**
     * 自定义InfoWindow
     */

    protected View getMyView(String str) {
        // Inflates mysignframe and puts str into its marker_tv_val text view.
        View marker=View.inflate(this,R.layout.mysignframe,null);
        TextView marker_tv_val=marker.findViewById(R.id.marker_tv_val);
        marker_tv_val.setText(str);
        return marker;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the MapView and drops the reference, so the null checks in onResume
        // and onPause skip it afterwards.
        if (null != mMapView) {
            mMapView.onDestroy();
        }
        mMapView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        if (null != mMapView) {
            mMapView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        if (null != mMapView) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
