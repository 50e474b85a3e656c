/*
 * Shows the signed-in user's chat list, loaded from the LitePal ChatList table, in a swipeable
 * RecyclerView and keeps it in sync with the database. The list is reloaded into one shared
 * ArrayList whenever a stored "bdmsg" flag asks for it, MainActivity pushes a refresh, a delete is
 * confirmed, or certain started screens return. Tapping a row clears that chat's unread count and
 * opens a chat screen chosen by the row's type. A swipe-delete asks for confirmation, deletes the
 * rows, then refreshes through a Handler and a sticky EventBus event. The SOS button's background
 * and alpha animation follow the stored "config" mode each time the fragment starts or is shown
 * again.
 */
package com.example.dipperapplication.fragment;

import DataBase.ChatList;

import MyView.NormalDialog;
import MyView.SlideRecyclerView;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import application.MyApplication;

import base.BaseFragment;

import com.example.dipperapplication.MainActivity;
import com.example.dipperapplication.MsgFunction.ManagerCallActivity;
import com.example.dipperapplication.MsgFunction.MultipleActivity;
import com.example.dipperapplication.MsgFunction.NewcontactActivity;
import com.example.dipperapplication.MsgFunction.SelectMsgTypeActivity;
import com.example.dipperapplication.MsgFunction.XDCallActivity;
import com.example.dipperapplication.MyInterface.GoToChat;
import com.example.dipperapplication.MyInterface.PushRefresh;
import com.example.dipperapplication.OwnerFunction.SOSActivity;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.adapter.ItemDecoration;
import model.adapter.MsgAdapter;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import tools.CommonTools;
import tools.MessageEvent;

/**
 * Receives row taps and delete requests from MsgAdapter through GoToChat, and refresh pushes from
 * MainActivity through PushRefresh.
 */
public class MsgFragment extends BaseFragment implements GoToChat, PushRefresh {

    SlideRecyclerView recyclerView;
    LinearLayout soslayout;

    /**
     * Only one animation runs at a time: startanim and endanim cancel this one before replacing
     * it, and onStop cancels it.
     */
    ObjectAnimator alphaAnimator;

    /**
     * This one list instance is given to the adapter and refilled in place by init_data, so every
     * later setmDatas call passes the same object back.
     */
    ArrayList<ChatList> data = new ArrayList<>();

    MsgAdapter msgAdapter;

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        // Opens the new-contact screen with request code 8 and tags the launch as coming from this
        // fragment.
        rootView.findViewById(R.id.newcontact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NewcontactActivity.class);
                intent.putExtra("action","msgfragment");
                startActivityForResult(intent,8);
            }
        });

        //绑定
        recyclerView = (SlideRecyclerView) rootView.findViewById(R.id.msgrecycler);
        soslayout = rootView.findViewById(R.id.msg_sos);

        rootView.findViewById(R.id.add_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(SelectMsgTypeActivity.class,false);
            }
        });

        soslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至SOS功能
                startIntent(SOSActivity.class,false);
            }
        });

        //创建默认布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        //设置布局管理器
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Without stack-from-end, the first chat sits at the top and the list fills downward.
        manager.setStackFromEnd(false);
        recyclerView.setLayoutManager(manager);

        //设置分割线
        recyclerView.addItemDecoration(new ItemDecoration());

        //设置数据源
        init_data();

        //创建adapter
        msgAdapter = new MsgAdapter(getActivity(),data);
        // Stable ids let the RecyclerView match rows across the full notifyDataSetChanged
        // refreshes used throughout this fragment.
        msgAdapter.setHasStableIds(true);
        // Row clicks and delete requests come back to back_report and delete_pos below.
        msgAdapter.setOnMsgItemClick(this);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(msgAdapter);


    }

    /**
     * 普通模式下SOS按钮的动画
     */

    private void endanim() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        // Both ends of the animation are 1.0, so whatever the interpolator returns the alpha stays
        // fully opaque. Restarting this also replaces a running breathing animation.
        alphaAnimator = ObjectAnimator.ofFloat(soslayout, "alpha", 1.0f, 1.0f);
        alphaAnimator.setDuration(2000);
        alphaAnimator.setInterpolator(new BraetheInterpolator());
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.start();
    }

    /**
     * SOS模式下SOS按钮的呼吸动画
     */

    private void startanim() {
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        // The interpolated fraction maps onto 0.3–1.0 alpha. Because BraetheInterpolator goes 0 →
        // 1 → 0 in each one-second cycle, the button fades 0.3 → 1.0 → 0.3 and repeats until
        // cancelled.
        alphaAnimator = ObjectAnimator.ofFloat(soslayout, "alpha", 0.3f, 1.0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setInterpolator(new BraetheInterpolator());
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.start();
    }
    /**
     * 呼吸灯插值器：前段为正弦曲线，后段为正弦曲线的平方
     */

    public class BraetheInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float input) {
            // The input is scaled to a 0–6 range. The first branch covers 0–2 and the second
            // covers 2–6, so the rise takes one third of the cycle and the fall takes two thirds.
            float data = 6 * input;
            float rate = 0.6666666f;
            if ((data >= 0) && (data < (1 - rate) * 6)) {
                //先满足第一个周期
                float period = 6 * 0.33333334f;
                // With period 2 this is 0.5·sin(π/2·(data−1))+0.5. For example, data 0 gives 0,
                // data 1 gives 0.5 and data 2 gives 1, a smooth rise.
                return (float) (0.5 * Math.sin(3.1416f / period * (data - period / 2 - 0)) + 0.5);
            } else if ((data >= (1 - rate) * 6) && (data < 6)) {
                //后满足第二个周期
                return (float) Math.pow(0.5 * Math.sin(3.1416f / (rate * 6) * (data - 2.6666667f * 6 / 2 - 0)) + 0.5, 2);
            }
            // Reached only when input is exactly 1 (data 6). Returning 0 here closes the cycle
            // where the second branch was heading.
            return 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getActivity() != null){
            // "refresh" means the stored chats changed while this fragment was away. The flag is
            // reset to "init" after reloading so the next start does not reload again.
            if(CommonTools.getdataforshare(getActivity(),"bdmsg").equals("refresh")){
                init_data();
                if(msgAdapter != null){
                    msgAdapter.setmDatas(data);
                    msgAdapter.notifyDataSetChanged();
                }

                CommonTools.savedataforshare(getActivity(),"bdmsg","init");
            }

            // "normal" shows the default background and holds full alpha. "sosmodel" shows the red
            // background with the breathing animation. "posmarkmodel" changes nothing.
            if(CommonTools.getdataforshare(getActivity(),"config").equals("normal")){
                // Both branches set the same drawable, through the Drawable API on SDK 21 and
                // above and by resource id below it.
                if (Build.VERSION.SDK_INT >= 21){
                    soslayout.setBackground(getResources().getDrawable(R.drawable.shape_jbo));
                }else{
                    soslayout.setBackgroundResource(R.drawable.shape_jbo);
                }
                endanim();
            }else if(CommonTools.getdataforshare(getActivity(),"config").equals("sosmodel")){
                if (Build.VERSION.SDK_INT >= 21){
                    soslayout.setBackground(getResources().getDrawable(R.drawable.startred));
                }else{
                    soslayout.setBackgroundResource(R.drawable.startred);
                }
                //动画从无到有
                startanim();
            }else if(CommonTools.getdataforshare(getActivity(),"config").equals("posmarkmodel")){
                //标记点的模式
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the infinite animation while the fragment is not visible. onStart or
        // onHiddenChanged restarts it.
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires the host to be MainActivity, which then calls onVaildRefresh on this
        // fragment. Any other host throws ClassCastException here.
        super.onAttach(context);
        ((MainActivity) context).setPushRefresh(this);
    }

    @Override
    public void onVaildRefresh(int model) {
        if(getActivity() != null){
            // The refresh may arrive off the main thread, so the reload and adapter notification
            // are posted to the UI thread. The model argument does not change what is reloaded.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    init_data();
                    if(msgAdapter != null){
                        msgAdapter.setmDatas(data);
                        msgAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    private void init_data(){
        // Clears first, so when no username is set the list ends up empty rather than stale.
        data.clear();
        if(BDSingle.getInstance().getUsername() != null){
            // Loads every ChatList row owned by the current user. The true flag asks LitePal to
            // load associated models eagerly.
            List<ChatList> tlist
                    = LitePal.where(" owner_user = ?"
                    ,BDSingle.getInstance().getUsername()).find(ChatList.class,true);
            data.addAll(tlist);
        }
    }


    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_msg;



    }

    @Override
    public void back_report(final ChatList chatList) {
        // The three ifs are exclusive by type: 0 opens XDCallActivity, 1 opens MultipleActivity
        // and 2 opens ManagerCallActivity. Any other type does nothing. In each case the unread
        // count is cleared before the screen opens.
        if(chatList.getType() == 0){
            //先作视觉上的处理
            setUnReadChatList(chatList.getContact_user_id(),chatList.getType());
            //进入对应的聊天界面
            Intent intent = new Intent(getContext(), XDCallActivity.class);
            intent.putExtra("contact",chatList.getContact_user_id());
            intent.putExtra("chatlistid",chatList.getChat_list_id());
            startActivity(intent);
        }

        if(chatList.getType() == 1){
            //先作视觉上的处理
            setUnReadChatList(chatList.getContact_user_id(),chatList.getType());
            Intent intent = new Intent(getContext(), MultipleActivity.class);
            intent.putExtra("contact",chatList.getContact_user_id());
            intent.putExtra("chatlistid",chatList.getChat_list_id());
            // The receiver phone comes from the stored receiver field when BDSingle reports
            // isLand, and otherwise the contact id itself is used.
            if (BDSingle.getInstance().isLand()){
                intent.putExtra("ReceiverPhone",chatList.getReceicverphone());
            }else{
                intent.putExtra("ReceiverPhone",chatList.getContact_user_id());
            }
            startActivity(intent);
        }

        if(chatList.getType() == 2){
            //先作视觉上的处理
            setUnReadChatList(chatList.getContact_user_id(),chatList.getType());
            //进入对应的聊天界面
            Intent intent = new Intent(getContext(), ManagerCallActivity.class);
            // For type 2 the contact passed is the command id held by BDSingle, not the row's
            // contact id.
            intent.putExtra("contact",BDSingle.getInstance().getCommandId());
            intent.putExtra("chatlistid",chatList.getChat_list_id());
            startActivity(intent);
        }
    }

    @Override
    public void delete_pos(final ChatList chatList,final int pos) {
        if(getActivity() != null){
            // The dialog is shown before its listener is attached. Both buttons dismiss it first.
            final NormalDialog normalDialog = new NormalDialog(getActivity());
            normalDialog.setTitle("提示");
            normalDialog.setContent("是否要删除该联系人的聊天记录?");
            normalDialog.setConfirmText("确认");
            normalDialog.setCancelText("取消");
            normalDialog.show();

            normalDialog.setClickListenerInterface(new NormalDialog.DisplayInterface() {
                @Override
                public void doConfirm() {
                    //取消视觉上的未读显示
                    normalDialog.dismiss();
                    // Unread state is cleared before the delete. The delete then removes every
                    // ChatList row for this owner, contact and type, not only the tapped row.
                    setUnReadChatList(chatList.getContact_user_id(),chatList.getType());

                    //删除数据库的聊天室
                    LitePal.deleteAll(ChatList.class,
                            "owner_user = ? and " +
                                    "contact_user_id = ? and Type = ?",
                            BDSingle.getInstance().getUsername(),
                            chatList.getContact_user_id(),
                            String.valueOf(chatList.getType()));

                    // The list refresh is handed to the handler with the swiped position in arg1,
                    // so the handler can return that row to its unswiped state.
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = pos;
                    handler.sendMessage(message);
                }

                @Override
                public void doCancel() {
                    normalDialog.dismiss();
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(recyclerView != null){
                                    // Cancelling only slides the row at pos back to normal. The
                                    // data is untouched.
                                    recyclerView.back_normal(null,pos);
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Its only message, what 0,
     * comes from a confirmed delete.
     */
    Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                final int pos = msg.arg1;
                if(getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init_data();
                            if(msgAdapter != null){
                                msgAdapter.setmDatas(data);
                                msgAdapter.notifyDataSetChanged();
                            }

                            if(recyclerView != null){
                                recyclerView.back_normal(null,pos);
                            }

                            // Posted as sticky so that subscribers registering later still receive
                            // the delete refresh with StateDelRefresh.
                            EventBus.getDefault().postSticky(new MessageEvent("", MyApplication.StateDelRefresh));
                        }
                    });
                }
            }
        }
    };


    /**
     * The in-memory unread map is keyed by contact id with the type appended as text. For example,
     * contact "1001" and type 0 give "10010". Then un_read_num is set to "0" on all matching
     * database rows.
     */
    private void setUnReadChatList(String contactUserId, int type) {
        //未读数清零
        BDSingle.getInstance().getUnReadMap().remove(contactUserId+type);

        ChatList mChatList = new ChatList();
        mChatList.setUn_read_num(String.valueOf(0));
        mChatList.updateAll(
                "owner_user = ? and contact_user_id = ? and Type = ?",
                BDSingle.getInstance().getUsername(),
                contactUserId,
                String.valueOf(type));
    }


    /**
     * 监听是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(getActivity() != null){
            // Runs on both hide and show with the same checks as onStart. The difference is that
            // the "sosmodel" branch only restarts the breathing animation and leaves the
            // background unchanged.
            if(CommonTools.getdataforshare(getActivity(),"bdmsg").equals("refresh")){
                init_data();
                if(msgAdapter != null){
                    msgAdapter.setmDatas(data);
                    msgAdapter.notifyDataSetChanged();
                }

                CommonTools.savedataforshare(getActivity(),"bdmsg","init");
            }

            if(CommonTools.getdataforshare(getActivity(),"config").equals("normal")){
                if (Build.VERSION.SDK_INT >= 21){
                    soslayout.setBackground(getResources().getDrawable(R.drawable.shape_jbo));
                }else{
                    soslayout.setBackgroundResource(R.drawable.shape_jbo);
                }
                endanim();
            }else if(CommonTools.getdataforshare(getActivity(),"config").equals("sosmodel")){
                //动画从无到有
                startanim();
            }else if(CommonTools.getdataforshare(getActivity(),"config").equals("posmarkmodel")){

            }
        }
    }

    /**
     * 监听onActivityResult
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter named data shadows the field, so the adapter is given this.data. Only
        // request codes 6 and 7 reload the list here; the new-contact screen in initView is
        // started with 8.
        if(requestCode == 6 || requestCode == 7){
            init_data();
            if(msgAdapter != null){
                msgAdapter.setmDatas(this.data);
                msgAdapter.notifyDataSetChanged();
            }
        }
    }

}
