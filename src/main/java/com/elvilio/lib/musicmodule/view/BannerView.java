/*
 * Opens a tapped banner either as a web page or in the music player.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.BannerResponse;

public interface BannerView {

    void toWebMusicActivity(BannerResponse.Banner b);

    void toMusicPlayerActivity(BannerResponse.Banner b);

}
