/*
 * Adapter for PlayListener that keeps the play list tag given at construction and gives empty
 * bodies to each playback event hook, so subclasses override only the events they need.
 */
package com.elvilio.lib.musicmodule.media;

/**
 * 简单播放回调，实现PlayListener接口
 */

public abstract class SimplePlayListener implements PlayListener{
    /**
     * Set only by the constructor, with no null check; this class has no setter.
     */
    private String playListTag;
    public SimplePlayListener(String playListTag){
        this.playListTag = playListTag;
    }
    @Override
    public String getListenPlayListTag() {
        return playListTag;
    }

    @Override
    public void onMusicStart(String path) {

    }

    @Override
    public void onMusicPause(String path) {

    }

    @Override
    public void onMusicProgress(String path, long total, long current, int percent) {

    }

    @Override
    public void onMusicChange(String path) {

    }

    @Override
    public void onMusicBuffering(String path, int bufferingProgress) {

    }

    @Override
    public void onMusicError(String path, int what, int extra) {

    }

    @Override
    public void onLoopModeChanged(int newStyle) {

    }

    @Override
    public void onPlayTypeChange(PlayerManager.PlayType oldType, PlayerManager.PlayType newType) {

    }

    /**
     * Empty by default; the stored playListTag is not changed here when the list switches.
     */
    @Override
    public void onPlayListChange(String oldTag, String newTag) {

    }
}
