/*
 * Drives an open-platform music list screen by forwarding album loads, keyword searches, play,
 * download and collect actions to an OpenPlatformMusicsModel and pushing paged results or errors
 * back to an OpenPlatformMusicsView. setModel must run before any other call, because every action
 * dereferences the model. Album loading and searching share one loading flag, so only one page
 * request of either kind is in flight at a time. After destroy the view reference is null, and
 * late callbacks only skip their view updates.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.callback.PlatformMusicPageLoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.model.OpenPlatformMusicsModel;
import com.elvilio.lib.musicmodule.utils.NetworkUtil;
import com.elvilio.lib.musicmodule.view.OpenPlatformMusicsView;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;
import com.elvilio.lib.musicmodule.view.itemview.INetMusicListItemView;

import java.util.List;

/**
 * 开放平台乐库内容呈现器基类
 */
public abstract class OpenPlatformMusicsPresenter<T> extends MusicsPresenter<T> {
    /**
     * Kept here as well as in the superclass so destroy can clear it; every callback null-checks
     * it before touching the view.
     */
    private OpenPlatformMusicsView<T> musicsView;
    private OpenPlatformMusicsModel<T> model;
    /**
     * Set before a request is issued and cleared in both the success and failure callbacks; a
     * request that arrives while it is true is dropped, not queued.
     */
    private boolean loading;

    public OpenPlatformMusicsPresenter(Context context, OpenPlatformMusicsView<T> musicsView) {
        super(context, musicsView);
        this.musicsView = musicsView;
    }

    protected OpenPlatformMusicsView<T> getMusicsView() {
        return musicsView;
    }

    /**
     * Stores the model in both the superclass and this class, and registers the view as a download
     * listener so download updates reach it.
     */
    public void setModel(OpenPlatformMusicsModel<T> model) {
        super.setModel(model);
        this.model = model;
        model.addMusicDownloadListener(musicsView);
    }

    /**
     * The playlist tag is updated before the loading check, so it changes even when the request
     * itself is dropped. A null album skips the tag but is still passed to the model.
     */
    public void loadMusic(MAlbum album, int page) {
        if (album != null) {
            setPlaylistTag(album.getId());
        }

        if (!loading) {
            loading = true;
            model.loadMusics(album, page, new PlatformMusicPageLoadCallback<T>() {
                @Override
                public void onLoadSuccess(List<T> originalDatas, List<Music> musics, int totalPage, int currentPage) {
                    loading = false;
                    if (musicsView != null) {
                        musicsView.setMusics(originalDatas, musics, totalPage, currentPage);
                    }
                    updateView(false);
                }

                @Override
                public void onLoadFailed(MMError error) {
                    loading = false;
                    if (musicsView != null) {
                        musicsView.onLoadError(error);
                    }
                }
            });
        }
    }

    /**
     * Null or empty keywords do nothing at all, not even a tag change. Unlike album loading, both
     * outcomes also hide the loading indicator.
     */
    public void searchMusics(String keywords, int page) {
        if (!TextUtils.isEmpty(keywords)) {
            setPlaylistTag(keywords);
            if (!loading) {
                loading = true;
                model.searchMusics(keywords, page, new PlatformMusicPageLoadCallback<T>() {
                    @Override
                    public void onLoadSuccess(List<T> originalDatas, List<Music> musics, int totalPage, int currentPage) {
                        loading = false;
                        if (musicsView != null) {
                            musicsView.hideLoading();
                            musicsView.setMusics(originalDatas, musics, totalPage, currentPage);
                        }
                        updateView(false);
                    }

                    @Override
                    public void onLoadFailed(MMError error) {
                        loading = false;
                        if (musicsView != null) {
                            musicsView.hideLoading();
                            musicsView.onLoadError(error);
                        }
                    }
                });
            }
        }
    }

    public void collectMusic(Music entity) {
        model.collectMusic(entity);
    }

    public void cancelCollectMusic(Music entity) {
        model.cancelCollectMusic(entity);
    }

    /**
     * Works as a play/pause toggle: if the player is playing an item with the same id, it pauses.
     * In every other case the list is played from the given position without opening the player
     * screen.
     */
    public void handlePlayButtonClickEvent(List<T> musicList, Music music, int position) {
        if (model.getPlayerManager().isPlaying()) {
            Music currentPlayMusic = model.getPlayerManager().getCurrentMusic();
            if (currentPlayMusic != null && music != null && TextUtils.equals(currentPlayMusic.getId(), music.getId())) {
                model.getPlayerManager().pause();
                return;
            }
        }
        playMusic(musicList, position, false);
    }

    /**
     * On a connected network it starts the download and at once marks the item as downloading;
     * otherwise it tells the view, if it still exists, that there is no network.
     */
    public void handleDownloadButtonClickEvent(INetMusicListItemView itemView, Music music) {
        // 网络状况良好才能进行下载
        if (NetworkUtil.isAvailable(context)) {
            model.downloadMusic(music);
            itemView.onDownloadStateChanged(true);
        } else if (musicsView != null) {
            musicsView.noNetwork();
        }
    }

    /**
     * Chooses the action from the item's current collected flag; music must be non-null.
     */
    public void handleCollectButtonClickEvent(IMusicItemView itemView, Music music) {
        if (music.isCollected()) {
            model.cancelCollectMusic(music);
        } else {
            model.collectMusic(music);
        }
    }

    /**
     * Superclass cleanup runs first, then the model is destroyed, and then the view is cleared, so
     * any callback that still arrives skips the view.
     */
    @Override
    public void destroy() {
        super.destroy();
        model.destroy();
        musicsView = null;
    }
}
