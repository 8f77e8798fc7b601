/*
 * Plain settings holder filled through its Builder, which writes straight into one instance and
 * hands that same instance back from build().
 */
package com.fenmedor.downloadengine;

import android.content.Context;

/**
 * Settings of a download engine: target folder, progress interval, task key, file-exists rule
 * and the number of tasks that download at the same time.
 */
public class DownloadEngineConfig {
    private Context context;
    private String filePath;
    /**
     * Minimum milliseconds between a task's RUNNING progress reports.
     */
    private long progressUploadInterval = 1000;
    private UniqType uniqType = UniqType.UniqId;
    /**
     * When true, a task whose target file exists finishes at once instead of failing.
     */
    private boolean regardFileExistAsFinished;
    /**
     * No Builder setter writes it, so built configs keep 3.
     */
    private int maxRunningTaskCount = 3;

    public Context getContext() {
        return context;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getProgressUploadInterval() {
        return progressUploadInterval;
    }

    public UniqType getUniqType() {
        return uniqType;
    }

    public boolean isRegardFileExistAsFinished() {
        return regardFileExistAsFinished;
    }

    public int getMaxRunningTaskCount() {
        return maxRunningTaskCount;
    }

    public static class Builder {
        private DownloadEngineConfig config = new DownloadEngineConfig();

        public Builder(Context context) {
            // Keeps the application context, not the one passed in.
            config.context = context.getApplicationContext();
        }

        public Builder setFilePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder setProgressUploadInterval(long interval) {
            config.progressUploadInterval = interval;
            return this;
        }

        public Builder setUniqType(UniqType uniqType) {
            config.uniqType = uniqType;
            return this;
        }

        public Builder setRegardFileExistAsFinished(boolean regard) {
            config.regardFileExistAsFinished = regard;
            return this;
        }

        public DownloadEngineConfig build() {
            // Returns the builder's own instance, so setters called after build() still change it.
            return config;
        }
    }
}
