/*
 * Turns a banner tap into navigation. Type 1 opens a web page. Type 2 builds a one-track network
 * playlist from the banner's fields, gives it to the shared PlayerManager and opens the player.
 * Any other type does nothing.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.view.BannerView;

import java.util.ArrayList;
import java.util.List;

public class BannerPresenter {

    private BannerView bannerView;
    private PlayerManager playerManager;

    public BannerPresenter(Context context, BannerView bannerView) {
        this.bannerView = bannerView;
        playerManager = PlayerManager.getInstance(context);
    }

    public void handleBannerClick(BannerResponse.Banner banner) {
        // type 1: web page, type 2: music
        if (banner.getType() == 1) {
            bannerView.toWebMusicActivity(banner);
        } else if (banner.getType() == 2) {

            // play media
            List<Music> musicList = new ArrayList<>();
            // The banner's music id, content url and slide name become the track's id, path and
            // name. Its single photo url fills all three picture sizes.
            Music music = new Music();
            music.setId(banner.getMusic_id());
            music.setPath(banner.getContenturl());
            music.setName(banner.getSlide_name());
            String url = banner.getPhotourl();
            music.setPicpath_l(url);
            music.setPicpath_s(url);
            music.setPicpath_m(url);
            musicList.add(music);
            // Index 0 selects the only track, the list is marked PlayType.Net, and the slide name
            // is passed as the last argument.
            playerManager.setMusicList(musicList, 0, PlayerManager.PlayType.Net, banner.getSlide_name());

            bannerView.toMusicPlayerActivity(banner);
        }
    }

    public void destroy() {
        bannerView = null;
    }
}
