/*
 * A list row that inflates a device-item layout into itself and shows one BluetoothInfo: its name
 * and a state label. render feeds the two state setters, one choosing the connected or
 * not-connected text and the other showing the label or hiding it while keeping its space.
 */
package com.zenvaria.app.icarplayer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.bean.BluetoothInfo;

/**
 * 用于自定义控件在多个页面以item形式显示当前获取到的蓝牙设备信息
 */
public class BluetoothDeviceItemView extends FrameLayout {
    private TextView deviceNameTv;
    private TextView connectStateTv;

    public BluetoothDeviceItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_device_found_list, this);
        deviceNameTv = (TextView) findViewById(R.id.tv_device_name);
        connectStateTv = (TextView) findViewById(R.id.tv_conn_state);
    }

    /**
     * The device must be non-null. The label's text and its visibility are set independently, so a
     * hidden label still carries the current connection text.
     */
    public void render(BluetoothInfo device) {
        deviceNameTv.setText(device.getName());
        setHasConntected(device.isHasConnected());
        setConnected(device.isConnected());
    }

    public void setConnected(boolean connected) {
        if (connected) {
            connectStateTv.setText(R.string.connected);
        } else {
            connectStateTv.setText(R.string.no_connect);
        }
    }

    public void setHasConntected(boolean connected) {
        if (connected) {
            connectStateTv.setVisibility(View.VISIBLE);
        } else {
            connectStateTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the state label is clickable through this listener, not the whole row.
     */
    public void setOnStateButtonClickListener(OnClickListener listener) {
        connectStateTv.setOnClickListener(listener);
    }
}
