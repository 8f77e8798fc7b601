/*
 * Keeps every known task of one tag in infos, restored from the database at construction, and runs
 * started ones as DownloadTasks on a lazily built pool. Tasks report through taskListener on the
 * main thread, which saves each status change and forwards it with the caller's data object,
 * dropping reports from tasks whose info was deleted or replaced or that arrive after destroy.
 * After construction the maps are only touched under the engine's monitor, while listener calls
 * are made outside it. Tasks are keyed by uniq(), so the config's UniqType decides whether two
 * data objects share one task.
 */
package com.fenmedor.downloadengine;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenmedor.downloadengine.db.DownloadTaskSql;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads the tasks of one tag on at most config.getMaxRunningTaskCount() threads, keeps their
 * rows in downloadEngine.db and tells the listener on the main thread. After destroy() it starts
 * and reports nothing more; pausing and destroying again are harmless.
 */
public class DownloadEngine<T extends Downloadable> implements IDownloadEngine<T> {
    private static final String TAG = "DownloadEngine";

    private final String tag;
    private DownloadEngineConfig config;
    private final DownloadTaskSql sql;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order: finished rows first, then unfinished ones, then tasks started later.
     */
    private final Map<String, DownloadInfo> infos = new LinkedHashMap<String, DownloadInfo>();
    private final Map<String, T> datas = new HashMap<String, T>();
    /**
     * Only tasks started and not yet paused, deleted or done running; a key here makes start a
     * no-op.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private ThreadPoolExecutor executor;
    private DownloadEngineListener<T> listener;
    private boolean destroyed;

    private final DownloadTaskListener taskListener = new DownloadTaskListener() {
        @Override
        public void onStatusChange(DownloadInfo info) {
            DownloadEngineListener<T> l;
            T data;
            synchronized (DownloadEngine.this) {
                // A deleted task's info is gone from infos, and after delete plus restart the key
                // maps to a new info, so stale reports from the old task stop here.
                if (destroyed || infos.get(info.getId()) != info) {
                    return;
                }
                update(info);
                // Listener and data are read under the lock but the listener runs outside it, so
                // its code does not hold up worker threads waiting on the engine.
                l = listener;
                data = datas.get(info.getId());
            }
            if (l != null && data != null) {
                l.onStatusChange(DownloadEngine.this, data);
            }
        }

        @Override
        public void onError(DownloadInfo info, Throwable throwable) {
            DownloadEngineListener<T> l;
            T data;
            synchronized (DownloadEngine.this) {
                // No database write here: post calls onStatusChange, which already saved the
                // FAILED status, right before onError.
                if (destroyed || infos.get(info.getId()) != info) {
                    return;
                }
                l = listener;
                data = datas.get(info.getId());
            }
            if (l != null && data != null) {
                l.onError(DownloadEngine.this, data, throwable);
            }
        }
    };

    DownloadEngine(String tag, DownloadEngineConfig config) {
        this.tag = tag;
        this.config = config;
        this.sql = new DownloadTaskSql(config.getContext(), tag);
        try {
            List<DownloadInfo> rows = sql.queryAllFinishedTask();
            rows.addAll(sql.queryAllUnFinishTask());
            for (DownloadInfo info : rows) {
                // a task left running by an earlier process stops until it is started again
                if (info.getStatus() == DownloadStatus.STATUS_RUNNING || info.getStatus() == DownloadStatus.STATUS_WAIT) {
                    // Also covers tasks cut off by destroy(), whose STOPPED reports were dropped
                    // and never saved.
                    info.setStatus(DownloadStatus.STATUS_STOPPED);
                    sql.updateDownloadTask(info);
                }
                infos.put(info.getId(), info);
            }
        } catch (SQLException e) {
            // A database failure is only logged; infos keeps whatever rows were added before it.
            Log.w(TAG, "cannot load tasks of " + tag, e);
        }
    }

    @Override
    public synchronized void setDownloadEngineListener(DownloadEngineListener<T> engineListener) {
        this.listener = engineListener;
    }

    @Override
    public synchronized DownloadEngineListener<T> getDownloadEngineListener() {
        return listener;
    }

    @Override
    public synchronized void setConfig(DownloadEngineConfig downloadEngineConfig) {
        this.config = downloadEngineConfig;
    }

    @Override
    public synchronized List<DownloadInfo> getAll() {
        // A new list, but the DownloadInfo objects in it are the live ones the tasks update.
        return new ArrayList<DownloadInfo>(infos.values());
    }

    @Override
    public List<DownloadInfo> getAllFinished() {
        return filter(true);
    }

    @Override
    public List<DownloadInfo> getAllUnFinished() {
        return filter(false);
    }

    private synchronized List<DownloadInfo> filter(boolean finished) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : infos.values()) {
            if ((info.getStatus() == DownloadStatus.STATUS_FINISHED) == finished) {
                list.add(info);
            }
        }
        return list;
    }

    @Override
    public synchronized DownloadInfo getDownloadInfo(String id) {
        return infos.get(id);
    }

    @Override
    public synchronized void start(T data) {
        String id = uniq(data);
        if (destroyed || tasks.containsKey(id)) {
            return;
        }
        DownloadInfo info = infos.get(id);
        if (info == null) {
            // A new info takes the data's own DownloadInfo if it has one; its file lands in the
            // config's folder under the info's file name.
            info = data.getDownloadInfo() != null ? data.getDownloadInfo() : new DownloadInfo();
            info.setId(id);
            info.setUrl(data.getDownloadUrl());
            info.setFilePath(new File(config.getFilePath(), info.getFileName()).getPath());
            info.setStatus(DownloadStatus.STATUS_WAIT);
            try {
                // A failed insert is only logged; the task still runs in memory, and later updates
                // match no row.
                sql.addDownloadTask(info);
            } catch (SQLException e) {
                Log.w(TAG, "cannot add task " + id, e);
            }
            infos.put(id, info);
        }
        data.setDownloadInfo(info);
        datas.put(id, data);
        final DownloadTask task = new DownloadTask(info, config, handler, taskListener);
        tasks.put(id, task);
        task.post(DownloadStatus.STATUS_WAIT, null);
        if (executor == null) {
            // Pool size is read from the config current at the first start; a later setConfig
            // reaches new tasks but does not resize the pool.
            int n = config.getMaxRunningTaskCount();
            // n core threads and an unbounded queue: at most n tasks download at once, the rest
            // wait in order, and idle threads end after 30 s.
            executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }
        final String taskId = id;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
                synchronized (DownloadEngine.this) {
                    // A pause followed by a new start can put a new task under the same key before
                    // this one ends; the identity check keeps the new one.
                    if (tasks.get(taskId) == task) {
                        tasks.remove(taskId);
                    }
                }
            }
        });
    }

    @Override
    public synchronized void pause(T data) {
        DownloadTask task = tasks.remove(uniq(data));
        if (task != null) {
            // The task's thread may still be reading, but cancel(true) stops its writes and posts
            // STOPPED.
            task.cancel(true);
        }
    }

    @Override
    public synchronized void delete(T data) {
        String id = uniq(data);
        DownloadTask task = tasks.remove(id);
        if (task != null) {
            task.cancel(false);
        }
        datas.remove(id);
        DownloadInfo info = infos.remove(id);
        // After destroy the database is closed, so neither row nor file is touched; only the .tmp
        // partial file is removed, a finished file stays.
        if (info != null && !destroyed) {
            try {
                sql.deleteDownloadTask(info);
            } catch (SQLException e) {
                Log.w(TAG, "cannot delete task " + id, e);
            }
            new File(info.getFilePath() + ".tmp").delete();
        }
    }

    @Override
    public synchronized void toggle(T data) {
        if (tasks.containsKey(uniq(data))) {
            pause(data);
        } else {
            start(data);
        }
    }

    @Override
    public synchronized void pauseAll() {
        for (DownloadTask task : tasks.values()) {
            task.cancel(true);
        }
        tasks.clear();
    }

    @Override
    public synchronized void destroy() {
        if (destroyed) {
            return;
        }
        // pauseAll posts STOPPED, but those posts reach taskListener after destroyed is set and
        // are dropped, so rows keep their last saved status until the next construction resets
        // them.
        pauseAll();
        destroyed = true;
        listener = null;
        if (executor != null) {
            executor.shutdownNow();
        }
        sql.close();
    }

    private String uniq(T data) {
        // With UniqUrl two data objects with the same url share one task and one row.
        return config.getUniqType() == UniqType.UniqUrl ? data.getDownloadUrl() : data.getId();
    }

    private void update(DownloadInfo info) {
        try {
            sql.updateDownloadTask(info);
        } catch (SQLException e) {
            Log.w(TAG, "cannot update task " + info.getId(), e);
        }
    }
}
