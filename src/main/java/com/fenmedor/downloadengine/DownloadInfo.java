/*
 * Mutable state of one task, filled from a database row or by the engine, then changed by the
 * worker thread and the main thread.
 */
package com.fenmedor.downloadengine;

/**
 * State of one download task, one row of the downloadTask table. The engine hands out the live
 * instance its task updates.
 */
public class DownloadInfo {
    private String id;
    /**
     * Name of the file inside the configured folder; the engine builds the path from it.
     */
    private String fileName;
    private String filePath;
    /**
     * Volatile because the worker thread writes sizes while other threads read them.
     */
    private volatile long totalSize;
    private volatile long downloadSize;
    /**
     * Written on the main thread by DownloadTask.post and read from any thread.
     */
    private volatile int status;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
