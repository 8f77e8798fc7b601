/*
 * Loads songs found on the phone through the inherited player manager and plays them with the
 * Local play type under the "phone_music" tag. Download listeners are ignored, while media-scan
 * listeners go to the download manager.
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

public class PhoneMusicsModel extends MyMusicsModel {

    private MediaScannerConnection.OnScanCompletedListener listener;

    private PlayerManager.PlayType playType = PlayerManager.PlayType.Local;


    public PhoneMusicsModel(Context context) {
        super(context);
    }

    @Override
    public void loadMusics(MusicCallback callback) {
        // Passes true to getLocalMusics, unlike the three-argument overload, whose non-player
        // branch passes false.
        playerManager.getLocalMusics(callback, true);
    }

    /**
     * With isLoaded2Player the songs go through loadLocalMusic, the only call that receives
     * isNeedPlayMusic; otherwise isNeedPlayMusic is ignored.
     */
    public void loadMusics(MusicCallback callback, boolean isLoaded2Player, boolean isNeedPlayMusic) {
        if (isLoaded2Player) {
            playerManager.loadLocalMusic(callback, isNeedPlayMusic);
        } else {
            playerManager.getLocalMusics(callback, false);
        }
    }

    @Override
    public PlayerManager.PlayType getPlayType() {
        return playType;
    }

    @Override
    public void playMusic(List<? extends Music> musics, int index) {
        // Uses the Local constant directly, the same value held in playType.
        playerManager.setMusicList(musics, index, PlayerManager.PlayType.Local, getPlayListTag());
    }

    @Deprecated
    @Override
    public void addDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        //本地音乐不支持下载
    }

    @Override
    public void addMediaUpdateListener(MediaScannerConnection.OnScanCompletedListener listener) {
        // Registered on the download manager, not the player manager.
        downloadManager.addMediaUpdateListener(listener);
    }

    @Override
    public String getPlayListTag() {
        return "phone_music";
    }

    @Override
    public int getDeleteMusicDialogTitleTextResId() {
        return StringResourceManager.getDelPhoneMusicStringId(context);
    }
}
