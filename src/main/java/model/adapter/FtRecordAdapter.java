/*
 * RecyclerView adapter that shows one FootMark per row in three text lines and forwards row
 * actions to an onListenerValue callback. Click handlers are attached once per holder in
 * onCreateViewHolder. When a click fires, they look up the current FootMark through at, so they
 * stay correct after rows move or holders are reused. The map button and a tap on the whole row
 * share one handler.
 */
package model.adapter;

import DataBase.FootMark;
import DataBase.PosRecord;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 我的足迹：名称、起止时间、点数/里程/均速，删除/上传/地图。回调的 position 是该足迹的行 id
 * （FootMark.getId），调用方用它删除记录、筛选轨迹点 foot_mark_id
 */
public class FtRecordAdapter extends RecyclerView.Adapter<Rows.Holder> {
    Context mcontext;
    List<FootMark> mData;
    onListenerValue listenerValue;

    public interface onListenerValue {
        void onDeldata(int position, String title, String content, List<PosRecord> datalist);

        void onUpload(int position, List<PosRecord> datalist);

        void onSelectdata(int position, List<PosRecord> postlist);
    }

    public FtRecordAdapter(Context context, List<FootMark> data) {
        this.mcontext = context;
        this.mData = data;
    }

    public void setOnListenerValue_(onListenerValue listenerValue) {
        this.listenerValue = listenerValue;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter before the rows redraw.
     */
    public void setmData(List<FootMark> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public Rows.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Rows.Holder holder = Rows.make(mcontext, false, 3, LinearLayout.VERTICAL);
        ((LinearLayout) holder.itemView).setGravity(Gravity.START);
        TextView[] buttons = Rows.actions(holder, "删除", "上传", "地图");
        buttons[0].setOnClickListener(v -> {
            FootMark mark = at(holder);
            if (mark != null) {
                // The id is cast to int before it is passed on. The content string joins start and
                // end with "~" and no spaces, unlike the bound text.
                listenerValue.onDeldata((int) mark.getId(), mark.getFoot_mark_name(),
                        mark.getStart_time() + "~" + mark.getEnd_time(), mark.getallPosRecordlist());
            }
        });
        buttons[1].setOnClickListener(v -> {
            FootMark mark = at(holder);
            if (mark != null) {
                listenerValue.onUpload((int) mark.getId(), mark.getallPosRecordlist());
            }
        });
        // Shared by the map button and the whole row, so both trigger onSelectdata with the same
        // arguments.
        android.view.View.OnClickListener select = v -> {
            FootMark mark = at(holder);
            if (mark != null) {
                listenerValue.onSelectdata((int) mark.getId(), mark.getallPosRecordlist());
            }
        };
        buttons[2].setOnClickListener(select);
        holder.itemView.setOnClickListener(select);
        return holder;
    }

    /** 行对应的足迹；没有监听或行已不在列表时为 null */
    private FootMark at(Rows.Holder holder) {
        // The position is read at click time, not captured when the holder is created, because
        // holders are rebound to different rows.
        int position = holder.getAdapterPosition();
        // Returns null when no listener is set, when the row is being removed (NO_POSITION), or
        // when the list has shrunk without a refresh. In each of these cases the click does
        // nothing.
        if (listenerValue == null || position == RecyclerView.NO_POSITION || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull Rows.Holder holder, int position) {
        FootMark mark = mData.get(position);
        holder.texts[0].setText(mark.getFoot_mark_name());
        holder.texts[1].setText(mark.getStart_time() + " ~ " + mark.getEnd_time());
        // Count, length and average speed are shown as stored, with no unit conversion or
        // rounding.
        holder.texts[2].setText("点数 " + mark.getFoot_mark_count() + "  里程 " + mark.getLength() + "  均速 " + mark.getAverage_speed());
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty, and onBindViewHolder is then never called.
        return mData == null ? 0 : mData.size();
    }
}
