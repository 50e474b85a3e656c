/*
 * Feeds a ListView with ContactUser rows through Rows.ListAdapter. Each row is horizontal, with
 * the contact name followed by the getBd() value.
 */
package model.adapter;

import DataBase.ContactUser;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 收件人输入框下的联系人搜索结果：姓名 + 北斗号
 */
public class ListViewSAdapter extends Rows.ListAdapter<ContactUser> {

    public ListViewSAdapter(Context context, List<ContactUser> datas) {
        super(context, datas, 2, LinearLayout.HORIZONTAL);
    }

    @Override
    void bind(Rows.Holder holder, ContactUser item) {
        holder.texts[0].setText(item.getContact_user());
        holder.texts[1].setText(item.getBd());
    }
}
