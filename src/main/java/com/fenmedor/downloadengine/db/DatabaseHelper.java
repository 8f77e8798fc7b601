/*
 * Creates the SQLite database downloadEngine.db on first open through SQLiteOpenHelper, building
 * one downloadTask table for download records. Each row gets an autoincrementing _id alongside a
 * separate text id column; sizes and times are stored as text, status as an integer.
 */
package com.fenmedor.downloadengine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "downloadEngine.db";
    /**
     * SQLiteOpenHelper compares this with the version recorded in the database file and calls
     * onUpgrade when this one is higher.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close(){
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table downloadTask("
                + "_id integer PRIMARY KEY AUTOINCREMENT," + "id text,"
                + "mimeType text," + "name text," + "path text," + "size text,"
                + "downloadedSize text," + "startTime text," + "finishTime text,"
                + "status integer," + "url text," + "type text," + "engine_tag text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
