/*
 * Maps MAlbum objects to and from rows of AlbumDao's album table. getAlbumSql gives the create
 * statement CloudDBHelper runs, deconstruct turns an album into ContentValues for an insert, and
 * build reads a cursor row back into a new MAlbum. The column constants are shared by all three
 * and by AlbumDao's where clauses, so renaming one changes the schema and the queries together.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvilio.lib.musicmodule.bean.MAlbum;

public class AlbumBuilder {
	public static final String _ID = "_ID"; //	主键
	public static final String ID = "id";//：专辑id
	public static final String ID_PLATFORM = "platform_id";//:   平台id
	public static final String NAME = "name";//：专辑名
	public static final String NAME_EN = "name_en";//：专辑名英文
	public static final String TITLE = "title";
	public static final String CLASSID = "classid";//:   分类id
	public static final String AGENAME = "agename";
	public static final String MUSICCOUNT = "musicCount";//:专辑歌曲数量
	public static final String TYPE = "type";
	public static final String PLAYS_COUNT = "plays_count";//:   播放次数
	public static final String COVERPATH_L = "coverpath_l";//专辑封面路径
	public static final String COVERPATH_M = "coverpath_m";
	public static final String COVERPATH_S = "coverpath_s";
	public static final String IS_STORE = "is_store";//:1为已经收藏
	public static final String IS_DOWNLOAD = "is_download";//:1为已下载

	/**
	 * id is the text primary key, so there is at most one row per album id; _ID is a plain integer
	 * column with no key or default.
	 */
	public static String getAlbumSql() {
		String sql = "create table "+ AlbumDao.TABLE_NAME+"("
				+_ID+" integer,"
				+ID+" text PRIMARY KEY,"
				+ID_PLATFORM+" text,"
				+NAME + " text,"
				+NAME_EN + " text,"
				+TITLE + " text,"
				+CLASSID + " text,"
				+AGENAME + " text,"
				+MUSICCOUNT + " text,"
				+TYPE + " text,"
				+PLAYS_COUNT + " text,"
				+COVERPATH_L + " text,"
				+COVERPATH_M + " text,"
				+COVERPATH_S + " text,"
				+IS_STORE + " integer,"
				+IS_DOWNLOAD + " integer)";
		return sql;
	}
	public static ContentValues deconstruct(MAlbum info){
		// Fills 15 columns; _ID is not among them, so it stays null in rows inserted from here.
		ContentValues c = new ContentValues(15);
		c.put(ID, info.getId());
		c.put(ID_PLATFORM, info.getPlatformId());
		c.put(NAME, info.getName());
		c.put(NAME_EN, info.getName_en());
		c.put(TITLE, info.getTitle());
		c.put(CLASSID, info.getClassid());
		c.put(AGENAME, info.getAgename());
		// Both counts go in as Long into text columns, so SQLite stores them as text such as "12";
		// build reads them with getInt, which turns "12" back into 12.
		c.put(MUSICCOUNT, Long.valueOf(info.getMusicCount()));
		c.put(TYPE, info.getType());
		c.put(PLAYS_COUNT, Long.valueOf(info.getPlays_count()));
		c.put(COVERPATH_L, info.getCoverpath_l());
		c.put(COVERPATH_M, info.getCoverpath_m());
		c.put(COVERPATH_S, info.getCoverpath_s());
		
		// Booleans are stored as 1 or 0, which is what build and AlbumDao's "= 1" filters test
		// for.
		c.put(IS_STORE, info.isStore());
		c.put(IS_DOWNLOAD, info.isDownload());
		return c;
	}
	
	/**
	 * Reads the cursor's current row without moving it, so the caller positions the cursor first
	 * and must have selected every column named here, as AlbumDao's null projections do.
	 */
	public static MAlbum build(Cursor c){
		MAlbum info = new MAlbum();
		info.setId(c.getString(c.getColumnIndex(ID)));
		info.setPlatformId(c.getString(c.getColumnIndex(ID_PLATFORM)));
		info.setName(c.getString(c.getColumnIndex(NAME)));
		info.setName_en(c.getString(c.getColumnIndex(NAME_EN)));
		info.setTitle(c.getString(c.getColumnIndex(TITLE)));
		info.setClassid(c.getString(c.getColumnIndex(CLASSID)));
		info.setAgename(c.getString(c.getColumnIndex(AGENAME)));
		info.setPlays_count(c.getInt(c.getColumnIndex(PLAYS_COUNT)));
		info.setCoverpath_l(c.getString(c.getColumnIndex(COVERPATH_L)));
		info.setCoverpath_m(c.getString(c.getColumnIndex(COVERPATH_M)));
		info.setCoverpath_s(c.getString(c.getColumnIndex(COVERPATH_S)));
		info.setMusicCount(c.getInt(c.getColumnIndex(MUSICCOUNT)));
		info.setType(c.getString(c.getColumnIndex(TYPE)));
		// Any stored value other than 1, including null (read as 0), gives false.
		info.setIsStore(c.getInt(c.getColumnIndex(IS_STORE)) == 1);
		info.setIsDownload(c.getInt(c.getColumnIndex(IS_DOWNLOAD)) == 1);
		return info;
	}

}
