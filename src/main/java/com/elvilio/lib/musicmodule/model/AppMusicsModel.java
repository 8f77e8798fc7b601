/*
 * Base for app song-list models that collect, uncollect and delete songs through shared singletons
 * fetched in the constructor: the player manager, the download manager and the favourites DAO.
 * Collecting and uncollecting set the song's collected flag before writing to or removing from the
 * favourites table. Deleting removes the download, then drops the song from the player's list
 * named by getPlayListTag, which each subclass defines. Subclasses decide how to add listeners,
 * while the remove methods go straight to the download manager.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.media.PlayerManager;

/**
 * 功能：应用模块的Base抽象Model类
 */
public abstract class AppMusicsModel extends MusicsModel<Music> {

    protected MusicDownloadManager downloadManager;
    protected PlayerManager playerManager;
    protected LoveMusicDao loveMusicDao;

    public AppMusicsModel(Context context) {
        super(context);
        playerManager = PlayerManager.getInstance(context);
        downloadManager = MusicDownloadManager.getInstance(context);
        loveMusicDao = LoveMusicDao.getInstance(context);
    }

    @Override
    public void collectMusic(Music data) {
        data.setIsCollected(true);
        loveMusicDao.insert(data);
    }

    @Override
    public void cancelCollectMusic(Music data) {
        data.setIsCollected(false);
        loveMusicDao.delete(data);
    }

    @Override
    public void deleteMusic(Music data) {
        downloadManager.delete(data, true);
        // The tag comes from the subclass, so the song leaves only that subclass's play list,
        // keyed by its id.
        playerManager.remove(getPlayListTag(), data.getId());
    }

    public abstract void addDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener);

    public abstract void addMediaUpdateListener(MediaScannerConnection.OnScanCompletedListener listener);

    public void addAlbumDeleteListener(MusicDownloadManager.OnAlbumDeleteListener onAlbumDeleteListener) {
        downloadManager.addAlbumDeleteListener(onAlbumDeleteListener);
    }

    public void removeDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        downloadManager.removeDownloadListener(downloadListener);
    }

    public void removeMediaUpdateListener(MediaScannerConnection.OnScanCompletedListener listener) {
        downloadManager.removeMediaUpdateListener(listener);
    }

    public void removeAlbumDeleteListener(MusicDownloadManager.OnAlbumDeleteListener onAlbumDeleteListener) {
        downloadManager.removeAlbumDeleteListener(onAlbumDeleteListener);
    }

    public abstract String getPlayListTag();
}
