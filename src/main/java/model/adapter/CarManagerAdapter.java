/*
 * Lists car-use requests in a RecyclerView with a checkbox on each row and keeps at most one
 * position checked. The map holds the checked position. Checking a box clears the map, stores the
 * new position, reports it through get_pos and refreshes the list so the other rows uncheck. When
 * a bound row finds the map empty, it reports itself through get_unpos.
 */
package model.adapter;

import DataBase.RequestUseCar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldevio.repository.tools.BDMethod;
import com.example.dipperapplication.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarManagerAdapter extends RecyclerView.Adapter<CarManagerAdapter.SOSViewHolder> {

    Context mcontext;
    List<RequestUseCar> mdatas;
    OnGetPosition onGetPosition;
    Map<Integer, Boolean> map = new HashMap<>();//初始为空

    private boolean onBind;

    public void setOnGetPosition(OnGetPosition onGetPosition) {
        this.onGetPosition = onGetPosition;
    }

    public CarManagerAdapter(Context context, List<RequestUseCar> mdatas1) {
        mcontext = context;
        mdatas = mdatas1;
    }

    /**
     * Clears the previous list in place before keeping the new reference, so any other holder of
     * the previous list sees it emptied. Nothing is notified here.
     */
    public void setMdatas(List<RequestUseCar> datas) {
        if (mdatas != null)
            mdatas.clear();
        mdatas = datas;
    }

    @NonNull
    @Override
    public SOSViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mcontext).inflate(R.layout.item_car, parent, false);
        return new SOSViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull SOSViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.carname.setText(mdatas.get(position).getRequest_car());
        // Shows the stored hex card number as decimal text.
        String dcmString = BDMethod.castHexStringToDcmString(mdatas.get(position).getOri_bd());
        holder.zdkh.setText(dcmString);

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    map.clear();//多次点击重置
                    // The listener captures the position from its bind call. For example, checking
                    // row 2 leaves the map as {2=true} and reports row 2's request.
                    map.put(position, true);//设置选中的position
                    if (onGetPosition != null)
                        onGetPosition.get_pos(position, mdatas.get(position));
                } else
                    map.remove(position);
                if (!onBind)//绑定期间不刷新
                    notifyDataSetChanged();
            }
        });

        // The setChecked calls below fire the listener set above. With onBind true, the listener
        // still updates the map but skips notifyDataSetChanged, which RecyclerView rejects during
        // layout. Binding the checked row re-runs get_pos for it.
        onBind = true;
        if (map != null && map.containsKey(position)) {
            holder.checkBox.setChecked(true);
        } else
            holder.checkBox.setChecked(false);//设置其他位置为未被选中
        onBind = false;


        if (map != null && map.size() == 0 && onGetPosition != null)//没有选中项时通知取消
            onGetPosition.get_unpos(position, mdatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        if (mdatas == null || mdatas.size() == 0)
            return 0;
        else
            return mdatas.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public static class SOSViewHolder extends RecyclerView.ViewHolder {
        TextView carname, zdkh;//分别对应车牌名称和终端卡号
        CheckBox checkBox;

        public SOSViewHolder(@NonNull View itemView) {
            super(itemView);
            carname = itemView.findViewById(R.id.carname);
            zdkh = itemView.findViewById(R.id.zdkh);
            checkBox = itemView.findViewById(com.obsania.R.id.checkbox);
        }

    }

    public interface OnGetPosition {
        void get_pos(int pos, RequestUseCar model);

        void get_unpos(int pos, RequestUseCar model);
    }


}
