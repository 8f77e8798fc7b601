/*
 * Wraps one shared download engine for Music items behind a lazily created singleton, tying each
 * engine task to rows in the music and album tables and to the platform media store. Callers
 * start, pause, toggle or delete items here; database and file work runs on new
 * background-priority threads, and results and notices are posted to the main thread through one
 * Handler. Engine events pass through one internal listener, which records the file path, saves
 * and scans finished files, then fans out to registered DownloadListeners. Deletions remove the
 * engine task, file, row and media entry, and notify album-delete listeners once an album has no
 * finished songs left.
 */
package com.elvilio.lib.musicmodule.download;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.fenmedor.downloadengine.DownloadEngine;
import com.fenmedor.downloadengine.DownloadEngineConfig;
import com.fenmedor.downloadengine.DownloadEngineFactory;
import com.fenmedor.downloadengine.DownloadEngineListener;
import com.fenmedor.downloadengine.DownloadInfo;
import com.fenmedor.downloadengine.DownloadStatus;
import com.fenmedor.downloadengine.Downloadable;
import com.fenmedor.downloadengine.IDownloadEngine;
import com.fenmedor.downloadengine.UniqType;
import com.fenmedor.downloadengine.error.DownloadException;
import com.fenmedor.downloadengine.error.FileAlreadyExistException;
import com.fenmedor.downloadengine.error.NoMemoryException;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.db.MusicDao;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音乐下载管理类，可以添加、开始、暂停音乐的下载。
 */
public class MusicDownloadManager {

	/**
	 * Error code in the DownloadException reported when startDownload finds the item already
	 * queued or already stored.
	 */
	public static final int ERROR_CODE_ALREADY_IN_DOWNLOADLIST = 3;
	public static final int ERROR_CODE_NO_NETWORK = 4;

	/**
	 * Volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed manager.
	 */
	private static volatile MusicDownloadManager instance;

	private MusicDao musicDao;
	private AlbumDao albumDao;
	private LoveMusicDao loveMusicDao;

	private DownloadEngine<Music> downloadEngine;
	private DownloadEngineFactory downloadEngineFactory;
	private List<DownloadListener<Music>> downloadListeners;
	private List<OnAlbumDeleteListener> albumDeleteListeners;
	private List<OnScanCompletedListener> scanCompletedListeners;
	/**
	 * Bound to the main looper, so every posted callback and notice from a background thread runs
	 * on the UI thread.
	 */
	private Handler handler;

	private Context context;

	/**
	 * The only listener attached to the engine; it updates the Music from its DownloadInfo before
	 * forwarding, so listeners see the local path already set.
	 */
	private DownloadEngineListener<Music> downloadEngineListener = new DownloadEngineListener<Music>() {
		@Override
		public void onStatusChange(IDownloadEngine<Music> downloadEngine, Music music) {
			if (music == null) {
				return;
			}
			DownloadInfo downloadInfo = music.getDownloadInfo();
			// STATUS_WAIT and STATUS_FINISHED both copy the file path onto the music. Only
			// STATUS_FINISHED also persists the row, marks the album as downloaded and starts a
			// media scan. Other statuses only notify listeners.
			switch (downloadInfo.getStatus()) {
				case DownloadStatus.STATUS_WAIT:
					music.setLocalPath(downloadInfo.getFilePath());
					break;
				case DownloadStatus.STATUS_FINISHED:
					music.setLocalPath(downloadInfo.getFilePath());
					onFinish(music, downloadInfo.getFilePath());
					break;
			}

			if (downloadListeners != null) {
				int size = downloadListeners.size();
				for (int i = 0; i < size; i++) {
					downloadListeners.get(i).onDownloadStatusChange(music);
				}
			}
		}

		@Override
		public void onError(IDownloadEngine<Music> downloadEngine, Music music, Throwable e) {
			if (downloadListeners != null) {
				int size = downloadListeners.size();
				for (int i = 0; i < size; i++) {
					// The exception variable is reassigned, so a NoMemoryException is converted
					// once into a FileAlreadyExistException with the localized
					// insufficient-storage message, and this listener and every later one receive
					// that replacement.
					if (e instanceof NoMemoryException) {
						String message = context.getString(StringResourceManager.getInsufficientStorageStringId(context));
						e = new FileAlreadyExistException(message);
					}
					downloadListeners.get(i).onDownloadError(music, e);
				}
			}
		}

		// Updates the row that download() inserted; the scan completes asynchronously and its
		// result reaches scanCompletedListener.
		private void onFinish(Music music, String filepath) {
			musicDao.update(music);
			updateAlbum(music.getAlbumId(), true);
			MediaScannerConnection.scanFile(context, new String[]{filepath}, null, scanCompletedListener);
		}
	};

	/**
	 * Relays real scanner results, and the (null, null) notices posted after deletions, to every
	 * registered media update listener.
	 */
	private OnScanCompletedListener scanCompletedListener = new OnScanCompletedListener() {
		@Override
		public void onScanCompleted(String path, Uri uri) {
			int size = scanCompletedListeners.size();
			for (int i = 0; i < size; i++) {
				scanCompletedListeners.get(i).onScanCompleted(path, uri);
			}
		}
	};

	private MusicDownloadManager(Context context) {
		this.context = context.getApplicationContext();

		// Files go under FileUtil's download path, progress is reported with an interval setting
		// of 500, tasks are keyed by unique id, and an already existing file counts as a finished
		// download.
		DownloadEngineConfig config = new DownloadEngineConfig.Builder(context)
				.setFilePath(FileUtil.getDownloadpath(context))
				.setProgressUploadInterval(500)
				.setUniqType(UniqType.UniqId)
				.setRegardFileExistAsFinished(true)
				.build();
		downloadEngineFactory = DownloadEngineFactory.getInstance();
		downloadEngineFactory.setDefaultConfig(config);
		downloadEngine = downloadEngineFactory.getDownloadEngine("music");
		downloadEngine.setDownloadEngineListener(downloadEngineListener);

		musicDao = MusicDao.getDao(context);
		albumDao = AlbumDao.getInstance(context);
		loveMusicDao = LoveMusicDao.getInstance(context);
		handler = new Handler(Looper.getMainLooper());

		downloadListeners = new ArrayList<DownloadListener<Music>>(3);
		scanCompletedListeners = new ArrayList<OnScanCompletedListener>(2);
	}

	/**
	 * Creates the manager once under a class lock; later calls return the same instance and ignore
	 * their context. After destroy clears instance, the next call builds a new one.
	 */
	public static MusicDownloadManager getInstance(Context context) {
		if (instance == null) {
			synchronized (MusicDownloadManager.class) {
				if (instance == null) {
					instance = new MusicDownloadManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 获取所有尚未下载完成的音乐，主线程也可以调用，但不建议，若需要在子线程中调用并且需要在主线程中回调，可使用{@link #getAllUnFinishDownloadMusics(MusicDownloadManager.Callback)}
	 */
	public List<Music> getAllUnFinishDownloadMusics() {
		List<Music> musics = new ArrayList<Music>();
		// Each unfinished task is joined to its Music row by id; tasks without a row are skipped,
		// and returned items carry the live DownloadInfo and their collected flag.
		List<DownloadInfo> lists = downloadEngine.getAllUnFinished();
		int size = lists.size();
		for (int i = 0; i < size; i++) {
			DownloadInfo downloadInfo = lists.get(i);
			Music music = musicDao.queryById(downloadInfo.getId());
			if (music != null) {
				music.setDownloadInfo(downloadInfo);
				music.setIsCollected(loveMusicDao.exist(music.getId()));
				musics.add(music);
			}
		}
		return musics;
	}

	/**
	 * 在子线程执行查询，并在主线程回调
	 */
	public void getAllUnFinishDownloadMusics(final Callback callback) {
		// Runs the query on a new background-priority thread and posts the list to the main
		// thread; with a null callback the query still runs but nothing is delivered.
		new Thread(new BackgroundRunnable() {
			@Override
			public void run() {
				super.run();
				final List<Music> musics = getAllUnFinishDownloadMusics();
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onCallback(musics);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取所有下载完成的音乐
	 */
	public List<Music> getAllFinishedDownloadMusics() {
		List<Music> musics = new ArrayList<Music>();
		// Unlike the unfinished query, these items get only the collected flag, not the task's
		// DownloadInfo.
		List<DownloadInfo> lists = downloadEngine.getAllFinished();
		for (int i = 0, size = lists.size(); i < size; i++) {
			DownloadInfo downloadInfo = lists.get(i);
			Music music = musicDao.queryById(downloadInfo.getId());
			if (music != null) {
				music.setIsCollected(loveMusicDao.exist(music.getId()));
				musics.add(music);
			}
		}
		return musics;
	}

	/**
	 * 在子线程查询所有下载完成的音乐，并在主线程回调
	 */
	public void getAllFinishedDownloadMusics(final Callback callback) {
		new Thread(new BackgroundRunnable() {
			@Override
			public void run() {
				super.run();
				final List<Music> musics = getAllFinishedDownloadMusics();
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onCallback(musics);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取专辑中所有已下载完成的音乐
	 *
	 * @param albumId 专辑id，为空时与{@link #getAllFinishedDownloadMusics()}的行为相同
	 */
	public List<Music> getAllFinishedDownloadMusicsInAlbum(String albumId) {
		List<Music> musics;
		// A null or empty albumId falls back to all finished songs, which also sets the collected
		// flag; the per-album branch does not set it.
		if (TextUtils.isEmpty(albumId)) {
			musics = getAllFinishedDownloadMusics();
		} else {
			musics = new ArrayList<Music>();
			List<DownloadInfo> tasks = downloadEngine.getAllFinished();
			for (int i = 0, size = tasks.size(); i < size; i++) {
				// A task counts only if the DAO finds a row matching both its id and this album.
				Music music = musicDao.queryByIdAndAlbumId(tasks.get(i).getId(), albumId);
				if (music != null) {
					musics.add(music);
				}
			}
		}
		return musics;
	}

	public DownloadInfo getDownloadInfo(String uniq) {
		return downloadEngine.getDownloadInfo(uniq);
	}

	/**
	 * 删除原有的下载任务和文件后重新下载
	 */
	public void reDownload(final Music entity) {
		// Clearing the task info first makes download() create a fresh DownloadInfo instead of
		// reusing the old one.
		entity.setDownloadInfo(null);
		entity.setDownloaded(false);
		new Thread(new BackgroundRunnable() {
			@Override
			public void run() {
				super.run();
				// Runs synchronously on this thread, so the old task, file and row are gone before
				// download() inserts them again.
				delete(entity, false);
				download(entity);
			}
		}).start();
	}

	/**
	 * 开始下载，可在主线程调用。若下载列表中已经有相同的音乐任务，则回调监听{@link MusicDownloadManager.DownloadListener#onDownloadError(Downloadable, Throwable)}并且
	 * error.errorCode为{@link #ERROR_CODE_ALREADY_IN_DOWNLOADLIST}
	 */
	public void startDownload(final Music entity) {
		if (entity == null) {
			return;
		}
		// The in-memory flag is checked first and the database only when it is false; either one
		// marks the item as a duplicate.
		boolean exist = entity.isExistInDownloadlist();
		if (!exist) {
			exist = musicDao.exist(entity.getId());
		}
		if (exist) {
			// The duplicate error goes through the engine listener on the main thread, so every
			// DownloadListener gets a DownloadException with ERROR_CODE_ALREADY_IN_DOWNLOADLIST.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String message = context.getString(StringResourceManager.getAlreadyExistStringId(context));
					downloadEngineListener.onError(downloadEngine, entity, new DownloadException(ERROR_CODE_ALREADY_IN_DOWNLOADLIST, message));
				}
			});
			return;
		}
		// Set before the thread starts, so a second call with the same object is rejected even
		// before its row is inserted.
		entity.setExistInDownloadlist(true);
		new Thread(new BackgroundRunnable() {
			@Override
			public void run() {
				super.run();
				download(entity);
			}
		}).start();
	}

	private void download(Music entity) {
		if (entity.getDownloadInfo() == null) {
			entity.setDownloadInfo(new DownloadInfo());
		}
		// The row and album are stored before the engine starts, so the queries that join engine
		// tasks to rows by id can find this item.
		musicDao.insertIfNotExist(entity);
		albumDao.insert(entity.getAlbum());
		DownloadInfo downloadInfo = entity.getDownloadInfo();
		// The file name is the song name plus .mp3: a name of Song gives Song.mp3.
		downloadInfo.setFileName(entity.getName() + ".mp3");
		downloadEngine.start(entity);
	}

	/**
	 * 暂停下载
	 */
	public void pauseDownload(Music entity) {
		downloadEngine.pause(entity);
	}

	/**
	 * 取消下载，删除数据库中的记录和本地文件。
	 *
	 * @param entity
	 * @param async  是否异步操作
	 */
	public void delete(final Music entity, boolean async) {
		// When async is true, the id-based delete runs on a background-priority thread; when
		// false, the caller's thread does the disk and database work.
		if (async) {
			new Thread(new BackgroundRunnable() {
				@Override
				public void run() {
					super.run();
					delete(entity, DELETE_BY_ID);
				}
			}).start();
		} else {
			delete(entity, DELETE_BY_ID);
		}
	}

	public void addAlbumDeleteListener(OnAlbumDeleteListener listener) {
		if (albumDeleteListeners == null) {
			albumDeleteListeners = new ArrayList<MusicDownloadManager.OnAlbumDeleteListener>(2);
		}
		// Duplicates are detected with equals, so adding the same listener twice still notifies it
		// only once.
		if (!albumDeleteListeners.contains(listener)) {
			albumDeleteListeners.add(listener);
		}
	}

	public void removeAlbumDeleteListener(OnAlbumDeleteListener listener) {
		if (albumDeleteListeners != null) {
			albumDeleteListeners.remove(listener);
		}
	}

	private void notifyAlbumDeleteListener(MAlbum album) {
		if (albumDeleteListeners == null || albumDeleteListeners.isEmpty()) {
			return;
		}
		int size = albumDeleteListeners.size();
		for (int i = 0; i < size; i++) {
			albumDeleteListeners.get(i).onAlbumDelete(album);
		}
	}

	/**
	 * 删除专辑以及专辑中下载完成的音乐
	 */
	public void deleteAlbum(final MAlbum album) {
		final String albumId = album.getId();
		if (TextUtils.isEmpty(albumId)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// The album flag is cleared and the song list read before any row is removed
				// inside the loop.
				albumDao.setDownload(albumId, false);
				List<Music> musics = getAllFinishedDownloadMusicsInAlbum(albumId);
				for (int i = 0, size = musics.size(); i < size; i++) {
					Music music = musics.get(i);
					deleteMusicFile(music);
					musicDao.delete(music.getId());
					downloadEngine.delete(music);
					// A SQLiteException from the media store is ignored so the remaining songs of
					// the album are still removed.
					try {
						context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{String.valueOf(music.getLocalPath())});
					} catch (SQLiteException e) {
					}
				}

				// After the loop, one (null, null) media notice and the album-delete notice are
				// sent on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (scanCompletedListener != null) {
							scanCompletedListener.onScanCompleted(null, null);
						}
						notifyAlbumDeleteListener(album);
					}
				});
			}
		}).start();
	}

	/**
	 * @param entity
	 * @param async  是否异步操作
	 */
	public void deleteMusicByPath(final Music entity, boolean async) {
		if (async) {
			new Thread(new BackgroundRunnable() {
				@Override
				public void run() {
					super.run();
					delete(entity, DELETE_BY_PATH);
				}
			}).start();
		} else {
			delete(entity, DELETE_BY_PATH);
		}
	}

	/**
	 * Select which DAO delete deleteDBBy uses: by music id or by stored local path.
	 */
	private static final int DELETE_BY_ID = 0;
	private static final int DELETE_BY_PATH = 1;

	/**
	 * Order: engine task, then file, then database and media store, all on the calling thread.
	 */
	private void delete(Music entity, int deleteBy) {
		downloadEngine.delete(entity);
		deleteMusicFile(entity);
		deleteFromDBAndMedia(entity, deleteBy, false);
	}

	/**
	 * 删除音乐文件
	 */
	private void deleteMusicFile(Music entity) {
		String localPath = entity.getLocalPath();
		// A null or empty path skips only the file step; a failed File.delete is not reported.
		if (TextUtils.isEmpty(localPath)) {
			return;
		}
		File file = new File(localPath);
		file.delete();
	}

	private void deleteDBBy(Music entity, int deleteBy) {
		if (deleteBy == DELETE_BY_ID) {
			musicDao.delete(entity.getId());
		} else if (deleteBy == DELETE_BY_PATH) {
			musicDao.deleteByPath(entity.getLocalPath());
		}
		// With the row gone, the album's remaining finished songs are counted. Example: when
		// deleting both songs of album A, the first delete leaves one song and does nothing here;
		// the second leaves none, so A is flagged not downloaded and its listeners are told.
		String albumId = entity.getAlbumId();
		List<Music> musics = this.getAllFinishedDownloadMusicsInAlbum(albumId);
		if (musics == null || (musics.isEmpty() && !TextUtils.isEmpty(albumId))) {
			this.updateAlbum(albumId, false);
			// The album is read on this background thread before posting, so listeners get the
			// stored album object.
			final MAlbum album = albumDao.findAlbumById(albumId);
			handler.post(new Runnable() {
				@Override
				public void run() {
					notifyAlbumDeleteListener(album);
				}
			});
		}
	}

	/**
	 * deleteBy holds DELETE_BY_ID or DELETE_BY_PATH.
	 */
	private void deleteFromDBAndMedia(final Music entity, final int deleteBy, boolean async) {
		if (async) {
			new Thread(new BackgroundRunnable() {
				@Override
				public void run() {
					super.run();
					deleteDBAndMedia(entity, deleteBy);
				}
			}).start();
		} else {
			deleteDBAndMedia(entity, deleteBy);
		}
	}

	private void deleteDBAndMedia(Music entity, int deleteBy) {
		deleteDBBy(entity, deleteBy);

		deleteFromMedia(entity.getLocalPath());
	}

	/**
	 * 删除数据库和多媒体库中的记录
	 */
	public void deleteFromDBAndMedia(Music entity) {
		// This public variant always deletes by id on a new thread, and it leaves the engine task
		// and the file in place.
		deleteFromDBAndMedia(entity, DELETE_BY_ID, true);
	}

	private void deleteFromMedia(String localPath) {
		try {
			// String.valueOf turns a null path into the text null, so the query still gets a
			// non-null argument.
			context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[]{String.valueOf(localPath)});
			// The (null, null) notice is posted only when the delete returns without a
			// SQLiteException.
			if (scanCompletedListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						scanCompletedListener.onScanCompleted(null, null);
					}
				});
			}
		} catch (SQLiteException e) {
		}
	}

	/**
	 * 切换下载状态
	 */
	public void toggleDownload(Music entity) {
		// The engine alone handles this; unlike startDownload, nothing is written to the database
		// here.
		downloadEngine.toggle(entity);
	}

	private boolean isDownloadFinished(String uniq) {
		return false;
	}

	private void updateAlbum(String albumId, boolean download) {
		albumDao.setDownload(albumId, download);
	}

	/**
	 * Duplicates are detected with equals, so each listener is called once per event.
	 */
	public void addDownloadListener(DownloadListener<Music> listener) {
		if (!downloadListeners.contains(listener)) {
			this.downloadListeners.add(listener);
		}
	}

	public void removeDownloadListener(DownloadListener<Music> listener) {
		this.downloadListeners.remove(listener);
        Log.d("-",">>>>>>>>>>>>removeDownloadListener");
        for (int i=0;i<downloadListeners.size();i++){
            Log.d("-",">>>"+downloadListeners.get(i));
        }
	}

	public void addMediaUpdateListener(OnScanCompletedListener listener) {
		// Removing first leaves a single entry and moves a re-added listener to the end of the
		// list.
		scanCompletedListeners.remove(listener);
		scanCompletedListeners.add(listener);
	}

	public void removeMediaUpdateListener(OnScanCompletedListener listener) {
		scanCompletedListeners.remove(listener);
	}


	/**
	 * Shuts down the factory and engine, closes the music DAO and empties every listener list. It
	 * also clears instance, so getInstance builds a fresh manager. Because scanCompletedListener
	 * becomes null, the null checks in deleteAlbum and deleteFromMedia then skip the media notice.
	 */
	public void destroy() {
		this.downloadEngineFactory.destroy();
		downloadListeners.clear();
		downloadEngine.pauseAll();
		downloadEngine.destroy();
		musicDao.close();
		scanCompletedListeners.clear();
		scanCompletedListener = null;
		if (albumDeleteListeners != null) {
			albumDeleteListeners.clear();
		}
		instance = null;
	}

	/**
	 * Receives query results on the main thread from the asynchronous get methods.
	 */
	public interface Callback {
		void onCallback(List<Music> musics);
	}

	/**
	 * Called on the main thread after deleteAlbum finishes, or after a deleted song leaves its
	 * album with no finished songs.
	 */
	public interface OnAlbumDeleteListener {

		void onAlbumDelete(MAlbum album);
	}


	/**
	 * No-op adapter, so a caller can override only the callback it needs.
	 */
	public static class SimpleDownloadListener implements DownloadListener<Music> {


		@Override
		public void onDownloadStatusChange(Music info) {

		}

		@Override
		public void onDownloadError(Music info, Throwable ex) {

		}

	}

	/**
	 * Events arrive through the internal engine listener; the duplicate error from startDownload
	 * is always delivered on the main thread.
	 */
	public interface DownloadListener<T extends Downloadable> {

		/**
		 * 状态改变
		 */
		void onDownloadStatusChange(T info);

		/**
		 * 失败
		 */
		void onDownloadError(T info, Throwable error);
	}
}
