/*
 * Holds the latest positions from two sources and passes them on to registered
 * LocationInfoListener objects. Fixes from the phone's GPS arrive through the GpsHandler built in
 * registerGps, and RMC messages from the channel device arrive through the onRMC override; both
 * are stored before listeners are called. It can also fetch a stored position by id from the
 * platform over HTTP and hand it to listeners. The latest RMC, phone RMC and GGA messages sit in
 * static fields shared by all instances, and the getters return whatever was last stored or the
 * instances created at class load.
 */
package com.zallavo.controller.Manager;

import android.app.Activity;
import android.app.Application;

import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.obsania.Entity.PosMsg;
import com.zallavo.controller.Handler.GpsHandler;
import com.zallavo.controller.Http.Entity.ResponseObj;
import com.zallavo.controller.Http.Okhttp.CallBackUtil;
import com.zallavo.controller.Http.Okhttp.OkhttpUtil;
import com.zallavo.controller.Listener.LocationInfoInterface.LocationInfoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager extends BaseManager{

    //实体变量
    private static LocationManager locationManager;
    private Application mAppContext;
    /**
     * Static and shared by all instances, and iterated with for-each, so listeners must not add or
     * remove themselves during a callback.
     */
    private static List<LocationInfoListener> locationInfoListenerList = new ArrayList<>();
    /**
     * Static so only one GPS handler exists for the process.
     */
    private static GpsHandler gpsHandler = null;

    //位置信息变量值
    private static RMCMsg rmcMsg = new RMCMsg();
    private static RMCMsg phoneRmcMsg = new RMCMsg();
    private static GGAMsg ggaMsg = new GGAMsg();


    //构造函数
    public LocationManager(Application application){

        registerLocationManager(application);
    }

    //注册LocationManager接口到App
    private void registerLocationManager(Application application){

        // Only the first instance is kept in the static field.
        if (locationManager == null) locationManager = this;
        mAppContext =application;
    }


    /*********************************************************************************************************************************************
    参数设置
    *********************************************************************************************************************************************/

    //注册GPS接口
    public void registerGps(Activity activity){
        // A null activity or an existing handler returns at once, so a later call from another
        // Activity keeps the handler made with the first one.
        if(activity == null || gpsHandler != null) return;
        gpsHandler = new GpsHandler(activity) {

            @Override
            public void onGpsData(RMCMsg rmcMsg, String strNmea) {
                callbackGpsLocationInfo(rmcMsg,strNmea);
            }
        };
    }






    /**
     * 设置位置信息接口监听器
     */
    public void setLocationInfoListener(LocationInfoListener locationInfoListener){locationInfoListenerList.add(locationInfoListener); }

    /**
     * 移除位置信息接口监听器
     */
    public void removeLocationInfoListener(LocationInfoListener locationInfoListener){
        // Null listeners are ignored.
        if(locationInfoListener != null && locationInfoListenerList != null){
            locationInfoListenerList.remove(locationInfoListener);
        }
    }

    /*********************************************************************************************************************************************
     回调函数
     *********************************************************************************************************************************************/

    //回调终端GPS的信息
    private void callbackGpsLocationInfo(RMCMsg rmcMsg,String strNmea){
        // The fix is stored before listeners run, so a listener calling getPhoneRmcMsg sees the
        // new value.
        this.phoneRmcMsg = rmcMsg;
        for(LocationInfoListener locationInfoListener : locationInfoListenerList){
            locationInfoListener.onGpsInfo(rmcMsg,strNmea);
        }
    }

    //回调信道机的RMC信息
    private void callbackRMCLocationInfo(RMCMsg rmcMsg){
        // Stored first for the same reason, so getRmcMsg inside onRMCInfo returns this message.
        this.rmcMsg = rmcMsg;
        for(LocationInfoListener locationInfoListener : locationInfoListenerList){
            locationInfoListener.onRMCInfo(rmcMsg);
        }
    }

    //回调信道机GGA的信息
    private void callbackGGALocationInfo(GGAMsg ggaMsg){
        this.ggaMsg = ggaMsg;
        for(LocationInfoListener locationInfoListener : locationInfoListenerList){
            locationInfoListener.onGGAInfo(ggaMsg);
        }
    }

    /*********************************************************************************************************************************************
     * 接口
     ********************************************************************************************************************************************/
    public RMCMsg getRmcMsg(){
        return rmcMsg;
    }

    /**
     * Replaces the stored message without notifying listeners.
     */
    public void setRmcMsg(RMCMsg rmcMsg){
        this.rmcMsg = rmcMsg;
    }

    public RMCMsg getPhoneRmcMsg(){
        return phoneRmcMsg;
    }

    public GGAMsg getGgaMsg(){
        return ggaMsg;
    }





    @Override
    public void onRMC(RMCMsg rmcMsg){
        callbackRMCLocationInfo(rmcMsg);
    }

/********************************************************************************
    网络获取位置
********************************************************************************/

//通过网络获取地理位置
    public void getLocationByNet(String locationId){

        // Form post keyed by locationId, such as the locationId that parseBizFeedbackMsg keeps on
        // feedback with a position.
        String strUrl = baseUrl+"/api/plat/ptBdLocation/findById";
        HashMap<String,String> params = new HashMap<>();
        params.put("locationId",locationId);

        CallBackUtil.CallBackString locationListener = new CallBackUtil.CallBackString() {


            @Override
            public void onFailure(Call call, Exception e) {
                callbackGetLocationByNet(false,null);
            }

            @Override
            public void onResponse(String response) {

                ResponseObj responseObj = new ResponseObj(response);
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.getMsg());
                    PosMsg posMsg = new PosMsg();
                    // The reply has no direction data, so both direction flags are fixed to 0, and
                    // the height key must match "locaitonHeight" exactly as written.
                    posMsg.setLng(jsonObject.getString("lng"))
                            .setLat(jsonObject.getString("lat"))
                            .setLngDir(0)
                            .setLatDir(0)
                            .setLocationHight(jsonObject.getInt("locaitonHeight"));
                    callbackGetLocationByNet(true,posMsg);
                } catch (JSONException e) {
                    // On a parse error, listeners get null, as with a network failure.
                    e.printStackTrace();
                    callbackGetLocationByNet(false,null);
                }
            }
        };
        OkhttpUtil.okHttpPost(strUrl,params,locationListener);


    }







/*********************************************************************************************************************************************
与回调有关
*********************************************************************************************************************************************/


    private void callbackGetLocationByNet(boolean status,PosMsg posMsg){

        // Listeners receive only posMsg; the status flag is not passed on, so a null posMsg is
        // their only sign of failure.
        for(LocationInfoListener locationInfoListener : locationInfoListenerList){
            locationInfoListener.onLocationByNet(posMsg);
        }
    }

    public void startLocUpload(){
    }

}
