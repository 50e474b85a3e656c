/*
 * Shows the owner dashboard: connection state, card number, frequency and level, a signal grade, a
 * position-lock badge, this month's footprint and sign-in counts, the unsent-message count and a
 * ten-item grid that opens feature screens. initView binds the views and fills them from the
 * activity-scoped MyViewModel and from LitePal queries. onResume and onHiddenChanged later refresh
 * the same views from the BDSingle singleton and from values CommonTools reads by key. onAttach
 * registers the fragment with MainActivity for three callbacks that update the indicators as
 * messages arrive. BDSingle is also written here: username, password and signal levels change
 * depending on whether a device is connected.
 */
package com.example.dipperapplication.fragment;

import DataBase.FootMark;
import DataBase.SignReport;
import DataBase.UnSendMsg;

import MyView.CenterInCirText;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.eldevio.models.entity.protocal2_1.RMCMsg;
import com.example.dipperapplication.MainActivity;
import com.example.dipperapplication.MyInterface.GetBdICListener;
import com.example.dipperapplication.MyInterface.GetGpsVaildListener;
import com.example.dipperapplication.MyInterface.GetPwiListener;
import com.example.dipperapplication.MyInterface.OwnerSelect;
import com.example.dipperapplication.OwnerFunction.AuthorDisplay;
import com.example.dipperapplication.OwnerFunction.AuthorizationActivity;
import com.example.dipperapplication.OwnerFunction.DisplayParamActivity;
import com.example.dipperapplication.OwnerFunction.DisplayParamBTActivity;
import com.example.dipperapplication.OwnerFunction.MyDeviceActivity;
import com.example.dipperapplication.OwnerFunction.MyFootPrintActivity;
import com.example.dipperapplication.OwnerFunction.OwnerCPActivity;
import com.example.dipperapplication.OwnerFunction.OwnerSignActivity;
import com.example.dipperapplication.OwnerFunction.PosMarkActivity;
import com.example.dipperapplication.OwnerFunction.SOSActivity;
import com.example.dipperapplication.OwnerFunction.SettingActivity;
import com.example.dipperapplication.OwnerFunction.ShowSkyViewActivity;
import com.example.dipperapplication.OwnerFunction.ShowToolActivity;
import com.example.dipperapplication.OwnerFunction.StallerShowActivity;
import com.example.dipperapplication.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import model.BDSingle;
import model.adapter.OwnerAdapter;
import model.adapter.OwnerItemDecoration;

import org.litepal.LitePal;

import tools.CommonTools;
import tools.MyViewModel;

/**
 * Implements OwnerSelect for grid taps and three listener interfaces so MainActivity can push
 * signal, card and GPS updates. Those callbacks use the view fields without null checks, so they
 * rely on initView having run first.
 */
public class OwnerFragment extends BaseFragment implements OwnerSelect, GetPwiListener, GetBdICListener, GetGpsVaildListener {

    RecyclerView recyclerView;

    /**
     * signin_jl and ft_timejl hold the current year-month label; ftcount_jl and sicount_jl hold
     * FootMark and SignReport row counts for the current BDSingle username.
     */
    TextView signin_jl, ftcount_jl, sicount_jl;
    TextView ft_timejl;
    /**
     * Count of UnSendMsg rows for the current username; it is set only in initView, and the resume
     * and hidden handlers do not update it.
     */
    TextView willsendcount;

    /**
     * connect_state shows 已连接 on a green shape or 断开 on an orange one; the other three show card
     * number, frequency and level, or "--" when no device is connected.
     */
    TextView connect_state, show_bdnumber, show_pd, show_level;
    /**
     * sign_bd shows the signal grade set by onPwiMsg or the reset in the refresh handlers; sign_sd
     * shows position lock set by onGpsMsgVaild.
     */
    CenterInCirText sign_bd;
    CenterInCirText sign_sd;

    /**
     * Shows the current mode, mapped from the value stored under the key "config".
     */
    TextView config;

    /**
     * Made visible or gone in onResume according to the stored "encry_flag" value.
     */
    TextView encryvalue;

    /**
     * The context is cast to MainActivity, so hosting this fragment in any other activity throws
     * ClassCastException; registering here lets the callbacks reach this instance once the views
     * exist.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).setGetPwiInterface(this);
        ((MainActivity) context).setGetBdICListener(this);
        ((MainActivity) context).setGpsVaildListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_owner;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        view.findViewById(R.id.stallerpage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(StallerShowActivity.class, false);
            }
        });

        encryvalue=view.findViewById(R.id.encryvalue);
        ft_timejl = view.findViewById(R.id.ft_timejl);
        signin_jl = view.findViewById(R.id.signin_jl);
        // Both labels show the current year and month from gettime, not the date of any record.
        ft_timejl.setText(gettime());
        signin_jl.setText(gettime());

        ftcount_jl = view.findViewById(R.id.ftcount_jl);//足迹记录
        sicount_jl = view.findViewById(R.id.sicount_jl);
        // getftcount and getsignincount may write a fallback username into BDSingle before
        // querying, so these counts can belong to that fallback user.
        ftcount_jl.setText(getftcount());
        sicount_jl.setText(getsignincount());

        config = view.findViewById(R.id.config);
        if (getActivity() != null) {
            // Here an empty stored value means default mode, while onResume and onHiddenChanged
            // look for "normal"; any value that matches none of the branches leaves the layout's
            // own text.
            if (CommonTools.getdataforshare(getActivity(), "config").equals("")) {
                config.setText("当前模式:默认");
            } else if (CommonTools.getdataforshare(getActivity(), "config").equals("sosmodel")) {
                config.setText("当前模式:SOS");
            } else if (CommonTools.getdataforshare(getActivity(), "config").equals("posmarkmodel")) {
                config.setText("当前模式:位置信标");
            }
        }

        //显示未发送上传数量
        willsendcount = view.findViewById(R.id.willsendcount);
        // Counts rows whose owner_user column equals the current username; only the size of the
        // loaded list is used.
        int count = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(UnSendMsg.class).size();
        willsendcount.setText(count + "");

        // The link and the surrounding row open the same footprint screen; the sign-in pair below
        // does the same for OwnerSignActivity.
        view.findViewById(R.id.gotoft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(MyFootPrintActivity.class, false);//我的足迹
            }
        });
        view.findViewById(R.id.ft_linear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(MyFootPrintActivity.class, false);//我的足迹
            }
        });
        view.findViewById(R.id.gotosignin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(OwnerSignActivity.class, false);
            }
        });
        view.findViewById(R.id.si_linear).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startIntent(OwnerSignActivity.class, false);
            }
        });

        //动态加载gridlaout的item选项
        recyclerView = view.findViewById(R.id.owner_reclyer);
        // Five columns with ten entries gives two rows of five.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new OwnerItemDecoration());
        // Labels, normal icons and clicked icons are built as three lists of ten in the same
        // order, and back_selectvalue maps grid positions in that same order, so all four must
        // change together.
        OwnerAdapter adapter = new OwnerAdapter(getActivity(), getlist(), getreslist(), getresclicklist());
        adapter.setOwnerSelectInterface(this);
        recyclerView.setAdapter(adapter);

        TextView user = view.findViewById(R.id.user_owner);
        // The username is shown only when isLand() is true; otherwise the layout text stays.
        if (BDSingle.getInstance().isLand()) {
            user.setText(BDSingle.getInstance().getUsername());
        }
        user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //获取连接状态等
        connect_state = view.findViewById(R.id.connect_state);
        show_bdnumber = view.findViewById(R.id.show_bdnumber);
        show_pd = view.findViewById(R.id.show_pd);
        show_level = view.findViewById(R.id.show_level);
        sign_bd = view.findViewById(R.id.sign_bd);
        sign_sd = view.findViewById(R.id.sign_sd);

        // ViewModelProvider keyed on the activity returns the instance shared by every fragment of
        // that activity, so this first display reflects state stored there before this view was
        // built.
        MyViewModel myViewModel = new ViewModelProvider(getActivity()).get(MyViewModel.class);
        if (myViewModel.serial_state) {
            connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownergreen));
            connect_state.setText("已连接");
        } else {
            connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownerorange));
            connect_state.setText("断开");
        }
        show_bdnumber.setText(myViewModel.card_bd);
        show_pd.setText(myViewModel.freq_bdcard);
        show_level.setText(myViewModel.card_level);


        view.findViewById(R.id.owner_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(SettingActivity.class, false);
            }
        });
    }

    /**
     * Formats the current time with the pattern year 年 two-digit month 月, using the default locale
     * and time zone.
     */
    private String gettime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * If the username is empty it is replaced by the fallback value first, so the query never
     * filters on an empty owner_user; this write to BDSingle is visible to every other reader.
     */
    private String getftcount() {
        //显示标记的次数
        if (BDSingle.getInstance().getUsername().equals("")) {
            BDSingle.getInstance().setUsername("12345678");
        }
        // The second argument to LitePal find asks for eager loading of associated rows; only the
        // number of FootMark rows is returned.
        return String.valueOf(LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(FootMark.class, true).size());
    }

    private String getsignincount() {
        if (BDSingle.getInstance().getUsername().equals("")) {
            BDSingle.getInstance().setUsername("12345678");
        }
        // Same fallback rule as getftcount, counting SignReport rows for the username.
        return String.valueOf(LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(SignReport.class).size());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null) {
            if (config != null) {
                // Mode text follows "normal", "sosmodel" or "posmarkmodel"; other values keep the
                // previous text.
                if (CommonTools.getdataforshare(getActivity(), "config").equals("normal")) {
                    config.setText("当前模式:默认");
                } else if (CommonTools.getdataforshare(getActivity(), "config").equals("sosmodel")) {
                    config.setText("当前模式:SOS");
                } else if (CommonTools.getdataforshare(getActivity(), "config").equals("posmarkmodel")) {
                    config.setText("当前模式:位置信标");
                }
            }

            // Device type 0 means disconnected. The card fields become "--", both badges become 无
            // on the huise colour, and the same 无 levels are stored in BDSingle so other screens
            // read the reset state.
            if (BDSingle.getInstance().getDevice_Type() == 0) {//设备断开连接
                connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownerorange));
                connect_state.setText("断开");
                show_bdnumber.setText("--");
                show_pd.setText("--");
                show_level.setText("--");
                sign_bd.setTextContent("无");
                sign_bd.setBgColor(getResources().getColor(R.color.huise));
                BDSingle.getInstance().setSignLevel("无");
                sign_sd.setTextContent("无");
                sign_sd.setBgColor(getResources().getColor(R.color.huise));
                BDSingle.getInstance().setBTSignLevel("无");
                // Credentials fall back to the fixed value, so the counts recomputed at the end of
                // this method use that user.
                BDSingle.getInstance().setUsername("12345678");
                BDSingle.getInstance().setPassword("12345678");
                // Stores "refresh" under "bdmsg" in both branches, so any reader of that key sees
                // a refresh request after each visibility change.
                CommonTools.savedataforshare(getActivity(), "bdmsg", "refresh");
            } else {//设备连接
                connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownergreen));
                connect_state.setText("已连接");
                show_bdnumber.setText(BDSingle.getInstance().getBd_number());
                show_pd.setText(BDSingle.getInstance().getSend_Time());
                show_level.setText(BDSingle.getInstance().getBd_level());
                // A user who has not logged in via isLand() gets the card number as both username
                // and password.
                if (!BDSingle.getInstance().isLand()) {
                    BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                    BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                }
                CommonTools.savedataforshare(getActivity(), "bdmsg", "refresh");
            }
            // The counts are recomputed after the username may have changed above, so they match
            // the user just selected.
            ft_timejl.setText(gettime());
            signin_jl.setText(gettime());
            ftcount_jl.setText(getftcount());
            sicount_jl.setText(getsignincount());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            if(!CommonTools.getdataforshare(getActivity(),"encry_flag").equals("")){
                if(CommonTools.getdataforshare(getActivity(),"encry_flag").equals("true")){
                    if(encryvalue!=null){
                        encryvalue.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(encryvalue!=null){
                        encryvalue.setVisibility(View.GONE);
                    }
                }
            }
            if (config != null) {
                if (CommonTools.getdataforshare(getActivity(), "config").equals("normal")) {
                    config.setText("当前模式:默认");
                } else if (CommonTools.getdataforshare(getActivity(), "config").equals("sosmodel")) {
                    config.setText("当前模式:SOS");
                } else if (CommonTools.getdataforshare(getActivity(), "config").equals("posmarkmodel")) {
                    config.setText("当前模式:位置信标");
                }
            }


            if (BDSingle.getInstance().getDevice_Type() == 0) {//设备断开连接
                connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownerorange));
                connect_state.setText("断开");
                show_bdnumber.setText("--");
                show_pd.setText("--");
                show_level.setText("--");
                sign_bd.setTextContent("无");
                sign_bd.setBgColor(getResources().getColor(R.color.huise));
                BDSingle.getInstance().setSignLevel("无");
                sign_sd.setTextContent("无");
                sign_sd.setBgColor(getResources().getColor(R.color.huise));
                BDSingle.getInstance().setBTSignLevel("无");
                BDSingle.getInstance().setUsername("12345678");
                BDSingle.getInstance().setPassword("12345678");
                CommonTools.savedataforshare(getActivity(), "bdmsg", "refresh");
            } else {//设备连接
                connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownergreen));
                connect_state.setText("已连接");
                // An empty send time is treated as no card. For example, a connected device with
                // send time "" shows 未插卡 with "--" for frequency and level.
                if (BDSingle.getInstance().getSend_Time().equals("")) {
                    show_bdnumber.setText("未插卡");
                    show_pd.setText("--");
                    show_level.setText("--");
                } else {
                    show_bdnumber.setText(BDSingle.getInstance().getBd_number());
                    show_pd.setText(BDSingle.getInstance().getSend_Time());
                    show_level.setText(BDSingle.getInstance().getBd_level());
                }
                // Unlike onHiddenChanged, this runs regardless of isLand(), so a logged-in name is
                // replaced by the card number on every resume while connected.
                BDSingle.getInstance().setUsername(BDSingle.getInstance().getBd_number());
                BDSingle.getInstance().setPassword(BDSingle.getInstance().getBd_number());
                CommonTools.savedataforshare(getActivity(), "bdmsg", "refresh");
            }
            ft_timejl.setText(gettime());
            signin_jl.setText(gettime());
            ftcount_jl.setText(getftcount());
            sicount_jl.setText(getsignincount());
        }

    }

    /**
     * Grid labels; index i here is the pos that back_selectvalue receives for that cell.
     */
    private List<String> getlist() {
        List<String> list = new ArrayList<>();
        list.add("设备连接");
        list.add("通讯录");
        list.add("我的签到");
        list.add("离线地图");
        list.add("位置上报");
        list.add("紧急求救");
        list.add("我的足迹");
        list.add("设备授权");
        list.add("定位信息");
        list.add("工具箱");
        return list;
    }

    /**
     * Normal icons in the same order as getlist.
     */
    private List<Integer> getreslist() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.my_device_icon);
        list.add(R.drawable.my_contact_icon);
        list.add(R.drawable.my_signin_icon);
        list.add(R.drawable.my_pffline_map_icon);
        list.add(R.drawable.my_beacon_icon);
        list.add(R.drawable.my_sos_icon);
        list.add(R.drawable.my_track_icon);
        list.add(R.drawable.my_auth_icon);
        list.add(R.drawable.my_location_info);
        list.add(R.drawable.my_tool_box_icon);
        return list;
    }


    /**
     * Clicked-state icons in the same order as getlist.
     */
    private List<Integer> getresclicklist() {
        List<Integer> list = new ArrayList<>();
        list.add(R.drawable.my_device_clicked_icon);
        list.add(R.drawable.my_contact_clicked_icon);
        list.add(R.drawable.my_signin_clicked_icon);
        list.add(R.drawable.my_pffline_map_clicked_icon);
        list.add(R.drawable.my_beacon_clicked_icon);
        list.add(R.drawable.my_sos_clicked_icon);
        list.add(R.drawable.my_track_clicked_icon);
        list.add(R.drawable.my_auth_clicked_icon);
        list.add(R.drawable.my_location_clicked_info);
        list.add(R.drawable.my_tool_box_clicked_icon);
        return list;
    }

    @Override
    public void back_selectvalue(int pos, String value) {
        // Device entry: type 1 opens DisplayParamActivity, type 2 opens DisplayParamBTActivity,
        // and any other type, including 0 (disconnected), opens MyDeviceActivity.
        if (pos == 0) {
            if (BDSingle.getInstance().getDevice_Type() == 1) {
                startIntent(DisplayParamActivity.class, false);
            } else if (BDSingle.getInstance().getDevice_Type() == 2) {
                startIntent(DisplayParamBTActivity.class, false);
            } else {
                startIntent(MyDeviceActivity.class, false);
            }
        }
        if (pos == 1) {
            startIntent(OwnerCPActivity.class, false);
        }
        if (pos == 2) {
            startIntent(OwnerSignActivity.class, false);
        }
        if (pos == 3) {
            // The offline map screen comes from the AMap library, so it is started with a plain
            // Intent instead of startIntent.
            startActivity(new Intent(getActivity(), OfflineMapActivity.class));
        }
        if (pos == 4) {
            startIntent(PosMarkActivity.class, false);
        }
        if (pos == 5) {
            startIntent(SOSActivity.class, false);
        }
        if (pos == 6) {
            startIntent(MyFootPrintActivity.class, false);
        }
        if (pos == 7) {
            if (getActivity() != null) {
                // The stored value under the product code decides the screen: empty opens
                // AuthorizationActivity, otherwise AuthorDisplay opens with the extra "show".
                // Without an activity it falls back to AuthorizationActivity.
                if (CommonTools.getdataforshare(getActivity(), BDSingle.getInstance().getProductCode()).equals("")) {
                    startIntent(AuthorizationActivity.class, false);
                } else {//显示已授权列表
                    Intent intent = new Intent(getContext(), AuthorDisplay.class);
                    intent.putExtra("show", "show");
                    startActivity(intent);
                }
            } else {
                startIntent(AuthorizationActivity.class, false);
            }
        }
        if (pos == 8) {
            startIntent(ShowSkyViewActivity.class, false);
        }
        if (pos == 9) {
            startIntent(ShowToolActivity.class, false);
        }
    }

    @Override
    public void onPwiMsg(String type, String msg, HashMap<String, String> map) {
        if (type.equals("Com")) {
            if (msg.equals("error")) {//设备断开连接
                sign_bd.setTextContent("无");
                sign_bd.setBgColor(getResources().getColor(R.color.huise));
                BDSingle.getInstance().setSignLevel("无");
            } else {//设备连接
                try {
                    // Only the map values are kept; keys are ignored and the highest value decides
                    // the grade.
                    List<String> list = new ArrayList<>();
                    if (map != null) {
                        Iterator<String> it = map.keySet().iterator();
                        String key;
                        while (it.hasNext()) {
                            key = it.next();
                            String value = map.get(key);
                            list.add(value);
                        }
                        // The sort compares the values as numbers, so the last entry is the
                        // largest reading.
                        Collections.sort(list, new Comparator<String>() {
                            @Override
                            public int compare(String a, String b) {
                                return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
                            }
                        });
                    }
                    // With a null or empty map the list is empty, so get(-1) throws and the catch
                    // leaves the badge unchanged; a non-numeric value fails inside the sort and is
                    // caught the same way. For example, values 38, 52 and 41 sort to 38, 41, 52,
                    // giving level 52.
                    int level = Integer.parseInt(list.get(list.size() - 1));
                    // Bands: below 35 is 弱, 35 to 39 is 中, 40 to 49 is 较强, and 50 or more is 强.
                    // Level 52 gives 强, level 37 gives 中.
                    if (level < 35) {
                        sign_bd.setTextContent("弱");
                        sign_bd.setBgColor(getResources().getColor(R.color.orange1));
                        BDSingle.getInstance().setSignLevel("弱");
                    } else if ((level < 40) && (level >= 35)) {
                        sign_bd.setTextContent("中");
                        sign_bd.setBgColor(getResources().getColor(R.color.sign_mid));
                        BDSingle.getInstance().setSignLevel("中");
                    } else if (level < 50 && level >= 40) {
                        sign_bd.setTextContent("较强");
                        sign_bd.setBgColor(getResources().getColor(R.color.sign_jq));
                        BDSingle.getInstance().setSignLevel("较强");
                    } else if (level >= 50) {
                        sign_bd.setTextContent("强");
                        sign_bd.setBgColor(getResources().getColor(R.color.green1));
                        BDSingle.getInstance().setSignLevel("强");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // On this path msg itself is the grade, not a map of readings.
        if (type.equals("BT")) {//蓝牙

            if (msg.equals("error")) {//设备断开连接
                sign_bd.setTextContent("无");
                sign_bd.setBgColor(getResources().getColor(R.color.huise));
                BDSingle.getInstance().setSignLevel("无");
            } else {
                // This branch has no try, so a non-numeric msg throws NumberFormatException out of
                // the callback. Grades: below 2 is 弱, 2 is 中, 3 is 较强, and 4 or more is 强. For
                // example, "3" gives 较强.
                int value = Integer.parseInt(msg);
                if (value < 2) {
                    sign_bd.setTextContent("弱");
                    sign_bd.setBgColor(getResources().getColor(R.color.orange1));
                    BDSingle.getInstance().setSignLevel("弱");
                } else if (value == 2) {
                    sign_bd.setTextContent("中");
                    sign_bd.setBgColor(getResources().getColor(R.color.sign_mid));
                    BDSingle.getInstance().setSignLevel("中");
                } else if (value == 3) {
                    sign_bd.setTextContent("较强");
                    sign_bd.setBgColor(getResources().getColor(R.color.sign_jq));
                    BDSingle.getInstance().setSignLevel("较强");
                } else {
                    sign_bd.setTextContent("强");
                    sign_bd.setBgColor(getResources().getColor(R.color.green1));
                    BDSingle.getInstance().setSignLevel("强");
                }
            }
        }
    }

    @Override
    public void onBdIc(String bdnumber, String pd, String level, boolean isin) {
        if (isin) {
            connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownergreen));
            connect_state.setText("已连接");
        } else {
            connect_state.setBackground(getResources().getDrawable(R.drawable.shape_ownerorange));
            connect_state.setText("断开");
        }
        show_bdnumber.setText(bdnumber);
        show_pd.setText(pd);
        show_level.setText(level);
    }

    @Override
    public void onGpsMsgVaild(RMCMsg rmcMsg) {
        if (rmcMsg.getDWstaus()) {
            sign_sd.setTextContent("锁定");
            sign_sd.setBgColor(getResources().getColor(R.color.green1));
            BDSingle.getInstance().setBTSignLevel("锁定");
        } else {
            sign_sd.setTextContent("无");
            sign_sd.setBgColor(getResources().getColor(R.color.huise));
            BDSingle.getInstance().setBTSignLevel("无");
        }
    }

}
