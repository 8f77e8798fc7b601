/*
 * Reads and writes Bluetooth device records in the connectBluz table through one process-wide
 * instance that creates its database helper lazily on first use. Each write builds ContentValues,
 * through ConnectBluetoothBuilder or from a single column, and targets rows by the text id column,
 * not the _id key. SQLite errors in the write and lookup methods are printed and swallowed, so
 * callers get no failure signal. insertOrUpdate chooses between insert and update by calling exist
 * first.
 */
package com.zenvaria.app.icarplayer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.zenvaria.app.icarplayer.bean.BluetoothInfo;

import java.util.ArrayList;

public final class ConnectBluetoothDao {

    public static final String TABLE_NAME = "connectBluz";
    /**
     * Created by the first getInstance call and kept for the process; the helper uses the Context
     * passed on that call, and contexts passed later are ignored.
     */
    private static ConnectBluetoothDao instance;
    private Context mContext;
    private ApplicationDBHelper helper;

    private ConnectBluetoothDao(Context context) {
        this.mContext = context;
    }

    public static ConnectBluetoothDao getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectBluetoothDao(context);
        }
        return instance;
    }

    /**
     * The helper opens or creates download.db only when a readable or writable database is first
     * requested from it.
     */
    private ApplicationDBHelper getDBHelper() {
        if (helper == null) {
            helper = new ApplicationDBHelper(mContext);
        }
        return helper;
    }

    public void insert(BluetoothInfo info) {
        SQLiteDatabase sqldb;
        ContentValues cv;
        try {
            sqldb = getDBHelper().getWritableDatabase();
            cv = ConnectBluetoothBuilder.deconstruct(info);
            sqldb.insert(TABLE_NAME, null, cv);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one row per id as long as rows are written through here. If exist hits an
     * SQLiteException it returns false, and an insert is attempted.
     */
    public void insertOrUpdate(BluetoothInfo info){
        if(exist(info.getId())){
            update(info);
        }else{
            insert(info);
        }
    }

    public boolean exist(String id) {
        Cursor mCursor = null;
        boolean isExist = false;
        String sql = "select name from " + TABLE_NAME + " where " + ConnectBluetoothBuilder.ID + " = ?";
        try {
            // String.valueOf turns a null id into the text "null", so a null id matches rows whose
            // id is that text instead of raising.
            mCursor = getDBHelper().getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
            // Any match counts as existing, including several rows with the same id; the finally
            // block closes the cursor whether or not the query threw.
            if (mCursor != null && mCursor.getCount() > 0) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }finally {
            if(mCursor != null){
                mCursor.close();
            }
        }
        return isExist;
    }

    /**
     * Rewrites all four data columns of every row whose id equals info's id; if no row matches,
     * nothing is written and no row is added.
     */
    public void update(BluetoothInfo info) {
        SQLiteDatabase sqldb;
        ContentValues cv;
        try {
            sqldb = getDBHelper().getWritableDatabase();
            cv = ConnectBluetoothBuilder.deconstruct(info);
            String selection = ConnectBluetoothBuilder.ID + "=?";
            String[] selectionArgs = {info.getId()};
            sqldb.update(TABLE_NAME, cv, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the name column of rows with this id, leaving mac_address and date as they
     * were.
     */
    public void updateName(String id,String newName) {
        SQLiteDatabase sqldb;
        ContentValues cv;
        try {
            sqldb = getDBHelper().getWritableDatabase();
            cv = new ContentValues();
            cv.put(ConnectBluetoothBuilder.NAME,newName);
            String selection = ConnectBluetoothBuilder.ID + "=?";
            String[] selectionArgs = {id};
            sqldb.update(TABLE_NAME, cv, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given date text into rows with this id; selectAll sorts on this column, so the
     * stored form sets the list order.
     */
    public void updateConnectData(String id,String date) {
        SQLiteDatabase sqldb;
        ContentValues cv;
        try {
            sqldb = getDBHelper().getWritableDatabase();
            cv = new ContentValues();
            cv.put(ConnectBluetoothBuilder.DATE,date);
            String selection = ConnectBluetoothBuilder.ID + "=?";
            String[] selectionArgs = {id};
            sqldb.update(TABLE_NAME, cv, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row whose id column matches; zero matches is not an error.
     */
    public void delete(String id) {
        SQLiteDatabase sqldb;
        try {
            sqldb = getDBHelper().getWritableDatabase();
            String whereClause = ConnectBluetoothBuilder.ID + "=?";
            String[] whereArgs = {id};
            sqldb.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all rows with the newest date first; on any exception it returns the rows collected
     * so far, which may be an empty list.
     */
    public ArrayList<BluetoothInfo> selectAll() {
        SQLiteDatabase sqldb = getDBHelper().getReadableDatabase();
        ArrayList<BluetoothInfo> list = new ArrayList<BluetoothInfo>();
        Cursor cursor = null;
        try {
            sqldb.beginTransaction();
            String sql = "select * from " + TABLE_NAME+" order by date desc";
            cursor = sqldb.rawQuery(sql, null);
            if (cursor != null) {
                // Rows are visited by count rather than by moveToNext's return value; with zero
                // rows the loop never runs, so build is never called on an empty cursor.
                cursor.moveToFirst();
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    BluetoothInfo record = ConnectBluetoothBuilder.build(cursor);
                    list.add(record);
                    cursor.moveToNext();
                }
            }
            sqldb.endTransaction();
        } catch (Exception e) {
            return list;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

}
