/*
 * Holds one Bluetooth device entry: its name, MAC address, a date, two connection flags and,
 * optionally, the platform device. Equality and hash code depend on the MAC address alone, so
 * lists and sets treat entries with the same address as one device. compareTo orders entries by
 * date instead, so two equal entries can still sort apart.
 */
package com.zenvaria.app.icarplayer.bean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * A found or saved device. Two entries are the same device when their MAC addresses match; the
 * DAO row id is the MAC address too.
 */
public class BluetoothInfo implements Comparable<BluetoothInfo> {
    private String id;
    private String name;
    private String mac_address;
    private long date;
    private boolean connected;
    private boolean hasConnected;
    private BluetoothDevice device;

    public BluetoothInfo() {
    }

    /**
     * Both id and mac_address take the device address, so the id equals the MAC address from the
     * start; the device must not be null.
     */
    public BluetoothInfo(BluetoothDevice device) {
        this.device = device;
        this.id = device.getAddress();
        this.mac_address = device.getAddress();
        this.name = device.getName();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac_address() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }

    public void setHasConnected(boolean hasConnected) {
        this.hasConnected = hasConnected;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Most recently connected first; devices never connected (date 0) keep their found order.
     */
    @Override
    public int compareTo(BluetoothInfo another) {
        // The arguments are swapped so that the larger date sorts first. For dates 500 and 200,
        // the 500 entry gets Long.compare(200, 500) = -1 and goes ahead. Equal dates give 0, so a
        // stable sort keeps their existing order.
        return Long.compare(another.date, date);
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null addresses as equal, so two entries without an address
        // compare equal.
        return o instanceof BluetoothInfo && TextUtils.equals(mac_address, ((BluetoothInfo) o).mac_address);
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0, which stays consistent with equals matching two null
        // addresses.
        return mac_address == null ? 0 : mac_address.hashCode();
    }
}
