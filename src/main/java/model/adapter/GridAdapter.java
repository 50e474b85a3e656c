/*
 * Binds a grid of status cells, each built by Rows.make as an icon above two centred texts: a name
 * and its value. The cell count follows names. The icons and values lists may be shorter: the icon
 * is set only when one exists, and a missing value shows "--".
 */
package model.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 状态格子：图标 + 名称 + 数值（数值可能比名称少一项，缺的显示 "--"）
 */
public class GridAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<Integer> icons;
    List<String> names;
    List<String> values;

    public GridAdapter(Context context, List<Integer> icons, List<String> names, List<String> values) {
        this.mcontext = context;
        this.icons = icons;
        this.names = names;
        this.values = values;
    }

    /**
     * Only swaps the list reference; cells already bound keep their old text until the adapter
     * binds them again.
     */
    public void setShow(List<String> values) {
        this.values = values;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return Rows.make(mcontext, true, 2, LinearLayout.VERTICAL);
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        if (position < icons.size()) {
            holder.icon.setImageResource(icons.get(position));
        }
        holder.texts[0].setText(names.get(position));
        // Rows.at falls back when values is null or too short, so three names with two values put
        // "--" in the third cell.
        holder.texts[1].setText(Rows.at(values, position, "--"));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
