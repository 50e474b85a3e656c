/*
 * Renders BLE devices as rows with a name and a connect label, and forwards taps on the label to
 * an onItemSelect callback. A missing or empty name shows "未知设备", and a row whose address equals
 * addressbt shows "已连接". setDatas replaces the contents of the list given to the constructor, and
 * the caller must then notify the adapter to redraw.
 */
package com.example.dipperapplication;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class BleScanAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, and setDatas changes this same list.
     */
    List<BluetoothDevice> blueToothBeans;
    private String addressbt ="";
    Context context;

    onItemSelect onItemSelect_;

    public void setOnItemSelect_(onItemSelect onItemSelect_) {
        this.onItemSelect_ = onItemSelect_;
    }

    public interface onItemSelect {
        void ItemSelect(int index, String name, String address,View v);
    }


    public BleScanAdapter(Context context, List<BluetoothDevice> blueToothBeans) {
        this.context = context;
        this.blueToothBeans = blueToothBeans;
    }

    @Override
    public int getCount() {
        return blueToothBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return blueToothBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        String name = blueToothBeans.get(position).getName();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scanble, null);
            holder.item_bluetooth_name = (TextView) convertView.findViewById(R.id.item_bluetooth_name);
            holder.item_bluetooth_connect = (TextView) convertView.findViewById(R.id.item_bluetooth_connect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null or empty name falls back to the placeholder, so no row is left blank.
        if (name != null && name.length() > 0) {
            holder.item_bluetooth_name.setText(name);
        } else {
            holder.item_bluetooth_name.setText("未知设备");
        }
     // addressbt starts empty, so no row reads "已连接" until setAddressbt is called with a device
     // address.
     if(blueToothBeans.get(position).getAddress().equals(addressbt)) {
            holder.item_bluetooth_connect.setText("已连接");
        }else {
            holder.item_bluetooth_connect.setText("连接");
        }

        // A new listener is bound on each getView because a recycled row would otherwise keep the
        // previous row's position.
        holder.item_bluetooth_connect.setOnClickListener(new OnClick(position));
        return convertView;
    }

    public String getAddressbt() {
        return addressbt;
    }

    public void setAddressbt(String addressbt) {
        this.addressbt = addressbt;
    }

    public static class ViewHolder {
        TextView item_bluetooth_name;
        TextView item_bluetooth_connect;

    }


    public void setDatas(List<BluetoothDevice> list) {
        // Clear and then addAll keep the same list instance the adapter was built with; no notify
        // happens here.
        blueToothBeans.clear();

        blueToothBeans.addAll(list);

    }

    public class OnClick implements View.OnClickListener {
        int index;

        OnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(final View v) {
            if (onItemSelect_ != null) {
                // Reads the list at click time, so a tap reports whichever device is now at index.
                onItemSelect_.ItemSelect(index, blueToothBeans.get(index).getName(), blueToothBeans.get(index).getAddress(),v);
            }

        }
    }


}
