/*
 * Watches connectivity changes with one static receiver and reports each change to one shared
 * observer. registerReceiver stores the observer and registers the receiver on the application
 * context. On each connectivity broadcast, onReceive reads the active network and makes one
 * callback: Wi-Fi, mobile, or disconnect. A later registration replaces the earlier observer,
 * because the receiver and the observer are both static.
 */
package tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络变化接收器，通过registerReceiver动态注册
 */
public class NetworkChange {
    public static final String TAG = "NetworkChange";
    /**
     * Set true by registerReceiver and checked by unRegisterReceiver before it unregisters.
     */
    private static boolean isRegister;
    //网络状态变化观察者
    private static NetStateChangeObserver listener;

    //网络变化接收器
    private static BroadcastReceiver Receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                //获取联网类型
                ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null result means there is no active network, and the else branch reports that
                // as a disconnect.
                NetworkInfo netInfo = manager.getActiveNetworkInfo();
                // 网络已连接,判断是Wifi，还是数据
                if (netInfo != null) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        // WIFI
                        if (listener != null) listener.onWifiConnect();
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // 数据
                    	 if (listener != null) listener.onMobileConnect();
                    }else {
                    	// Any connected type other than Wi-Fi or mobile is reported as a
                    	// disconnect.
                    	if (listener != null) listener.onDisconnect();
                    }
                } else {
                    // 网络断开，触发断开回调
                	if (listener != null) listener.onDisconnect();
                }
            }
        }
    };

    /**
     * 注册监听
     */
    public static void registerReceiver(Context c, NetStateChangeObserver netStateChangeObserver) {
    	// Replaces any earlier observer, so only the most recent caller gets callbacks.
    	listener = netStateChangeObserver;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Uses the application context, so the registration does not depend on the passed
        // component. unRegisterReceiver must unregister through the same application context.
        c.getApplicationContext().registerReceiver(Receiver, filter);
        isRegister = true;
    }

    /**
     * 注销监听
     */
    public static void unRegisterReceiver(Context c) {
    	// If the receiver is not registered, Android's unregisterReceiver throws. Any exception
    	// here is logged, not rethrown.
    	try {
	        if (isRegister) {
	            c.getApplicationContext().unregisterReceiver(Receiver);
	        }
    	} catch (Exception e) {
    		Log.e(TAG, "网络注册监听——解除监听报错" + e.toString());
    	}
    }

    /**
     * 回调当前网络状态
     */
    public interface NetStateChangeObserver {
    	//wifi连接
        void onWifiConnect();

        //数据连接
        void onMobileConnect();

        //断开网络连接
        void onDisconnect();
    }
}
