/*
 * Runs the system settings screen: it shows values stored in SettingInfo rows, the app version and
 * the encryption state, and it opens the sub-settings screens, logout and compression-rate
 * dialogs. Checking for updates is a chain of callbacks. CheckUpdate gates on permissions and asks
 * for confirmation, then check_update posts for a token and json_token hands it to the handler
 * (what 0). The handler requests the version list, json_version picks the highest entry and posts
 * what 1 or 2, and what 1 downloads the package over FTP, reports progress through getdownload and
 * opens the installer in onDownLoaded. The fields path and file_size carry the chosen entry from
 * json_version to the download. The network callbacks keep BDSingle's net flag current; the
 * receiver is registered in onResume and released in onPause.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SettingInfo;

import MyView.NormalDialog;
import MyView.OneEdittext;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import base.BaseActivity;

import com.example.dipperapplication.LoginActivity;
import com.example.dipperapplication.R;

import java.io.File;
import java.util.List;

import model.BDSingle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import tools.CommonTools;
import tools.FtpClientUtils;
import tools.GetRegisterSign;
import tools.NetWork;
import tools.NetworkChange;

/**
 * Implements the FtpClientUtils download and progress callbacks and the NetworkChange observer, so
 * the download helper and the network receiver report back to this activity.
 */
public class SettingActivity extends BaseActivity implements FtpClientUtils.OnDownLoaded, NetworkChange.NetStateChangeObserver, FtpClientUtils.GetDownloadPropress {
    /**
     * exit_land, manager_msg, photo_yz and voice_yz use the activity itself as their click
     * listener, and ListenerView tells them apart by id. msg_yz, tv_version, encryption and ccard
     * are only written to.
     */
    TextView exit_land,encryption, manager_msg, photo_yz, voice_yz, msg_yz, tv_version, ccard;

    @Override
    protected void initView() {
        super.initView();
        exit_land = (TextView) findViewById(R.id.exit_land);
        exit_land.setOnClickListener(this);

        manager_msg = (TextView) findViewById(R.id.manager_msg);
        manager_msg.setOnClickListener(this);

        photo_yz = (TextView) findViewById(R.id.photo_yz);
        photo_yz.setOnClickListener(this);

        voice_yz = (TextView) findViewById(R.id.voice_yz);
        voice_yz.setOnClickListener(this);

        msg_yz = (TextView) findViewById(R.id.msg_yz);
        ccard = (TextView) findViewById(R.id.ccard);

        findViewById(R.id.centercard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIntent(SetCommandCenterCard.class, false);
            }
        });

        findViewById(R.id.codesize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startIntent(SetMsgSizeActivity.class, false);
            }
        });
        findViewById(R.id.encryswitch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Encryption settings open only when BDSingle reports a key tool. Otherwise a
                // dialog asks for a TF card with a key, and both of its buttons just close it.
                if(BDSingle.getInstance().isHaveJmTool()){
                    startIntent(SetEncryption.class, false);
                }else {
                    final NormalDialog dialog = new NormalDialog(SettingActivity.this);
                    dialog.setTitle("提示");
                    dialog.setContent("请插入携带密钥的TF卡");
                    dialog.setCancelText("取消");
                    dialog.setConfirmText("好的");
                    dialog.show();
                    dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            dialog.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        tv_version = (TextView) findViewById(R.id.tv_version);
        encryption=(TextView) findViewById(R.id.encryption);

    }



    /**
     * Every SettingInfo row is applied in turn, so with several rows the last one's values stay on
     * screen. With no rows, the labels keep their layout text.
     */
    @Override
    protected void initData() {
        super.initData();
        List<SettingInfo> settingInfos = LitePal.findAll(SettingInfo.class);
        if (settingInfos.size() != 0) {
            for (SettingInfo ds : settingInfos) {
                photo_yz.setText(ds.getPhoto_yz());
                voice_yz.setText(ds.getVoice_yz());
                msg_yz.setText(ds.getMsg_length());
                ccard.setText(ds.getCard_cc());
            }
        }
        tv_version.setText(getAppVersionName(SettingActivity.this));
    }

    /**
     * Each permission gate that fails opens the matching system settings page and returns without
     * a dialog, so the user has to start the check again after granting. The confirmation dialog
     * appears only once the gates pass, and confirming it calls check_update.
     */
    public void CheckUpdate(View view) {
        // On API 30 and above, all-files access is required before install permission is even
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (b) {
                        final NormalDialog check_update_dialog = new NormalDialog(this);
                        check_update_dialog.setTitle("提示");
                        check_update_dialog.setContent("是否检查更新?");
                        check_update_dialog.setCancelText("取消");
                        check_update_dialog.setConfirmText("确定");
                        check_update_dialog.show();
                        check_update_dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                            @Override
                            public void doConfirm() {
                                check_update_dialog.dismiss();
                                check_update();

                            }

                            @Override
                            public void doCancel() {
                                check_update_dialog.dismiss();

                            }
                        });

                    } else {
                        //请求安装未知应用来源的权限
                        startActivity(new Intent().setAction(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))));
                    }
                }
            } else {
                // Without all-files access, only the system page for granting it is opened.
                startActivity(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            }
        } else {
            // From API 26 the app needs permission to install unknown apps before it can hand a
            // downloaded package to the installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    final NormalDialog check_update_dialog = new NormalDialog(this);
                    check_update_dialog.setTitle("提示");
                    check_update_dialog.setContent("是否检查更新?");
                    check_update_dialog.setCancelText("取消");
                    check_update_dialog.setConfirmText("确定");
                    check_update_dialog.show();
                    check_update_dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                        @Override
                        public void doConfirm() {
                            check_update_dialog.dismiss();
                            check_update();

                        }

                        @Override
                        public void doCancel() {
                            check_update_dialog.dismiss();

                        }
                    });

                } else {
                    //请求安装未知应用来源的权限
                    startActivity(new Intent().setAction(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName()))));
                }
            } else {
                // Below API 26 there is no per-app install permission to check, so the dialog is
                // shown straight away.
                final NormalDialog check_update_dialog = new NormalDialog(this);
                check_update_dialog.setTitle("提示");
                check_update_dialog.setContent("是否检查更新?");
                check_update_dialog.setCancelText("取消");
                check_update_dialog.setConfirmText("确定");
                check_update_dialog.show();
                check_update_dialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                    @Override
                    public void doConfirm() {
                        check_update_dialog.dismiss();
                        check_update();

                    }

                    @Override
                    public void doCancel() {
                        check_update_dialog.dismiss();

                    }
                });

            }
        }

    }

    /**
     * Starts the update chain. The version name is cut after "_v" and its dots are removed, so a
     * name ending "_v1.2.3" gives 123. A name without "_v" makes split return one element, and
     * index 1 then throws.
     */
    private void check_update() {
        String s = getAppVersionName(SettingActivity.this);
        current_version = Integer.parseInt(s.split("_v")[1].replace(".", ""));
        // The net flag is kept by onDisconnect, onMobileConnect and onWifiConnect below.
        if (!BDSingle.getInstance().isNetFlag()) {
            showToast("请检查网络连接");
            return;
        }
        // This wait dialog stays up across the whole chain until a result, error or download step
        // dismisses or replaces it.
        wait_show("正在获取");
        String url = NetWork.Baseurl + NetWork.generateToken;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "YOUR_APP_ID");
            long times = System.currentTimeMillis();
            jsonObject.put("timestamp", times + "");
            // The sign is computed from the same timestamp that goes into the body, so both values
            // must come from this one reading.
            jsonObject.put("sign", GetRegisterSign.get_sign(times, true));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetWork netWork = new NetWork();
        netWork.OnPost(url, jsonObject);
        // The reply is passed to json_token through this callback.
        netWork.Interface(new NetWork.RcvNetDataclass() {
            @Override
            public void RcvNetDataInterface(String Json) {
                json_token(Json);
            }
        });

    }

    /**
     * Set by check_update; json_version only logs it, because the upgrade decision compares
     * version strings with compareVersion.
     */
    int current_version = 0;

    /**
     * A reply with rtnCode "0" sends its token to the handler as what 0, which makes the version
     * request. Any other code, or a JSON error, closes the wait dialog, and a non-zero code also
     * shows rtnMsg. A null reply does nothing, so the wait dialog is left as it is.
     */
    private void json_token(String jsontxt) {
        if (jsontxt != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsontxt);
                String rtnCode = jsonObject.get("rtnCode").toString();
                if (rtnCode.equals("0")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String token = data.get("token").toString();
                    Message message = new Message();
                    message.what = 0;
                    message.obj = token;
                    handler.sendMessage(message);
                } else {
                    wait_dismiss();
                    showToast(jsonObject.get("rtnMsg").toString());
                }

            } catch (JSONException e) {
                wait_dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the activity. what 0 carries a token and
     * fetches the version list, what 1 starts the download, and what 2 reports that the app is up
     * to date.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The device id sent to the server is getSerial() when that is non-empty,
                // otherwise getdeviceid().
                if (getSerial().equals("")) {
                    BDSingle.getInstance().setSNCode(getdeviceid());
                } else {
                    BDSingle.getInstance().setSNCode(getSerial());
                }
                if (msg.obj.toString() != null) {
                    // The token goes in the X-FD-Token query parameter, not in the JSON body.
                    String url = NetWork.Baseurl + NetWork.getversion + "?X-FD-Token=" + msg.obj.toString();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("productionId", "YOUR_PRODUCTION_ID");
                        jsonObject.put("deviceId", BDSingle.getInstance().getSNCode());
                        Log.e("TAG", "deviceId = : " + BDSingle.getInstance().getSNCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetWork netWork = new NetWork();
                    netWork.OnPost(url, jsonObject);
                    netWork.Interface(new NetWork.RcvNetDataclass() {
                        @Override
                        public void RcvNetDataInterface(String Json) {
                            // The version list reply is handled by json_version.
                            json_version(Json);
                        }
                    });
                }

            }

            if (msg.what == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_show("正在下载");
                    }
                });

                // The download runs on a new thread so that this handler's thread is not held
                // while the file transfers.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        InitFTPServerSetting();
                    }
                }).start();
            }
            if (msg.what == 2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wait_dismiss();
                        showToast("当前已是最新版本");
                    }
                });

            }


        }
    };
    /**
     * Both are filled by json_version from the chosen entry and read by InitFTPServerSetting, so
     * the download must start only after json_version has run.
     */
    String path;
    String file_size = "";

    /**
     * Above API 28 it reads ANDROID_ID, using the Secure key name through Settings.System. Earlier
     * versions use TelephonyManager.getDeviceId, which needs the READ_PHONE_STATE permission.
     */
    private String getdeviceid() {
        String deviceId = "";
        if (android.os.Build.VERSION.SDK_INT > 28) {
            //  高于 Android 9
            deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
        return deviceId;
    }

    /**
     * @param jsontxt 找出返回的最大版本号，与应用当前的版本号对比，有更高版本就开始下载
     */
    private void json_version(String jsontxt) {
        // Walks the data array and keeps the highest version by compareVersion. A replacement
        // happens only when a later entry is strictly greater, so among equal versions the first
        // one's path and size are kept.
        if (jsontxt != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsontxt);
                String rtnCode = jsonObject.get("rtnCode").toString();
                if (rtnCode.equals("0")) {
                    JSONArray jsonArry = jsonObject.getJSONArray("data");
                    int max_version = 0;
                    String max_version_name = "";
                    Log.e("TAG", "jsonArry_size = " + jsonArry.length());
                    // An empty list is treated as already up to date.
                    if (jsonArry.length() == 0) {
                        //当前已是最新版本
                        handler.sendEmptyMessage(2);
                        return;
                    }
                    for (int n = 0; n < jsonArry.length(); n++) {
                        JSONObject jsonobjtmp = jsonArry.getJSONObject(n);
                        Log.e("TAG", "current_version = " + current_version + "   old_version: =  " + jsonobjtmp.get("version").toString());
                        if (n == 0) {
                            // The dot-stripped integer is used only in logs; the comparisons use
                            // max_version_name.
                            max_version = Integer.parseInt(jsonobjtmp.get("version").toString().replace(".", ""));
                            max_version_name = jsonobjtmp.get("version").toString();
                            path = jsonobjtmp.get("path").toString();
                            file_size = jsonobjtmp.get("fileSize").toString();
                        } else {
                            //找出最大的版本号 比较版本号，如版本号大，就继续后续步骤，如版本号 低或 等于 就不升级
                            if (compareVersion(max_version_name, jsonobjtmp.get("version").toString()) < 0) {
                                max_version = Integer.parseInt(jsonobjtmp.get("version").toString().replace(".", ""));
                                max_version_name = jsonobjtmp.get("version").toString();
                                path = jsonobjtmp.get("path").toString();
                                file_size = jsonobjtmp.get("fileSize").toString();
                            }
                        }

                        Log.e("TAG", "max_version: =  " + max_version + " path: =  " + jsonobjtmp.get("path").toString());
                        // The final decision is made inside the loop at the last index. For
                        // example, with entries "1.2.10" and "1.3" and app version "1.2.9", the
                        // maximum is "1.3", the comparison gives -1, and what 1 starts the
                        // download.
                        if (n == jsonArry.length() - 1) {
                            if (compareVersion(getAppVersionName(SettingActivity.this).split("_v")[1], max_version_name) >= 0) {
                                //当前已是最新版本
                                handler.sendEmptyMessage(2);
                            } else {
                                Log.e("TAG", "NEW PATH = " + jsonobjtmp.get("path").toString());
                                handler.sendEmptyMessage(1);
                            }

                        }


                    }


                } else {
                    wait_dismiss();
                    showToast(jsonObject.get("rtnMsg").toString());
                }

            } catch (JSONException e) {
                wait_dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares numerically segment by segment, treating missing segments as 0. So "1.2" equals
     * "1.2.0", and "1.10" is greater than "1.9" because 10 > 9. A non-numeric segment makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Sets the static local directory first, then registers this activity for progress and
     * completion before downloading path, with file_size passed along. An exception from
     * downloadFile is only printed.
     */
    public void InitFTPServerSetting() {
        FtpClientUtils.setLocalPatch(getBaseDir(this));
        FtpClientUtils ftpClient = new FtpClientUtils();
        ftpClient.setGetDownloadPropress(this);
        ftpClient.setOn(this);
        try {
            ftpClient.downloadFile(this, path, file_size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with a percentage, and posted to the UI thread because it can arrive on the download
     * thread.
     */
    @Override
    public void getdownload(long nowProcess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                wait_show("正在下载: " + nowProcess + "%");
            }
        });

    }

    @Override
    public void onDownLoaded(Uri filePath) {
        Log.e("TAG", "onDownLoaded: ");
        wait_dismiss();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(filePath, "application/vnd.android.package-archive");
        startActivity(intent);

    }

    @Override
    public void onDownLoadError() {
        showToast("下载失败");
        wait_dismiss();
    }

    /**
     * Uses the app-specific external files directory and creates it if absent. getExternalFilesDir
     * returns null when shared storage is unavailable, and getAbsolutePath would then throw.
     */
    private static String getBaseDir(Context context) {
        String path = context.getExternalFilesDir("").getAbsolutePath();
        File mPath = new File(path);
        if (!mPath.exists()) {
            mPath.mkdirs();
        }
        return path;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With device type 0 and no username or password in BDSingle, the app relaunches its
        // launcher intent on a cleared task and ends this process.
        if (BDSingle.getInstance().getDevice_Type() == 0 && BDSingle.getInstance().getUsername().equals("") && BDSingle.getInstance().getPassword().equals("")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        // Registered on every resume and paired with the unregister call in onPause.
        NetworkChange.registerReceiver(this, this);
        // Reloaded on every resume so that values changed elsewhere are shown when the user
        // returns.
        List<SettingInfo> settingInfos = LitePal.findAll(SettingInfo.class);
        if (settingInfos.size() != 0) {
            for (SettingInfo ds : settingInfos) {
                photo_yz.setText(ds.getPhoto_yz());
                voice_yz.setText(ds.getVoice_yz());
                msg_yz.setText(ds.getMsg_length());
                ccard.setText(ds.getCard_cc());
            }
        }

        // "true" shows the enabled label in green, and any other non-empty value shows the off
        // label in grey. An empty value leaves the label as it was.
        if (!CommonTools.getdataforshare(getApplicationContext(), "encry_flag").equals("")) {
            if (CommonTools.getdataforshare(getApplicationContext(), "encry_flag").equals("true")) {
                encryption.setText("已开启");
                encryption.setTextColor(this.getResources().getColor(R.color.green1));
            } else {
                encryption.setText("关闭");
                encryption.setTextColor(Color.parseColor("#888888"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkChange.unRegisterReceiver(this);
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("系统设置");
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        finish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setinfo;
    }

    /**
     * Returns "" when the version name is null or empty, or when the lookup throws. check_update
     * splits this result.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * The id checks are separate ifs, but the ids are distinct, so at most one branch runs for a
     * click.
     */
    @Override
    protected void ListenerView(View view) {
        super.ListenerView(view);
        if (view.getId() == R.id.exit_land) {
            final NormalDialog exit_progress = new NormalDialog(this);
            exit_progress.setTitle("提示");
            exit_progress.setContent("是否退出登录?");
            exit_progress.setCancelText("取消");
            exit_progress.setConfirmText("确定");
            exit_progress.show();
            exit_progress.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                @Override
                public void doConfirm() {
                    exit_progress.dismiss();
                    // Logging out clears the stored login name and password, sets FirstLogin to
                    // "0", resets device type to 0 and the landed state to false, and marks the
                    // disconnect as user-initiated before opening the login screen.
                    CommonTools.savedataforshare(SettingActivity.this, "user_login", "");
                    CommonTools.savedataforshare(SettingActivity.this, "password_login", "");
                    BDSingle.getInstance().setDisconnectbt(true); //主动解绑的时候
                    CommonTools.savedataforshare(SettingActivity.this, "FirstLogin", "0");
                    BDSingle.getInstance().setDevice_Type(0);
                    BDSingle.getInstance().setLand(false);
                    startIntent(LoginActivity.class, false);
                }

                @Override
                public void doCancel() {
                    exit_progress.dismiss();

                }
            });

        }
        if (view.getId() == R.id.manager_msg) {
            final OneEdittext editText = new OneEdittext(this, "sos_time");
            editText.setCancelable(false);
            editText.show();
            // 监听按钮事件
            editText.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View view) {
                    editText.dismiss();
                }

                @Override
                public void Back_Result_ok(View view, String editTextString) {
                    // The entered text is not used; confirming only closes the dialog and shows a
                    // toast.
                    editText.dismiss();
                    showToast("聊天记录管理");
                }
            });
        }
        if (view.getId() == R.id.photo_yz) {
            final OneEdittext editText = new OneEdittext(this, "sos_time", "请输入图片压缩率", "请输入图片压缩率");
            editText.setCancelable(false);
            editText.show();
            // 监听按钮事件
            editText.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View view) {
                    editText.dismiss();
                }

                @Override
                public void Back_Result_ok(View view, String editTextString) {
                    editText.dismiss();
                    // The new SettingInfo only carries the changed value. updateAll writes it to
                    // every row whose only_id is 99.
                    SettingInfo setinfo = new SettingInfo();
                    setinfo.setPhoto_yz(editTextString);
                    setinfo.updateAll("only_id = ?", String.valueOf(99));
                }
            });
        }
        if (view.getId() == R.id.voice_yz) {
            final OneEdittext editText = new OneEdittext(this, "sos_time", "请输入语音压缩率", "请输入语音压缩率");
            editText.setCancelable(false);
            editText.show();
            // 监听按钮事件
            editText.setClicklistener(new OneEdittext.valuebackone() {
                @Override
                public void Back_Result_cancle(View view) {
                    editText.dismiss();
                }

                @Override
                public void Back_Result_ok(View view, String editTextString) {
                    editText.dismiss();
                    // Same update as for photo compression, applied to the voice column of the
                    // rows with only_id 99.
                    SettingInfo setinfo = new SettingInfo();
                    setinfo.setVoice_yz(editTextString);
                    setinfo.updateAll("only_id = ?", String.valueOf(99));
                }
            });
        }
    }

    @Override
    public void onDisconnect() {
        BDSingle.getInstance().setNetFlag(false);
    }

    @Override
    public void onMobileConnect() {
        BDSingle.getInstance().setNetFlag(true);
    }

    @Override
    public void onWifiConnect() {
        BDSingle.getInstance().setNetFlag(true);
    }
}
