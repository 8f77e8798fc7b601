/*
 * Runs a keyword search within a channel: the view shows a searching state, the model searches
 * asynchronously, and the callback hides that state and shows either the result or the error. Only
 * the first entity of a successful result is handed to the view. After destroy() the view is null
 * and late callbacks skip it.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.SearchResponse;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.model.NoOpenPlatformMusicSearchModel;
import com.elvilio.lib.musicmodule.view.SearchResultView;

import java.util.List;

public class NoOpenPlatformSearchPresenter {

    private NoOpenPlatformMusicSearchModel searchModel;
    private SearchResultView searchResultView;

    public NoOpenPlatformSearchPresenter(Context context, SearchResultView searchResultView) {
        this.searchResultView = searchResultView;
        searchModel = new NoOpenPlatformMusicSearchModel(context);
    }

    public void startSearch(String channelId, String keyWord) {
        searchResultView.showSearching();
        searchModel.search(channelId, keyWord, new LoadCallback<SearchResponse.SearchEntity>() {
            @Override
            public void onLoadSuccess(List<SearchResponse.SearchEntity> data) {
                if (searchResultView != null) {
                    searchResultView.hideSearching();
                    searchResultView.setSearchResult(data.get(0));
                }
            }

            @Override
            public void onLoadFailed(MMError error) {
                if (searchResultView != null) {
                    searchResultView.hideSearching();
                    searchResultView.onSearchError(error);
                }
            }
        });
    }

    /**
     * Clearing the view after destroying the model makes any callback still in flight skip the
     * view.
     */
    public void destroy() {
        searchModel.destroy();
        searchResultView = null;
    }
}
