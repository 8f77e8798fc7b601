/*
 * Receives song-list load events: onLoadStart, then onLoading for each chunk, then either
 * onLoadMusic with the result or onLoadCancel.
 */
package com.elvilio.lib.musicmodule.media;

import com.elvilio.lib.musicmodule.bean.Music;

import java.util.List;

/**
 * 音乐加载回调
 */
public interface MusicCallback {

    void onLoadStart();

    void onLoading(int cur, int max, List<? extends Music> musicList);

    void onLoadCancel(int cur, int max, List<? extends Music> music);

    void onLoadMusic(List<? extends Music> musicList, int selectPosition);

}
