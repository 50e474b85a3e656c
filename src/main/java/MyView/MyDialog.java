/*
 * A bottom-anchored, full-width dialog whose content depends on a command string given to a
 * constructor; onCreate drops the title bar and then init inflates the layout that matches the
 * command. Each constructor fills only the fields its command reads: value for "commit_apply",
 * time and content for "show_detail", and the data map for "show_ftmap". Button taps go to a
 * MyDialogInterface set through setClicklistener, or, for "signindetail", to a SetOnGetTime set
 * through setSetOnGetTime. Listeners are read at tap time, so they can be set even after show. A
 * command that matches no branch leaves the dialog with no content view.
 */
package MyView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dipperapplication.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MyDialog extends Dialog {

    Context mcontext;
    View view;
    /**
     * Empty by default, so the one-argument constructor matches no branch in init; a null passed
     * to the other constructors would make command.equals throw.
     */
    String command = "";
    String value;
    MyDialogInterface clickListenerInterface;
    SetOnGetTime setOnGetTime;
    /**
     * Read only by the "show_detail" branch: time fills the time label and content fills the body
     * label.
     */
    String content,time;
    /**
     * Starts empty and is replaced wholesale by the map constructor; the "show_ftmap" branch reads
     * the keys count, starttime, length, speed and alltime from it.
     */
    HashMap<String,String> data=new HashMap<String, String>();

    public MyDialog(Context context) {
        super(context);
        mcontext=context;
    }

    public MyDialog(Context context,String command) {
        super(context);
        mcontext=context;
        this.command=command;
    }

    public MyDialog(Context context,String command,String value) {
        super(context);
        mcontext=context;
        this.command=command;
        this.value=value;
    }


    /**
     * s1 becomes time and s2 becomes content, and both are shown only by "show_detail".
     */
    public MyDialog(Context context,String command,String s1,String s2) {
        super(context);
        mcontext=context;
        this.command=command;
        time=s1;
        content=s2;
    }

    /**
     * Keeps the caller's map by reference, so entries the caller changes before onCreate still
     * reach the labels.
     */
    public MyDialog(Context context,String command,HashMap<String,String> data) {
        super(context);
        mcontext=context;
        this.command=command;
        this.data=data;
    }

    public void setClicklistener(MyDialogInterface sb){
        clickListenerInterface=sb;
    }

    public void setSetOnGetTime(SetOnGetTime sp){
        setOnGetTime=sp;
    }

    /**
     * Callbacks for the map, apply and task report commands: ValueForSelect gets 0 from the
     * satelayer view and 1 from the networklayer view, and ValueForRequestion gets the typed text.
     */
    public interface MyDialogInterface {
        void ValueForSelect(int index);
        void ValueForRequestion(String cont);
    }

    /**
     * Used only by "signindetail"; it receives the index 0, 1 or 2 of the tapped button.
     */
    public interface SetOnGetTime{
        void ValueForSelect(int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init calls setContentView, because a window feature cannot be requested
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }

    private void init(){
        LayoutInflater inflater=LayoutInflater.from(mcontext);
        // Each branch below is tested in turn, but the command is compared with distinct literals,
        // so at most one of them runs.
        if(command.equals("select_map")) {
            view = inflater.inflate(R.layout.layout_sm, null);
            setContentView(view);
            ImageView satell_map=(ImageView) view.findViewById(R.id.satellite_map);
            ImageView road_map=(ImageView) view.findViewById(R.id.road_map);
            view.findViewById(R.id.layerback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.satelayer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icons are swapped only when a listener is set, so without one a tap
                    // changes nothing.
                    if (clickListenerInterface != null) {
                        satell_map.setBackground(mcontext.getResources().getDrawable(R.drawable.map_satellite_selected_icon));
                        road_map.setBackground(mcontext.getResources().getDrawable(R.drawable.map_road_icon));
                        clickListenerInterface.ValueForSelect(0);
                    }
                }
            });

            view.findViewById(R.id.networklayer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListenerInterface != null) {
                        satell_map.setBackground(mcontext.getResources().getDrawable(R.drawable.map_satellite_icon));
                        road_map.setBackground(mcontext.getResources().getDrawable(R.drawable.map_road_selected_icon));
                        clickListenerInterface.ValueForSelect(1);
                    }
                }
            });

        }

        if(command.equals("commit_apply")){
            view=inflater.inflate(R.layout.layout_apply,null);
            setContentView(view);
            view.findViewById(R.id.applyback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The apply number shows value, and the apply time shows the moment the dialog was
            // built, taken from get_nowtime.
            TextView applyno=(TextView)view.findViewById(R.id.applynumber);
            TextView applytime=(TextView)view.findViewById(R.id.applytime1);
            applyno.setText(value);
            applytime.setText(get_nowtime());
            final EditText applyedit=(EditText) view.findViewById(R.id.applyedit);
            view.findViewById(R.id.applycommit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only text counts as empty, but the untrimmed text is what gets
                    // forwarded; the dialog stays open after submitting, so the caller decides
                    // when to close it.
                    if(applyedit.getText().toString().trim().equals("")){
                        Toast.makeText(mcontext,"不能为空",Toast.LENGTH_SHORT).show();
                    }else if(clickListenerInterface!=null){
                        clickListenerInterface.ValueForRequestion(applyedit.getText().toString());
                    }
                }
            });
        }

        if(command.equals("taskreport")){
            view=inflater.inflate(R.layout.layout_taskreport,null);
            setContentView(view);
            view.findViewById(R.id.trback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            final EditText taskreportedit=(EditText) view.findViewById(R.id.tredit);
            view.findViewById(R.id.tr_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike commit_apply, this checks the untrimmed text, so only a fully empty
                    // field is refused; after forwarding, the field is cleared and the dialog is
                    // dismissed.
                    if(taskreportedit.getText().toString().equals("")){
                        Toast.makeText(mcontext,"不能为空",Toast.LENGTH_SHORT).show();
                    }else if(clickListenerInterface!=null){
                        clickListenerInterface.ValueForRequestion(taskreportedit.getText().toString());
                        taskreportedit.setText("");
                        dismiss();
                    }
                }
            });

        }

        if(command.equals("show_detail")){
            view=inflater.inflate(R.layout.layout_show_detail,null);
            setContentView(view);
            TextView time1=view.findViewById(R.id.detail_time);
            time1.setText(time);
            TextView count1=view.findViewById(R.id.detail_content);
            count1.setText(content);
            view.findViewById(R.id.image_showd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if(command.equals("show_ftmap")){
            view=inflater.inflate(R.layout.layout_showftmap,null);
            setContentView(view);
            // Each label takes one key from data; a key missing from the map makes get return
            // null.
            TextView count=view.findViewById(R.id.ft_countmap);
            TextView time=view.findViewById(R.id.detailft_time);
            TextView lenth=view.findViewById(R.id.gongli);
            TextView speed=view.findViewById(R.id.peisu);
            TextView alltime=view.findViewById(R.id.fttime);
            count.setText(data.get("count"));
            time.setText(data.get("starttime"));
            lenth.setText(data.get("length"));
            speed.setText(data.get("speed"));
            alltime.setText(data.get("alltime"));
            view.findViewById(R.id.image_showd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if(command.equals("signindetail")){
            view=inflater.inflate(R.layout.layout_showsid,null);
            setContentView(view);
            final Button btn1=view.findViewById(R.id.owner_chose1);
            final Button btn2=view.findViewById(R.id.owner_chose2);
            final Button btn3=view.findViewById(R.id.owner_chose3);

            view.findViewById(R.id.image_showd).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Each of the three buttons reports its index, then gives itself the shapenear1
            // background and the other two shapenear, so only the last one tapped carries
            // shapenear1.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(setOnGetTime!=null){
                        setOnGetTime.ValueForSelect(0);
                        btn1.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear1));
                        btn2.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear));
                        btn3.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear));
                    }

                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnGetTime.ValueForSelect(1);

                    btn1.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear));
                    btn2.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear1));
                    btn3.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear));

                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnGetTime.ValueForSelect(2);
                    btn1.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear));
                    btn2.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear));
                    btn3.setBackground(mcontext.getResources().getDrawable(R.drawable.shapenear1));
                }
            });
        }

        // Runs for every command, including one that matched no branch.
        Window window = this.getWindow();
        if (window != null) {
            // 调整对话框布局
            WindowManager.LayoutParams params = window.getAttributes();
            // A factor of 1.0 keeps the full screen width, e.g. 1080 pixels stays 1080; together
            // with BOTTOM gravity this lays the dialog along the lower edge.
            params.width = (int) (mcontext.getResources().getDisplayMetrics().widthPixels * 1.0);
            window.setAttributes(params);
            // 设置背景透明
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing this flag lets the input method attach to the dialog's EditText fields,
            // which the apply and task report layouts use for typing.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setGravity(Gravity.BOTTOM);
        }




    }

    /**
     * Formats the current system time in the default time zone as yyyy-MM-dd HH:mm:ss, a
     * 19-character string, and builds a new formatter on every call.
     */
    public String get_nowtime(){
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowtime=format.format(new Date(System.currentTimeMillis()));
        return  nowtime;
    }


}
