/*
 * Shows the latest position fix in a fixed two-column grid of eight labels and their values. The
 * value list starts empty. GetInfo passes each GGA event to the handler, which rebuilds the eight
 * values from the message and from BDSingle and refreshes the adapter. Values are matched to
 * labels by position, so getnormal and getshow must stay the same length and order.
 */
package com.example.dipperapplication.fragment;

import MyView.DividerGridItemDecoration;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import application.MyApplication;

import base.BaseFragment;

import com.eldevio.models.entity.protocal2_1.GGAMsg;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.adapter.GridTwoAdapter;

import tools.MessageEvent;

public class LocInfoFragment extends BaseFragment {
    RecyclerView recyclerView;
    GridTwoAdapter gridAdapter;
    @Override
    protected int getContentViewId() {
        return R.layout.layout_locinfo;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        recyclerView = view.findViewById(R.id.show_rv);
        // The grid does not scroll vertically, so all eight cells must fit inside the layout.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {//禁止竖直方向滑动
                return false;
            }

        };
        recyclerView.setLayoutManager(gridLayoutManager);
        // The value list starts empty, so only labels show until the first GGA message arrives.
        gridAdapter = new GridTwoAdapter(getContext() , getnormal() ,  init_show());
        recyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
        recyclerView.setAdapter(gridAdapter);

    }

    private List<String> getnormal() {
        List<String> list = new ArrayList<>();
        list.add("经度");
        list.add("纬度");
        list.add("海拔");
        list.add("定位状态");

        list.add("速度");
        list.add("方向");

        list.add("卫星数");
        list.add("HDOP");

        return list;
    }
    private List<String> init_show() {
        List<String> list = new ArrayList<>();

        return list;
    }

    @Override
    public void GetInfo(MessageEvent messageEvent) {
        super.GetInfo(messageEvent);
        // Only GGA events are forwarded; the message object carries the parsed GGAMsg to the
        // handler.
        if (messageEvent.StateType == MyApplication.StateGGA) {
            Message message = new Message();
            message.obj = messageEvent.ggaMsg;
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * Runs the adapter update on the looper this handler was built with, not on the thread that
     * delivered the event.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (msg.obj != null) {
                    GGAMsg ggaMsg = (GGAMsg) msg.obj;
                    if (gridAdapter != null) {
                        gridAdapter.setShow(getshow(ggaMsg));
                        gridAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
    };

    /**
     * Builds values in label order: longitude, latitude, antenna height, the BT sign level in the
     * position-state slot, speed, direction, satellite count and HDOP.
     */
    private List<String> getshow(GGAMsg ggaMsg) {
        List list = new ArrayList<>();
        // A longitude of exactly 0 is treated as no fix, so both longitude and latitude show "-"
        // even if latitude is set.
        if (BDSingle.getInstance().getLongitude() == 0) {
            list.add( "-");
            list.add( "-");
        } else {
            list.add( BDSingle.getInstance().getLongitude() + "");
            list.add( BDSingle.getInstance().getLatitude() + "");
        }
        list.add( ggaMsg.getAntannaHeight());

        list.add( BDSingle.getInstance().getBTSignLevel());
        // An empty speed or direction string shows "-" so that the grid cell is not left blank.
        if (BDSingle.getInstance().getSpeed().equals("")) {
            list.add( "-");
        } else
            list.add( BDSingle.getInstance().getSpeed());
        if (BDSingle.getInstance().getDirection().equals("")) {
            list.add( "-");
        } else
            list.add( BDSingle.getInstance().getDirection() );

        list.add(  ggaMsg.getSatelitesNum());

        list.add( ggaMsg.getHDOP());

        return  list;
    }
}
