package com.fenmedor.downloadengine;

import java.util.List;

/**
 * Interface of a download engine
 */
public interface IDownloadEngine<T extends Downloadable> {

    /**
     * set download engine listener
     *
     * @param engineListener
     */
    void setDownloadEngineListener(DownloadEngineListener<T> engineListener);

    /**
     * Returns the listener given to setDownloadEngineListener. Its type is bound to T, so
     * callbacks receive the same data type that start, pause and delete accept.
     */
    DownloadEngineListener<T> getDownloadEngineListener();

    /**
     * set download engine config
     *
     * @param downloadEngineConfig
     */
    void setConfig(DownloadEngineConfig downloadEngineConfig);


    /**
     * get all {@link DownloadInfo}
     *
     * @return all {@link DownloadInfo}
     */
    List<DownloadInfo> getAll();

    /**
     * get all finished {@link DownloadInfo}
     *
     * @return all finished {@link DownloadInfo}
     */
    List<DownloadInfo> getAllFinished();

    /**
     * get all unfinished {@link DownloadInfo}
     *
     * @return all unfinished {@link DownloadInfo}
     */
    List<DownloadInfo> getAllUnFinished();

    /**
     * get {@link DownloadInfo} by id
     *
     * @param id
     * @return {@link DownloadInfo}
     */
    DownloadInfo getDownloadInfo(String id);

    /**
     * start download data
     *
     * @param data
     */
    void start(T data);

    /**
     * pause download data
     *
     * @param data
     */
    void pause(T data);

    /**
     * delete data
     *
     * @param data
     */
    void delete(T data);

    /**
     * toggle download data
     * when data is running, toggle will pause download
     * when data is not running, toggle will start download
     *
     * @param data
     */
    void toggle(T data);


    /**
     * pause all download task
     */
    void pauseAll();

    /**
     * destroy engine
     */
    void destroy();
}
