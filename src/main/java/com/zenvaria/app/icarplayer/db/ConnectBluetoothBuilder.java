/*
 * Maps a BluetoothInfo to and from a row of the connectBluz table, using column names that the
 * table definition, the DAO's where clauses and the cursor reads all share.
 */
package com.zenvaria.app.icarplayer.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenvaria.app.icarplayer.bean.BluetoothInfo;

public class ConnectBluetoothBuilder {
    public static final String _ID = "_id";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String MAC_ADDRESS = "mac_address";
    public static final String DATE = "date";

    /**
     * Fills id, name, mac_address and date only; _id is left out so SQLite assigns it on insert,
     * and the capacity of four matches these puts.
     */
    public static ContentValues deconstruct(BluetoothInfo info) {
        ContentValues value = new ContentValues(4);
        value.put(ID, info.getId());
        value.put(NAME, info.getName());
        value.put(MAC_ADDRESS, info.getMac_address());
        value.put(DATE,info.getDate());
        return value;
    }

    /**
     * Reads the row at the cursor's current position without moving it; the caller must position
     * the cursor on a row that includes the four named columns.
     */
    public static BluetoothInfo build(Cursor cursor) {
        BluetoothInfo info = new BluetoothInfo();
        info.setId(cursor.getString(cursor.getColumnIndex(ID)));
        info.setName(cursor.getString(cursor.getColumnIndex(NAME)));
        info.setMac_address(cursor.getString(cursor.getColumnIndex(MAC_ADDRESS)));
        info.setDate(cursor.getLong(cursor.getColumnIndex(DATE)));
        return info;
    }
}
