/*
 * Integer codes for a download's state; the six values, 1 through 6, are distinct, so one int
 * holds any state.
 */
package com.fenmedor.downloadengine;

/**
 * Download Status
 */
public class DownloadStatus {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_CANCEL = 6;
}
