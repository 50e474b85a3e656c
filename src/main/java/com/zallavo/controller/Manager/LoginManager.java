/*
 * Keeps the first instance constructed in a static field and stores the Application passed in.
 * Later instances store their own Application but leave the static reference pointing at the
 * first.
 */
package com.zallavo.controller.Manager;

import android.app.Application;

/**
 * 登录管理
 */
public class LoginManager extends BaseManager {

    //实体变量
    private static LoginManager loginManager;
    private Application mAppContext;

    public LoginManager(Application application) {
        registerLoginManager(application);
    }

    //注册LoginManager到App
    private void registerLoginManager(Application application) {
        if (loginManager == null) loginManager = this;
        mAppContext = application;
    }
}
