/*
 * Lists downloaded albums from the album DAO, tells whether an album id is downloaded, and deletes
 * an album through the download manager. It registers download and album-delete listeners with the
 * shared download manager and remembers the last one of each. destroy unregisters those remembered
 * listeners after the superclass cleanup. The remove methods unregister from the manager but leave
 * the remembered fields set, so destroy passes those listeners to the manager once more.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.db.DBCallback;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;

import java.util.List;

public class DownloadedAlbumsModel extends MMBaseModel {

    private AlbumDao albumDao;
    private MusicDownloadManager downloadManager;
    private MusicDownloadManager.DownloadListener<Music> downloadListener;
    private MusicDownloadManager.OnAlbumDeleteListener albumDeleteListener;

    public DownloadedAlbumsModel(Context context) {
        super(context);
        albumDao = AlbumDao.getInstance(context);
        downloadManager = MusicDownloadManager.getInstance(context);
    }

    public void getDownloadAlbums(final LoadCallback<MAlbum> callback) {
        albumDao.selectAllDownloadAlbum(new DBCallback<MAlbum>() {
            @Override
            public void onCallback(List<MAlbum> data) {
                // The callback must not be null; it gets the DAO's album list as returned.
                callback.onLoadSuccess(data);
            }
        });
    }

    public void addDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        // Only the last listener is remembered; earlier ones stay registered past destroy unless
        // the caller removes them.
        this.downloadListener = downloadListener;
        this.downloadManager.addDownloadListener(downloadListener);
    }

    public void removeDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        this.downloadManager.removeDownloadListener(downloadListener);
    }

    public void addAlbumDeleteListener(MusicDownloadManager.OnAlbumDeleteListener onAlbumDeleteListener) {
        // Only the last album-delete listener is remembered for destroy to remove.
        this.albumDeleteListener = onAlbumDeleteListener;
        downloadManager.addAlbumDeleteListener(onAlbumDeleteListener);
    }

    public void removeAlbumDeleteListener(MusicDownloadManager.OnAlbumDeleteListener onAlbumDeleteListener) {
        downloadManager.removeAlbumDeleteListener(onAlbumDeleteListener);
    }

    public boolean isDownloadedAlbum(String id) {
        // Answered from the album table by id.
        return albumDao.isDownload(id);
    }

    public void delete(MAlbum data) {
        // Deletion is handed to the download manager, the same object the album-delete listeners
        // are registered with.
        downloadManager.deleteAlbum(data);
    }

    @Override
    public void destroy() {
        super.destroy();
        // If nothing was added, these fields are null and null is passed to the manager.
        downloadManager.removeDownloadListener(downloadListener);
        downloadManager.removeAlbumDeleteListener(albumDeleteListener);
        this.downloadListener = null;
        this.albumDeleteListener = null;
    }
}
