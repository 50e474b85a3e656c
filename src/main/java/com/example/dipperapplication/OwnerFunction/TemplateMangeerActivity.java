/*
 * Manages the current user's saved SOS message templates: getdata loads them from LitePal into the
 * shared datas list, seeding five defaults when the user has none, and that list feeds both the
 * adapter and the swipe/drag helper. Adding and editing both go through SaveAddActivity: request
 * code 3 appends a new record and request code 4 overwrites the record whose itemid matches. The
 * adapter calls back_value to open an item for editing and onRefresh to reload from the database.
 * Leaving by the toolbar or the back key returns result code 6 to the caller.
 */
package com.example.dipperapplication.OwnerFunction;

import DataBase.SOSInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.SOSInfoModel;
import model.adapter.ItemDecorationFirst;
import model.adapter.MyItemTouchHelper;
import model.adapter.SOSManagerAdapter;

import org.litepal.LitePal;

public class TemplateMangeerActivity extends BaseActivity implements SOSManagerAdapter.OnGetPosition{

    RecyclerView recyclerView;
    SOSManagerAdapter adapter;
    /**
     * Backing list that getdata clears and refills in place and then returns, so the adapter and
     * MyItemTouchHelper hold this same instance.
     */
    List<SOSInfo> datas=new ArrayList<>();
    ItemTouchHelper mItemTouchHelper;
    public TemplateMangeerActivity(){
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tpm;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView=findViewById(R.id.manager_lv);
        findViewById(R.id.manager_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields and position -1 open the editor for a new template; its result
                // comes back under request code 3.
                Intent intent = new Intent(TemplateMangeerActivity.this, SaveAddActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("second", "");
                intent.putExtra("content", "");
                intent.putExtra("position", -1);
                startActivityForResult(intent, 3);
            }
        });

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new ItemDecorationFirst() );
         // getdata runs twice in this method; the second call re-queries the database and finds
         // the defaults saved by the first call, so it does not seed them again.
         adapter=new SOSManagerAdapter(TemplateMangeerActivity.this,getdata());
         adapter.setOnGetPosition(this);
        recyclerView.setAdapter(adapter);
        mItemTouchHelper=new ItemTouchHelper(new MyItemTouchHelper(this,getdata(),adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }
    private List<SOSInfo> getdata(){
        datas.clear();
        // Only rows whose owner_user equals the logged-in username are loaded, so each user sees
        // only their own templates.
        List<SOSInfo> result=LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(SOSInfo.class);
        if(result.size()==0){
            // No templates stored for this user yet: create and save five defaults
            for(int i = 0; i< 5; i++){
                SOSInfo sosInfo=new SOSInfo();
                sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
                // The defaults get itemids "0" to "4", matching their list positions.
                sosInfo.setItemid(String.valueOf(i));
                sosInfo.setTitle("被困");
                sosInfo.setSecond(String.valueOf(300));
                sosInfo.setContent("迷路被困,需要救援,SOS");
                sosInfo.save();
                datas.add(sosInfo);
            }
        }
        else{
            datas.addAll(result);
        }
        return datas;
    }

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    protected void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        setShowtoolbar(true);
        setcontent("模板管理");
    }

    @Override
    protected void Listenerback(View view) {
        super.Listenerback(view);
        // Result code 6 tells the caller that template management has finished.
        setResult(6,new Intent(this,SOSActivity.class));
        this.finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Sets the same result code 6 as the toolbar back button, finishes, and then still
            // passes the key to the superclass.
            setResult(6,new Intent(this,SOSActivity.class));
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New template: the itemid is the current list size, so with the five defaults present the
        // new record gets "5". It is saved, appended, and the adapter is refreshed without another
        // query.
        if(requestCode==3&&resultCode==5&&data!=null){
            SOSInfoModel infoModel=(SOSInfoModel) data.getSerializableExtra("sos_data");
            SOSInfo sosInfo=new SOSInfo();
            sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
            sosInfo.setItemid(String.valueOf(datas.size()));
            sosInfo.setTitle(infoModel.getTitle());
            sosInfo.setSecond(infoModel.getSecond());
            sosInfo.setContent(infoModel.getContent());
            sosInfo.save();
            datas.add(sosInfo);
            if(adapter!=null){
                adapter.setMdatas(datas);
                adapter.notifyDataSetChanged();
            }
        }
        // Edit: the record is looked up by owner and by itemid equal to getLoc(), and nothing
        // changes if no such row exists.
        if(requestCode==4&&resultCode==5&&data!=null){
            SOSInfoModel infoModel=(SOSInfoModel) data.getSerializableExtra("sos_data");
            List<SOSInfo> result=LitePal.where("owner_user = ? and itemid = ?", BDSingle.getInstance().getUsername(),String.valueOf(infoModel.getLoc())).find(SOSInfo.class);
            if(result.size()!=0){
                SOSInfo sosInfo=new SOSInfo();
                sosInfo.setOwner_user(BDSingle.getInstance().getUsername());
                sosInfo.setItemid(String.valueOf(infoModel.getLoc()));
                sosInfo.setTitle(infoModel.getTitle());
                sosInfo.setSecond(infoModel.getSecond());
                sosInfo.setContent(infoModel.getContent());
                // saveOrUpdate uses the same conditions as the lookup, so it overwrites the
                // matching row. The list is then reloaded from the database so the adapter shows
                // the stored values.
                sosInfo.saveOrUpdate("owner_user = ? and itemid = ?", BDSingle.getInstance().getUsername(),String.valueOf(infoModel.getLoc()));
                if(adapter!=null){
                    adapter.setMdatas(getdata());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void back_value(int position) {
        // The position is an index into datas. The item's itemid, parsed as an int, is sent as the
        // "position" extra, and the result comes back under request code 4.
        Intent intent=new Intent(TemplateMangeerActivity.this, SaveAddActivity.class);
        intent.putExtra("title",datas.get(position).getTitle());
        intent.putExtra("second",datas.get(position).getSecond());
        intent.putExtra("content",datas.get(position).getContent());
        intent.putExtra("position",Integer.parseInt(datas.get(position).getItemid()));
        startActivityForResult(intent,4);
    }

    @Override
    public void onRefresh() {
        // Reloads the list from the database, for example after the touch helper has changed
        // records.
        if(adapter!=null){
            adapter.setMdatas(getdata());
            adapter.notifyDataSetChanged();
        }
    }
}
