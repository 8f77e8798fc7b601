/*
 * Callback interface through which an IDownloadEngine reports an item's status changes and errors.
 */
package com.fenmedor.downloadengine;

/**
 * DownloadEngineListener
 */
public interface DownloadEngineListener<T extends Downloadable> {
    void onStatusChange(IDownloadEngine<T> engine, T data);

    void onError(IDownloadEngine<T> engine, T data, Throwable throwable);
}
