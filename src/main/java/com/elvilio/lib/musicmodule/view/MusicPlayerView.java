/*
 * Callbacks a player screen receives: the play type to lay out for, the playlist, track and state
 * changes, progress, buffering, errors and loop mode, plus Music download events.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.List;

public interface MusicPlayerView extends MusicDownloadManager.DownloadListener<Music> {
    void initUIForPlayType(PlayerManager.PlayType type);

    void setPlaylist(List<? extends Music> musics);

    /**
     * Both this and onMusicStateChange carry the track, its position in the playlist and whether
     * playback should run.
     */
    void onMusicChange(Music music, int position, boolean playWhenReady);

    void onMusicStateChange(Music music, int position, boolean playWhenReady);

    /**
     * progress is the position in thousandths of the duration.
     */
    void onMusicProgress(long duration, long position, int progress);

    void onMusicBuffering(int percent);

    void onMusicError(int what, int extra);

    void onLoopModeChanged(int loopMode);
}
