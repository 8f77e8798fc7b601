/*
 * Lists the downloaded songs of one album and plays them as network-type tracks. The songs are
 * read from the music database by album id. Playback runs under a play list tag built from
 * "Downloaded" plus the album id. A listener given to addDownloadListener is kept in a field and
 * registered with the shared download manager. destroy unregisters that same listener after the
 * superclass cleanup, so it removes only a listener added earlier.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.db.DBCallback;
import com.elvilio.lib.musicmodule.db.MusicDao;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.media.MusicCallback;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.List;

public class AlbumDownloadedMusicsModel extends MyMusicsModel {

    private MAlbum album;
    private MusicDownloadManager.DownloadListener<Music> downloadListener;
    private MusicDownloadManager downloadManager;
    private MusicDao musicDao;

    public AlbumDownloadedMusicsModel(Context context, MAlbum album) {
        super(context);
        this.album = album;
        downloadManager = MusicDownloadManager.getInstance(context);
        musicDao = MusicDao.getDao(context);
    }

    @Override
    public PlayerManager.PlayType getPlayType() {
        return PlayerManager.PlayType.Net;
    }

    @Override
    public void loadMusics(MusicCallback callback) {
        // With a null album no query runs and the callback is never called.
        if (album!=null) {
            musicDao.queryByAlbumId(album.getId(), new DBCallback<Music>() {
                @Override
                public void onCallback(List<Music> data) {
                    // The query result is handed on as the database returned it, always paired
                    // with -1 as the position argument.
                    callback.onLoadMusic(data, -1);
                }
            });
        }
    }

    @Override
    public int getDeleteMusicDialogTitleTextResId() {
        return StringResourceManager.getDelDownloadedMusicStringId(context);
    }

    @Override
    public void addDownloadListener(MusicDownloadManager.DownloadListener<Music> listener) {
        // Only the latest listener is remembered, so destroy unregisters just that one even if
        // earlier ones were added.
        this.downloadListener = listener;
        this.downloadManager.addDownloadListener(downloadListener);
    }

    @Override
    public void addMediaUpdateListener(MediaScannerConnection.OnScanCompletedListener listener) {
    }

    @Override
    public void playMusic(List<? extends Music> musics, int pos) {
        this.playerManager.setMusicList(musics, pos, getPlayType(), "Downloaded"+ album.getId());
    }

    @Override
    public String getPlayListTag() {
        // For album id 7 the tag is "Downloaded7", the same string playMusic passes, so both refer
        // to one play list; without an album the tag is empty.
        return (album!=null) ? "Downloaded"+ album.getId() : "";
    }

    @Override
    public void destroy() {
        super.destroy();
        downloadManager.removeDownloadListener(this.downloadListener);
        this.downloadListener = null;
    }
}
