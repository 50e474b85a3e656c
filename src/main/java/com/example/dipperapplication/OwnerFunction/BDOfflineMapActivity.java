/*
 * Shows the AMap offline map catalogue as a two-level tree of provinces and their cities, and
 * downloads a city's map when it is tapped. A background thread sets the map storage folder, reads
 * the province list from OfflineMapManager and converts it into Province and City models. It then
 * wraps them in Node objects, which are handed to the TreeAdapter on the UI thread. Download
 * progress comes back through the OfflineMapDownloadListener callbacks, which update the adapter
 * rows.
 */
package com.example.dipperapplication.OwnerFunction;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.example.dipperapplication.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import model.City;
import model.Node;
import model.Province;
import model.adapter.ItemDecoration;
import model.adapter.TreeAdapter;

/**
 * 功能描述:北斗离线地图
 **/
public class BDOfflineMapActivity extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener {
    RecyclerView mRecyclerView;
    /**
     * Created with this activity as the download listener, so onDownload receives the progress of
     * every download it starts.
     */
    private OfflineMapManager omm;
    private ArrayList<Province> provinces;
    private TreeAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_offline_map;
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("离线地图");
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerView=findViewById(R.id.offlinerecycler);
    }

    @Override
    protected void initData() {
        super.initData();
        provinces = new ArrayList<>();
        try {
            // If this throws, the exception is printed and omm and mAdapter may stay unset, while
            // the code below still uses both.
            omm = new OfflineMapManager(this,this);
            mAdapter = new TreeAdapter(getApplicationContext());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
            mRecyclerView.addItemDecoration(new ItemDecoration());
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A single background thread builds the tree off the UI thread. Only the final setData
        // call is posted back to the UI thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                File file;
                String sdcardDir = Environment.getExternalStorageDirectory() + "/MyMap/maps";
                file = new File(sdcardDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The storage folder is assigned before the province list is read and before any
                // download can be started from the list.
                MapsInitializer.sdcardDir = sdcardDir;

                final ArrayList<OfflineMapProvince> list = omm.getOfflineMapProvinceList();
                provinces = getProvinceData(list);

                final ArrayList<Node> tempData = new ArrayList<>();
                // IDs run in one sequence across provinces and cities. For example, a first
                // province with two cities gets 0, its cities get 1 and 2, and the next province
                // gets 3.
                int tempID = 0;
                int tempNodeId = 0;
                //生成树形目录结构
                for (int i = 0; i < provinces.size(); i++) {
                    // Each province is created with tempID and a second argument of 0, because
                    // tempNodeId is reset after every province.
                    Node node1 = new Node(tempID, tempNodeId);
                    node1.setParentNode(null);
                    node1.setData(provinces.get(i));
                    node1.setExpand(false);
                    node1.setLevel(1);
                    // City nodes are added to the list obtained from node1's getSubNodeList, and
                    // that same list is set back on node1.
                    ArrayList<Node> childNodeList = node1.getSubNodeList();
                    node1.setSubNodeList(childNodeList);
                    ArrayList<City> cities = provinces.get(i).getCitys();
                    for (int j = 0; j < cities.size(); j++) {
                        // The ID is incremented before each city, so a city never reuses its
                        // province's ID. The city's second constructor argument is the province's
                        // getId().
                        tempID += 1;
                        tempNodeId = node1.getId();
                        Node node2 = new Node(tempID, tempNodeId);
                        node2.setParentNode(node1);
                        node2.setData(cities.get(j));
                        node2.setParentNode(node1);
                        node2.setLevel(2);
                        node2.setExpand(false);
                        childNodeList.add(node2);
                    }
                    tempData.add(node1);
                    // The ID also advances by one after each province, even one with no cities, so
                    // the next province gets a new ID.
                    tempID += 1;
                    tempNodeId = 0;
                }
                BDOfflineMapActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter receives only the province nodes; cities reach it as each
                        // province's sub-node list.
                        mAdapter.setData(tempData);
                    }
                });
            }
        });
        // Shutdown lets the task already submitted finish but accepts no new tasks, so the thread
        // ends once the tree is built.
        service.shutdown();
        mAdapter.setListener(new TreeAdapter.OnClickListener() {
            @Override
            public void onClick(int i, String cityCode) {
                try {
                    omm.downloadByCityCode(cityCode);
                    mAdapter.setStartDownLoading(i);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void pause() {
                // Pausing is skipped when the manager was never created.
                if (omm != null){
                    omm.pause();
                }
            }
        });
    }

    /**
     * 获取省份数据
     */
    private ArrayList<Province> getProvinceData(ArrayList<OfflineMapProvince> list) {
        // Copies each OfflineMapProvince, in list order, into a Province with its name, jianpin,
        // pinyin and code. Its cities are attached through the cities list, which is filled by the
        // loop below.
        ArrayList<Province> provinces = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Province province = new Province();
            ArrayList<City> cities = new ArrayList<>();
            province.setName(list.get(i).getProvinceName())
                    .setSimplicity(list.get(i).getJianpin())
                    .setFullPinyin(list.get(i).getPinyin())
                    .setProvinceCode(list.get(i).getProvinceCode())
                    .setCitys(cities);
            ArrayList<OfflineMapCity> offlineMapCities = list.get(i).getCityList();
            for (int j = 0; j < offlineMapCities.size(); j++) {
                City city = new City();
                // Each City keeps both the AMap city code, used by downloadByCityCode, and its
                // adcode.
                city.setName(offlineMapCities.get(j).getCity())
                        .setSimplicity(offlineMapCities.get(j).getJianpin())
                        .setFullPinyin(offlineMapCities.get(j).getPinyin())
                        .setCityCode(offlineMapCities.get(j).getCode())
                        .setProvinceCityCode(offlineMapCities.get(j).getAdcode());
                cities.add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }
    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }


    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // Status 0 sends completeCode to the adapter as progress for the named download, and -1
        // calls downloadComplete. The adapter ignores all other status values.
        if (status == 0) {
            mAdapter.setDownloading(completeCode,downName);
        }else if (status == -1){
            mAdapter.downloadComplete(downName);
        }
    }

    /**
     * Update checks and removals are ignored; only onDownload changes the list.
     */
    @Override
    public void onCheckUpdate(boolean b, String s) {
    }

    @Override
    public void onRemove(boolean b, String s, String s1) {

    }
}
