/*
 * Keeps the most recently played track in the recentPlay table. Every record is written with _id
 * 0. insertOrUpdate overwrites that row when it exists and inserts it otherwise, so the table
 * holds at most one row. select and selectAll read only that row. close releases the helper and
 * drops the shared instance so getDao builds a new one.
 */
package com.elvilio.lib.musicmodule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvilio.lib.musicmodule.bean.RecentPlayMusic;

import java.util.ArrayList;
import java.util.List;

public final class RecentPlayDao {

	public static final String TABLE_NAME = "recentPlay";

	private static RecentPlayDao dao = null;
	private CloudDBHelper helper;

	public RecentPlayDao(Context context) {
		helper = new CloudDBHelper(context);
	}

	public static synchronized RecentPlayDao getDao(Context context) {
		if (dao == null) {
			synchronized (RecentPlayDao.class) {
				// Stores the application context, so the helper does not keep the caller's context
				// alive.
				dao = new RecentPlayDao(context.getApplicationContext());
			}
		}
		return dao;
	}

	/**
	 * Example: the first call finds no row with _id 0 and inserts one with _id 0; every later call
	 * finds it and overwrites all written columns with the new track. Failures are printed and
	 * dropped.
	 */
	public void insertOrUpdate(RecentPlayMusic m) {
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = RecentPlayBuilder.deconstruct(m);
			if (exist("0")) {
				db.update(TABLE_NAME, values, RecentPlayBuilder._ID + "=?",
						new String[] { "0" });
			} else {
				db.insert(TABLE_NAME, null, values);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches only the id column and checks the row count; a query error is printed and reported
	 * as false.
	 */
	public boolean exist(String _id) {
		boolean exist = false;
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			c = db.query(TABLE_NAME, new String[] { MusicBuilder.ID },
					RecentPlayBuilder._ID + "=?", new String[] { _id }, null,
					null, null);
			if (c != null && c.getCount() > 0) {
				exist = true;
			} else {
				exist = false;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return exist;
	}

	/**
	 * A max_size above 0 becomes the LIMIT and the list's initial capacity, so select(5) sends
	 * "5". Zero or a negative value means no limit. Because the filter is _id 0, the list has 0 or
	 * 1 entries either way.
	 */
	public List<RecentPlayMusic> select(int max_size) {
		String limit = null;
		List<RecentPlayMusic> lists;
		if (max_size > 0) {
			limit = String.valueOf(max_size);
			lists = new ArrayList<RecentPlayMusic>(max_size);
		} else {
			lists = new ArrayList<RecentPlayMusic>();
		}
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			c = db.query(TABLE_NAME, null, RecentPlayBuilder._ID + "=?", new String[]{"0" }, null, null, null,limit
					);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					RecentPlayMusic m = RecentPlayBuilder.build(c);
					lists.add(m);
					c.moveToNext();
				}
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return lists;
	}

	/**
	 * Passes -1, which leaves the limit unset.
	 */
	public List<RecentPlayMusic> selectAll() {
		return select(-1);
	}

	/**
	 * Clearing the static instance lets getDao build a new one on the next call. The closed helper
	 * is kept, so a write still running on this dao (OwnPlayer's thread) reopens the database.
	 */
	public synchronized void close() {
		if (helper != null) {
			helper.close();
		}
		dao = null;
	}
}
