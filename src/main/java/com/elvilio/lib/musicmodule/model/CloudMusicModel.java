/*
 * Loads three kinds of cloud data by one pattern: search channels, banners and music platform
 * entrances. With network, any held request of that kind is cancelled and a new HTTP request is
 * sent, and its response text goes to the matching parser. Without network, the JSON saved from
 * the last good load is read from preferences and goes through the same parser. Each parser first
 * lets handleCommonJsonError report empty text or "timeout", then parses with Gson. A response
 * with content is saved back to preferences and delivered; otherwise a JsonParseError for that
 * request type is reported. destroy cancels all three requests and clears the context.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.JsonParseError;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.net.MMHttpClient;
import com.elvilio.lib.musicmodule.net.MMHttpRequest;
import com.elvilio.lib.musicmodule.net.MMHttpType;
import com.elvilio.lib.musicmodule.net.SimpleHttpCallback;
import com.elvilio.lib.musicmodule.utils.CloudPreferenceUtil;
import com.elvilio.lib.musicmodule.utils.GsonUtil;
import com.elvilio.lib.musicmodule.utils.NetworkUtil;

import java.util.List;

public class CloudMusicModel extends MMBaseModel {

    /**
     * One held request per kind; each load cancels the one in its field before storing the new
     * one.
     */
    private MMHttpRequest searchOptionsRequest;
    private MMHttpRequest bannersRequest;
    private MMHttpRequest cmRequest;
    /**
     * Holds the last response JSON of each kind that parsed with content; read when offline.
     */
    private CloudPreferenceUtil preferenceUtil;

    public CloudMusicModel(Context context) {
        super(context);
        preferenceUtil = CloudPreferenceUtil.getIntance(context);
    }

    public void loadSearchOptions(final LoadCallback<SearchChannelResponse.SearchChannel> callback) {
        if (NetworkUtil.isAvailable(context)) {
            // Cancelling first detaches the callback of any earlier search-channel request still
            // held in the field.
            cancelLoadSearchOptions();
            searchOptionsRequest = MMHttpClient.getSearchChannels(context, new SimpleHttpCallback() {
                @Override
                public void onFinish(boolean success, String respondStr, MMHttpType type, String threadName) {
                    parserSearchOptionsJson(respondStr, callback);
                }
            });
        } else {
            // A missing or empty cache string is reported by the parser as NO_NETWORK, the same
            // error as being offline with no data.
            String json = preferenceUtil.getSearchChannelData();
            parserSearchOptionsJson(json, callback);
        }
    }

    /**
     * Returns true when the error has already been reported. Empty JSON gives NO_NETWORK with the
     * no-network text, and the literal "timeout" gives NETWORK_TIMEOUT. Callers must stop parsing
     * on true.
     */
    private boolean handleCommonJsonError(String json, LoadCallback callback) {
        boolean result = false;
        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onLoadFailed(getNetError());
            }
            result = true;
        } else if (TextUtils.equals(json, "timeout")) {//网络超时
            if (callback != null) {
                int timeoutStringId = StringResourceManager.getNetworkTimeoutStringId(context);
                String timeOutStr = context.getString(timeoutStringId);
                callback.onLoadFailed(new MMError(MMError.ErrorCode.NETWORK_TIMEOUT, timeOutStr));
            }
            result = true;
        }
        return result;
    }

    private void parserSearchOptionsJson(String json, LoadCallback<SearchChannelResponse.SearchChannel> callback) {
        if (!handleCommonJsonError(json, callback)) {
            SearchChannelResponse response = GsonUtil.parse(json, SearchChannelResponse.class);
            if (response != null && response.getContent() != null) { //保存时是保存的json数据，所以上次获取的一定是正确Json
                // When offline, this writes back the same cached JSON it has just read.
                preferenceUtil.saveSearchChannelData(json);
                List<SearchChannelResponse.SearchChannel> channels = response.getContent();
                if (callback != null) {
                    callback.onLoadSuccess(channels);
                }
            } else {
                if (callback != null) {
                    // The error is tagged with the request type, so it names which load failed.
                    callback.onLoadFailed(new JsonParseError(MMHttpType.GET_SEARCH_CHANNELS));
                }
            }
        }
    }

    public void cancelLoadSearchOptions() {
        cancelRequest(searchOptionsRequest);
    }

    public void loadBanners(final LoadCallback<BannerResponse.Banner> callback) {
        if (NetworkUtil.isAvailable(context)) {
            // Cancels any earlier banner request before a new one replaces it in the field.
            cancelLoadBanners();
            bannersRequest = MMHttpClient.getBanners(context, new SimpleHttpCallback() {
                @Override
                public void onFinish(boolean success, String respondStr, MMHttpType type, String threadName) {
                    parserBannersJson(respondStr, callback);
                }
            });
        } else {
            String json = preferenceUtil.getBannerData();
            parserBannersJson(json, callback);
        }
    }

    private void parserBannersJson(String json, LoadCallback<BannerResponse.Banner> callback) {
        if (!handleCommonJsonError(json, callback)) {
            BannerResponse response = GsonUtil.parse(json, BannerResponse.class);
            if (response != null && response.getContent() != null) {
                // The banner cache is overwritten only by JSON that parsed with non-null content,
                // as with search channels.
                preferenceUtil.saveBannerData(json);
                List<BannerResponse.Banner> banners = response.getContent();
                if (callback != null) {
                    callback.onLoadSuccess(banners);
                }
            } else {
                if (callback != null) {
                    // Parse failures for banners are tagged with GET_BANNER.
                    callback.onLoadFailed(new JsonParseError(MMHttpType.GET_BANNER));
                }
            }
        }
    }

    public void cancelLoadBanners() {
        cancelRequest(bannersRequest);
    }

    public void loadCloudMusicEntrances(final LoadCallback<MusicPlatformsResponse.MusicPlatform> callback) {
        if (NetworkUtil.isAvailable(context)) {
            // Cancels any earlier entrance request before a new one replaces it in the field.
            cancelLoadCloudMusicEntrances();
            cmRequest = MMHttpClient.getMusicPlatform(context, new SimpleHttpCallback() {
                        @Override
                        public void onFinish(boolean success, String respondStr, MMHttpType type, String threadName) {
                            parserMusicEntrancesJson(respondStr, callback);
                        }
                    });
        } else {
            // Offline, the last saved entrance JSON goes through the same parser as a live
            // response.
            String json = preferenceUtil.getCloudEntranceData();
            parserMusicEntrancesJson(json, callback);
        }
    }

    private void parserMusicEntrancesJson(String json, LoadCallback<MusicPlatformsResponse.MusicPlatform> callback) {
        if (!handleCommonJsonError(json, callback)) {
            MusicPlatformsResponse response = GsonUtil.parse(json, MusicPlatformsResponse.class);
            if (response != null && response.getContent() != null) {
                // Saved under the entrance key, which the offline branch of
                // loadCloudMusicEntrances reads back.
                preferenceUtil.saveCloudMusicEntranceData(json);
                List<MusicPlatformsResponse.MusicPlatform> cloudMusicEntrances = response.getContent();
                if (callback != null) {
                    callback.onLoadSuccess(cloudMusicEntrances);
                }
            } else {
                if (callback != null) {
                    callback.onLoadFailed(new JsonParseError(MMHttpType.GET_MUSIC_PLATFORMS));
                }
            }
        }
    }

    public void cancelLoadCloudMusicEntrances() {
        cancelRequest(cmRequest);
    }

    /**
     * NO_NETWORK with the localized no-network text, the same as CategoriesModel uses.
     */
    private MMError getNetError() {
        int noNetStringId = StringResourceManager.getNoNetworkStringId(context);
        String netErrorMsg = context.getString(noNetStringId);
        return new MMError(MMError.ErrorCode.NO_NETWORK, netErrorMsg);
    }

    private void cancelRequest(MMHttpRequest request) {
        // A null request, when nothing was loaded yet, is ignored, so cancel calls are harmless
        // before any load.
        if (request != null) {
            // The callback is detached before the request is cancelled.
            request.removeHttpCallback();
            request.cancel();
        }
    }

    @Override
    public void destroy() {
        cancelLoadSearchOptions();
        cancelLoadCloudMusicEntrances();
        cancelLoadBanners();
        // destroy does not call super.destroy(); it cancels the three requests itself and then
        // sets the context to null.
        this.context = null;
    }
}
