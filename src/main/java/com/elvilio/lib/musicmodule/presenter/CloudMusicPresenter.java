/*
 * Drives the cloud music home screen. It fires three independent loads (search channels, banners
 * and platform entrances) and hides the single progress indicator only after all three have
 * completed, successfully or not. Each load sets its own finished flag and then checks all three,
 * so the order in which they return does not matter. It also validates search input and routes
 * searches and platform taps either to open-platform screens or to web screens. The view reference
 * is nulled on destroy, and the load callbacks check it.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.model.CloudMusicModel;
import com.elvilio.lib.musicmodule.utils.NetworkUtil;
import com.elvilio.lib.musicmodule.view.CloudMusicView;

import java.util.List;

public class CloudMusicPresenter {

    /**
     * Used for string resources and for the network check before a search.
     */
    private Context context;
    private CloudMusicView cloudMusicView;
    private CloudMusicModel cloudMusicModel;

    /**
     * One completion flag per load. Each is set on success and on failure alike and reset by
     * loadData.
     */
    private boolean loadSearchOptionsFinished;
    private boolean loadBannersFinished;
    private boolean loadEntrancesFinished;

    private PlayerManager playerManager;

    public CloudMusicPresenter(Context context, CloudMusicView cloudMusicView) {
        this.context = context;
        this.cloudMusicView = cloudMusicView;
        cloudMusicModel = new CloudMusicModel(context);
        playerManager = PlayerManager.getInstance(context);
    }

    public void loadData() {
        cloudMusicView.showLoadingProgress();
        // A reload waits for all three loads again.
        loadSearchOptionsFinished = false;
        loadBannersFinished = false;
        loadEntrancesFinished = false;
        // The three requests start back to back without waiting on each other, and their callbacks
        // may arrive in any order.
        loadSearchOptions();
        loadBanners();
        loadCloudMusicEntrances();
    }

    public void cancelLoadData() {
        cloudMusicModel.cancelLoadSearchOptions();
        cloudMusicModel.cancelLoadBanners();
        cloudMusicModel.cancelLoadCloudMusicEntrances();
    }

    private void loadSearchOptions() {
        cloudMusicModel.loadSearchOptions(new LoadCallback<SearchChannelResponse.SearchChannel>() {
            @Override
            public void onLoadSuccess(List<SearchChannelResponse.SearchChannel> data) {
                // The flag is set before the check so the check sees this load as done. For
                // example, if banners and entrances already finished, this callback is the one
                // that hides the progress.
                loadSearchOptionsFinished = true;
                setAllFinishedNeccessary();
                if (cloudMusicView != null) {
                    cloudMusicView.setSearchOptions(data);
                }
            }

            @Override
            public void onLoadFailed(MMError error) {
                // A failure also counts as finished, so one failing request cannot keep the
                // progress visible. Each failure reports its own error, so the view may receive up
                // to three.
                loadSearchOptionsFinished = true;
                setAllFinishedNeccessary();
                if (cloudMusicView != null) {
                    cloudMusicView.onLoadError(error);
                }
            }
        });
    }

    private void loadBanners() {
        cloudMusicModel.loadBanners(new LoadCallback<BannerResponse.Banner>() {
            @Override
            public void onLoadSuccess(List<BannerResponse.Banner> data) {
                loadBannersFinished = true;
                setAllFinishedNeccessary();
                if (cloudMusicView != null) {
                    cloudMusicView.setBanners(data);
                }
            }

            @Override
            public void onLoadFailed(MMError error) {
                loadBannersFinished = true;
                setAllFinishedNeccessary();
                if (cloudMusicView != null) {
                    cloudMusicView.onLoadError(error);
                }
            }
        });
    }

    private void loadCloudMusicEntrances() {
        cloudMusicModel.loadCloudMusicEntrances(new LoadCallback<MusicPlatformsResponse.MusicPlatform>() {
            @Override
            public void onLoadSuccess(List<MusicPlatformsResponse.MusicPlatform> data) {
                loadEntrancesFinished = true;
                setAllFinishedNeccessary();
                if (cloudMusicView != null) {
                    cloudMusicView.setCloudEntrances(data);
                }
            }

            @Override
            public void onLoadFailed(MMError error) {
                loadEntrancesFinished = true;
                setAllFinishedNeccessary();

                if (cloudMusicView != null) {
                    cloudMusicView.onLoadError(error);
                }
            }
        });
    }

    /**
     * True only when all three flags are set.
     */
    private boolean checkIfIsAllFinished() {
        return (loadSearchOptionsFinished && loadBannersFinished && loadEntrancesFinished);
    }

    /**
     * Earlier completions do nothing; the third one hides the progress, if the view is still
     * attached.
     */
    private void setAllFinishedNeccessary() {
        if (checkIfIsAllFinished()) {
            if (cloudMusicView != null) {
                cloudMusicView.hideLoadingProgress();
            }
        }
    }

    /**
     * The keyword is checked before the network. An empty or null keyword gives KEYWORDS_NULL and
     * no network gives NO_NETWORK. Otherwise the channel decides between open-platform search and
     * web search.
     */
    public void startSearch(SearchChannelResponse.SearchChannel searchChannel, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            int resId = StringResourceManager.getKeywordsCannotBeNullStringId(context);
            cloudMusicView.onSearchError(
                    new MMError(
                            MMError.ErrorCode.KEYWORDS_NULL, context.getString(resId)));
        } else if (NetworkUtil.isAvailable(context)) {
            // A channel whose name matches the Ximalaya resource string opens the open-platform
            // search. Every other channel, including one with an empty name, uses web search.
            if (isXimalayaSearchChannel(searchChannel)) {
                cloudMusicView.toOpenPlatformSearchActivity(searchChannel, keyword);
            } else {
                cloudMusicView.toWebSearchActivity(searchChannel, keyword);
            }
        } else {
            int resId = StringResourceManager.getNoNetworkStringId(context);
            cloudMusicView.onSearchError(
                    new MMError(
                            MMError.ErrorCode.NO_NETWORK, context.getString(resId)));
        }
    }

    private boolean isXimalayaSearchChannel(SearchChannelResponse.SearchChannel searchChannel) {
        // Only the channel name is lowercased; the resource string is compared unchanged. An empty
        // or null name never matches.
        int resId = StringResourceManager.getXimalayaIdStringId(context);
        String desString = context.getString(resId);
        return (!TextUtils.isEmpty(searchChannel.sc_name) &&
                TextUtils.equals(searchChannel.sc_name.toLowerCase(), desString));
    }

    public void handleCloudMusicPlatformClick(MusicPlatformsResponse.MusicPlatform platform) {
        // Ximalaya platforms open the open-platform screen; all others, including a null platform,
        // open the web screen.
        if (isXimalayaPlatform(platform)) {
            cloudMusicView.toOpenPlatformActivity(platform);
        } else {
            cloudMusicView.toWebMusicActivity(platform);
        }
    }

    private boolean isXimalayaPlatform(MusicPlatformsResponse.MusicPlatform platform) {
        // True only for a non-null platform whose contenturl equals ximalaya in any case, such as
        // XIMALAYA. A null platform or null url gives false.
        return !(platform == null ||
                platform.contenturl == null ||
                !platform.contenturl.equalsIgnoreCase("ximalaya"));
    }

    public void destroy() {
        // After this, load callbacks find the view null and skip their updates.
        cloudMusicModel.destroy();
        cloudMusicView = null;
    }
}
