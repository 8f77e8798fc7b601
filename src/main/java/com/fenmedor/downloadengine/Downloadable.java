package com.fenmedor.downloadengine;

/**
 * a data getting ready for download
 */
public interface Downloadable {
    String getId();

    String getDownloadUrl();

    /**
     * Download state is kept on the item itself and is read and replaced through this pair.
     */
    DownloadInfo getDownloadInfo();

    void setDownloadInfo(DownloadInfo downloadInfo);


}
