/*
 * Lists downloads that have not finished and lets callers toggle each one through the inherited
 * download manager. The list cannot be played: playMusic does nothing, and both the play type and
 * the playlist tag are null, so callers must not pass them on to the player.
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

public class DownloadingMusicsModel extends MyMusicsModel {

    public DownloadingMusicsModel(Context context) {
        super(context);
    }

    @Override
    public void loadMusics(final MusicCallback callback) {
        downloadManager.getAllUnFinishDownloadMusics(new MusicDownloadManager.Callback() {
            @Override
            public void onCallback(List<Music> data) {
                if (callback != null) {
                    // Position is always -1, and a null callback drops the result.
                    callback.onLoadMusic(data, -1);
                }
            }
        });
    }

    @Override
    public PlayerManager.PlayType getPlayType() {
        return null;
    }

    public void toggleDownload(Music music) {
        // Flips this song's download state in the shared manager.
        downloadManager.toggleDownload(music);
    }

    @Deprecated
    @Override
    public void playMusic(List<? extends Music> musics, int index) {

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
        return null;
    }

    @Override
    public int getDeleteMusicDialogTitleTextResId() {
        return StringResourceManager.getDelDownloadingMusicStringId(context);
    }
}
