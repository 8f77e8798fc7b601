/*
 * Backs a list of discovered Bluetooth devices, drawing each into a BluetoothDeviceItemView. It
 * tracks at most one connected row by index in connectedPosition, with -1 meaning none.
 * setDeviceList replaces and sorts the data, addItem appends or merges by equals, removeItem
 * shifts the tracked index, and setConnectedItem recomputes it. Clicks on a row's state button go
 * to an optional rename listener with the row's position and device.
 */
package com.zenvaria.app.icarplayer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvaria.app.icarplayer.bean.BluetoothInfo;
import com.zenvaria.app.icarplayer.view.BluetoothDeviceItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索到的蓝牙设备列表adapter
 *
 */
public class BluetoothDeviceFoundAdapter extends BaseAdapter {
    private List<BluetoothInfo> deviceList = new ArrayList<BluetoothInfo>();
    private Context mContext;
    /**
     * 当前连接设备，默认未连接设备
     */
    private int connectedPosition = -1;

    public BluetoothDeviceFoundAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setDeviceList(List<BluetoothInfo> list) {
        // Sorts the caller's list in place by BluetoothInfo's natural order and then keeps that
        // same list object, so later changes made by either side are shared.
        Collections.sort(list);
        deviceList = list;
        notifyDataSetChanged();
    }

    /**
     * 添加一项
     *
     * @param info
     */
    public void addItem(BluetoothInfo info) {
        // contains and indexOf rely on BluetoothInfo.equals. A duplicate only copies its connected
        // and hasConnected flags onto the existing entry, and a new entry goes at the end
        // unsorted.
        if (!deviceList.contains(info)) {
            deviceList.add(info);
        } else {
            int index = deviceList.indexOf(info);
            BluetoothInfo i = deviceList.get(index);
            i.setConnected(info.isConnected());
            i.setHasConnected(info.isHasConnected());
        }
        notifyDataSetChanged();
    }

    /**
     * 删除一项
     *
     * @param position
     */
    public void removeItem(int position) {
        // A position at or beyond the size is ignored, but the list is still refreshed. The
        // connected highlight follows its device, or goes with it.
        if (position < deviceList.size()) {
            deviceList.remove(position);
            if (position == connectedPosition) {
                connectedPosition = -1;
            } else if (position < connectedPosition) {
                // E.g. with row 3 connected, removing row 1 moves that device to row 2.
                connectedPosition--;
            }
        }
        notifyDataSetChanged();
    }

    public void setConnectedItem(BluetoothInfo info) {
        // The result is a row index only when info is present in the list and reports connected. A
        // null, absent or disconnected device leaves no row highlighted, but a present entry still
        // takes the new connected flag.
        connectedPosition = -1;
        if (info != null) {
            boolean connected = info.isConnected();
            if (deviceList.contains(info)) {
                connectedPosition = deviceList.indexOf(info);
                BluetoothInfo i = deviceList.get(connectedPosition);
                i.setConnected(connected);
            }

            if (!connected) {
                connectedPosition = -1;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public BluetoothInfo getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they change whenever rows are removed or the list is
        // re-sorted.
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        BluetoothDeviceItemView itemView;
        // Reuses the recycled row when given one; the cast assumes the list holds only this
        // adapter's own item views.
        if (converView == null) {
            itemView = new BluetoothDeviceItemView(mContext);
        } else {
            itemView = (BluetoothDeviceItemView) converView;
        }
        final BluetoothInfo device = getItem(position);
        itemView.render(device);

        // Highlight comes from connectedPosition, not from the device's own connected flag.
        itemView.setConnected(connectedPosition == position);

        // Set again on every bind so a recycled view reports its current position and device. The
        // listener is read at click time, so it may be set after rows are shown.
        itemView.setOnStateButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (renameButtonListener != null) {
                    renameButtonListener.onRenameButtonClick(position, device);
                }
            }
        });

        itemView.setTag(device);
        return itemView;
    }

    private OnRenameButtonClickListener renameButtonListener;

    public void setOnRenameButtonClickListener(OnRenameButtonClickListener l) {
        this.renameButtonListener = l;
    }

    public interface OnRenameButtonClickListener {
        public void onRenameButtonClick(int position, BluetoothInfo device);
    }

}
