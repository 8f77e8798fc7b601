/*
 * Adapter for MusicCallback that gives empty bodies to the start, loading and cancel hooks, so a
 * subclass needs to implement only onLoadMusic.
 */
package com.elvilio.lib.musicmodule.media;

import com.elvilio.lib.musicmodule.bean.Music;

import java.util.List;

/**
 * 歌曲加载简单回调
 */

public abstract class SimpleMusicCallback implements MusicCallback {
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoading(int cur, int max, List<? extends Music> musics) {

    }

    @Override
    public void onLoadCancel(int cur, int max, List<? extends Music> musics) {

    }

    /**
     * Kept abstract so that every subclass must handle the loaded list and selected position.
     */
    @Override
    public abstract void onLoadMusic(List<? extends Music> musics, int selectPosition);
}
