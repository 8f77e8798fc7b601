/*
 * Base for track-list presenters: it forwards play start, pause and track changes from the player
 * to the list view and passes collect-state changes on. Subclasses must call setModel before any
 * other call, since collecting, updateView and destroy all use the model; setModel subscribes this
 * presenter to the model's player manager and collect-state events. The playlist tag returned to
 * the player is whatever setPlaylistTag last stored, null until then.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.listener.OnMusicCollectStateChangeListener;
import com.elvilio.lib.musicmodule.media.SimplePlayListener;
import com.elvilio.lib.musicmodule.model.MusicsModel;
import com.elvilio.lib.musicmodule.view.MusicsView;

import java.util.List;

public abstract class MusicsPresenter<T> extends SimplePlayListener implements OnMusicCollectStateChangeListener {

    protected Context context;
    private MusicsView musicsView;
    private MusicsModel model;
    private String playlistTag;

    public MusicsPresenter(Context context, MusicsView musicsView) {
        super("");
        this.context = context;
        this.musicsView = musicsView;
    }

    /**
     * 设置Model，并注册播放监听与收藏状态监听
     */
    protected void setModel(MusicsModel model) {
        this.model = model;
        model.getPlayerManager().addPlayListener(this);
        model.setOnMusicCollectStateChangeListener(this);
    }

    public void setPlaylistTag(String playlistTag) {
        this.playlistTag = playlistTag;
    }

    @Override
    public String getListenPlayListTag() {
        return playlistTag;
    }

    public abstract void playMusic(List<? extends T> musicList, int position, boolean playerActivity);

    public void collectMusic(T music) {
        model.collectMusic(music);
    }

    public void cancelCollectMusic(T music) {
        model.cancelCollectMusic(music);
    }

    @Override
    public void onMusicPause(String path) {
        updateView(false);
    }

    @Override
    public void onMusicStart(String path) {
        updateView(true);
    }

    @Override
    public void onMusicChange(String path) {
        updateView(true);
    }

    @Override
    public void onMusicCollectedStateChange(Music music) {
        if (musicsView != null) {
            musicsView.onMusicCollectedStateChange(music);
        }
    }

    /**
     * Reads the current track and its position from the player manager each time; only the playing
     * flag comes from the caller, false for pause and true for start or track change.
     */
    protected void updateView(boolean isPlay) {
        if (musicsView != null) {
            int position = model.getPlayerManager().getCurrentPosition();
            Music music = model.getPlayerManager().getCurrentMusic();
            musicsView.updateUI(music, position, isPlay);
        }
    }

    /**
     * The play listener is removed before the model is destroyed, and the view is dropped so later
     * callbacks are ignored.
     */
    public void destroy() {
        model.getPlayerManager().removePlayListener(this);
        model.destroy();
        musicsView = null;
        context = null;
    }
}
