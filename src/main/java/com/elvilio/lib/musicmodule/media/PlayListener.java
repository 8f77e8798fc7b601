package com.elvilio.lib.musicmodule.media;

public interface PlayListener {

    /**
     * 播放列表的标签变化，从{@code preTag}->{@code tag}
     */
    void onPlayListChange(String preTag, String tag);

    /*
    播放类型（IPlayer）发生了切换，从preType->type
    */
    void onPlayTypeChange(PlayerManager.PlayType preType, PlayerManager.PlayType type);

    void onMusicStart(String path);

    void onMusicPause(String path);

    void onMusicChange(String path);

    /**
     * OwnPlayer passes total duration, then current duration, then progress, the reverse of the
     * engine's order.
     */
    void onMusicProgress(String path, long duration, long currentDuration, int progress);

    void onMusicBuffering(String path, int percent);

    void onMusicError(String path, int what, int extra);


    /**
     * <p>这里需要说明的事播放模式，播放器有三种模式：</p>
     * <ul>
     * <li>循环播放</li>
     * <li>顺序播放</li>
     * <li>随机顺序播放</li>
     * </ul>
     *
     * @param loopmode 播放模式：1 单曲循环，2 顺序播放，3 随机播放
     */
    void onLoopModeChanged(int loopmode);

    /*
    获得当前需要监听的播放列表的Tag
     */
    String getListenPlayListTag();
}
