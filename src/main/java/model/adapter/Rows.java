/*
 * Builds list rows in code for adapters that have no item layout. make creates a LinearLayout with
 * an optional square icon followed by a given number of centred TextViews, and wraps them in a
 * Holder. actions appends a right-aligned bar of clickable text buttons to an existing row. at is
 * a bounds-checked list read with a fallback. ListAdapter reuses make and Holder to drive
 * ListViews, with subclasses only filling the texts in bind.
 */
package model.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表行视图：可选图标 + 若干行文字（没有单独的 item 布局的适配器共用）
 */
class Rows {
    /**
     * The Holder keeps direct references to the icon and texts so binding needs no view lookups;
     * icon is null when the row was made without one.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView[] texts;

        Holder(LinearLayout row, ImageView icon, TextView[] texts) {
            super(row);
            this.icon = icon;
            this.texts = texts;
        }
    }

    /** orientation: LinearLayout.VERTICAL 为格子，HORIZONTAL 为横向一行 */
    static Holder make(Context context, boolean withIcon, int textCount, int orientation) {
        // 8dp in pixels, which is also the base unit for the icon size and the text padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(orientation);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        // Vertical cells fill the parent width and horizontal rows wrap their content; height
        // always wraps.
        row.setLayoutParams(new RecyclerView.LayoutParams(orientation == LinearLayout.VERTICAL
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = null;
        if (withIcon) {
            icon = new ImageView(context);
            // The icon is a pad*4 square (32dp) and is added before the texts, so it sits first.
            row.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        }
        TextView[] texts = new TextView[textCount];
        for (int i = 0; i < textCount; i++) {
            texts[i] = new TextView(context);
            texts[i].setGravity(Gravity.CENTER);
            // Texts are added in index order, so texts[0] is the top or leftmost one.
            texts[i].setPadding(pad / 2, 0, pad / 2, 0);
            row.addView(texts[i]);
        }
        return new Holder(row, icon, texts);
    }

    /** 行末追加一排可点的文字按钮（删除、上传……），按 labels 顺序返回 */
    static TextView[] actions(Holder holder, String... labels) {
        // Casts itemView to the LinearLayout built by make. The bar is appended after the texts at
        // full width, so Gravity.END pushes the buttons to the right edge.
        Context context = holder.itemView.getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.END);
        TextView[] buttons = new TextView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            buttons[i] = new TextView(context);
            buttons[i].setText(labels[i]);
            buttons[i].setTextColor(0xFF0071D6);
            buttons[i].setPadding(pad, pad / 2, pad, pad / 2);
            bar.addView(buttons[i]);
        }
        ((LinearLayout) holder.itemView).addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return buttons;
    }

    static String at(java.util.List<String> list, int position, String absent) {
        // A null list or a position past the end returns the fallback; for example, at(["a"], 1,
        // "--") gives "--".
        return list != null && position < list.size() ? list.get(position) : absent;
    }

    /** ListView 适配器的共用部分：数据列表，每行一个 Holder（textCount 行文字） */
    abstract static class ListAdapter<T> extends BaseAdapter {
        final Context mcontext;
        final List<T> mdatas;
        private final int textCount;
        private final int orientation;

        /**
         * datas is kept by reference, and getCount reads its size on every call.
         */
        ListAdapter(Context context, List<T> datas, int textCount, int orientation) {
            this.mcontext = context;
            this.mdatas = datas;
            this.textCount = textCount;
            this.orientation = orientation;
        }

        abstract void bind(Holder holder, T item);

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
            // Ids are plain positions, so the same item gets a different id once it moves.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView builds a new row. Otherwise the Holder stored in its tag is
            // reused, which relies on convertView having been produced by this method.
            Holder holder = convertView == null ? make(mcontext, false, textCount, orientation) : (Holder) convertView.getTag();
            holder.itemView.setTag(holder);
            // Replaces the RecyclerView params set in make with plain match-parent, wrap-content
            // params for the ListView.
            holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bind(holder, mdatas.get(position));
            return holder.itemView;
        }
    }
}
