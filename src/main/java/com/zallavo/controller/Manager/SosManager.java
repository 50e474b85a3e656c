/*
 * Stores the first instance built as the static reference and keeps each instance's Application
 * context. No other behaviour is defined here.
 */
package com.zallavo.controller.Manager;

import android.app.Application;

/**
 * SOS 管理
 */
public class SosManager extends BaseManager {

    //实体变量
    private static SosManager sosManager;
    private Application mAppContext;

    public SosManager(Application application) {
        registerSosManager(application);
    }

    //注册SosManager到App
    private void registerSosManager(Application application) {
        if (sosManager == null) sosManager = this;
        mAppContext = application;
    }
}
