package model.adapter;

import DataBase.ContactUser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 收件人输入框下的联系人搜索结果：姓名 + 北斗号
 */
public class ListViewSAdapter extends BaseAdapter {
    Context mcontext;
    List<ContactUser> mdatas;

    public ListViewSAdapter(Context context, List<ContactUser> datas) {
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
        holder.texts[0].setText(mdatas.get(position).getContact_user());
        holder.texts[1].setText(mdatas.get(position).getBd());
        return holder.itemView;
    }
}
