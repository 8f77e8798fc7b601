/*
 * Keeps downloaded tracks in the music table through its own CloudDBHelper. getDao hands out a
 * shared instance under a class lock, though the constructor is also public. Writes print any
 * SQLiteException and carry on; reads return null, an empty list or 0 when a query fails.
 * queryByAlbumId marks each track with LoveMusicDao's collected state. Its callback overload runs
 * on a new background thread and posts the result through handler. close releases the helper and
 * drops the shared instance.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import com.elvilio.lib.musicmodule.bean.Music;

import java.util.ArrayList;
import java.util.List;

public final class MusicDao {
	public static final String TABLE_NAME = "music";

	private static MusicDao dao = null;
	private CloudDBHelper helper;
	private Context context;
	private Handler handler;

	/**
	 * Keeps the application context so the LoveMusicDao lookups in queryByAlbumId can use it
	 * later.
	 */
	public MusicDao(Context context) {
		this.context = context.getApplicationContext();
		helper = new CloudDBHelper(this.context);
		handler = new Handler(Looper.getMainLooper());
	}

	public static synchronized MusicDao getDao(Context context) {
		if (dao == null) {
			dao = new MusicDao(context);
		}
		return dao;
	}

	/**
	 * Skips the insert when the id is already present. The check reads the whole row through
	 * queryById.
	 */
	public void insertIfNotExist(Music m) {
		if (!exist(m.getId())) {
			ContentValues values = MusicBuilder.deconstruct(m);
			try {
				helper.getWritableDatabase()
						.insert(TABLE_NAME, null, values);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A failed query also yields false, so insertIfNotExist would then go ahead with the insert.
	 */
	public boolean exist(String id) {
		Music music = queryById(id);
		return music != null;
	}

	/**
	 * Removes every row whose id matches, not just the first.
	 */
	public void delete(String id) {
		String[] whereArgs = { id };
		try {
			helper.getWritableDatabase().delete(TABLE_NAME,
					MusicBuilder.ID + "=?", whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Matches on local_path, so every row pointing at that file is removed.
	 */
	public void deleteByPath(String path){
		String[] whereArgs = { path };
		try {
			helper.getWritableDatabase().delete(TABLE_NAME,
					MusicBuilder.LOCAL_PATH + "=?", whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes every track of the album in one statement.
	 */
	public void deleteByAlbumId(String albumId){
		String[] whereArgs = { albumId };
		try {
			helper.getWritableDatabase().delete(TABLE_NAME,
					MusicBuilder.ALBUM_ID + "=?", whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns only the first matching row, or null when none matches or the query fails. A null id
	 * becomes the text "null" through String.valueOf, so it finds only a row stored with that
	 * literal text.
	 */
	public Music queryById(String id) {
		Music m = null;
		String sql = "select * from " + TABLE_NAME + " where "
				+ MusicBuilder.ID + " = ?";
		Cursor c = null;

		try {
			c = helper.getWritableDatabase().rawQuery(sql,
					new String[] { String.valueOf(id) });
			if (c != null && c.moveToFirst()) {
				m = MusicBuilder.build(c);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return m;
	}
	
	public List<Music> queryByAlbumId(String albumId) {
		List<Music> musics = new ArrayList<Music>();
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String selection = MusicBuilder.ALBUM_ID+" = ?";
			String[] selectionArgs = new String[]{albumId};
			c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if(c != null && c.moveToFirst()){
				while(!c.isAfterLast()){
					Music m = MusicBuilder.build(c);
					// Each row costs one lookup in the loveMusic table to set the collected flag.
					m.setIsCollected(LoveMusicDao.getInstance(context).exist(m.getId()));
					musics.add(m);
					c.moveToNext();
				}
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return musics;
	}
	public void queryByAlbumId(final String albumId,final DBCallback<Music>callback){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				final List<Music> musics = queryByAlbumId(albumId);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The callback is used without a null check, so callers must pass one.
						callback.onCallback(musics);
					}
				});
			}
		}).start(); 
	}
	/**
	 * Counts by fetching the full matching rows. An empty result fails moveToFirst and leaves
	 * count at 0.
	 */
	public int querySizeInAlbum(String albumId){
		int count = 0;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String selection = MusicBuilder.ALBUM_ID+" = ?";
			String[] selectionArgs = new String[]{albumId};
			c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if(c != null && c.moveToFirst()){
				count = c.getCount();
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return count;
	}

	/**
	 * A row is found only when both the id and the album id match; for example, the same id under
	 * another album gives null.
	 */
	public Music queryByIdAndAlbumId(String id, String albumId) {
		Music m = null;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String selection = MusicBuilder.ID+" = ? and "+MusicBuilder.ALBUM_ID+" = ?";
			String[] selectionArgs = new String[]{id,albumId};
			c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if(c != null && c.moveToFirst()){
				m = MusicBuilder.build(c);
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return m;
	}

	/**
	 * Rewrites all 13 columns from deconstruct in every row with this id, and does nothing when no
	 * row matches.
	 */
	public void update(Music music) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			String[] whereArgs = new String[] { music.getId() };
			ContentValues values = MusicBuilder.deconstruct(music);
			db.update(MusicDao.TABLE_NAME, values, MusicBuilder.ID + "= ? ",
					whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	public synchronized void close() {
		if (helper != null) {
			helper.close();
		}
		// Clearing the static instance lets getDao create a new one with a fresh helper. The closed
		// helper and context are kept: a query still running on this dao reopens the database.
		dao = null;
	}

}
