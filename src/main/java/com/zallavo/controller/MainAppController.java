/*
 * Builds the app's use-case object and managers once and hands them out. The first construction
 * stores itself as the shared instance and fills every static field. Later constructions find
 * those fields already set and reuse them. getInstance and the static getters return null until an
 * instance has been built, so construction with an Application must come before any lookup.
 */
package com.zallavo.controller;

import android.app.Application;

import com.obsania.MainAppUsecase;
import com.zallavo.controller.Manager.BizManager;
import com.zallavo.controller.Manager.ContactManager;
import com.zallavo.controller.Manager.DeviceManager;
import com.zallavo.controller.Manager.LocationManager;
import com.zallavo.controller.Manager.LoginManager;
import com.zallavo.controller.Manager.MsgManager;
import com.zallavo.controller.Manager.PlatformMsgIssueManager;
import com.zallavo.controller.Manager.PosUploadManager;
import com.zallavo.controller.Manager.SosManager;
import com.zallavo.controller.Manager.TaskManager;
import com.zallavo.controller.Manager.WifiDeviceManager;

public class MainAppController {

    /**
     * Set on every construction, unlike the static fields, so each instance keeps the Application
     * it was built with.
     */
    private Application mAppContext;

    /**
     * Holds the first instance ever constructed. This class never replaces it afterwards.
     */
    private static MainAppController mainAppController;

    private static LocationManager locationManager;
    private static MainAppUsecase mainAppUsecase;
    private static DeviceManager deviceManager;
    private static WifiDeviceManager wifideviceManager;

    private static PosUploadManager posUploadManager;
    private static MsgManager msgManager;
    private static SosManager sosManager;
    private static ContactManager contactManager;
    private static TaskManager taskManager;
    private static PlatformMsgIssueManager platformMsgIssueManager;
    private static LoginManager loginManager;
    private static BizManager bizManager;

    public MainAppController(Application app) {
        registerAppController(app);
    }

    public static MainAppController getInstance() {
        return mainAppController;
    }

    /**
     * Each field is filled only while it is null. A second call therefore keeps the objects built
     * with the first Application and changes only this instance's mAppContext.
     */
    private void registerAppController(Application app) {
        if (mainAppController == null)
            mainAppController = this;
        if (mainAppUsecase == null)
            mainAppUsecase = new MainAppUsecase(app);
        mAppContext = app;
        if(deviceManager == null){
    		deviceManager = new DeviceManager(app);
        }
        if (wifideviceManager == null){
            wifideviceManager = new WifiDeviceManager(app);
        }
        if(locationManager == null){
            locationManager = new LocationManager(app);
        }
        if(posUploadManager == null){
            // The only manager here built without the Application.
            posUploadManager = new PosUploadManager();
        }
        if(msgManager == null){
            msgManager = new MsgManager(app);
        }
        if(sosManager == null){
            sosManager = new SosManager(app);
        }
        if(taskManager == null){
            taskManager = new TaskManager(app);
        }
        if(contactManager == null){
        	contactManager = new ContactManager(app);
        }
        if(loginManager == null){
            loginManager = new LoginManager(app);
        }
        if(platformMsgIssueManager == null){
            platformMsgIssueManager = new PlatformMsgIssueManager(app);
        }
        if(bizManager == null){
            bizManager = new BizManager(app);
        }
    }
	/**
	 * Returns the shared first instance, which is not this object when the class has been
	 * constructed more than once.
	 */
	public MainAppController getMainAppController() {
		return mainAppController;
	}

    /**
     * The instance getters read static fields, so every instance returns the same managers.
     */
    public DeviceManager getDeviceManager() {
        return deviceManager;
    }

    public WifiDeviceManager getWifiDeviceManager(){
        return wifideviceManager;
    }

    public ContactManager getContactManager() {
        return contactManager;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public MsgManager getMsgManager() {
        return msgManager;
    }

    public PosUploadManager getPosUploadManager(){
        return posUploadManager;
    }

    public LocationManager getLocationManager(){
        return locationManager;
    }

    public LoginManager getLoginManager(){
        return loginManager;
    }

    /**
     * Static, unlike most manager getters, so it can be reached without getInstance. It returns
     * null before the first construction.
     */
    public static SosManager getSosManager(){
        return sosManager;
    }

    /**
     * Static for the same reason as getSosManager, and it also returns null before any
     * construction.
     */
    public static BizManager getBizManager(){
        return bizManager;
    }
}
