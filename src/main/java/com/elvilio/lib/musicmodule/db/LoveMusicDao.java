/*
 * Keeps the user's loved tracks in the loveMusic table through a CloudDBHelper, and tells
 * registered listeners on the main thread after each insert or delete. One shared instance comes
 * from getInstance. close releases the helper, empties the listener list and drops the instance.
 * queryAll returns rows newest first by addTime, and marks each one with whether MusicDao also
 * holds that id. Its callback overload runs the same read on a new background thread and hands the
 * list back through mainThreadHandler.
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
import com.elvilio.lib.musicmodule.listener.OnMusicCollectStateChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的
 */
public class LoveMusicDao {
	public static final String TABLE_NAME = "loveMusic";

	/**
	 * Created by getInstance on first use and set back to null by close.
	 */
	private static LoveMusicDao dao;
	private CloudDBHelper helper;
	private OnMusicCollectStateChangeListener listener;
	/**
	 * Created on the first add with room for 5 entries; add refuses a listener that is already
	 * present.
	 */
	private List<OnMusicCollectStateChangeListener> stateChangeListeners;
	private Context mContext;
	private Handler mainThreadHandler;

	private LoveMusicDao(Context context) {
		super();
		// Keeps the application context rather than the caller's, since this instance lives beyond
		// any one screen.
		this.mContext = context.getApplicationContext();
		getDBHelper();
		// Bound to the main looper, so listener and callback delivery lands on the UI thread
		// whichever thread did the database work.
		mainThreadHandler = new Handler(Looper.getMainLooper());
	}

	private CloudDBHelper getDBHelper() {
		if (helper == null) {
			helper = new CloudDBHelper(mContext);
		}
		return helper;
	}

	public static LoveMusicDao getInstance(Context context) {
		if (dao == null) {
			dao = new LoveMusicDao(context);
		}
		return dao;
	}

	/**
	 * Runs on the caller's thread and returns an empty list for an empty table.
	 */
	public List<Music> queryAll() {
		List<Music> musics = new ArrayList<Music>();
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select * from " + TABLE_NAME + " ORDER BY addTime DESC";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				Music m = LoveMusicBuilder.build(cursor);
				// Each row costs one extra lookup in the music table to flag whether the track is
				// also in the download list.
				m.setExistInDownloadlist(MusicDao.getDao(mContext).exist(
						m.getId()));
				musics.add(m);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}

		return musics;
	}

	public void queryAll(final DBCallback<Music> callback) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Lowers the worker thread's priority so the read competes less with the UI.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				final List<Music> musics = queryAll();
				mainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						// A null callback is tolerated, but the query still runs.
						if (callback != null) {
							callback.onCallback(musics);
						}

					}
				});

			}
		});
		t.start();
	}

	/**
	 * 防止重复添加
	 * 
	 * @param music
	 */
	public void insert(final Music music) {
		// Duplicate guard: if a row with this id already exists, nothing is written and no
		// listener is told; a null music is ignored the same way.
		if (music != null && !exist(music.getId())) {
			ContentValues values = LoveMusicBuilder.deconstruct(music);
			try {
				helper.getWritableDatabase().insert(TABLE_NAME, null, values);
				// The notification is posted only after the insert call returns without an
				// SQLiteException.
				mainThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						notifyMusicCollectStateChangeListener(music);
					}
				});

			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every row with this id, and posts the notification even when no row matched.
	 */
	public void delete(final Music music) {
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] whereArgs = { music.getId() };
		db.delete(TABLE_NAME, "id=?", whereArgs);
		mainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				notifyMusicCollectStateChangeListener(music);
			}
		});

	}

	public void addOnMusicCollectStateChangeListener(
			OnMusicCollectStateChangeListener listener) {
		if (stateChangeListeners == null) {
			stateChangeListeners = new ArrayList<OnMusicCollectStateChangeListener>(
					5);
		}
		if (!stateChangeListeners.contains(listener)) {
			stateChangeListeners.add(listener);
		}
	}

	public void removeOnMusicCollectStateChangeListener(
			OnMusicCollectStateChangeListener listener) {
		if (stateChangeListeners != null) {
			stateChangeListeners.remove(listener);
		}
	}

	/**
	 * Called only from runnables posted to mainThreadHandler, so listeners run on the main thread
	 * in registration order.
	 */
	private void notifyMusicCollectStateChangeListener(Music m) {
		if (stateChangeListeners != null) {
			final int size = stateChangeListeners.size();
			for (int i = 0; i < size; i++) {
				stateChangeListeners.get(i).onMusicCollectedStateChange(m);
			}
		}
	}

	/**
	 * Checks only whether any row matches; a query error is printed and reported as false.
	 */
	public boolean exist(String id) {
		boolean exist = false;
		String sql = "select name from "+TABLE_NAME+" where id = ?";
		Cursor c = null;
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			c = db.rawQuery(sql, new String[] { String.valueOf(id) });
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
	 * The cleared list means a later instance starts with no listeners, so callers must register
	 * again.
	 */
	public void close() {
		if(helper != null){
			helper.close();
		}
		if (stateChangeListeners != null) {
			stateChangeListeners.clear();
		}
		// Clearing the static instance makes the next getInstance build a fresh dao with a new
		// helper. The closed helper is kept: a query still running on this dao reopens it.
		dao = null;
	}
}
