/*
 * Binds a grid of two-text cells without an icon: a name over its value. The cell count follows
 * names. A null or short values list leaves the value text empty.
 */
package model.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 定位信息两列格子：名称 + 数值（数值开始为空）
 */
public class GridTwoAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<String> names;
    List<String> values;

    public GridTwoAdapter(Context context, List<String> names, List<String> values) {
        this.mcontext = context;
        this.names = names;
        this.values = values;
    }

    public void setShow(List<String> values) {
        this.values = values;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return Rows.make(mcontext, false, 2, LinearLayout.VERTICAL);
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        holder.texts[0].setText(names.get(position));
        // An empty string is the fallback, so an adapter created before any values arrive shows
        // only the labels.
        holder.texts[1].setText(Rows.at(values, position, ""));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
