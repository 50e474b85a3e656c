/*
 * Lists pending work orders in a RecyclerView, one row per TaskSheetList showing its displayed key
 * and time, with a confirm button. Rows come from Rows.make, and their first two text views take
 * the key and the time. The click listener is attached once per holder when it is created. It
 * looks up the item by adapter position only at click time, so the row stays correct after it is
 * rebound. A null list counts as no work orders.
 */
package model.adapter;

import DataBase.TaskSheetList;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 待确认工单：任务 ID、时间，确认按钮回传原始（十六进制）任务 ID 与时间。列表可为 null（无工单）
 */
public class TaskAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<TaskSheetList> mDatas;
    /**
     * Optional: while it is null, confirm clicks do nothing.
     */
    OnConfirm onConfirm;

    public interface OnConfirm {
        void Reposone(int pos, String taskid, String tasktime);
    }

    public TaskAdapter(Context context, List<TaskSheetList> datas) {
        this.mcontext = context;
        this.mDatas = datas;
    }

    public void setOnConfirm(OnConfirm onConfirm) {
        this.onConfirm = onConfirm;
    }

    /**
     * Only swaps the reference and sends no change notification, so the rows refresh only when the
     * caller triggers it.
     */
    public void setmDatas(List<TaskSheetList> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Rows.Holder holder = Rows.make(mcontext, false, 2, LinearLayout.VERTICAL);
        ((LinearLayout) holder.itemView).setGravity(Gravity.START);
        Rows.actions(holder, "确认工单")[0].setOnClickListener(v -> {
            // Read at click time rather than captured at creation, because the holder is reused
            // for other positions. NO_POSITION appears while the row is being removed or laid out,
            // and that case is skipped.
            int position = holder.getAdapterPosition();
            if (onConfirm != null && position != RecyclerView.NO_POSITION) {
                TaskSheetList task = mDatas.get(position);
                // Passes the original key and time, not the displayed ones; e.g. a row showing key
                // 4660 hands back 1234.
                onConfirm.Reposone(position, task.getOritask_key(), task.getOritask_time());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        TaskSheetList task = mDatas.get(position);
        holder.texts[0].setText("任务ID " + task.getTask_key());
        holder.texts[1].setText(task.getTask_time());
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return mDatas == null ? 0 : mDatas.size();
    }
}
