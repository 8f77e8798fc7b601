/*
 * Receives a loaded page plus a parallel list of Music, with total page and item counts, or an
 * MMError on failure.
 */
package com.elvilio.lib.musicmodule.callback;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.error.MMError;

import java.util.List;

public interface PlatformMusicPageLoadCallback<T> {
	void onLoadSuccess(List<T> list, List<Music> musics, int totalPageNum, int totalNum);
	void onLoadFailed(MMError error);
}
