/*
 * Switches one container, R.id.satelayerfragment, between three panes (location info, sky view and
 * satellite list) driven by three tab buttons. Each switch builds a transaction that first hides
 * every pane already held in the three fields, then adds the chosen pane on first use or shows the
 * existing one. Panes are therefore created lazily and kept alive while hidden. The selected
 * button gets the greyround background and the other two are cleared. initView wires the buttons
 * and opens on the location pane, and back finishes the activity.
 */
package com.example.dipperapplication.OwnerFunction;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.BaseActivity;

import com.example.dipperapplication.R;
import com.example.dipperapplication.fragment.LocInfoFragment;
import com.example.dipperapplication.fragment.SatellListFragment;
import com.example.dipperapplication.fragment.SkyViewFragment;

public class ShowSkyViewActivity extends BaseActivity {
    /**
     * Cached pane instances, null until the pane is first added or found in the fragment manager.
     * hideFragments and the click branches rely on these being the same objects the manager holds.
     */
    LocInfoFragment locInfoFragment;
    SkyViewFragment skyViewFragment;
    SatellListFragment satellListFragment;
    Button loc_info,sky_view,sateller_list;
    @Override
    protected void initView() {
        super.initView();
        loc_info=(Button)findViewById(R.id.loc_info);
        sky_view=(Button)findViewById(R.id.sky_view);
        sateller_list=(Button)findViewById(R.id.sateller_list);

        // The activity itself is the click listener for all three tabs, and each click is told
        // apart by view id.
        loc_info.setOnClickListener(this);
        sky_view.setOnClickListener(this);
        sateller_list.setOnClickListener(this);

        // Must run after the buttons are looked up, because init_data sets their backgrounds.
        init_data();
    }

    private void init_data() {
        loc_info.setBackground(getResources().getDrawable(R.drawable.greyround));
        sky_view.setBackground(null);
        sateller_list.setBackground(null);
        init_fragment();
    }


    private void init_fragment() {//初始化一开始的fragment，显示定位信息的fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Fragments the manager already holds, such as ones restored with the activity state, are
        // adopted into the fields first. The null checks below then show them instead of adding a
        // second copy into the container.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof LocInfoFragment) locInfoFragment = (LocInfoFragment) f;
            else if (f instanceof SkyViewFragment) skyViewFragment = (SkyViewFragment) f;
            else if (f instanceof SatellListFragment) satellListFragment = (SatellListFragment) f;
        }
        // Hiding everything before showing the location pane keeps only one pane visible even when
        // several were restored.
        hideFragments(transaction);
        if (locInfoFragment == null) {
            // 如果为空，则创建一个并添加到界面上
            locInfoFragment = new LocInfoFragment();
            transaction.add(R.id.satelayerfragment, locInfoFragment);
        } else {
            // 如果不为空，则直接将它显示出来
            transaction.show(locInfoFragment);
        }
        transaction.commit();

    }


    /**
     * Only queues hide operations on the given transaction, and nothing takes effect until the
     * caller commits. Null fields are skipped, so it can run before any pane exists.
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (locInfoFragment != null) {
            transaction.hide(locInfoFragment);
        }

        if (skyViewFragment != null) {
            transaction.hide(skyViewFragment);
        }

if (satellListFragment != null) {
            transaction.hide(satellListFragment);
        }

    }


    @Override
    protected void ListenerView(View v) {
        super.ListenerView(v);
        // Each branch repeats one pattern for its pane: highlight its button, clear the other two,
        // hide all panes, then add on first use or show otherwise, and commit.
        if( v.getId()==R.id.loc_info){
            loc_info.setBackground(getResources().getDrawable(R.drawable.greyround));
            sky_view.setBackground(null);
            sateller_list.setBackground(null);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            hideFragments(transaction);
            if (locInfoFragment == null) {
                // 如果为空，则创建一个并添加到界面上
                locInfoFragment = new LocInfoFragment();
                transaction.add(R.id.satelayerfragment, locInfoFragment);
            } else {
                // 如果不为空，则直接将它显示出来
                transaction.show(locInfoFragment);
            }
            transaction.commit();
        }


        if( v.getId()==R.id.sky_view){
            loc_info.setBackground(null);
            sky_view.setBackground(getResources().getDrawable(R.drawable.greyround));
            sateller_list.setBackground(null);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            hideFragments(transaction);
            // The first click on this tab creates the sky view pane. Later clicks reuse the hidden
            // instance, so its state survives switching away.
            if (skyViewFragment == null) {
                skyViewFragment = new SkyViewFragment();
                transaction.add(R.id.satelayerfragment, skyViewFragment);
            } else {
                transaction.show(skyViewFragment);
            }
            transaction.commit();
        }
        if( v.getId()==R.id.sateller_list){
            loc_info.setBackground(null);
            sky_view.setBackground(null);
            sateller_list.setBackground(getResources().getDrawable(R.drawable.greyround));
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            hideFragments(transaction);
            if (satellListFragment == null) {
                satellListFragment = new SatellListFragment();
                transaction.add(R.id.satelayerfragment, satellListFragment);
            } else {
                transaction.show(satellListFragment);
            }
            transaction.commit();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sky;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void Listenerback(View v) {
        super.Listenerback(v);
        // Back only closes this screen and returns to whatever started it.
        finish();
    }

    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("卫星");
    }

}
