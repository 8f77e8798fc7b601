package com.elvilio.lib.musicmodule.listener;

import com.elvilio.lib.musicmodule.bean.Music;

/**
 * 歌曲收藏状态改变的回调接口
 */

public interface OnMusicCollectStateChangeListener {
    /**
     * 收藏状态改变
     * 
     * @param music
     *            收藏状态改变的音乐
     */
    void onMusicCollectedStateChange(Music music);
}
