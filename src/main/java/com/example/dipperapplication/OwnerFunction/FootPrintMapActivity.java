/*
 * Draws a recorded track on an AMap map from a PosRecord list passed in the intent extras, with a
 * start marker, an end marker and a polyline through every point, each converted from GPS to map
 * coordinates. MyOnCreate reads the extras, and MyLastOnCreate creates the MapView and calls
 * initMap, which draws only when the list is present. Tapping any marker loads FootMark summary
 * values by the passed index through LitePal and shows them in a dialog. The map's lifecycle calls
 * are forwarded from onResume, onPause and onDestroy.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.FootMark;
import DataBase.PosRecord;

import MyView.MyDialog;

import android.graphics.Color;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.MakerModel;

import org.litepal.LitePal;

public class FootPrintMapActivity extends BaseActivity {

    MapView mMapView = null;
    AMap aMap;
    List<PosRecord> posRecordList;
    /**
     * Stay -1 until get_latandlng runs; start comes from the first record and end from the last.
     */
    double startlat=-1,startlng=-1,endlat=-1,endlng=-1;
    Polyline polyline;
    /**
     * Converted points in record order, used as the polyline's vertices.
     */
    List<LatLng> latLngs = new ArrayList<LatLng>();
    /**
     * Stays -1 only when the intent has no extras; Bundle.getInt returns 0 when the extras lack
     * the "index" key.
     */
    int index=-1;

    @Override
    protected void initView() {
        super.initView();

        findViewById(R.id.select_ftmap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog myDialog=new MyDialog(FootPrintMapActivity.this,"select_map");
                myDialog.setCancelable(false);
                myDialog.show();
                myDialog.setClicklistener(new MyDialog.MyDialogInterface() {
                    @Override
                    public void ValueForSelect(int value) {
                        // Value 0 selects satellite and 1 the normal map; other values change
                        // nothing, and a null aMap is skipped.
                        if (value==0){
                            if (aMap != null) {
                                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                            }
                        }
                        if (value==1){
                            if (aMap != null) {
                                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                            }
                        }
                    }

                    @Override
                    public void ValueForRequestion(String requestion) {

                    }
                });
            }
        });

        findViewById(R.id.back_ft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
        AMapLocationClient.updatePrivacyShow(this,true,true);
        AMapLocationClient.updatePrivacyAgree(this,true);
        Bundle bundle=this.getIntent().getExtras();
        if(bundle!=null)
        {
            this.index=bundle.getInt("index");
            // Unchecked cast; the "datalist" extra must hold a serializable List of PosRecord.
            posRecordList= (List<PosRecord>) bundle.getSerializable("datalist");
        }
    }

    @Override
    protected void MyLastOnCreate(Bundle savedInstanceState) {
        super.MyLastOnCreate(savedInstanceState);
        mMapView = findViewById(R.id.map);
        // The MapView must receive onCreate before initMap calls getMap.
        mMapView.onCreate(savedInstanceState);
        initMap();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ftmap;
    }

    private void initMap() {
        // The map is fetched and its UI settings applied only once; later calls reuse aMap.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setLogoBottomMargin(-100);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setCompassEnabled(false);
        }
        if(posRecordList!=null)
        {
            // The camera centres on the first record's raw coordinates at zoom 15, while markers
            // and polyline use converted ones; an empty list leaves the start at (-1,-1).
            get_latandlng();
            CameraPosition cameraPosition = new CameraPosition(new
                    LatLng(startlat,startlng), 15, 0, 0);
            CameraUpdate mUpdate= CameraUpdateFactory.newCameraPosition(cameraPosition);
            aMap.moveCamera(mUpdate);
            setpos();
            show_footprint(cameraPosition);
        }

        // Registered even without track data; returning true consumes the tap, so AMap's default
        // marker handling does not run.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                MyDialog myDialog=new MyDialog(FootPrintMapActivity.this,"show_ftmap",get_data());
                myDialog.setCancelable(false);
                myDialog.show();

                return true;
            }
        });
    }

    /**
     * Index 0 gets the start frame layout and index 1 the red end frame; both positions are
     * converted from GPS, carry empty titles and are anchored at their centre.
     */
    private void setpos()
    {
        List<MakerModel> listsmall=new ArrayList<MakerModel>();
        MakerModel makerModel=new MakerModel();
        makerModel.setLat(startlat);
        makerModel.setLng(startlng);
        makerModel.setTitle("");
        listsmall.add(makerModel);

        MakerModel makerModel1=new MakerModel();
        makerModel1.setLat(endlat);
        makerModel1.setLng(endlng);
        makerModel1.setTitle("");
        listsmall.add(makerModel1);

        for (int i=0;i<listsmall.size();i++)
        {
            if(i==0)
            {
                MarkerOptions markerOptions = new MarkerOptions();
                CoordinateConverter converter = new CoordinateConverter(this);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(new LatLng(listsmall.get(i).getLat(), listsmall.get(i).getLng()));
                markerOptions.position(converter.convert());
                markerOptions.draggable(false);
                markerOptions.title(listsmall.get(i).getTitle());
                markerOptions.icon(BitmapDescriptorFactory.fromView(getMyViewstart(listsmall.get(i).getTitle())));
                Marker marker=aMap.addMarker(markerOptions);
                marker.setAnchor(0.5f, 0.5f);
            }else{
                MarkerOptions markerOptions = new MarkerOptions();
                CoordinateConverter converter = new CoordinateConverter(this);
                converter.from(CoordinateConverter.CoordType.GPS);
                converter.coord(new LatLng(listsmall.get(i).getLat(), listsmall.get(i).getLng()));
                markerOptions.position(converter.convert());
                markerOptions.draggable(false);
                markerOptions.title(listsmall.get(i).getTitle());
                markerOptions.icon(BitmapDescriptorFactory.fromView(getMyViewend(listsmall.get(i).getTitle())));
                Marker marker=aMap.addMarker(markerOptions);
                marker.setAnchor(0.5f, 0.5f);
            }
        }
    }

    protected  View getMyViewstart(String name)
    {
        View renderview=View.inflate(this,R.layout.mysignframe,null);
        TextView markval=renderview.findViewById(R.id.marker_tv_val);
        markval.setText(name);
        return renderview;
    }

    protected  View getMyViewend(String name)
    {
        View renderview=View.inflate(this,R.layout.myredframe,null);
        TextView markval=renderview.findViewById(R.id.marker_tv_val);
        markval.setText(name);
        return renderview;
    }

    /**
     * With one record, i is both first and last, so start and end match; a non-numeric coordinate
     * makes parseDouble throw NumberFormatException.
     */
    private void get_latandlng()
    {
        for (int i=0;i<posRecordList.size();i++)
        {
            if(i==0)
            {
                startlat=Double.parseDouble(posRecordList.get(i).getLat());
                startlng=Double.parseDouble(posRecordList.get(i).getLng());
            }
            if(i==posRecordList.size()-1)
            {
                endlat=Double.parseDouble(posRecordList.get(i).getLat());
                endlng=Double.parseDouble(posRecordList.get(i).getLng());
            }
        }
    }

    /**
     * The map is empty when index is -1 or no row is found; with several rows, each key keeps the
     * last row's value.
     */
    private HashMap<String,String> get_data()
    {
        HashMap<String,String> map=new HashMap<>();
        if(index!=-1)
        {
            List<FootMark> list=LitePal.findAll(FootMark.class,index);
            for (FootMark footMark:list)
            {
                map.put("count",footMark.getFoot_mark_count());
                map.put("starttime",footMark.getStart_time());
                map.put("length",footMark.getLength());
                map.put("speed",footMark.getAverage_speed());
                map.put("alltime",footMark.getAll_time());
            }
        }
        return map;
    }

    /**
     * Every record is converted before drawing; the line is 20 wide in a nearly opaque cyan,
     * argb(235, 0, 255, 249).
     */
    private void show_footprint(CameraPosition cameraPosition)
    {
        for (PosRecord posRecord:posRecordList)
        {
            CoordinateConverter converter = new CoordinateConverter(this);
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(Double.parseDouble(posRecord.getLat()),Double.parseDouble(posRecord.getLng())));
            LatLng desLatLng = converter.convert();
            latLngs.add(desLatLng);
        }

        polyline = aMap.addPolyline(new PolylineOptions().
                addAll(latLngs).width(20).color(Color.argb(235, 0, 255, 249)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        // Clearing the reference after destroy makes the null checks in onResume and onPause skip
        // the map.
        mMapView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (aMap != null) {
            // Runs on every resume, including the first after creation, so the zoom 15 set in
            // initMap becomes 14, keeping the same centre.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }



}
