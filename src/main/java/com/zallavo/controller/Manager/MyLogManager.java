/*
 * Forwards debug messages straight to android.util.Log.d with the given tag.
 */
package com.zallavo.controller.Manager;

import android.util.Log;

/**
 * 日志输出
 */
public class MyLogManager {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
