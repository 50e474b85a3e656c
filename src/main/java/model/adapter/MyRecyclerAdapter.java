/*
 * Shows a list of WBlayoutModel rows as cards, each with one of four icons, a title, content, a
 * state label or error marker, a time and a command label, and reports clicks to an
 * Agencylistener. onCreateViewHolder inflates each card, and WbViewHolder wires its click handlers
 * once at creation. onBindViewHolder then sets every view from the model at the given position, so
 * recycled holders do not keep another row's content. setmDatas only swaps the list reference and
 * does not notify, so the caller has to call a notify method for the change to appear.
 */
package model.adapter;

import MyView.CenterInCirDrawable;
import MyView.CenterInCirText;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.R;

import java.util.ArrayList;

import model.WBlayoutModel;

//列表适配器
public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<WBlayoutModel> mDatas = new ArrayList<>();

    Context mContext;

    /**
     * Read at click time by the holders' listeners. While it is null, clicks are ignored.
     */
    private Agencylistener agencylistener;

    /**
     * Whatever the current value is, the field ends up equal to the argument, so this is a plain
     * replace. Passing null clears the listener.
     */
    public void setInterfaces(Agencylistener agencylistener1){
        if(agencylistener!=null){
            if(agencylistener!=agencylistener1){
                agencylistener=agencylistener1;
            }
        }
        else {
            agencylistener=agencylistener1;
        }
    }
    /**
     * agency_click receives the text currently shown on the command label, and agency_itemclick
     * receives the row's model.
     */
    public interface Agencylistener{
        void agency_click(View view,String command,int position);
        void agency_itemclick(View view,int position, WBlayoutModel model);
    };

    public MyRecyclerAdapter(Context context, ArrayList<WBlayoutModel> mDatas) {
        this.mContext = context;//传递过来的值
        // Stores the caller's list itself, so changes the caller makes to it show up after a
        // notify call.
        this.mDatas = mDatas;
    }

    public void setmDatas(ArrayList<WBlayoutModel> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //这里进行了获得视图，并返回了相应的ViewHolder的操作
        View view = LayoutInflater.from(mContext).inflate(R.layout.wblayout_recyclerview, parent, false);
        return new WbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WbViewHolder myHolder = (WbViewHolder) holder;

        // The icon value picks which one of the four icon views is visible: 0, 1, 2 or 3 shows
        // icon0 to icon3 and hides the other three.
        if (mDatas.get(position).getIcon() == 0) {
            myHolder.icon0.setVisibility(View.VISIBLE);
            myHolder.icon1.setVisibility(View.GONE);
            myHolder.icon2.setVisibility(View.GONE);
            myHolder.icon3.setVisibility(View.GONE);
        } else if (mDatas.get(position).getIcon() == 1) {
            myHolder.icon0.setVisibility(View.GONE);
            myHolder.icon1.setVisibility(View.VISIBLE);
            myHolder.icon2.setVisibility(View.GONE);
            myHolder.icon3.setVisibility(View.GONE);
        } else if (mDatas.get(position).getIcon() == 2) {
            myHolder.icon0.setVisibility(View.GONE);
            myHolder.icon1.setVisibility(View.GONE);
            myHolder.icon2.setVisibility(View.VISIBLE);
            myHolder.icon3.setVisibility(View.GONE);
        }
        else if(mDatas.get(position).getIcon() == 3){
            myHolder.icon0.setVisibility(View.GONE);
            myHolder.icon1.setVisibility(View.GONE);
            myHolder.icon2.setVisibility(View.GONE);
            myHolder.icon3.setVisibility(View.VISIBLE);
        }
        myHolder.title.setText(mDatas.get(position).getTitle());
        myHolder.content.setText(mDatas.get(position).getContent());
        // A state of "error" replaces the state text with the error marker. Any other state is
        // shown as text in its own colour.
        if(mDatas.get(position).getState().equals("error")){
            myHolder.state.setVisibility(View.GONE);
            myHolder.state_icon.setVisibility(View.VISIBLE);
        }
        else {
            //复用的ViewHolder需恢复状态显示
            myHolder.state.setVisibility(View.VISIBLE);
            myHolder.state_icon.setVisibility(View.GONE);
            myHolder.state.setText(mDatas.get(position).getState());
            myHolder.state.setTextColor(mDatas.get(position).getState_color());
        }

        myHolder.time.setText(mDatas.get(position).getTime());
        // The command label is hidden when the command is 删除 and shown in its colour for every
        // other command.
        if (!mDatas.get(position).getCommand().equals("删除")) {
            myHolder.command.setVisibility(View.VISIBLE);
            myHolder.command.setText(mDatas.get(position).getCommand());
            myHolder.command.setTextColor(mDatas.get(position).getCommand_color());
        } else {
            myHolder.command.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so RecyclerView never calls onBindViewHolder
        // against it.
        if(mDatas==null||mDatas.size()==0){
            return 0;
        }
        else {
            return mDatas.size();
        }
    }

    //ViewHolder，用来存放子Item的View
    public class WbViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views looked up once per holder from the inflated card and reused on every bind.
         */
        TextView title;
        CenterInCirDrawable icon0;
        CenterInCirDrawable icon1;
        CenterInCirDrawable icon2;
        CenterInCirDrawable icon3;
        TextView content;
        TextView state;
        CenterInCirText state_icon;
        TextView time;
        TextView command;
        CardView cardView;
        public WbViewHolder(@NonNull View itemView) {
            super(itemView);
            //通过回调得到子Item的View，用来初始化
            cardView=(CardView)itemView.findViewById(R.id.cardview);
            icon0 = (CenterInCirDrawable) itemView.findViewById(R.id.wb_icon0);
            icon1 = (CenterInCirDrawable) itemView.findViewById(R.id.wb_icon1);
            icon2= (CenterInCirDrawable) itemView.findViewById(R.id.wb_icon2);
            icon3= (CenterInCirDrawable) itemView.findViewById(R.id.wb_icon3);
            title = (TextView) itemView.findViewById(R.id.wb_title);
            content = (TextView) itemView.findViewById(R.id.wb_content);
            state = (TextView) itemView.findViewById(R.id.restate_text);
            state_icon = (CenterInCirText)itemView.findViewById(R.id.restate_image);
            time = (TextView) itemView.findViewById(R.id.retime);
            command = (TextView) itemView.findViewById(R.id.recommand);
            // The position is read with getAdapterPosition at click time, so a holder created for
            // one row reports the row it currently shows. Clicks are skipped while the position is
            // NO_POSITION.
            command.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (agencylistener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        agencylistener.agency_click(v, command.getText().toString(), getAdapterPosition());
                    }
                }
            });
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(agencylistener!=null&&getAdapterPosition()!=RecyclerView.NO_POSITION){
                        // Passes the model taken from mDatas at click time, so a list replaced
                        // through setmDatas is used here as well.
                        agencylistener.agency_itemclick(v,getAdapterPosition(),mDatas.get(getAdapterPosition()));
                    }
                }
            });
        }


    }
}
