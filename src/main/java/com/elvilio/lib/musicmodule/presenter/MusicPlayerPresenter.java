/*
 * Connects the music player screen to the player model: control calls such as play, seek, mode
 * changes, collecting and downloading are passed straight to MusicPlayerModel, and the player's
 * PlayListener callbacks are turned into view updates. The constructor registers the presenter as
 * play listener and the view as download listener, and destroy() removes both before clearing the
 * view. Playlist loads from the player model and from phone storage both end in the same callback,
 * which pushes playlist, current track, progress and play type to the view. Every view call is
 * guarded because player events can arrive after destroy().
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;
import android.util.Log;

import com.fenmedor.downloadengine.error.DownloadException;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.media.PlayListener;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.media.SimpleMusicCallback;
import com.elvilio.lib.musicmodule.model.MusicPlayerModel;
import com.elvilio.lib.musicmodule.model.PhoneMusicsModel;
import com.elvilio.lib.musicmodule.utils.NetworkUtil;
import com.elvilio.lib.musicmodule.view.MusicPlayerView;

import java.util.List;

public class MusicPlayerPresenter implements PlayListener, MusicDownloadManager.DownloadListener<Music> {

    private MusicPlayerModel musicPlayerModel;
    private PhoneMusicsModel phoneMusicsModel;

    private MusicPlayerView playerView;

    /**
     * When true, progress callbacks from the player are dropped; set and cleared by
     * pauseProgressUpdate and startProgressUpdate. The full refresh in the load callback ignores
     * it.
     */
    private boolean pause;

    private Context context;

    /**
     * Shared by getPlayMusicList and loadPhoneMusic, so either load refreshes the whole player
     * screen in one pass.
     */
    private SimpleMusicCallback callback = new SimpleMusicCallback() {
        @Override
        public void onLoadMusic(List<? extends Music> musics, int prePosition) {
            if (playerView != null) {
                Music music = getCurrentMusic();
                long total = 0;
                if (music != null) {
                    total = music.getDuration();
                }
                playerView.setPlaylist(musics);
                playerView.onMusicChange(music, prePosition, isPlaying());
                // Progress is getCurrentDuration() over the track length in thousandths,
                // truncated: 30000 of 120000 gives 0.25 * 1000 = 250. A track length of zero or
                // less leaves it at 0 instead of dividing by it.
                int progress = 0;
                if (total > 0) {
                    // 进度以千分比表示
                    progress = (int) ((float) getCurrentDuration() / total * 1000.0F);
                }
                playerView.onMusicProgress(total, getCurrentDuration(), progress);
                playerView.initUIForPlayType(PlayerManager.getPlayType());
            }
        }
    };

    public MusicPlayerPresenter(Context context, MusicPlayerView playerView) {
        // The presenter keeps only the application context; the models are built with the context
        // exactly as passed in.
        this.context = context.getApplicationContext();
        this.playerView = playerView;
        musicPlayerModel = new MusicPlayerModel(context);
        musicPlayerModel.addPlayListener(this);
        musicPlayerModel.addMusicDownloadListener(playerView);
        phoneMusicsModel = new PhoneMusicsModel(context);
    }

    public void getPlayMusicList() {
        musicPlayerModel.getPlayMusicList(callback);
    }

    /**
     * Routes tracks found on the phone through the same callback as the playlist load.
     */
    public void loadPhoneMusic() {
        phoneMusicsModel.loadMusics(callback, true, false);
    }

    public void play() {
        musicPlayerModel.play();
    }

    public void pause() {
        musicPlayerModel.pause();
    }

    public void toggle() {
        musicPlayerModel.toggle();
    }

    public void next() {
        musicPlayerModel.next();
    }

    public void prev() {
        musicPlayerModel.prev();
    }

    public void skipTo(int position) {
        musicPlayerModel.skipTo(position);
    }

    public void seekTo(int progress) {
        musicPlayerModel.seekTo(progress);
    }

    public void pauseProgressUpdate() {
        pause = true;
    }

    public void startProgressUpdate() {
        pause = false;
    }

    public boolean isPlaying() {
        return musicPlayerModel.isPlaying();
    }

    public int getCurrentPosition() {
        return musicPlayerModel.getCurrentPosition();
    }

    public Music getCurrentMusic() {
        return musicPlayerModel.getCurrentMusic();
    }

    public long getCurrentDuration() {
        return musicPlayerModel.getCurrentDuration();
    }

    public void changePlayMode(int mode) {
        musicPlayerModel.changePlayMode(mode);
    }

    public void nextPlayMode() {
        musicPlayerModel.nextPlayMode();
    }

    public int getCurrentPlayMode() {
        return musicPlayerModel.getCurrentPlayMode();
    }

    public int getModeImgRes(int mode) {
        return musicPlayerModel.getModeImgRes(mode);
    }

    public int getCurrentModeImgRes() {
        return musicPlayerModel.getCurrentModeImgRes();
    }

    public int getModeTextRes(int mode) {
        return musicPlayerModel.getModeTextRes(mode);
    }

    public int getCurrentModeTextRes() {
        return musicPlayerModel.getCurrentModeTextRes();
    }

    /**
     * With no network the download is not started; a DownloadException carrying the no-network
     * code and the localized message is delivered through onDownloadError instead, the same path
     * the download manager's errors take.
     */
    public void download(Music music) {
        if (NetworkUtil.isAvailable(context)) {
            musicPlayerModel.download(music);
        } else {
            if (playerView != null) {
                String error = context.getString(StringResourceManager.getNoNetworkStringId(context));
                onDownloadError(music, new DownloadException(MusicDownloadManager.ERROR_CODE_NO_NETWORK, error));
            }
        }
    }

    public void collectMusic(Music music) {
        musicPlayerModel.collectMusic(music);
    }

    public void cancelCollectMusic(Music music) {
        musicPlayerModel.cancelCollectMusic(music);
    }

    public boolean isCollectedMusic(Music music) {
        return musicPlayerModel.isCollectedMusic(music);
    }

    /**
     * Start and pause both report the same snapshot: current track, its position in the list and
     * whether it is playing.
     */
    private void onMusicStateChange() {
        if (playerView != null) {
            playerView.onMusicStateChange(getCurrentMusic(), getCurrentPosition(), isPlaying());
        }
    }

    /**
     * Returns no tag, unlike MusicsPresenter, which returns the tag it was given.
     */
    @Override
    public String getListenPlayListTag() {
        return null;
    }

    @Override
    public void onMusicStart(String path) {
        onMusicStateChange();
    }

    @Override
    public void onMusicPause(String path) {
        onMusicStateChange();
    }

    @Override
    public void onMusicProgress(String path, long total, long position, int progress) {
        if (playerView != null
                && !pause) {
            playerView.onMusicProgress(total, position, progress);
        }
    }

    /**
     * Progress is zeroed first so the previous track's position does not linger on screen until
     * the new track reports progress.
     */
    @Override
    public void onMusicChange(String path) {
        if (playerView != null) {
            playerView.onMusicProgress(0, 0, 0);
            playerView.onMusicChange(getCurrentMusic(), getCurrentPosition(), isPlaying());
        }
    }

    @Override
    public void onMusicBuffering(String path, int percent) {
        if (playerView != null) {
            playerView.onMusicBuffering(percent);
        }
    }

    @Override
    public void onMusicError(String path, int what, int extra) {
        if (playerView != null) {
            playerView.onMusicError(what, extra);
        }
    }

    @Override
    public void onLoopModeChanged(int loopMode) {
        if (playerView != null) {
            playerView.onLoopModeChanged(loopMode);
        }
    }

    @Override
    public void onPlayTypeChange(PlayerManager.PlayType oldType, PlayerManager.PlayType newType) {
        if (playerView != null) {
            playerView.initUIForPlayType(newType);
        }
    }

    @Override
    public void onDownloadStatusChange(Music info) {
        if (playerView != null) {
            playerView.onDownloadStatusChange(info);
        }
    }

    @Override
    public void onDownloadError(Music info, Throwable error) {
        if (playerView != null) {
            playerView.onDownloadError(info, error);
        }
    }

    /**
     * A playlist switch reloads the list, which ends in the shared callback and redraws the whole
     * screen.
     */
    @Override
    public void onPlayListChange(String oldPlaylistName, String newPlaylistName) {
        getPlayMusicList();
    }

    /**
     * The download listener is removed with the same view reference it was added with, so
     * playerView may only be cleared afterwards.
     */
    public void destroy() {
        Log.d("-", ">>>>>>Player presenter destroy");
        musicPlayerModel.removePlayListener(this);
        musicPlayerModel.removeMusicDownloadListener(playerView);
        musicPlayerModel.destroy();
        playerView = null;
    }
}
