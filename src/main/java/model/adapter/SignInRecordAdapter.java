/*
 * Lists SignReport sign-in records with the message, the time and a longitude/latitude line, plus
 * a delete button per row. The row tap and the delete button both only report the position and
 * record to the onListenerValue set through setOnListenerValue_. Removing the record and
 * refreshing the list are left to that listener, and setmData swaps the backing list.
 */
package model.adapter;

import DataBase.SignReport;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 我的签到：签到内容、时间、经纬度；点行看地图，删除按钮删除
 */
public class SignInRecordAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<SignReport> mData;
    onListenerValue listenerValue;

    /**
     * onSelectdata fires on a row tap and onDeldata on the delete button, each with the position
     * and the record.
     */
    public interface onListenerValue {
        void onSelectdata(int position, SignReport data);

        void onDeldata(int position, SignReport data);
    }

    public SignInRecordAdapter(Context context, List<SignReport> data) {
        this.mcontext = context;
        this.mData = data;
    }

    public void setOnListenerValue_(onListenerValue listenerValue) {
        this.listenerValue = listenerValue;
    }

    public void setmData(List<SignReport> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Three texts, left-aligned by the gravity override that follows, since make centres them.
        Rows.Holder holder = Rows.make(mcontext, false, 3, LinearLayout.VERTICAL);
        ((LinearLayout) holder.itemView).setGravity(Gravity.START);
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up at click time and the record read from the current mData.
            // Without a listener, or on a detached holder, there is no callback.
            int position = holder.getAdapterPosition();
            if (listenerValue != null && position != RecyclerView.NO_POSITION) {
                listenerValue.onSelectdata(position, mData.get(position));
            }
        });
        // actions adds the delete bar under the texts; [0] is its only button.
        Rows.actions(holder, "删除")[0].setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listenerValue != null && position != RecyclerView.NO_POSITION) {
                listenerValue.onDeldata(position, mData.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        SignReport report = mData.get(position);
        holder.texts[0].setText(report.getSign_msg());
        holder.texts[1].setText(report.getPos_time());
        // Longitude comes first, then latitude, e.g. "经度 116.3  纬度 39.9".
        holder.texts[2].setText("经度 " + report.getLng() + "  纬度 " + report.getLat());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
