/*
 * Searches songs without an open-platform SDK. It sends the channel id and keywords through
 * MMHttpClient and parses the JSON reply with GsonUtil. A reply with content is handed over as a
 * one-item list. A reply without content is reported like being offline, as NO_NETWORK with the
 * no-network message.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.SearchResponse;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.net.MMHttpCallback;
import com.elvilio.lib.musicmodule.net.MMHttpClient;
import com.elvilio.lib.musicmodule.net.MMHttpType;
import com.elvilio.lib.musicmodule.utils.GsonUtil;
import com.elvilio.lib.musicmodule.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 不支持开放平台的音乐搜索
 */
public class NoOpenPlatformMusicSearchModel extends MMBaseModel {

    public NoOpenPlatformMusicSearchModel(Context context) {
        super(context);
    }

    /**
     * When offline this fails at once with NO_NETWORK and the no-network message. Otherwise the
     * result arrives later through the HTTP callback.
     */
    public void search(String channelId, String keywords, final LoadCallback<SearchResponse.SearchEntity> callback) {
        // Checked once up front; losing the network during the request is handled by the reply
        // branch below.
        if (NetworkUtil.isAvailable(context)) {
            MMHttpClient.getSearchResult(context, new MMHttpCallback() {
                @Override
                public void onStart(String urlStr) {

                }

                @Override
                public void onFinish(boolean succeed, String respond, MMHttpType type, String urlStr) {
                    // The succeed flag is not read; only whether respond parses to a response with
                    // content decides the branch.
                    SearchResponse searchResponse = GsonUtil.parse(respond, SearchResponse.class);
                    SearchResponse.SearchEntity entity = null;
                    if (searchResponse != null && (entity = searchResponse.getContent()) != null) {
                        // Capacity 1 because the response carries a single SearchEntity, which
                        // LoadCallback receives wrapped in a list.
                        List<SearchResponse.SearchEntity> datas = new ArrayList<>(1);
                        datas.add(entity);
                        if (callback != null) {
                            callback.onLoadSuccess(datas);
                        }
                    } else {
                        // A missing, unparseable or empty response gets the same NO_NETWORK and
                        // no-network message as the offline branch.
                        if (callback != null) {
                            int noNetworkStringID = StringResourceManager.getNoNetworkStringId(context);
                            String msg = context.getString(noNetworkStringID);
                            MMError err = new MMError(MMError.ErrorCode.NO_NETWORK, msg);
                            callback.onLoadFailed(err);
                        }
                    }
                }

                // A cancelled request reports nothing, so the callback may never be called.
                @Override
                public void onCancel(String urlStr) {

                }
            }, channelId, keywords);
        } else {
            // Reported synchronously before search returns, unlike the online path.
            if (callback != null) {
                int noNetworkStringID = StringResourceManager.getNoNetworkStringId(context);
                String msg = context.getString(noNetworkStringID);
                MMError err = new MMError(MMError.ErrorCode.NO_NETWORK, msg);
                callback.onLoadFailed(err);
            }
        }
    }
}
