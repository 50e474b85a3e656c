/*
 * Binds SortModel contacts into two left-aligned texts: the name, then the bdcard and mobile
 * values joined. getPositionForSection finds the first contact whose letters start with a given
 * character. Taps report the clicked view and its adapter position to the OnItemClickListener, and
 * setmData swaps the backing list.
 */
package model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.SortModel;

/**
 * 通讯录（按首字母排序）：姓名 + 北斗号/手机号
 */
public class SortAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<SortModel> mData;
    OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public SortAdapter(Context context, List<SortModel> data) {
        this.mcontext = context;
        this.mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setmData(List<SortModel> mData) {
        this.mData = mData;
    }

    /** 第一个首字母为 section 的位置，没有返回 -1 */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mData.size(); i++) {
            String letters = mData.get(i).getLetters();
            // Compares the first char with the int section, so callers pass a character code such
            // as 'B' (66). The scan is linear and the first match wins, so no sort order is
            // assumed.
            if (letters != null && !letters.isEmpty() && letters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Rows.Holder holder = Rows.make(mcontext, false, 2, LinearLayout.VERTICAL);
        ((LinearLayout) holder.itemView).setGravity(android.view.Gravity.START);
        holder.itemView.setOnClickListener(v -> {
            // The position is checked at click time; the listener gets the clicked view and the
            // current adapter position.
            if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        SortModel model = mData.get(position);
        holder.texts[0].setText(model.getName());
        // Nulls become empty strings so the join below needs no null checks.
        String bd = model.getBdcard() == null ? "" : model.getBdcard();
        String mobile = model.getMoblile() == null ? "" : model.getMoblile();
        // Both empty gives "", and a single value shows alone. When both are present they are
        // joined with two spaces, bdcard first: "123" and "456" give "123  456".
        holder.texts[1].setText(bd.isEmpty() ? mobile : mobile.isEmpty() ? bd : bd + "  " + mobile);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
