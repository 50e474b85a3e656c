/*
 * Only remembers the first instance created, in a static field; unlike its siblings it takes no
 * Application.
 */
package com.zallavo.controller.Manager;

/**
 * 位置上报管理
 */
public class PosUploadManager extends BaseManager {

    //实体变量
    private static PosUploadManager posUploadManager;

    public PosUploadManager() {
        if (posUploadManager == null) posUploadManager = this;
    }
}
