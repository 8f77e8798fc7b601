/*
 * Opens the music_module SQLite database at version 1 and creates the four tables whose statements
 * the builder classes supply. AlbumDao keeps one helper per instance and rebuilds it on demand.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "music_module";// 数据库的名称
	private static final int VERSION = 1; // 数据库的版本号

	public CloudDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file is first created, so editing
		// these statements does not change an existing install's tables.
		db.execSQL(MusicBuilder.getDownloadSql());
		db.execSQL(AlbumBuilder.getAlbumSql());
		db.execSQL(RecentPlayBuilder.getRecentPlaySql());
		db.execSQL(LoveMusicBuilder.getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion <= 1) {
			db.execSQL(MusicBuilder.getDownloadSql());
			db.execSQL(AlbumBuilder.getAlbumSql());
			db.execSQL(RecentPlayBuilder.getRecentPlaySql());
		}

	}

}
