package com.example.dipperapplication;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.bdblesdk.executor.handler.BLEManager;
import com.example.bdcomsdk.handler.COMManager;
import com.zallavo.controller.Manager.DeviceManager;

import java.lang.reflect.Field;

import application.MyApplication;

/**
 * The DeviceManager outlives each test's Application (static singletons in one JVM), so its GATT
 * receiver is registered again on this test's Application, as the one process of the app has it.
 */
final class Gatt {
    private Gatt() {
    }

    /**
     * Screens of earlier tests (never stopped) and DeviceManagers other tests built still listen on the
     * static device lists; a stale DeviceManager would take the shared send flag of a receipt: drop them.
     */
    static void dropOldScreens() {
        DeviceManager dm = MyApplication.getInstance().getDeviceManager();
        COMManager.agentListeners.removeIf(l -> l instanceof Activity || l instanceof DeviceManager && l != dm);
        BLEManager.agentListeners.removeIf(l -> l instanceof Activity || l instanceof DeviceManager && l != dm);
    }

    static void follow(Application app) throws Exception {
        DeviceManager dm = MyApplication.getInstance().getDeviceManager();
        if (dm.mcontext == app) {
            return;
        }
        Field f = DeviceManager.class.getDeclaredField("mGattUpdateReceiver");
        f.setAccessible(true);
        IntentFilter filter = new IntentFilter("com.blutest.ACTION_GATT_CONNECTED");
        filter.addAction("com.blutest.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.blutest.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.blutest.ACTION_RSSI");
        app.registerReceiver((BroadcastReceiver) f.get(dm), filter);
    }
}
