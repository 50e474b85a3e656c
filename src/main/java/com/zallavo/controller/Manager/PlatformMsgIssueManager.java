/*
 * Records the first instance built in a static field and keeps the given Application as its
 * context. Constructing more instances does not replace that static reference, though each one
 * still keeps its own context.
 */
package com.zallavo.controller.Manager;

import android.app.Application;

/**
 * 平台消息下发管理
 */
public class PlatformMsgIssueManager extends BaseManager {

    //实体变量
    private static PlatformMsgIssueManager platformMsgIssueManager;
    private Application mAppContext;

    public PlatformMsgIssueManager(Application application) {
        registerPlatformMsgIssueManager(application);
    }

    //注册PlatformMsgIssueManager到App
    private void registerPlatformMsgIssueManager(Application application) {
        if (platformMsgIssueManager == null) platformMsgIssueManager = this;
        mAppContext = application;
    }
}
