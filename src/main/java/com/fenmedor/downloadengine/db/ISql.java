/*
 * Contract for storing download records: a DownloadInfo can be added, updated, deleted or fetched
 * by its id, and tasks can be listed as unfinished or finished; every method may throw
 * java.sql.SQLException.
 */
package com.fenmedor.downloadengine.db;

import com.fenmedor.downloadengine.DownloadInfo;

import java.sql.SQLException;
import java.util.List;

public interface ISql {

    void addDownloadTask(DownloadInfo downloadInfo) throws SQLException;

    void updateDownloadTask(DownloadInfo downloadInfo) throws SQLException;

    void deleteDownloadTask(DownloadInfo downloadInfo) throws SQLException;

    DownloadInfo queryDownloadTask(String id) throws SQLException;

    List<DownloadInfo> queryAllUnFinishTask() throws SQLException;

    List<DownloadInfo> queryAllFinishedTask() throws SQLException;
}
