/*
 * A runnable for one download on a pool thread: run checks for an existing file, opens the
 * connection, streams into the temporary file and renames it when complete. Every status goes
 * through post to the main thread, and at most one final status is posted, guarded by ended:
 * FINISHED, FAILED or the STOPPED from cancel. cancel and the file writes share the task's
 * monitor, which lets cancel promise that nothing is written after it returns.
 */
package com.fenmedor.downloadengine;

import android.os.Handler;

import com.fenmedor.downloadengine.error.FileAlreadyExistException;
import com.fenmedor.downloadengine.error.NoMemoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one DownloadInfo's url into "path.tmp" (resuming it with a Range request) and renames
 * it to path at the end. Each status is set on the info on the main thread, right before the
 * listener hears of it, so listeners see the statuses in the order they happened.
 */
class DownloadTask implements Runnable {
    final DownloadInfo info;
    private final DownloadEngineConfig config;
    private final Handler handler;
    private final DownloadTaskListener listener;
    private volatile boolean stopped;
    /**
     * Guarded by the monitor; whichever of cancel and end sets it first decides the final status.
     */
    private boolean ended;

    DownloadTask(DownloadInfo info, DownloadEngineConfig config, Handler handler, DownloadTaskListener listener) {
        this.info = info;
        this.config = config;
        this.handler = handler;
        this.listener = listener;
    }

    void post(final int status, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A progress report still queued when the task is stopped is dropped, so it cannot
                // follow or overwrite STOPPED.
                if (status == DownloadStatus.STATUS_RUNNING && stopped) {
                    return;
                }
                info.setStatus(status);
                listener.onStatusChange(info);
                if (error != null) {
                    listener.onError(info, error);
                }
            }
        });
    }

    /**
     * Stops the task; after this returns it writes nothing more. notify reports STOPPED. A read
     * under way ends by itself: closing its connection here would wait for that read.
     */
    synchronized void cancel(boolean notify) {
        if (ended) {
            return;
        }
        ended = true;
        stopped = true;
        if (notify) {
            post(DownloadStatus.STATUS_STOPPED, null);
        }
    }

    /**
     * Reports FINISHED or FAILED only if cancel has not already ended the task, so an error thrown
     * after cancel is not reported.
     */
    private synchronized void end(int status, Throwable error) {
        if (!ended) {
            ended = true;
            post(status, error);
        }
    }

    @Override
    public void run() {
        // A task paused while still queued returns here without a report; cancel already posted
        // STOPPED when asked.
        if (stopped) {
            return;
        }
        File file = new File(info.getFilePath());
        File temp = new File(info.getFilePath() + ".tmp");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (file.exists()) {
                if (!config.isRegardFileExistAsFinished()) {
                    throw new FileAlreadyExistException(file.getPath());
                }
                info.setTotalSize(file.length());
                info.setDownloadSize(file.length());
                end(DownloadStatus.STATUS_FINISHED, null);
                return;
            }
            file.getParentFile().mkdirs();
            // Length of the partial file, 0 when none exists, is the resume offset.
            long done = temp.length();
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " for " + info.getUrl());
            }
            // 200 means the server ignored the Range and sends the whole file, so the offset
            // resets and the temp file is overwritten below.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            // An unknown length is -1 and always passes this check; for a 206 the length counts
            // only the remaining bytes.
            if (length > file.getParentFile().getUsableSpace()) {
                throw new NoMemoryException("need " + length + " bytes for " + file.getPath());
            }
            // E.g. 400 bytes on disk and a 206 of 600 bytes gives total 1000, downloaded 400; an
            // unknown length records total 0 until the end.
            info.setTotalSize(length < 0 ? 0 : done + length);
            info.setDownloadSize(done);
            post(DownloadStatus.STATUS_RUNNING, null);
            in = conn.getInputStream();
            synchronized (this) {
                if (stopped) {
                    return;
                }
                // Opened under the lock after one more stop check, so a task cancelled before this
                // point leaves the temp file as it was.
                out = new FileOutputStream(temp, done > 0);
            }
            byte[] buffer = new byte[8192];
            long last = System.currentTimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    // Stop check and write happen together under the lock; the read above stays
                    // outside it so cancel never waits on the network.
                    out.write(buffer, 0, n);
                }
                info.setDownloadSize(info.getDownloadSize() + n);
                long now = System.currentTimeMillis();
                // With the default 1000 ms interval, at most about one RUNNING report per second.
                if (now - last >= config.getProgressUploadInterval()) {
                    last = now;
                    post(DownloadStatus.STATUS_RUNNING, null);
                }
            }
            out.close();
            synchronized (this) {
                if (stopped) {
                    return;
                }
                // Rename and the FINISHED report share the lock with cancel, so the task is either
                // stopped before the rename or finished.
                if (!temp.renameTo(file)) {
                    throw new IOException("cannot rename " + temp + " to " + file);
                }
                // Covers the unknown-length case, where total was 0.
                info.setTotalSize(info.getDownloadSize());
                end(DownloadStatus.STATUS_FINISHED, null);
            }
        } catch (Exception e) {
            end(DownloadStatus.STATUS_FAILED, e);
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
