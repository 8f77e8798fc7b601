/*
 * Maps DownloadInfo objects to rows of the downloadTask table through the DatabaseHelper and back.
 * Every write stamps the engine tag and every query, update and delete filters on it, so engines
 * with different tags share the table without seeing each other's rows. SQLite errors are rethrown
 * as java.sql.SQLException, the one checked type the engine catches.
 */
package com.fenmedor.downloadengine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.fenmedor.downloadengine.DownloadInfo;
import com.fenmedor.downloadengine.DownloadStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ISql over DatabaseHelper; every row it reads or writes belongs to one engine tag.
 */
public class DownloadTaskSql implements ISql {
    private static final String TABLE = "downloadTask";

    private final DatabaseHelper helper;
    private final String engineTag;

    public DownloadTaskSql(Context context, String engineTag) {
        this.helper = new DatabaseHelper(context);
        this.engineTag = engineTag;
    }

    @Override
    public void addDownloadTask(DownloadInfo info) throws SQLException {
        try {
            // Nothing here prevents a second row for the same id and tag; the engine only adds ids
            // that infos does not already hold.
            helper.getWritableDatabase().insert(TABLE, null, toValues(info));
        } catch (SQLiteException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public void updateDownloadTask(DownloadInfo info) throws SQLException {
        try {
            // Rows match on id and tag; when none matches nothing changes and no error is raised.
            helper.getWritableDatabase().update(TABLE, toValues(info), "id = ? and engine_tag = ?", new String[]{info.getId(), engineTag});
        } catch (SQLiteException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public void deleteDownloadTask(DownloadInfo info) throws SQLException {
        try {
            helper.getWritableDatabase().delete(TABLE, "id = ? and engine_tag = ?", new String[]{info.getId(), engineTag});
        } catch (SQLiteException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public DownloadInfo queryDownloadTask(String id) throws SQLException {
        List<DownloadInfo> list = query("id = ? and engine_tag = ?", new String[]{id, engineTag});
        // Only the first row in _id order is returned, null when none matches.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<DownloadInfo> queryAllUnFinishTask() throws SQLException {
        // Every status other than FINISHED counts as unfinished.
        return query("status != ? and engine_tag = ?", new String[]{String.valueOf(DownloadStatus.STATUS_FINISHED), engineTag});
    }

    @Override
    public List<DownloadInfo> queryAllFinishedTask() throws SQLException {
        return query("status = ? and engine_tag = ?", new String[]{String.valueOf(DownloadStatus.STATUS_FINISHED), engineTag});
    }

    /**
     * The engine calls this from destroy and avoids the database afterwards.
     */
    public void close() {
        helper.close();
    }

    private List<DownloadInfo> query(String where, String[] args) throws SQLException {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        Cursor c = null;
        try {
            // Rows come back in ascending _id order.
            c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, "_id");
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.setId(c.getString(c.getColumnIndex("id")));
                info.setFileName(c.getString(c.getColumnIndex("name")));
                info.setFilePath(c.getString(c.getColumnIndex("path")));
                // Sizes are stored as text and parsed back through toLong.
                info.setTotalSize(toLong(c.getString(c.getColumnIndex("size"))));
                info.setDownloadSize(toLong(c.getString(c.getColumnIndex("downloadedSize"))));
                info.setStatus(c.getInt(c.getColumnIndex("status")));
                info.setUrl(c.getString(c.getColumnIndex("url")));
                list.add(info);
            }
        } catch (SQLiteException e) {
            throw new SQLException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Null or unparsable text reads as 0, so a damaged size column yields 0 rather than an error.
     */
    private static long toLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private ContentValues toValues(DownloadInfo info) {
        ContentValues v = new ContentValues();
        v.put("id", info.getId());
        v.put("name", info.getFileName());
        v.put("path", info.getFilePath());
        // Sizes as decimal text, the form toLong parses back.
        v.put("size", String.valueOf(info.getTotalSize()));
        v.put("downloadedSize", String.valueOf(info.getDownloadSize()));
        v.put("status", info.getStatus());
        v.put("url", info.getUrl());
        // The tag column ties each row to this engine's queries.
        v.put("engine_tag", engineTag);
        return v;
    }
}
