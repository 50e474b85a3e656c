/*
 * Feeds a ListView with SetPersonMsgModel results through Rows.ListAdapter, each row showing the
 * name and then the phone number side by side.
 */
package model.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

import model.SetPersonMsgModel;

/**
 * 联系人搜索结果：姓名 + 号码
 */
public class SearchAdapter extends Rows.ListAdapter<SetPersonMsgModel> {

    public SearchAdapter(Context context, ArrayList<SetPersonMsgModel> datas) {
        super(context, datas, 2, LinearLayout.HORIZONTAL);
    }

    @Override
    void bind(Rows.Holder holder, SetPersonMsgModel item) {
        holder.texts[0].setText(item.getName());
        holder.texts[1].setText(item.getPhonenumber());
    }
}
