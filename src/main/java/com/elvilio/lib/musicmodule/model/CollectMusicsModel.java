/*
 * Lists favourite songs from the favourites DAO and plays them as network tracks under the fixed
 * play list tag "collect_musics". It also removes songs from favourites and starts downloads. At
 * most one download listener is held: setMusicDownloadListener unregisters the previous one before
 * registering the new one, and destroy unregisters the current one. collectMusic and deleteMusic
 * do nothing here.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.db.DBCallback;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.db.MusicDao;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.List;

/**
 * 功能：显示收藏的音乐列表
 */
public class CollectMusicsModel extends MusicsModel<Music>{

    private LoveMusicDao loveMusicDao;
    private MusicDao musicDao;
    private MusicDownloadManager.DownloadListener<Music> downloadListener;
    private MusicDownloadManager downloadManager;


    public CollectMusicsModel(Context context){
        super(context);
        loveMusicDao = LoveMusicDao.getInstance(context);
        musicDao = MusicDao.getDao(context);
        downloadManager = MusicDownloadManager.getInstance(context);
    }

    public void getCollectMusics(final LoadCallback<Music> callback) {
        loveMusicDao.queryAll(new DBCallback<Music>() {
            @Override
            public void onCallback(List<Music> data) {
                // The callback must not be null; it gets the query result as returned.
                callback.onLoadSuccess(data);
            }
        });
    }

    @Override
    public void collectMusic(Music data) {
    }

    @Override
    public void cancelCollectMusic(Music musicInfo) {
        // Unlike AppMusicsModel, the song's collected flag is left unchanged; only the favourites
        // row is removed.
        loveMusicDao.delete(musicInfo);
    }

    @Deprecated
    @Override
    public void deleteMusic(Music data) {
    }

    @Override
    public void playMusic(List<? extends Music> data, int pos) {
        getPlayerManager().setMusicList(data, pos, PlayerManager.PlayType.Net, "collect_musics");
    }

    public void setMusicDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        // Passing null removes the current listener and leaves none registered.
        if (this.downloadListener != null) {
            this.downloadManager.removeDownloadListener(this.downloadListener);
        }
        this.downloadListener = downloadListener;
        if (this.downloadListener != null) {
            this.downloadManager.addDownloadListener(downloadListener);
        }
    }

    public void downloadMusic(Music musicInfo) {
        // The song is handed straight to the download manager.
        downloadManager.startDownload(musicInfo);
    }

    @Override
    public void destroy() {
        super.destroy();
        // With no listener set, the remove call is skipped.
        if (this.downloadListener!=null) {
            downloadManager.removeDownloadListener(this.downloadListener);
        }
        this.downloadListener = null;
    }
}
