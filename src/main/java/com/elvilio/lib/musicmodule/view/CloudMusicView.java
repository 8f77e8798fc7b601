/*
 * Callbacks for a cloud music home screen that receives banners, search channels and platform
 * entrances. Search failures and load failures are reported separately, each as MMError. The
 * remaining methods route the user onward to web pages, searches, a platform or the player.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.error.MMError;

import java.util.List;

public interface CloudMusicView {

    void showLoadingProgress();

    void hideLoadingProgress();

    void setBanners(List<BannerResponse.Banner> banners);

    void setSearchOptions(List<SearchChannelResponse.SearchChannel> options);

    void setCloudEntrances(List<MusicPlatformsResponse.MusicPlatform> cloud);

    void onSearchError(MMError error);

    void onLoadError(MMError error);

    void toWebMusicActivity(BannerResponse.Banner b);

    /**
     * Overload of the banner version, so a platform entrance can also be opened as a web page.
     */
    void toWebMusicActivity(MusicPlatformsResponse.MusicPlatform p);

    /**
     * Both search routes take the chosen channel and the typed keyword; one leads to a web search
     * and the other to an open-platform search.
     */
    void toWebSearchActivity(SearchChannelResponse.SearchChannel channel, String keyword);

    void toOpenPlatformSearchActivity(SearchChannelResponse.SearchChannel channel, String keyword);

    /**
     * Opens the platform itself, as opposed to the web-page overload above.
     */
    void toOpenPlatformActivity(MusicPlatformsResponse.MusicPlatform p);

    void toMusicPlayerActivity(BannerResponse.Banner b);
}
