package model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import model.SetPersonMsgModel;

/**
 * 联系人搜索结果：姓名 + 号码
 */
public class SearchAdapter extends BaseAdapter {
    Context mcontext;
    ArrayList<SetPersonMsgModel> mdatas;

    public SearchAdapter(Context context, ArrayList<SetPersonMsgModel> datas) {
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
        Rows.Holder holder = convertView == null ? Rows.make(mcontext, false, 2, LinearLayout.HORIZONTAL) : (Rows.Holder) convertView.getTag();
        holder.itemView.setTag(holder);
        holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.texts[0].setText(mdatas.get(position).getName());
        holder.texts[1].setText(mdatas.get(position).getPhonenumber());
        return holder.itemView;
    }
}
