/*
 * Shows an AMap map with a marker for the device position, and runs overlay panels for map type,
 * current position, sharing, sign-in and footprint (track) recording. RMC fixes arrive through
 * onGpsMsg on the UI thread and are stored in latitude, longitude and rmcMsgdata. The first fix
 * after each onStart centres the camera; every later fix only moves the marker. Each fix is
 * converted from GPS coordinates to the map's system before use. Sign-in, sharing and track
 * recording read the BDSingle singleton and save LitePal rows, with a Handler loop (messages 0, 1
 * and 3) sampling track points on background threads.
 */
package com.example.dipperapplication.fragment;

import DataBase.ChatList;
import DataBase.FootMark;
import DataBase.PosRecord;
import DataBase.SettingInfo;
import DataBase.SignReport;

import MyView.CenterInCirDrawable;
import MyView.CenterInCompass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseFragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.example.dipperapplication.MainActivity;
import com.example.dipperapplication.MsgFunction.CreateMultipleMsg;
import com.example.dipperapplication.MsgFunction.ManagerCallActivity;
import com.example.dipperapplication.MyInterface.GetGpsLocationListener;
import com.example.dipperapplication.OwnerFunction.DisplayParamActivity;
import com.example.dipperapplication.OwnerFunction.DisplayParamBTActivity;
import com.example.dipperapplication.OwnerFunction.MyDeviceActivity;
import com.example.dipperapplication.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zallavo.controller.Manager.BD3Model;
import com.zallavo.controller.Manager.DeviceManager;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import model.BDSingle;

import org.litepal.LitePal;

import tools.BDAgreement;
import tools.MagneticManager;

/**
 * Acts as the map's location source, the listener for GPS messages from MainActivity, the click
 * handler for the four map buttons, and the listener for heading updates from MagneticManager.
 */
public class LocationFragment extends BaseFragment implements AMapLocationListener, LocationSource, View.OnClickListener, MagneticManager.OnMagneticSensorsListener, GetGpsLocationListener {
    MapView mMapView = null;
    AMap aMap;
    /**
     * Sentinel meaning no fix yet: now_location leaves the camera alone while latitude is still
     * 999. The default longitude is replaced by the first nonzero fix before any shown use.
     */
    double latitude = 999f;
    double longitude = 119.201478;
    /**
     * Set by activate and cleared by deactivate, which onPause also calls; onLocationChanged
     * forwards successful locations to it only while it is set.
     */
    LocationSource.OnLocationChangedListener mListener = null;
    LocationSource.OnLocationChangedListener mLocationChangeListener = null;
    private AMapLocationClient mLocationClient;
    AMapLocationClientOption mLocationOption;
    AMapLocation mMyLocationPoint;
    CenterInCompass compassView;
    RxPermissions rxPermissions;

    //定位图标
    Marker marker;
    //足迹功能
    CenterInCirDrawable ft_choiced;
    /**
     * These two buttons swap roles. footprint starts a track, and ft_choiced is shown in its place
     * while a track is recording so the user can save it.
     */
    CenterInCirDrawable footprint;
    /**
     * Number of points in the current track, counting the start point as 1. The background sampler
     * increments it, and both starting and saving a track reset it to 1.
     */
    int foot_count = 1;
    /**
     * Database id of the FootMark being recorded, or -1 when no track is active; each sampled
     * PosRecord is linked to it.
     */
    int item_id = -1;
    /**
     * Labels of the current-position panel, bound by now_location. Once bound, onGpsMsg keeps them
     * updated with each new fix.
     */
    private TextView jindu, weidu, sudu, haiba, fangx, shijian;
    private View iscurrentlocation;
    /**
     * Track panel labels, bound only when choosed_footprint opens the save panel; message 3
     * refreshes them when they are not null.
     */
    private TextView chosedfp_count, chosedfp_time;
    /**
     * Track name typed by the user; every FootMark write during the track copies it.
     */
    String foot_title;
    /**
     * Start time string of the active track. Together with the username it is the key that
     * saveOrUpdate and updateAll use to find the track's FootMark row; saving the track clears it
     * to "".
     */
    String istime = "";
    /**
     * Start coordinates of the track. Message 1 measures the straight-line distance from here to
     * the position at save time.
     */
    Double startlat, startlng;
    /**
     * Set to true when the track is saved so the sampler stops at its next check; starting a track
     * clears it again.
     */
    volatile boolean record_foot = false;
    /**
     * Raised whenever a track starts or the fragment is destroyed. A sampling round whose value
     * no longer matches stops.
     */
    volatile int foot_session = 0;
    /**
     * Start and end instants of the track. end_recordtime is taken when the save panel opens, not
     * when Save is pressed, so the saved duration ends at that moment.
     */
    Date First_recordtime;
    Date end_recordtime;
    /**
     * Latest RMC message, including ones with a zero coordinate, which is why every reader tests
     * the coordinates again before using them.
     */
    RMCMsg rmcMsgdata;
    /**
     * The camera is recentred only on the first valid fix after each onStart; later fixes just
     * move the marker.
     */
    boolean isFirst = false;

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be MainActivity, since the fragment registers itself there
        // to receive GPS messages.
        super.onAttach(context);
        ((MainActivity) context).setGetGpsLocationListener(this);
    }

    /**
     * Handles one RMC message from MainActivity. The work runs on the UI thread because it moves
     * the map and sets labels.
     */
    @Override
    public void onGpsMsg(final RMCMsg rmcMsg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A zero in either coordinate counts as no fix. For example, latitude 0 with
                // longitude 116 stores the message but leaves the map and labels unchanged.
                if (rmcMsg.getLongitude() != 0 && rmcMsg.getLatitude() != 0) {
                    latitude = rmcMsg.getLatitude();
                    longitude = rmcMsg.getLongitude();
                    rmcMsgdata = rmcMsg;
                    //刷新页面定位点
                    mylocation_init(1);
                    // Formats to five decimals with an optional integer part, so 116.3 becomes
                    // "116.30000" and 0.5 becomes ".50000".
                    DecimalFormat df = new DecimalFormat("#.00000");
                    String lng = df.format(rmcMsgdata.getLongitude());
                    String lat = df.format(rmcMsgdata.getLatitude());
                    // The labels are null until the position panel has been opened once; before
                    // that, only the map is updated.
                    if (jindu != null) {
                        jindu.setText(String.valueOf(lng));
                        weidu.setText(String.valueOf(lat));
                        sudu.setText(rmcMsgdata.getSpeed());
                        haiba.setText(String.valueOf(rmcMsgdata.getHeight()));
                        fangx.setText(rmcMsgdata.getDirection());
                        shijian.setText(String.valueOf(rmcMsgdata.getBJTime()));
                    }
                } else {
                    rmcMsgdata = rmcMsg;
                }
            }
        });
    }

    /**
     * Records that the privacy notice was shown and agreed to, as the AMap SDK requires before its
     * map and location services are used.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMapLocationClient.updatePrivacyShow(getContext(), true, true);
        AMapLocationClient.updatePrivacyAgree(getContext(), true);
    }

    //布局id
    @Override
    protected int getContentViewId() {
        // Layout inflated by BaseFragment for this fragment.
        return R.layout.fragment_location;
    }

    /**
     * Binds the four map buttons, creates the heading sensor, starts the MapView and then
     * configures the map.
     */
    @Override
    protected void MyOnCreateView(View view, Bundle savedInstanceState) {
        super.MyOnCreateView(view, savedInstanceState);
        CenterInCirDrawable select_map = (CenterInCirDrawable) view.findViewById(R.id.select_map);
        CenterInCirDrawable mid_map = (CenterInCirDrawable) view.findViewById(R.id.mid_map);
        footprint = (CenterInCirDrawable) view.findViewById(R.id.footprint_map);
        ft_choiced = (CenterInCirDrawable) view.findViewById(R.id.footprint_choiced);
        select_map.setOnClickListener(this);

        mid_map.setOnClickListener(this);
        footprint.setOnClickListener(this);
        ft_choiced.setOnClickListener(this);

        compassView = view.findViewById(R.id.loca_compass);
        if (getActivity() != null) {
            // Created only while attached; onResume and onPause null-check it before starting or
            // stopping the sensors.
            magneticManager = new MagneticManager(getActivity(), this);
        }
        mMapView = view.findViewById(R.id.map);
        // MapView lifecycle calls must be forwarded in order, and initMap's getMap relies on this
        // onCreate having run first.
        mMapView.onCreate(savedInstanceState);

        // Permission results are requested here but do not gate map setup, which runs right after.
        check_permission();
        initMap();
    }

    //选择地图
    private void choose_maptype() {
        // Opens the activity-level map type panel (layout3). Its listeners are set again on every
        // open, which replaces the earlier ones.
        if (getActivity() != null) {
            View show_map = getActivity().findViewById(R.id.layout3);
            if (show_map != null) {
                show_map.setVisibility(View.VISIBLE);
                ImageView satell_map = show_map.findViewById(R.id.satellitemap);
                ImageView road_map = show_map.findViewById(R.id.roadmap);
                show_map.findViewById(R.id.popuback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show_map.setVisibility(View.GONE);
                    }
                });
                LinearLayout wx_map = (LinearLayout) show_map.findViewById(R.id.wx_map);
                // The satellite and road options swap their selected icons and switch the map
                // type.
                wx_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        satell_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_satellite_selected_icon));
                        road_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_road_icon));
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 卫星地图模式
                    }
                });
                LinearLayout load_map = (LinearLayout) show_map.findViewById(R.id.load_map);
                load_map.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        satell_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_satellite_icon));
                        road_map.setBackground(getActivity().getResources().getDrawable(R.drawable.map_road_selected_icon));
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 普通地图模式

                    }
                });
            }
        }


    }

    //当前位置
    private void now_location() {
        //根据是否有发送时间判断连接类型
        if (!BDSingle.getInstance().getSend_Time().equals("")) {
            // Connection type is derived from BDSingle's send time: a non-empty send time sets
            // type 1, an empty one sets type 0.
            BDSingle.getInstance().setConnect_type(1);
        } else {
            BDSingle.getInstance().setConnect_type(0);
        }
        // Type 0 opens the error panel (layout2). Type 1 opens the position panel (layout1) with
        // share and sign-in actions.
        if (getActivity() != null) {
            if (BDSingle.getInstance().getConnect_type() == 0) {
                //定位错误
                View iserror = getActivity().findViewById(R.id.layout2);
                if (iserror != null) {
                    iserror.setVisibility(View.VISIBLE);
                    iserror.findViewById(R.id.popuback).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iserror.setVisibility(View.GONE);
                        }
                    });
                    // The device button chooses its screen from the device type: 1 opens
                    // DisplayParamActivity, 2 opens DisplayParamBTActivity, and any other value
                    // opens MyDeviceActivity.
                    iserror.findViewById(R.id.cln_mydevice).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BDSingle.getInstance().getDevice_Type() == 1) {
                                startIntent(DisplayParamActivity.class, false);
                            } else if (BDSingle.getInstance().getDevice_Type() == 2) {
                                startIntent(DisplayParamBTActivity.class, false);
                            } else {
                                startIntent(MyDeviceActivity.class, false);
                            }
                        }
                    });
                }

            } else {
                // The labels are stored in fields rather than locals so that onGpsMsg can keep
                // refreshing them while the panel is open.
                iscurrentlocation = getActivity().findViewById(R.id.layout1);
                if (iscurrentlocation != null) {
                    iscurrentlocation.setVisibility(View.VISIBLE);
                    iscurrentlocation.findViewById(R.id.popuback).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iscurrentlocation.setVisibility(View.GONE);
                        }
                    });
                    jindu = (TextView) iscurrentlocation.findViewById(R.id.get_jindu);
                    weidu = (TextView) iscurrentlocation.findViewById(R.id.get_weidu);
                    sudu = (TextView) iscurrentlocation.findViewById(R.id.get_sudu);
                    haiba = (TextView) iscurrentlocation.findViewById(R.id.get_haiba);
                    fangx = (TextView) iscurrentlocation.findViewById(R.id.get_fangx);
                    shijian = (TextView) iscurrentlocation.findViewById(R.id.get_ltime);
                    // With no message yet, or a message with a zero coordinate, every label shows
                    // the unknown placeholder instead of numbers.
                    if (rmcMsgdata != null) {
                        if (rmcMsgdata.getLongitude() != 0 && rmcMsgdata.getLatitude() != 0) {
                            DecimalFormat df = new DecimalFormat("#.00000");
                            String lng = df.format(rmcMsgdata.getLongitude());
                            String lat = df.format(rmcMsgdata.getLatitude());
                            jindu.setText(String.valueOf(lng));
                            weidu.setText(String.valueOf(lat));
                            sudu.setText(rmcMsgdata.getSpeed());
                            haiba.setText(String.valueOf(rmcMsgdata.getHeight()));
                            fangx.setText(rmcMsgdata.getDirection());
                            shijian.setText(String.valueOf(rmcMsgdata.getBJTime()));
                        } else {
                            jindu.setText("未知");
                            weidu.setText("未知");
                            sudu.setText("未知");
                            haiba.setText("未知");
                            fangx.setText("未知");
                            shijian.setText("未知");
                        }
                    } else {
                        jindu.setText("未知");
                        weidu.setText("未知");
                        sudu.setText("未知");
                        haiba.setText("未知");
                        fangx.setText("未知");
                        shijian.setText("未知");
                    }
                    // Share hides the position panel and opens layout4, which offers group
                    // messaging and sending to the command centre.
                    iscurrentlocation.findViewById(R.id.dialog_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //多通
                            iscurrentlocation.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                View message_more = getActivity().findViewById(R.id.layout4);
                                message_more.setVisibility(View.VISIBLE);
                                message_more.findViewById(R.id.popuback).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        message_more.setVisibility(View.GONE);
                                    }
                                });
                                LinearLayout to_manycall = (LinearLayout) message_more.findViewById(R.id.morem);
                                to_manycall.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This check passes when either coordinate is nonzero; it
                                        // then opens the group message screen marked valid.
                                        if (rmcMsgdata != null) {
                                            if (rmcMsgdata.getLatitude() != 0 || rmcMsgdata.getLongitude() != 0) {
                                                Intent intent = new Intent(getActivity(), CreateMultipleMsg.class);
                                                intent.putExtra("valid", "yes");
                                                startActivity(intent);
                                                message_more.setVisibility(View.GONE);
                                            } else {
                                                Toast.makeText(getActivity(), "未获取到定位信息", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "未获取到定位信息", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                LinearLayout toStart = (LinearLayout) message_more.findViewById(R.id.ccenter);
                                toStart.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The command centre card comes from the first SettingInfo
                                        // row only. No rows, or a null or empty card, shows the
                                        // prompt to set it and sends nothing.
                                        List<SettingInfo> setlist = LitePal.findAll(SettingInfo.class);
                                        if (setlist.size() == 0) {
                                            Toast.makeText(getActivity(), "请前往个人页面设置指挥中心卡号", Toast.LENGTH_SHORT).show();
                                        } else {
                                            //取第一条设置中的指挥中心卡号
                                            String card_cc = "";
                                            for (SettingInfo setInfo : setlist) {
                                                card_cc = setInfo.getCard_cc();
                                                break;
                                            }
                                            if (card_cc == null || card_cc.equals("")) {
                                                Toast.makeText(getActivity(), "请前往个人页面设置指挥中心卡号", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Finds an existing chat between the current user
                                                // and that card, loading associations eagerly. When
                                                // none is found, chat id 0 is passed instead.
                                                List<ChatList> cl = LitePal.where(" owner_user = ? and contact_user_id = ?", BDSingle.getInstance().getUsername(), card_cc).find(ChatList.class,true);
                                                //将当前位置设置为指挥中心位置
                                                if (rmcMsgdata != null) {
                                                    if (rmcMsgdata.getLatitude() != 0 && rmcMsgdata.getLongitude() != 0) {
                                                        //发送前定位点为指挥中心位置
                                                        BDSingle.getInstance().setCommandcenterlat(BDSingle.getInstance().getLatitude());
                                                        BDSingle.getInstance().setCommandcenterlng(BDSingle.getInstance().getLongitude());
                                                        BDSingle.getInstance().setCommandcenterLatOrin(BDSingle.getInstance().getLatOrin());
                                                        BDSingle.getInstance().setCommandcenterLngOrin(BDSingle.getInstance().getLngOrin());
                                                        if (cl.size() != 0) {
                                                            message_more.setVisibility(View.GONE);
                                                            Intent intent = new Intent(getActivity(), ManagerCallActivity.class);
                                                            intent.putExtra("contact", BDSingle.getInstance().getCommandId());
                                                            intent.putExtra("valid", "yes");
                                                            intent.putExtra("chatlistid", cl.get(0).getChat_list_id());
                                                            startActivity(intent);
                                                        } else {
                                                            message_more.setVisibility(View.GONE);
                                                            Intent intent = new Intent(getActivity(), ManagerCallActivity.class);
                                                            intent.putExtra("contact", BDSingle.getInstance().getCommandId());
                                                            intent.putExtra("valid", "yes");
                                                            intent.putExtra("chatlistid", 0);
                                                            startActivity(intent);
                                                        }
                                                    } else {
                                                        Toast.makeText(getActivity(), "未获取到定位信息", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    Toast.makeText(getActivity(), "未获取到定位信息", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }

                                    }
                                });
                            }
                        }
                    });
                    // Sign-in hides the position panel and opens layout5, where the entered text
                    // is sent along with the current position.
                    iscurrentlocation.findViewById(R.id.dialog_signin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //签到
                            iscurrentlocation.setVisibility(View.GONE);
                            if (getActivity() != null) {
                                View signin = getActivity().findViewById(R.id.layout5);
                                signin.setVisibility(View.VISIBLE);
                                signin.findViewById(R.id.popuback).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        signin.setVisibility(View.GONE);
                                    }
                                });
                                EditText input_content = signin.findViewById(R.id.input_content);
                                final Button confirm_sin = signin.findViewById(R.id.confirm_sin);
                                confirm_sin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Two throttles guard the send: BDSingle's record time
                                        // must be below 1, and isSend must not have been cleared
                                        // by a running MsgTick countdown.
                                        if (BDSingle.getInstance().getRecord_Time() >= 1) {
                                            Toast.makeText(getActivity(), "发送频度未到", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (!isSend) {
                                            Toast.makeText(getActivity(), "发送频度未到", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (!input_content.getText().toString().equals("")) {
                                            // Only a successful start_signthread clears the input,
                                            // closes the panel and calls StartTick. A rejected or
                                            // empty message leaves the panel open.
                                            if (start_signthread(input_content.getText().toString())) {
                                                Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                                                input_content.setText("");
                                                signin.setVisibility(View.GONE);

                                                StartTick();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "不能为空", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        }
                    });
                }
            }
        }
        // Runs after either panel is shown. Without a fix the camera stays put; otherwise it moves
        // to the converted position at zoom 15 with no tilt or bearing.
        if (latitude == 999f) {
            return;
        }
        //需要对坐标进行转换，转换成高德地图的坐标系
        com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(getActivity());
        converter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude, longitude));
        LatLng desLatLng = converter.convert();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(desLatLng, 15, 0, 0));
        aMap.moveCamera(cameraUpdate);

    }

    /**
     * Sign-in gate: MsgTick clears it on each tick and MsgTickFinish restores it, so a second
     * sign-in is refused until the countdown finishes.
     */
    private boolean isSend = true;

    /**
     * Called by BaseFragment on each countdown tick; it keeps sign-in blocked.
     */
    @Override
    protected void MsgTick(long millisUntilFinished) {
        super.MsgTick(millisUntilFinished);
        isSend = false;
    }

    /**
     * Called by BaseFragment when the countdown ends; it reopens sign-in.
     */
    @Override
    protected void MsgTickFinish() {
        super.MsgTickFinish();
        isSend = true;

    }

    /**
     * Saves a local SignReport and sends the sign text to the centre card. It returns true when
     * the send was attempted and false when it was refused for weak signal or missing position.
     */
    private boolean start_signthread(final String sign_content) {
        if (BDSingle.getInstance().getSignLevel().equals("无")) {
            Toast.makeText(getActivity(), "当前信号弱,请在露天、朝南空旷处使用", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Needs a non-empty send time, nonzero latitude and longitude, and non-empty hemisphere
        // strings; any one missing shows the toast and returns false before anything is saved.
        if (!BDSingle.getInstance().getSend_Time().equals("") && BDSingle.getInstance().getLatitude() != 0 && BDSingle.getInstance().getLongitude() != 0 && !BDSingle.getInstance().getLatOrin().equals("") && !BDSingle.getInstance().getLngOrin().equals("")) {
            // The report is saved locally before the device send, with pos_from 0, so it exists
            // even if the send fails.
            SignReport signReport = new SignReport();
            signReport.setOwner_user(BDSingle.getInstance().getUsername());
            signReport.setSign_msg(sign_content);
            signReport.setLng(BDSingle.getInstance().getLongitude());
            signReport.setLat(BDSingle.getInstance().getLatitude());
            signReport.setYear_time(get_yeartime());
            signReport.setPos_time(get_nowtime());
            signReport.setPos_from(0);
            signReport.save();
            BD3Model bd3Model = new BD3Model();
            bd3Model.setReceiver_bd(BDSingle.getInstance().getCenterCard());
            // The payload carries "noland" or "island" depending on BDSingle.isLand, followed by
            // the command id and the sign text.
            if (!BDSingle.getInstance().isLand()) {
                bd3Model.setSend_data(BDAgreement.SendSignAndPos("noland", BDSingle.getInstance().getCommandId(), sign_content));
            } else {
                bd3Model.setSend_data(BDAgreement.SendSignAndPos("island", BDSingle.getInstance().getCommandId(), sign_content));
            }
            // Fixed protocol fields for this send; they are passed to DeviceManager unchanged.
            bd3Model.setFrequencyPoint(2);
            bd3Model.setInboundConfirmationRequest(1);
            bd3Model.setCodingCategories(2);
            bd3Model.setFrequencyOfPacketCommunication(0);
            // An UnsupportedEncodingException from the send is only printed, and the method still
            // returns true.
            try {
                DeviceManager.sendbd3_sos(bd3Model, BDSingle.getInstance().isCheckEnableByJm());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            Toast.makeText(getActivity(), "未获取到定位信息无法上传到服务器", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    /**
     * Same position test as start_signthread but without the signal and hemisphere checks;
     * choose_footprint uses it to decide whether a track may start.
     */
    private boolean check_vaild() {
        if (!BDSingle.getInstance().getSend_Time().equals("") && BDSingle.getInstance().getLatitude() != 0 && BDSingle.getInstance().getLongitude() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With finish true it also closes the host activity after starting the new screen.
     */
    @Override
    public void startIntent(Class intentClass, boolean finish) {
        if (finish) {
            startActivity(new Intent(getActivity(), intentClass));
            getActivity().finish();
        } else {
            startActivity(new Intent(getActivity(), intentClass));
        }
    }

    //运动轨迹
    private void choose_footprint() {
        // Opens the track start panel (layout6). Start needs a non-empty title and a valid
        // position, then saves the first point and its FootMark and starts the sampling loop.
        if (getActivity() != null) {
            View record = getActivity().findViewById(R.id.layout6);
            if (record != null) {
                record.setVisibility(View.VISIBLE);
                record.findViewById(R.id.popuback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        record.setVisibility(View.GONE);
                    }
                });
                final EditText ft_title = (EditText) record.findViewById(R.id.input_fptitle);
                final Button start_record = (Button) record.findViewById(R.id.start_record);
                start_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ft_title.getText().toString().equals("")) {
                            //判断当前位置定位点是否有效
                            if (check_vaild()) {
                                //执行开启
                                foot_title = ft_title.getText().toString();
                                // Showing ft_choiced and hiding footprint marks a track as
                                // recording until Save swaps them back.
                                ft_choiced.setVisibility(View.VISIBLE);
                                footprint.setVisibility(View.GONE);
                                ft_title.setText("");
                                record.setVisibility(View.GONE);
                                // This start time becomes the FootMark key for every later sample
                                // and for the final update.
                                istime = get_nowtime();
                                //保存初始坐标点
                                PosRecord posRecord = new PosRecord();
                                // The start point is saved first with foot_mark_id 0 because the
                                // FootMark id does not exist yet; it is saved again once that id
                                // is known.
                                posRecord.setOwner_user(BDSingle.getInstance().getUsername());
                                startlat = BDSingle.getInstance().getLatitude();
                                startlng = BDSingle.getInstance().getLongitude();

                                posRecord.setLng(String.valueOf(BDSingle.getInstance().getLongitude()));
                                posRecord.setLat(String.valueOf(BDSingle.getInstance().getLatitude()));
                                posRecord.setHeight(BDSingle.getInstance().getAltitude());
                                posRecord.setLng_dir(BDSingle.getInstance().getLngOrin());
                                posRecord.setLat_dir(BDSingle.getInstance().getLatOrin());
                                posRecord.setSpeed(BDSingle.getInstance().getSpeed());
                                posRecord.setDirection(BDSingle.getInstance().getDirection());
                                posRecord.setPos_from("1");
                                posRecord.setPos_time(istime);
                                posRecord.setFoot_mark_id(0);
                                posRecord.save();
                                //创建足迹
                                FootMark footMark = new FootMark();
                                footMark.setOwner_user(BDSingle.getInstance().getUsername());
                                footMark.setYear_time(get_yeartime());
                                footMark.setFoot_mark_name(foot_title);
                                footMark.setStart_time(istime);
                                footMark.setFoot_mark_count(String.valueOf(foot_count));
                                footMark.getPosRecords().add(posRecord);
                                footMark.save();
                                // Kept so that each background sample can link its PosRecord to
                                // this track.
                                item_id = (int) footMark.getId();
                                posRecord.setFoot_mark_id((int) footMark.getId());
                                posRecord.save();
                                //设置第一次记录时间
                                First_recordtime = get_time();
                                // Resetting the count, bumping the session and clearing
                                // record_foot must come before message 0. Otherwise a sampler left
                                // from an earlier track could keep writing, or the new loop would
                                // stop at once.
                                foot_count = 1;
                                // The sampler captures the session before sleeping. For example,
                                // the old track's thread holds 3, this start raises it to 4, and
                                // on waking 3 ≠ 4 so that thread neither records nor reposts.
                                foot_session++;
                                record_foot = false;
                                Message footms = new Message();
                                footms.what = 0;
                                footms.obj = get_nowtime();
                                // Message 0 starts the first sampling round; its obj is not read
                                // by the handler.
                                handler.sendMessage(footms);
                            } else {
                                Toast.makeText(getActivity(), "未获取到定位信息", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            Toast.makeText(getActivity(), "不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }


                    }
                });
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Sampler threads post back to
     * it, and message 0 spawns the next round from it.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each round runs on a fresh thread. It sleeps FtRecordTime seconds (60 s when the
            // setting is 0), records a point, then posts what 0 again at once. With 30 s, points
            // land about 30 s apart; with 0, 60 s apart.
            if (msg.what == 0) {
                // Captured on the handler thread before the round starts, so a later start or
                // destroy that bumps foot_session makes this round stop.
                final int session = foot_session;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (BDSingle.getInstance().getFtRecordTime() == 0) {
                                Thread.sleep(1 * 60 * 1000);
                            } else {
                                Thread.sleep(BDSingle.getInstance().getFtRecordTime() * 1000L);
                            }

                            // Checked after the sleep, so a track saved or replaced mid-sleep
                            // writes no point.
                            if (!record_foot && session == foot_session) {
                                // The count rises before the write, and message 3 refreshes the
                                // on-screen count and elapsed time.
                                foot_count++;
                                handler.sendEmptyMessage(3);
                                // Each sample is a fresh PosRecord from BDSingle's current values,
                                // saved with id 0 and then linked to item_id.
                                PosRecord posRecord = new PosRecord();
                                posRecord.setOwner_user(BDSingle.getInstance().getUsername());
                                posRecord.setLng(String.valueOf(BDSingle.getInstance().getLongitude()));
                                posRecord.setLat(String.valueOf(BDSingle.getInstance().getLatitude()));
                                posRecord.setHeight(BDSingle.getInstance().getAltitude());
                                posRecord.setLng_dir(BDSingle.getInstance().getLngOrin());
                                posRecord.setLat_dir(BDSingle.getInstance().getLatOrin());
                                posRecord.setSpeed(BDSingle.getInstance().getSpeed());
                                posRecord.setDirection(BDSingle.getInstance().getDirection());
                                posRecord.setPos_from("1");
                                posRecord.setPos_time(get_nowtime());
                                posRecord.setFoot_mark_id(0);
                                posRecord.save();
                                FootMark footMark = new FootMark();
                                footMark.setOwner_user(BDSingle.getInstance().getUsername());
                                footMark.setYear_time(get_yeartime());
                                footMark.setFoot_mark_name(foot_title);
                                footMark.setStart_time(istime);
                                footMark.setFoot_mark_count(String.valueOf(foot_count));
                                footMark.getPosRecords().add(posRecord);
                                // Writes the new count into the row matching owner and start time,
                                // or inserts a row if none matches.
                                footMark.saveOrUpdate("owner_user = ? and start_time = ?", BDSingle.getInstance().getUsername(), istime);
                                posRecord.setFoot_mark_id(item_id);
                                posRecord.save();
                            }
                            // Reposting message 0 is what keeps the loop alive; once the track is
                            // saved or replaced, no further round is scheduled.
                            if (!record_foot && session == foot_session) {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
            // Message 1 finalises the current track from values captured at start and when the
            // save panel opened.
            if (msg.what == 1) {
                // Stops the sampler; a round already sleeping sees this flag and exits without
                // writing.
                record_foot = true;
                FootMark footMark = new FootMark();
                footMark.setAverage_speed(BDSingle.getInstance().getSpeed());
                // Length is the straight-line distance from the start point to the current
                // position in kilometres, not the length of the sampled path.
                footMark.setLength(String.valueOf(getDistances(startlng, startlat, BDSingle.getInstance().getLongitude(), BDSingle.getInstance().getLatitude())));
                // Duration runs from the track start to when the save panel was opened.
                footMark.setAll_time(get_Timedifference(First_recordtime, end_recordtime));
                footMark.setEnd_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end_recordtime));
                // Updates only the fields set above on the row keyed by owner and istime, so this
                // must run before istime is cleared.
                footMark.updateAll("owner_user = ? and start_time = ?", BDSingle.getInstance().getUsername(), istime);
                // Clearing these marks no track as active until the next start.
                istime = "";
                foot_count = 1;
                item_id = -1;
            }
            // Message 3 is sent from the sampler thread, and the label updates run on the UI
            // thread.
            if (msg.what == 3) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The labels stay null until the save panel has been opened once.
                            if (chosedfp_count != null) {
                                chosedfp_count.setText(String.valueOf(foot_count));
                            }
                            if (chosedfp_time != null) {
                                chosedfp_time.setText(get_Timedifference(First_recordtime, get_time()));
                            }
                        }
                    });
                }
            }
        }
    };

    //选择足迹
    private void choosed_footprint() {
        // Opens the save panel (layout7), shows the current count and elapsed time, and fixes
        // end_recordtime at this moment.
        if (getActivity() != null) {
            final View save = getActivity().findViewById(R.id.layout7);
            if (save != null) {
                // Binding the labels here lets message 3 keep them live while a track records.
                chosedfp_count = (TextView) save.findViewById(R.id.ftcount);
                chosedfp_time = (TextView) save.findViewById(R.id.fttime);
                save.setVisibility(View.VISIBLE);
                save.findViewById(R.id.popuback).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        save.setVisibility(View.GONE);
                    }
                });
                // This end time, not the moment Save is pressed, is what message 1 stores.
                end_recordtime = get_time();
                chosedfp_time.setText(get_Timedifference(First_recordtime, end_recordtime));
                chosedfp_count.setText(String.valueOf(foot_count));
                final Button save_record = (Button) save.findViewById(R.id.save_record);
                save_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //保存足迹，计算并保存数据
                        handler.sendEmptyMessage(1);
                        // Save restores the start button, hides the save button and closes the
                        // panel after queuing message 1.
                        ft_choiced.setVisibility(View.GONE);
                        footprint.setVisibility(View.VISIBLE);
                        save.setVisibility(View.GONE);
                    }
                });
            }
        }

    }

    /**
     * @method 计算两个时间之间的差 , 计算结果分别用天时分保存在字符串中
     * @param 起始时间和结束时间
     * @return 天时分的字符串
     */
    private String get_Timedifference(Date date_1, Date date_2) {
        // Splits the gap in milliseconds into days, hours and minutes, dropping seconds. For
        // example, 90,061,000 ms gives day 1, remainder 3,661,000 gives hour 1, remainder 61,000
        // gives minute 1, so the result is "1天1小时1分". A negative gap yields negative parts.
        long diff = date_2.getTime() - date_1.getTime();

        long day = diff / (24 * 60 * 60 * 1000);// 计算差多少天
        long hour = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);// 计算差多少小时
        long min = diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000);// 计算差多少分钟
        String result = day + "天" + hour + "小时" + min + "分";
        // 输出结果
        return result;
    }


    /**
     * @param lon1 经度1 lat1 纬度1 lon2 经度2 lat2 纬度2
     */
    public double getDistances(double lon1, double lat1, double lon2, double lat2) {
        // Haversine great-circle distance with longitude passed before latitude, using an earth
        // radius of 6378.137 km.
        double EARTH_RADIUS = 6378.137;
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double radLng1 = rad(lon1);
        double radLng2 = rad(lon2);
        // Kilometres are first rounded to four decimals, kept scaled by 10000. The return line
        // then rounds to one decimal: 1.23456 km gives 12346, then 12.346, then 12, then 1.2.
        double distances = Math.round(Math.asin(Math.sqrt(Math.pow(Math.sin((radLat1 - radLat2) / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin((radLng1 - radLng2) / 2), 2))) * 2 * EARTH_RADIUS * 10000);
        //返回代表千米
        return Math.round(distances / 10000 * 1000 / 100) / 10.0;
    }

    /**
     * Converts degrees to radians for getDistances.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    @Override
    public void onClick(View v) {
        // Each button first hides all seven panels with init_view, so at most one panel is open at
        // a time.
        if (v.getId() == R.id.select_map) {
            //弹窗选择地图样式
            init_view();
            choose_maptype();
        }
        if (v.getId() == R.id.mid_map) {
            //弹窗显示当前位置
            init_view();
            now_location();
        }
        if (v.getId() == R.id.footprint_map) {
            //弹窗开始记录足迹
            init_view();
            choose_footprint();
        }
        if (v.getId() == R.id.footprint_choiced) {
            //选择足迹进行保存
            init_view();
            choosed_footprint();
        }
    }

    /**
     * Requires the host activity's layout to contain all seven panels, since each view is used
     * without a null check.
     */
    private void init_view() {
        final View iscurrentl = getActivity().findViewById(R.id.layout1);
        final View iserror = getActivity().findViewById(R.id.layout2);
        final View show_map = getActivity().findViewById(R.id.layout3);
        final View message_more = getActivity().findViewById(R.id.layout4);
        final View signin = getActivity().findViewById(R.id.layout5);
        final View record = getActivity().findViewById(R.id.layout6);
        final View save = getActivity().findViewById(R.id.layout7);

        iscurrentl.setVisibility(View.GONE);
        iserror.setVisibility(View.GONE);
        show_map.setVisibility(View.GONE);
        message_more.setVisibility(View.GONE);
        signin.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        save.setVisibility(View.GONE);
    }

    //申请定位、存储及手机状态权限
    private void check_permission() {
        // Requests the two location permissions, external storage read/write and phone state;
        // RxPermissions delivers one Permission result per requested permission.
        rxPermissions = new RxPermissions(getActivity());
        rxPermissions.requestEach("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE").subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                boolean granted = permission.granted;
            }
        });
    }

    /**
     * Returns the current instant; it marks the start and end of a track and the elapsed time
     * shown by message 3.
     */
    private Date get_time() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return new Date(System.currentTimeMillis());
    }

    /**
     * Date-only string in the year-month-day pattern, stored as the record's year time.
     */
    private String get_yeartime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        return df.format(new Date(System.currentTimeMillis()));
    }

    //方位传感器
    private MagneticManager magneticManager;
    private float MyDegrees;
    /**
     * Heading changes of 3 degrees or less do not rotate the marker, which avoids redrawing for
     * small sensor jitter.
     */
    private static final float MIN_ANGLE_DIFF_TO_REDRAW = 3F;
    /**
     * Last angle applied to the marker, compared against each new heading.
     */
    private float needleAngle = 0f;
    private float needleAngleTarget = 0f;

    @Override
    public void onStart() {
        // Resetting isFirst makes the next valid fix after returning recentre the camera.
        super.onStart();
        isFirst = false;
    }

    /**
     * No-argument overload called by initMap when the map already exists; it has no body.
     */
    private void mylocation_init() {
    }

    /**
     * The first call gets the map from the MapView, sets satellite mode with zoom 3 and hides the
     * map compass. A later call keeps the map, shows the compass and skips the zoom.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 卫星地图模式
            aMap.getUiSettings().setLogoBottomMargin(-100);
            aMap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮
            aMap.getUiSettings().setCompassEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            CameraUpdate update = CameraUpdateFactory.zoomTo(3);//缩放到3
            aMap.moveCamera(update);
        } else {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 卫星地图模式
            aMap.getUiSettings().setLogoBottomMargin(-100);
            aMap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮
            aMap.getUiSettings().setCompassEnabled(true);
            aMap.getUiSettings().setZoomGesturesEnabled(true);
            mylocation_init();
        }

        // Every gesture callback is empty, so the listener changes no map behaviour.
        aMap.setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onDoubleTap(float v, float v1) {

            }

            @Override
            public void onSingleTap(float v, float v1) {

            }

            @Override
            public void onFling(float v, float v1) {

            }

            @Override
            public void onScroll(float v, float v1) {

            }

            @Override
            public void onLongPress(float v, float v1) {

            }

            @Override
            public void onDown(float v, float v1) {

            }

            @Override
            public void onUp(float v, float v1) {

            }

            @Override
            public void onMapStable() {

            }
        });
        // Tapping the position marker opens the same panel as the position button. Returning true
        // marks the tap as handled.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                now_location();
                return true;
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });
    }

    /**
     * Only argument 1 does anything. The first fix after onStart also centres the camera at zoom
     * 15; later fixes only move the marker.
     */
    private void mylocation_init(int intdd) {
        if (intdd == 1) {
            if (!isFirst) {
                isFirst = true;
                // Fixes are GPS coordinates and must be converted before they are placed on this
                // map.
                com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(getActivity());
                converter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
                converter.coord(new LatLng(latitude, longitude));
                LatLng desLatLng = converter.convert();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(desLatLng, 15, 0, 0));
                aMap.moveCamera(cameraUpdate);
                drawMarkers();
            } else {
                drawMarkers();
            }
        }
    }

    /**
     * Converts the current coordinates and creates the marker on first use, then only moves the
     * same marker on later calls.
     */
    public void drawMarkers() {
        com.amap.api.maps.CoordinateConverter converter = new com.amap.api.maps.CoordinateConverter(getActivity());
        converter.from(com.amap.api.maps.CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude, longitude));
        LatLng desLatLng = converter.convert();
        if (marker == null) {
            MarkerOptions markerOption = new MarkerOptions()
                    .position(desLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.right_now_marker))
                    .draggable(false);
            marker = aMap.addMarker(markerOption);
            // The anchor sets which point of the icon sits on the position and acts as the pivot
            // when onNorthAzimuthUpdate rotates it.
            marker.setAnchor(0.58f, 0.5f);
        } else {
            marker.setPosition(desLatLng);
        }

    }

    /**
     * Configures a continuous high-accuracy location client that reports every 2000 ms with
     * address details and mock locations disallowed. Any setup exception is only printed.
     */
    private void location_init() {
        try {
            mLocationClient = new AMapLocationClient(getContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置持续定位
            mLocationOption.setOnceLocation(false);
            //设置强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Bumping the session stops any sampler still sleeping, and removing queued messages drops
     * pending rounds and refreshes before the MapView is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        foot_session++;
        handler.removeCallbacksAndMessages(null);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Resumes the map and restarts heading updates, which onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (magneticManager != null) {
            magneticManager.startMagneticSensors();
        }
    }

    /**
     * Pauses the map, stops the sensors and clears the location listener through deactivate.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (magneticManager != null) {
            magneticManager.stopMagneticSensors();
        }
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Results with error code 0 are forwarded to the activated listener, if there is one, and
     * stored in mMyLocationPoint; results with an error are ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
            }
        }
        if (aMapLocation != null
                && aMapLocation.getErrorCode() == 0) {
            double locationType = aMapLocation.getLocationType();//获取当前定位结果来源
            double latitude = aMapLocation.getLatitude();//获取纬度
            double longitude = aMapLocation.getLongitude();//获取经度
            float accuracy = aMapLocation.getAccuracy();//获取精度信息
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(aMapLocation.getTime());
            df.format(date);//定位时间
            String address = aMapLocation.getAddress();//地址
            String country = aMapLocation.getCountry();//国家信息
            String province = aMapLocation.getProvince();//省信息
            String city = aMapLocation.getCity();//城市信息
            String district = aMapLocation.getDistrict();//城区信息
            String street = aMapLocation.getRoad();//街道信息
            String cityCode = aMapLocation.getCityCode();//城市编码
            String adCode = aMapLocation.getAdCode();//地区编码
            mMyLocationPoint = aMapLocation;
            //定位成功回调信息，设置相关消息
            mLocationChangeListener.onLocationChanged(aMapLocation);


        }

    }
    /**
     * Stores the listener that onLocationChanged forwards successful results to.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    /**
     * Clearing the listener stops forwarding; onPause calls this as well.
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Rotates the position marker with the heading, once a marker exists after the first fix.
     */
    @Override
    public void onNorthAzimuthUpdate(float degrees) {
        //定位图标随方位转动
        if (marker != null) {
            needleAngleTarget = degrees;

            // From an angle of 10, a heading of 12 differs by 2 and is ignored. A heading of 14
            // differs by 4, so the marker is rotated to 14 − 90 = −76.
            if (Math.abs(needleAngle - needleAngleTarget) > MIN_ANGLE_DIFF_TO_REDRAW) {

                needleAngle = needleAngleTarget;
                marker.setRotateAngle(needleAngleTarget - 90);
            }

        }
    }



}
