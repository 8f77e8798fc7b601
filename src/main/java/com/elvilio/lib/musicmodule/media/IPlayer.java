/*
 * Common contract for a music player: a tagged playlist is set, then playback is controlled and
 * queried by position, play mode is changed with the PlayMode constants, and events go to a
 * PlayListener. isTargetType lets a caller pick the implementation that matches a
 * PlayerManager.PlayType, and release frees its resources.
 */
package com.elvilio.lib.musicmodule.media;

import com.elvilio.lib.musicmodule.bean.Music;

import java.util.List;

public interface IPlayer<T> {
    /**
     * 设置播放器要播放的歌单类型
     */

    void setMusicList(List<T> musicList, int startPosition, String playlistTag);

    /**
     * 获取播放器要播放的界面歌曲列表
     */
    List<? extends Music> getMusicList();

    /**
     * Returns the tag given with the most recent setMusicList call, which is used to tell
     * playlists apart.
     */
    String getPlaylistTag();

    /**
     * 播放或恢复播放
     */
    void play();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * 切换歌曲播放状态, 播放则暂停,暂停或停止则播放
     */
    void toggle();

    /**
     * 播放下一首歌曲
     */
    void next();

    /**
     * 播放上一首歌曲
     */
    void prev();

    /**
     * 跳转到歌单指定位置播放
     *
     * @param position 歌曲在歌单的位置
     */
    void skipTo(int position);

    /**
     * 进度调整
     *
     * @param progress 进度百分比
     */
    void seekTo(int progress);

    /**
     * 判断当前是否在播放
     *
     * @return true表示正在播放, 否则为暂停或停止
     */
    boolean isPlaying();

    /**
     * 获取当前歌单的播放索引
     *
     * @return -1表示没有播放列表或当前没有播放的歌曲
     */
    int getCurrentPosition();

    /**
     * 获取当前歌单的播放歌曲
     *
     * @return null表示没有播放列表或当前没有播放的歌曲
     */
    T getCurrentMusic();

    /**
     * 获得当前播放歌曲当前位置
     */
    long getCurrentDuration();

    /**
     * Takes one of the PlayMode constants; getCurrentPlayMode returns the same constants.
     */
    void changePlayMode(int mode);

    int getCurrentPlayMode();


    /**
     * 设置播放器播放回调监听
     *
     * @param playListener
     */
    void setPlayListener(PlayListener playListener);


    /**
     * 获取当前播放回调监听
     */
    PlayListener getPlayListener();

    /**
     * 判断当前播放器手否是播放目标类型
     */
    boolean isTargetType(PlayerManager.PlayType playType);

    void remove(int position);

    /**
     * 释放资源
     */
    void release();

    void resumeMediaButtonReceive();

    void pauseMediaButtonReceive();

    /**
     * 播放模式
     */

    class PlayMode {
        /**
         * 无限循环
         */
        public static final int MODE_ALL = 2;
        /**
         * 随机播放
         */
        public static final int MODE_SHUFFLE = 3;
        /**
         * 单曲循环
         */
        public static final int MODE_SINGLE_REPEATE = 1;
    }
}
