/*
 * Keeps albums the user has stored or downloaded in the SQLite album table, through one shared
 * instance built from the application context. Each query opens the database through a lazily made
 * CloudDBHelper and turns rows into MAlbum with AlbumBuilder; a caught exception is printed and
 * leaves a false, null or empty-list result. The callback variants run the matching synchronous
 * query on a new background thread and post callback and list in a Message, which MyHandler
 * unpacks on the main looper, so DBCallback always runs on the main thread.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.MAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDao {
	private static final int MSG_GET_STORE_ALBUM = 1;
	private static final int MSG_GETDOWNLOADED_ALBUM = MSG_GET_STORE_ALBUM+1;
	
	public static final String TABLE_NAME = "album";
	private static AlbumDao instance;
	private CloudDBHelper helper;
	private Context mContext;
	private Handler handler;
	/**
	 * Keeping only the application context stops the long-lived singleton from holding an
	 * activity.
	 */
	private AlbumDao(Context context) {
		mContext = context.getApplicationContext();
		getDBHelper();
		
		handler = new MyHandler();
	}
	
	/**
	 * Returns the same object until close clears it; the context passed on later calls is ignored.
	 */
	public static AlbumDao getInstance(Context context){
		if(null == instance){
			instance = new AlbumDao(context);
		}
		return instance;
	}
	
	/**
	 * Queries go through here rather than the field, so a helper nulled by close is rebuilt before
	 * use.
	 */
	private CloudDBHelper getDBHelper(){
		if(null == helper){
			helper = new CloudDBHelper(mContext);
		}
		return helper;
	}

	/**
	 * Counts matching rows without reading them; false both when none match and when the query
	 * throws.
	 */
	public boolean exist(String albumId) {
		String sql = "select id from " + TABLE_NAME + " where id = ?";
		Cursor c = null;
		boolean result = false;
		try {
			SQLiteDatabase db = getDBHelper().getReadableDatabase();
			// String.valueOf turns a null albumId into the text "null", so only a row stored with
			// that id would match.
			c = db.rawQuery(sql, new String[]{String.valueOf(albumId)});
			if (null != c && c.getCount() > 0) {
				result = true;
			}else{
				result = false;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
		}
		return result;
	}

	/**
	 * Returns the row with this id, or null when there is none or the query throws; id is the
	 * primary key, so at most one row matches.
	 */
	public MAlbum findAlbumById(String albumId){
		Cursor c = null;
		try {
			SQLiteDatabase db = getDBHelper().getReadableDatabase();
			c = db.query(TABLE_NAME, null, AlbumBuilder.ID + " = ?", new String[]{albumId}, null, null, null, null);
			if(c != null && c.moveToFirst() && !c.isAfterLast()){
				return AlbumBuilder.build(c);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
		}
		return null;
	}
	
	/**
	 * True only when the row exists and its is_store is 1; an album never inserted reads as not
	 * stored.
	 */
	public boolean isStore(String albumId) {
		String sql = "select id from " + TABLE_NAME + " where id = ? and "+AlbumBuilder.IS_STORE+" = 1";
		Cursor c = null;
		boolean result = false;
		try {
			SQLiteDatabase db = getDBHelper().getReadableDatabase();
			c = db.rawQuery(sql, new String[]{String.valueOf(albumId)});
			if (null != c && c.getCount() > 0) {
				result = true;
			}else{
				result = false;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
		}
		return result;
	}
	
	public boolean isDownload(String albumId) {
		String sql = "select id from " + TABLE_NAME + " where id = ? and "+AlbumBuilder.IS_DOWNLOAD+" = 1";
		Cursor c = null;
		boolean result = false;
		try {
			SQLiteDatabase db = getDBHelper().getReadableDatabase();
			c = db.rawQuery(sql, new String[]{String.valueOf(albumId)});
			if (null != c && c.getCount() > 0) {
				result = true;
			}else{
				result = false;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}finally{
			if(null != c){
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Changes only is_store on an existing row and never inserts; result starts at -1, so no
	 * matching row or a thrown exception both give false.
	 */
	public boolean setStore(String albumId,boolean isStore){
		int result = -1;
		try {
			SQLiteDatabase db = getDBHelper().getWritableDatabase();
			String where = AlbumBuilder.ID + " = ? ";
			String[] args = new String[]{albumId};
			ContentValues values = new ContentValues();
			values.put(AlbumBuilder.IS_STORE, isStore);
			result = db.update(TABLE_NAME, values, where, args);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return (result > 0 ? true : false);
	}
	
	/**
	 * Same as setStore for is_download, except an empty or null id returns false without touching
	 * the database.
	 */
	public boolean setDownload(String albumId,boolean isDownload){
		int result = -1;
		if(!TextUtils.isEmpty(albumId)){
			try {
				SQLiteDatabase db = getDBHelper().getWritableDatabase();
				String where = AlbumBuilder.ID + " = ? ";
				String[] args = new String[]{albumId};
				ContentValues values = new ContentValues();
				values.put(AlbumBuilder.IS_DOWNLOAD, isDownload);
				result = db.update(TABLE_NAME, values, where, args);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		return (result > 0 ? true : false);
	}
	
	/**
	 * Returns an empty list, never null, when nothing matches or the query throws; no order-by is
	 * passed.
	 */
	public List<MAlbum> selectAllDownloadAlbum(){
		 List<MAlbum> result = new ArrayList<MAlbum>();
		 Cursor c = null;
		 try {
				SQLiteDatabase db = getDBHelper().getReadableDatabase();
				String selection = AlbumBuilder.IS_DOWNLOAD + " = ?";
				// The text arg "1" is compared with an integer column, so SQLite applies numeric
				// affinity and it matches a stored 1.
				String[] selectionArgs = {"1"};
				c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
				if(null != c && c.moveToFirst()){
					while(!c.isAfterLast()){
						MAlbum info = AlbumBuilder.build(c);
						result.add(info);
						c.moveToNext();
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}finally{
				if(null != c){
					c.close();
				}
			}
		return result;
	}
	
	/**
	 * Each call starts its own low-priority thread, so two calls may deliver their lists in either
	 * order.
	 */
	public void selectAllDownloadAlbum(final DBCallback<MAlbum> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				Message msg = handler.obtainMessage(MSG_GETDOWNLOADED_ALBUM);
				Map<String, Object> dataMap = new HashMap<String,Object>(2);
				dataMap.put("callback", callback);
				dataMap.put("data", selectAllDownloadAlbum());
				msg.obj = dataMap;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public List<MAlbum> selectAllStoreAlbum(){
		 List<MAlbum> result = new ArrayList<MAlbum>();
		 Cursor c = null;
		 try {
				SQLiteDatabase db = getDBHelper().getReadableDatabase();
				String selection = AlbumBuilder.IS_STORE + " = ?";
				String[] selectionArgs = {"1"};
				c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
				if(null != c && c.moveToFirst()){
					while(!c.isAfterLast()){
						MAlbum info = AlbumBuilder.build(c);
						result.add(info);
						c.moveToNext();
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}finally{
				if(null != c){
					c.close();
				}
			}
		return result;
	}
	
	public void selectAllStoreAlbum(final DBCallback<MAlbum> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				Message msg = handler.obtainMessage(MSG_GET_STORE_ALBUM);
				Map<String, Object> dataMap = new HashMap<String,Object>(2);
				dataMap.put("callback", callback);
				dataMap.put("data", selectAllStoreAlbum());
				msg.obj = dataMap;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * An empty or null platformId means no platform filter, so all stored albums are returned.
	 */
	public List<MAlbum> selectStoreAlbum(String platformId){
		 List<MAlbum> result = new ArrayList<MAlbum>();
		 Cursor c = null;
		 try {
			SQLiteDatabase db = getDBHelper().getReadableDatabase();
			String selection = AlbumBuilder.IS_STORE + " = ?";
			StringBuilder selectionBuf = new StringBuilder(selection);
			String[] selectionArgs = null;
			// With a non-empty platformId a second placeholder and arg are appended; args must
			// stay in the same order as the placeholders.
			if (!TextUtils.isEmpty(platformId)) {
				selectionArgs = new String[] { "1",
						platformId };
				selectionBuf
						.append(" AND " + AlbumBuilder.ID_PLATFORM + " = ?");
			}else{
				selectionArgs = new String[] { "1" };
			}
			// Builds, for example, "is_store = ? AND platform_id = ?" with args {"1", platformId}.
			c = db.query(TABLE_NAME, null, selectionBuf.toString(), selectionArgs,null, null, null);
			if (null != c && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					MAlbum info = AlbumBuilder.build(c);
					result.add(info);
					c.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * Posts MSG_GET_STORE_ALBUM like selectAllStoreAlbum(callback), and MyHandler handles both the
	 * same way.
	 */
	public void selectStoreAlbum(final String platformId,final DBCallback<MAlbum> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				Message msg = handler.obtainMessage(MSG_GET_STORE_ALBUM);
				Map<String, Object> dataMap = new HashMap<String,Object>(2);
				dataMap.put("callback", callback);
				dataMap.put("data", selectStoreAlbum(platformId));
				msg.obj = dataMap;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Returns nothing, so a missing id and a caught exception look the same to the caller.
	 */
	public void delete(String id) {
		try {
			SQLiteDatabase db = getDBHelper().getReadableDatabase();
			String whereClause = AlbumBuilder.ID + " = ?";
			String[] whereArgs = new String[] { id };
			db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when at least one row was removed, so an already empty table gives false;
	 * any Exception is caught here.
	 */
	public boolean delete() {
		boolean result = false;
		try {
			SQLiteDatabase db = getDBHelper().getWritableDatabase();
			int info = db.delete(TABLE_NAME, null, null);
			result = info > 0 ? true : false;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean insert(MAlbum info) {
		boolean result = false;
		if(null != info){
			long insertResult = -1l;
			try {
				SQLiteDatabase db = getDBHelper().getWritableDatabase();
				ContentValues c = AlbumBuilder.deconstruct(info);
				// exist checks for the row before the insert, so an existing id is skipped instead
				// of reaching the primary-key constraint.
				if(!exist(info.getId())){
					insertResult = db.insert(TABLE_NAME, null, c);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			// insertResult stays -1 when the id exists or nothing was inserted; db.insert returns
			// the new row id on success, so -1 gives false and 3 gives true.
			result = insertResult >= 0 ? true : false;
		}
		return result;
	}
	
	/**
	 * An existing row gets only is_store changed, keeping is_download and its other columns; a new
	 * id is inserted with every column from info.
	 */
	public void insertOrUpdateStore(MAlbum info){
		if (null != info) {
			try {
				SQLiteDatabase db = getDBHelper().getWritableDatabase();
				if (exist(info.getId())) {
					ContentValues values = new ContentValues();
					values.put(AlbumBuilder.IS_STORE, info.isStore());
					String where = AlbumBuilder.ID + " = ?";
					String[] args = new String[] { info.getId() };
					db.update(TABLE_NAME, values, where, args);
				} else {
					ContentValues c = AlbumBuilder.deconstruct(info);
					db.insert(TABLE_NAME, null, c);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * True when at least one row has is_store = 1; the query loads those rows with all columns
	 * only to count them.
	 */
	public boolean hasStoreAlbum(){
		boolean result = false;
		Cursor c = null;
		try {
			SQLiteDatabase db = getDBHelper().getReadableDatabase();
			String selection = AlbumBuilder.IS_STORE + " = ?";
			String[] selectionArgs = new String[] {"1"};
			c = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			if(c != null && c.getCount()>0){
				result = true;
			}
		}catch(SQLiteException e){
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	/**
	 * getInstance builds a fresh DAO after this call. A query still running on this object (an
	 * async one) opens a new helper with the kept application context.
	 */
	public void close(){
		if(null != helper){
			helper.close();
		}
		helper = null;
		instance = null;
	}
	
	/**
	 * Bound to the main looper, so handleMessage, and with it every DBCallback, runs on the main
	 * thread whichever thread sent the message.
	 */
	private class MyHandler extends Handler{
		public MyHandler(){
			super(Looper.getMainLooper());
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_STORE_ALBUM:{
				// The async methods put the callback under "callback" and the list under "data";
				// these unchecked casts rely on those keys and types.
				Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
				DBCallback<MAlbum> callback = (DBCallback<MAlbum>)dataMap.get("callback");
				callback.onCallback((List<MAlbum>) dataMap.get("data"));
			}
				break;
			case MSG_GETDOWNLOADED_ALBUM:{
				Map<String, Object> dataMap = (Map<String, Object>) msg.obj;
				DBCallback<MAlbum> callback = (DBCallback<MAlbum>)dataMap.get("callback");
				callback.onCallback((List<MAlbum>) dataMap.get("data"));
			}
				break;

			default:
				break;
			}
		}
	}
}
