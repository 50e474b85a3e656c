/*
 * Lists SOSInfo templates with a title-and-seconds line over the content, plus a delete button per
 * row. Row taps report the position through OnGetPosition.back_value. Delete removes the template
 * from mdatas and from storage, rewrites the rest through Save so their itemid runs 0..n-1, then
 * calls onRefresh. Save renumbers whatever list it is given.
 */
package model.adapter;

import DataBase.SOSInfo;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * SOS 模板管理：标题、间隔秒数、内容；点行编辑，删除按钮删除，拖动排序后 Save 存下新顺序
 */
public class SOSManagerAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<SOSInfo> mdatas;
    OnGetPosition onGetPosition;

    /**
     * back_value receives the tapped row's position; onRefresh is called after a delete has
     * changed mdatas and storage.
     */
    public interface OnGetPosition {
        void back_value(int position);

        void onRefresh();
    }

    public SOSManagerAdapter(Context context, List<SOSInfo> datas) {
        this.mcontext = context;
        this.mdatas = datas;
    }

    public void setOnGetPosition(OnGetPosition onGetPosition) {
        this.onGetPosition = onGetPosition;
    }

    public void setMdatas(List<SOSInfo> mdatas) {
        this.mdatas = mdatas;
    }

    /**
     * 按列表顺序重存：itemid 改为 0..n-1，行按同样顺序重新插入（库里按插入顺序读出）
     */
    public void Save(List<SOSInfo> datas) {
        // Records are re-saved in list order, so [C, A] gives C the itemid "0" and A "1".
        for (int i = 0; i < datas.size(); i++) {
            SOSInfo info = datas.get(i);
            info.delete();
            info.setItemid(String.valueOf(i));
            info.save();
        }
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Two stacked texts, left-aligned by the gravity override that follows instead of centred
        // as make leaves them.
        Rows.Holder holder = Rows.make(mcontext, false, 2, LinearLayout.VERTICAL);
        ((LinearLayout) holder.itemView).setGravity(Gravity.START);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onGetPosition != null && position != RecyclerView.NO_POSITION) {
                onGetPosition.back_value(position);
            }
        });
        // actions returns its buttons in label order, so [0] is the single delete button.
        Rows.actions(holder, "删除")[0].setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // 删掉后其余模板重新编号，保持 itemid 为 0..n-1
            mdatas.remove(position).delete();
            // Deleting the middle one of three templates leaves the other two with itemids "0" and
            // "1".
            Save(mdatas);
            // The adapter is not notified here; reloading the list is left to the host's
            // onRefresh.
            if (onGetPosition != null) {
                onGetPosition.onRefresh();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        SOSInfo info = mdatas.get(position);
        // Title and interval share one line, e.g. "Help  30秒".
        holder.texts[0].setText(info.getTitle() + "  " + info.getSecond() + "秒");
        holder.texts[1].setText(info.getContent());
    }

    @Override
    public int getItemCount() {
        return mdatas == null ? 0 : mdatas.size();
    }
}
