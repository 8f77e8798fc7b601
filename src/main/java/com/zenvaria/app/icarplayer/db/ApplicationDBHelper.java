/*
 * Opens the SQLite file download.db and creates its single table on first open. The table name
 * comes from ConnectBluetoothDao and the column names from ConnectBluetoothBuilder, so all three
 * classes share one schema.
 */
package com.zenvaria.app.icarplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ApplicationDBHelper extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade
     * when it opens an older file.
     */
    private static final int VERSION = 6;

    private static final String NAME = "download.db";

    public ApplicationDBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(getConntectBluetoothSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Builds one CREATE TABLE statement: an autoincrement integer key _id, then the text columns
     * id, name, mac_address and date, in that order.
     */
    private String getConntectBluetoothSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("create table ").append(ConnectBluetoothDao.TABLE_NAME).append("(");
        sb.append(ConnectBluetoothBuilder._ID).append(" integer PRIMARY KEY AUTOINCREMENT,");
        sb.append(ConnectBluetoothBuilder.ID).append(" text,");
        sb.append(ConnectBluetoothBuilder.NAME).append(" text,");
        sb.append(ConnectBluetoothBuilder.MAC_ADDRESS).append(" text,");
        sb.append(ConnectBluetoothBuilder.DATE).append(" text)");
        return sb.toString();
    }
}
