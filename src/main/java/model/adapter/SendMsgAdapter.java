/*
 * Renders a conversation in a ListView via Rows.ListAdapter. Each row stacks the time, name and
 * message text. Received messages (iswho 0) align to the start and all others to the end, where
 * the sent text is shown.
 */
package model.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

import model.SetPersonMsgModel;

/**
 * 对话列表：iswho 为 0 是收到的消息（靠左），1 是发出的（靠右），带姓名与时间
 */
public class SendMsgAdapter extends Rows.ListAdapter<SetPersonMsgModel> {

    public SendMsgAdapter(Context context, ArrayList<SetPersonMsgModel> datas) {
        super(context, datas, 3, LinearLayout.VERTICAL);
    }

    @Override
    void bind(Rows.Holder holder, SetPersonMsgModel model) {
        // Gravity is set on every bind because recycled rows move between received and sent
        // messages; any iswho other than 0 counts as sent.
        boolean received = model.getIswho() == 0;
        ((LinearLayout) holder.itemView).setGravity(received ? Gravity.START : Gravity.END);
        holder.texts[0].setText(model.getMsgtime());
        holder.texts[1].setText(model.getName());
        holder.texts[2].setText(received ? model.getReceive_msg() : model.getSend_msg());
    }
}
