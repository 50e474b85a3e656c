package model.adapter;

import DataBase.ChatList;
import DataBase.ContactUser;

import MyView.CenterInCirDrawable;
import MyView.CenterInCirText;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.MyInterface.GoToChat;
import com.example.dipperapplication.R;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;

import org.litepal.LitePal;

//消息列表适配器
public class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Rows are ChatList records. The row's type picks the icon colour and image. The unread count
     * is kept as a string.
     */
    Context mContext;
    private List<ChatList> mDatas = new ArrayList<>();
    public GoToChat mychat;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show after a
     * notify call.
     */
    public MsgAdapter(Context context,List<ChatList> mDatas) {
        this.mContext=context;//传递过来的值
        this.mDatas=mDatas;
    }

    /**
     * Swaps the backing list without notifying; the caller has to call a notify method afterwards.
     */
    public void setmDatas(List<ChatList> mDatas){
        this.mDatas=mDatas;
    }

    public void setOnMsgItemClick(GoToChat msgItemClickListener) {
        mychat = msgItemClickListener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.msgfragment_recycler,parent,false);
        return new MsgViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MsgViewHolder myViewHolder = (MsgViewHolder) holder;
        // Types 0, 1 and 2 each set their own colour and icon. For each, a count of "0" hides the
        // badge. Any other count must be decimal text or parseInt throws; "7" shows as 7 and "150"
        // shows as "99+".
        if(mDatas.get(position).getType()==0){
            myViewHolder.icon.setBgColor(Color.parseColor("#0071D6"));
            myViewHolder.icon.setResid(R.drawable.satellite_white_icon);
            if(!mDatas.get(position).getUn_read_num().equals("0")){
                myViewHolder.msg_unread.setVisibility(View.VISIBLE);
                if(Integer.parseInt(mDatas.get(position).getUn_read_num())>99){
                    myViewHolder.msg_unread.setTextContent("99+");
                }
                else {
                    myViewHolder.msg_unread.setTextContent(mDatas.get(position).getUn_read_num());
                }
            }
            else {
                myViewHolder.msg_unread.setVisibility(View.GONE);
            }
        }
        if(mDatas.get(position).getType()==1){
            myViewHolder.icon.setBgColor(Color.parseColor("#00B1CC"));
            myViewHolder.icon.setResid(R.drawable.msg_plus_white_icon);
            if(!mDatas.get(position).getUn_read_num().equals("0")){
                myViewHolder.msg_unread.setVisibility(View.VISIBLE);
                if(Integer.parseInt(mDatas.get(position).getUn_read_num())>99){
                    myViewHolder.msg_unread.setTextContent("99+");
                }
                else {
                    myViewHolder.msg_unread.setTextContent(mDatas.get(position).getUn_read_num());
                }
            }
            else {
                myViewHolder.msg_unread.setVisibility(View.GONE);
            }
        }
        if(mDatas.get(position).getType()==2){
            myViewHolder.icon.setBgColor(Color.parseColor("#21BB71"));
            myViewHolder.icon.setResid(R.drawable.home_white_icon);
            if(!mDatas.get(position).getUn_read_num().equals("0")){
                myViewHolder.msg_unread.setVisibility(View.VISIBLE);
                if(Integer.parseInt(mDatas.get(position).getUn_read_num())>99){
                    myViewHolder.msg_unread.setTextContent("99+");
                }
                else {
                    myViewHolder.msg_unread.setTextContent(mDatas.get(position).getUn_read_num());
                }
            }
            else {
                myViewHolder.msg_unread.setVisibility(View.GONE);
            }
        }
        //存在别名的直接显示别名没有的话显示用户ID
        List<ContactUser> userlist = LitePal.where("owner_user = ? and bd = ?", BDSingle.getInstance().getUsername(),mDatas.get(position).getContact_user_id()).find(ContactUser.class);
        // The contact lookup is keyed by the logged-in username and this row's contact id; an
        // empty result means no alias exists. Type 2 always shows the fixed name whether or not an
        // alias exists.
        if(userlist.size()==0){
            // Without an alias, a type 1 row shows the receiver phone when isLand() is true and
            // the contact id otherwise.
            if(mDatas.get(position).getType()==1){
                if(BDSingle.getInstance().isLand()){
                    myViewHolder.msg_name.setText(mDatas.get(position).getReceicverphone());
                }
                else {
                    myViewHolder.msg_name.setText(mDatas.get(position).getContact_user_id());
                }
            }
            else if(mDatas.get(position).getType()==2){
                myViewHolder.msg_name.setText("指挥中心");
            }
            else {
                myViewHolder.msg_name.setText(mDatas.get(position).getContact_user_id());
            }

        }
        else {
            if(mDatas.get(position).getType()==1){
                myViewHolder.msg_name.setText(userlist.get(0).getContact_user());
            }
            else if(mDatas.get(position).getType()==2){
                myViewHolder.msg_name.setText("指挥中心");
            }
            else {
                myViewHolder.msg_name.setText(userlist.get(0).getContact_user());
            }

        }

        myViewHolder.msg_time.setText(mDatas.get(position).getCreate_time());
        // Text containing "°" gets a longer limit. Over 32 chars it keeps 18 plus ".....";
        // otherwise over 22 chars it keeps 20. A 40-char plain message shows its first 20 chars
        // and ".....".
        if(mDatas.get(position).getLastest_msg().contains("°")){
            if(mDatas.get(position).getLastest_msg().length()>32){
                myViewHolder.msg.setText(mDatas.get(position).getLastest_msg().substring(0,18)+".....");
            }
            else {
                myViewHolder.msg.setText(mDatas.get(position).getLastest_msg());
            }
        }
        else{
            if(mDatas.get(position).getLastest_msg().length()>22){

                myViewHolder.msg.setText(mDatas.get(position).getLastest_msg().substring(0,20)+".....");
            }
            else {
                myViewHolder.msg.setText(mDatas.get(position).getLastest_msg());
            }

        }
    }



    /**
     * The id is just the position, so it follows the slot rather than the chat it holds.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows instead of
        // failing here.
        if(mDatas==null||mDatas.size()==0){
            return 0;
        }
        else {
            return mDatas.size();
        }
    }

    /**
     * Listeners are attached once per holder. They read mDatas and getAdapterPosition() at click
     * time, so a reused holder reports the row it is currently bound to.
     */
    public class MsgViewHolder extends RecyclerView.ViewHolder{
        CenterInCirDrawable icon;
        CenterInCirText msg_unread;
        TextView msg_name;
        TextView msg_time;
        TextView msg;
        LinearLayout item_click;
        TextView item_delete;
        public MsgViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=(CenterInCirDrawable) itemView.findViewById(R.id.msgicon);
            msg_unread=(CenterInCirText)itemView.findViewById((R.id.unreadcount));
            msg_name=(TextView) itemView.findViewById(R.id.msgpeople);
            msg_time=(TextView) itemView.findViewById(R.id.msgtime);
            msg=(TextView) itemView.findViewById(R.id.msg);
            item_delete=(TextView)itemView.findViewById(R.id.item_delete);
            item_click=(LinearLayout)itemView.findViewById(R.id.item_click);
            item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mychat!=null){
                        mychat.back_report(mDatas.get(getAdapterPosition()));
                    }
                }
            });
            item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mychat!=null){
                        // Both the row and its position are passed so the receiver can remove the
                        // record and notify that exact slot.
                        mychat.delete_pos(mDatas.get(getAdapterPosition()),getAdapterPosition());
                    }
                }
            });
        }
    }
}
