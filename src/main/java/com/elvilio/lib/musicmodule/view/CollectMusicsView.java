/*
 * Adds to MyMusicsView a notice that one row's collected state changed.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.Music;

public interface CollectMusicsView extends MyMusicsView {
    void onCollectStateChange(Music m, int position, boolean isCollected);
}
