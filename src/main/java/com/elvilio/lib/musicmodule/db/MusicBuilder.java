/*
 * Names the columns shared by the music and recentPlay tables, builds the create statement for the
 * music table, and converts between Music objects and rows. deconstruct produces the ContentValues
 * that MusicDao inserts or updates. build reads the cursor's current row back into a Music.
 * RecentPlayBuilder reuses both methods and adds its own columns.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvilio.lib.musicmodule.bean.Music;

public class MusicBuilder {
	/**
	 * _ID is the autoincrement row key; ID is the track's own id, which the daos use for lookups
	 * and deletes.
	 */
	public static final String _ID = "_id";
	public static final String ID = "id";
	public static final String ALBUM_ID = "album_id";
	
	public static final String NAME = "name";
	public static final String NAME_EN = "name_en";
	public static final String PATH = "path";
	public static final String TITLE = "title";
	public static final String SONGWORDPATH = "songwordpath";

	public static final String AGENAME = "agename";
	public static final String LABLENAME = "lablename";
	public static final String ALBUMCOVERPATH = "albumCoverpath";

	public static final String FINAL_NAME = "final_name";
	public static final String ClASSNAME = "classname";
	public static final String SIZE = "size";
	public static final String LOCAL_PATH = "local_path";

	public static final String PICPATH_L = "picpath_l";
	public static final String PICPATH_M = "picpath_m";
	public static final String PICPATH_S = "picpath_s";

	/**
	 * The schema also has name_en, title, lablename and final_name, but deconstruct never writes
	 * them, so those columns stay null in rows written here.
	 */
	public static String getDownloadSql() {
		String downloadsql = "create table " + MusicDao.TABLE_NAME + "(" + _ID
				+ " integer PRIMARY KEY AUTOINCREMENT," + ID + " text,"
				+ ALBUM_ID + " text," + NAME + " text," + NAME_EN + " text,"
				+ PATH + " integer," + TITLE + " text," + SONGWORDPATH
				+ " text," + AGENAME + " text," + LABLENAME + " text,"
				+ ALBUMCOVERPATH + " text," + FINAL_NAME + " text,"
				+ ClASSNAME + " text," + SIZE + " text," + LOCAL_PATH
				+ " text," + PICPATH_L + " text," + PICPATH_M + " text,"
				+ PICPATH_S + " text" + ")";
		return downloadsql;
	}

	public static ContentValues deconstruct(Music music) {
		// Sized for the 13 puts below. _ID is left out, so SQLite assigns the key when MusicDao
		// inserts.
		ContentValues values = new ContentValues(13);
		values.put(ID, music.getId());
		values.put(NAME, music.getName());
		values.put(PATH, music.getPath());
		values.put(SONGWORDPATH, music.getSongwordpath());
		values.put(AGENAME, music.getAgename());
		values.put(ALBUMCOVERPATH, music.getAlbumCoverpath());
		values.put(ClASSNAME, music.getClassname());
		values.put(PICPATH_L, music.getPicpath_l());
		values.put(PICPATH_M, music.getPicpath_m());
		values.put(PICPATH_S, music.getPicpath_s());
		values.put(SIZE, music.getSize());
		values.put(LOCAL_PATH, music.getLocalPath());
		values.put(ALBUM_ID, music.getAlbumId());
		return values;
	}

	/**
	 * Reads only the row the cursor is on, so the caller must already have moved it to a row. The
	 * cursor must include every column named here, as select * does, because a missing column
	 * gives index -1 and the get call fails.
	 */
	public static Music build(Cursor cursor) {
		Music m = new Music();
		m.setId(cursor.getString(cursor.getColumnIndex(ID)));
		m.setName(cursor.getString(cursor.getColumnIndex(NAME)));
		m.setPath(cursor.getString(cursor.getColumnIndex(PATH)));
		m.setSongwordpath(cursor.getString(cursor.getColumnIndex(SONGWORDPATH)));
		m.setAgename(cursor.getString(cursor.getColumnIndex(AGENAME)));
		m.setAlbumCoverpath(cursor.getString(cursor
				.getColumnIndex(ALBUMCOVERPATH)));
		m.setClassname(cursor.getString(cursor.getColumnIndex(ClASSNAME)));
		m.setPicpath_l(cursor.getString(cursor.getColumnIndex(PICPATH_L)));
		m.setPicpath_m(cursor.getString(cursor.getColumnIndex(PICPATH_M)));
		m.setPicpath_s(cursor.getString(cursor.getColumnIndex(PICPATH_S)));
		// Size is read as a long, while deconstruct stores whatever getSize returns.
		m.setSize(cursor.getLong(cursor.getColumnIndex(SIZE)));
		m.setLocalPath(cursor.getString(cursor.getColumnIndex(LOCAL_PATH)));
		m.setAlbumId(cursor.getString(cursor.getColumnIndex(ALBUM_ID)));
		return m;
	}
}
