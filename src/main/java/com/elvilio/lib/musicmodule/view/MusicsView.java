/*
 * Shared callbacks for music list screens: loading state, load errors as MMError, updates for the
 * playing row, opening the player, and collect-state changes inherited from
 * OnMusicCollectStateChangeListener.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.listener.OnMusicCollectStateChangeListener;

public interface MusicsView extends OnMusicCollectStateChangeListener {

    void showLoading();

    void hideLoading();

    void onLoadError(MMError e);

    void updateUI(Music music, int position, boolean isPlaying);

    void toMusicPlayerActivity();

}
