/*
 * Extends the music row mapping with play date, duration and play type for the recentPlay table.
 * deconstruct forces _id to 0, the key RecentPlayDao reads and updates. build fills a
 * RecentPlayMusic and also copies the duration onto its Music.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.bean.RecentPlayMusic;

public class RecentPlayBuilder extends MusicBuilder{
	
	public static final String DURATION = "duration";
	public static final String DATE = "play_date";
	public static final String PLAY_TYPE = "play_type";
	
	public static ContentValues deconstruct(RecentPlayMusic music){
		ContentValues values = MusicBuilder.deconstruct(music.getMusic());
		// A fixed _id of 0 replaces the autoincrement key. Since RecentPlayDao checks, updates and
		// selects only _id "0", the primary key keeps the table at one row at most: the last track
		// written.
		values.put(_ID, 0);
		values.put(DATE, music.getPlay_date());
		values.put(DURATION, music.getDuration());
		values.put(PLAY_TYPE, music.getPlay_type());
		return values;
	}
	public static RecentPlayMusic build(Cursor cursor){
		RecentPlayMusic rpm = new RecentPlayMusic();
		Music m = MusicBuilder.build(cursor);
		rpm.setMusic(m);
		rpm.setPlay_type(cursor.getInt(cursor.getColumnIndex(PLAY_TYPE)));
		rpm.setDuration(cursor.getLong(cursor.getColumnIndex(DURATION)));
		rpm.setPlay_date(cursor.getLong(cursor.getColumnIndex(DATE)));
		// Copies the duration onto the Music as well, so code holding only the Music still sees
		// it.
		m.setDuration(rpm.getDuration());
		return rpm;
	}
	/**
	 * play_date and duration are declared text but read back with getLong.
	 */
	public static String getRecentPlaySql(){
		String recentsql = "create table "+RecentPlayDao.TABLE_NAME+"("
		+MusicBuilder._ID+" integer PRIMARY KEY AUTOINCREMENT,"
		+ MusicBuilder.ID+" text, " + MusicBuilder.NAME+" text,"
		+ MusicBuilder.NAME_EN+" text," + MusicBuilder.PATH+" integer,"
		+ MusicBuilder.TITLE+" text," + MusicBuilder.SONGWORDPATH+" text,"
		+ MusicBuilder.AGENAME+" text," + MusicBuilder.LABLENAME+" text,"
		+ MusicBuilder.ALBUMCOVERPATH+" text," + MusicBuilder.FINAL_NAME+" text,"
		+ MusicBuilder.ClASSNAME+" text," + MusicBuilder.SIZE+" text,"
		+ MusicBuilder.LOCAL_PATH+" text," + MusicBuilder.PICPATH_L+" text,"
		+ MusicBuilder.PICPATH_M+" text," + MusicBuilder.PICPATH_S+" text,"
		+ MusicBuilder.ALBUM_ID+" text,"
		+ RecentPlayBuilder.DATE+" text,"
		+ RecentPlayBuilder.DURATION+" text,"
		+ RecentPlayBuilder.PLAY_TYPE+" integer" + ")";
		return recentsql;
	}
}
