/*
 * Lists SOSInfo templates as a horizontal strip of title-only cells. Tapping a cell hands its
 * position and template back through the onBDSOSback registered with setOnBDSOSback_. setList
 * swaps the backing list, and a null list shows no cells.
 */
package model.adapter;

import DataBase.SOSInfo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * SOS 页横排的模板标题，点一个把该模板交回页面
 */
public class SOSAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<SOSInfo> list;
    onBDSOSback bdsoSback;

    /**
     * Implemented by the hosting page to receive the tapped template together with its position.
     */
    public interface onBDSOSback {
        void getsosmodule(int position, SOSInfo info);
    }

    public SOSAdapter(Context context, List<SOSInfo> list) {
        this.mcontext = context;
        this.list = list;
    }

    public void setOnBDSOSback_(onBDSOSback bdsoSback) {
        this.bdsoSback = bdsoSback;
    }

    public void setList(List<SOSInfo> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Rows.Holder holder = Rows.make(mcontext, false, 1, LinearLayout.HORIZONTAL);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time and the template taken from the current list.
            // Clicks without a callback, or on a detached holder, are dropped.
            int position = holder.getAdapterPosition();
            if (bdsoSback != null && position != RecyclerView.NO_POSITION) {
                bdsoSback.getsosmodule(position, list.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        holder.texts[0].setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
