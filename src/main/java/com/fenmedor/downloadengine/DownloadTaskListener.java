/*
 * Package-private callback reporting errors and status changes of a DownloadInfo.
 */
package com.fenmedor.downloadengine;

interface DownloadTaskListener {

    void onError(DownloadInfo downloadInfo, Throwable throwable);

    void onStatusChange(DownloadInfo downloadInfo);
}
