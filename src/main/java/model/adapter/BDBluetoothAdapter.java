/*
 * Supplies rows for an AdapterView, one per Bluetooth device, each showing the device name and a
 * status text derived from the device's bond state. getView reuses a row the widget hands back by
 * reading its ViewHolder from the view tag. Otherwise it inflates item_bluetooth and stores a new
 * holder in the tag. The constructor keeps the caller's list by reference, so changes to that list
 * show on the next redraw.
 */
package model.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dipperapplication.R;

import java.util.List;

import model.BlueToothBean;

public class BDBluetoothAdapter extends BaseAdapter {
    Context context;
    List<BlueToothBean> blueToothBeans;

    public BDBluetoothAdapter(Context context, List<BlueToothBean> blueToothBeans) {
        this.context = context;
        this.blueToothBeans = blueToothBeans;
    }

    @Override
    public int getCount() {
        return blueToothBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return blueToothBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view!=null){
            viewHolder= (ViewHolder) view.getTag();
        }else {
            viewHolder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_bluetooth,null);
            viewHolder.item_bluetooth_name=view.findViewById(R.id.item_bluetooth_name);
            viewHolder.item_bluetooth_connect=view.findViewById(R.id.item_bluetooth_connect);
            view.setTag(viewHolder);
        }
        viewHolder.item_bluetooth_name.setText(blueToothBeans.get(i).getBlueToothName());
        // BOND_NONE and BOND_BONDED set the status text. Any other state, such as BOND_BONDING,
        // clears it, so a reused row never keeps the previous text.
        if(blueToothBeans.get(i).getBt_type()==BluetoothDevice.BOND_NONE){
            viewHolder.item_bluetooth_connect.setText("未连接");
        }else if(blueToothBeans.get(i).getBt_type()==BluetoothDevice.BOND_BONDED){
            viewHolder.item_bluetooth_connect.setText("已配对");
        }else {
            viewHolder.item_bluetooth_connect.setText("");
        }

        return view;
    }

    /**
     * Caches both TextViews per inflated row, so findViewById runs once per row instead of on
     * every bind.
     */
    public class ViewHolder{
        TextView item_bluetooth_name,item_bluetooth_connect;
    }
}
