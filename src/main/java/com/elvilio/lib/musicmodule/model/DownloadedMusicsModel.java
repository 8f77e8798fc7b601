/*
 * Supplies the list of finished downloads and plays it. Songs come from the inherited download
 * manager. Playback hands the chosen list and index to the shared player, tagged as the downloaded
 * list. Media-scan listeners are ignored here.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.media.MusicCallback;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.List;

public class DownloadedMusicsModel extends MyMusicsModel {

    /**
     * Downloaded songs are queued with the Net play type, not Local; getPlayType and playMusic
     * both read this field.
     */
    private PlayerManager.PlayType playType = PlayerManager.PlayType.Net;

    public DownloadedMusicsModel(Context context) {
        super(context);
    }

    @Override
    public void loadMusics(final MusicCallback callback) {
        downloadManager.getAllFinishedDownloadMusics(new MusicDownloadManager.Callback() {
            @Override
            public void onCallback(List<Music> data) {
                if (callback != null) {
                    // The loaded list always reports position -1, and nothing happens when no
                    // callback is given.
                    callback.onLoadMusic(data, -1);
                }
            }
        });
    }

    @Override
    public PlayerManager.PlayType getPlayType() {
        return playType;
    }

    @Override
    public void playMusic(List<? extends Music> musics, int index) {
        playerManager.setMusicList(musics, index, playType, getPlayListTag());
    }

    @Override
    public void addDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        downloadManager.addDownloadListener(downloadListener);
    }

    /**
     * Ignores the listener; this list takes no media-scan updates.
     */
    @Deprecated
    @Override
    public void addMediaUpdateListener(MediaScannerConnection.OnScanCompletedListener listener) {

    }

    @Override
    public String getPlayListTag() {
        return "downloaded_music";
    }

    @Override
    public int getDeleteMusicDialogTitleTextResId() {
        return StringResourceManager.getDelDownloadedMusicStringId(context);
    }
}
