package com.zenvaria.app.icarplayer.net;

/**
 * 下载进度更新监听器
 * */
public interface OnProgressUpdate {

    /**
     * 回调更新方法
     * @param percent 完成百分比
     * @param currentSize 当前已下载的大小
     * @param totalSize 总大小
     * */
    public void onProgress(int percent, long currentSize, long totalSize);

}
