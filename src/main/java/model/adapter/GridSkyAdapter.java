/*
 * Binds one grid cell per flag resource: a Rows.make cell with an icon over a single text holding
 * the matching count. The cell count follows flags. When counts is null or shorter, the cell shows
 * "0".
 */
package model.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 各卫星系统：国旗 + 可见卫星数
 */
public class GridSkyAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<Integer> flags;
    List<String> counts;

    public GridSkyAdapter(Context context, List<Integer> flags, List<String> counts) {
        this.mcontext = context;
        this.flags = flags;
        this.counts = counts;
    }

    /**
     * Replaces the count list reference only; visible cells change when they are next bound.
     */
    public void setCountlist(List<String> counts) {
        this.counts = counts;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return Rows.make(mcontext, true, 1, LinearLayout.VERTICAL);
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        holder.icon.setImageResource(flags.get(position));
        holder.texts[0].setText(Rows.at(counts, position, "0"));
    }

    @Override
    public int getItemCount() {
        return flags.size();
    }
}
