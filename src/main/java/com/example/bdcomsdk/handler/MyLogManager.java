package com.example.bdcomsdk.handler;

import android.util.Log;

/**
 * Debug log of the serial SDK.
 */
public class MyLogManager {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
