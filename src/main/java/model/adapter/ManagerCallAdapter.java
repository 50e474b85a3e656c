/*
 * Shows McBotModel menu entries as icon-over-label cells built by Rows.make, each icon drawn on an
 * oval tinted with the model's background colour. A click reports the entry's bottom name and its
 * adapter position to the MsgMCSelect set through setMsgMCSelect. setMdatas swaps the backing
 * list, and a null list shows no cells.
 */
package model.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.MyInterface.MsgMCSelect;

import java.util.List;

import model.McBotModel;

/**
 * 聊天页底部菜单（语音/图片/文本/位置）：圆形图标 + 名称，点击回调名称与位置
 */
public class ManagerCallAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<McBotModel> mdatas;
    MsgMCSelect msgMCSelect;

    public ManagerCallAdapter(Context context, List<McBotModel> datas) {
        this.mcontext = context;
        this.mdatas = datas;
    }

    public void setMsgMCSelect(MsgMCSelect msgMCSelect) {
        this.msgMCSelect = msgMCSelect;
    }

    public void setMdatas(List<McBotModel> mdatas) {
        this.mdatas = mdatas;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Rows.Holder holder = Rows.make(mcontext, true, 1, LinearLayout.VERTICAL);
        // Wrap-content width replaces the match-parent width that make gives vertical cells, so
        // several entries can sit side by side.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, so it follows later moves.
            // Clicks without a listener, or on a detached holder, are ignored.
            int position = holder.getAdapterPosition();
            if (msgMCSelect != null && position != RecyclerView.NO_POSITION) {
                msgMCSelect.onSelect(mdatas.get(position).getBottom_name(), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        McBotModel model = mdatas.get(position);
        // A new oval is built on each bind and set as the background, so the icon image draws on
        // top of the coloured circle.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(model.getBackgroundcolor());
        holder.icon.setBackground(circle);
        holder.icon.setImageResource(model.getIcon_resid());
        holder.texts[0].setText(model.getBottom_name());
        // GONE rather than INVISIBLE, so a hidden label takes no space in the cell.
        holder.texts[0].setVisibility(model.isShow_name() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mdatas == null ? 0 : mdatas.size();
    }
}
