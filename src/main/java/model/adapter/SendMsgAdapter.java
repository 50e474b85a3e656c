package model.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import model.SetPersonMsgModel;

/**
 * 对话列表：iswho 为 0 是收到的消息（靠左），1 是发出的（靠右），带姓名与时间
 */
public class SendMsgAdapter extends BaseAdapter {
    Context mcontext;
    ArrayList<SetPersonMsgModel> mdatas;

    public SendMsgAdapter(Context context, ArrayList<SetPersonMsgModel> datas) {
        this.mcontext = context;
        this.mdatas = datas;
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Rows.Holder holder = convertView == null ? Rows.make(mcontext, false, 3, LinearLayout.VERTICAL) : (Rows.Holder) convertView.getTag();
        holder.itemView.setTag(holder);
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SetPersonMsgModel model = mdatas.get(position);
        boolean received = model.getIswho() == 0;
        ((LinearLayout) holder.itemView).setGravity(received ? Gravity.START : Gravity.END);
        holder.texts[0].setText(model.getMsgtime());
        holder.texts[1].setText(model.getName());
        holder.texts[2].setText(received ? model.getReceive_msg() : model.getSend_msg());
        return holder.itemView;
    }
}
