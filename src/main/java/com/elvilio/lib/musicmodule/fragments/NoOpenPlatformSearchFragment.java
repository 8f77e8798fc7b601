/*
 * Shows a search on a channel without an open platform as a web page. initData runs the parent's
 * setup, reads the channel and keywords from the arguments, and asks the presenter to search by
 * channel id. The presenter reports back through the SearchResultView calls: a result's URL is
 * loaded via setUrl, and errors go to the remind text. The presenter is created in initData and
 * released in onDestroy.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.os.Bundle;
import android.view.View;

import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.bean.SearchResponse;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.presenter.NoOpenPlatformSearchPresenter;
import com.elvilio.lib.musicmodule.view.SearchResultView;

public class NoOpenPlatformSearchFragment extends WebviewFragment implements SearchResultView {

    private NoOpenPlatformSearchPresenter presenter;

    public static NoOpenPlatformSearchFragment getInstance(SearchChannelResponse.SearchChannel channel, String keywords){
        NoOpenPlatformSearchFragment fragment = new NoOpenPlatformSearchFragment();
        Bundle bundle = new Bundle(2);
        bundle.putSerializable("search_channel", channel);
        bundle.putString("search_keywords", keywords);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();

        SearchChannelResponse.SearchChannel channel = (SearchChannelResponse.SearchChannel)getArguments().getSerializable("search_channel");
        String keywords = getArguments().getString("search_keywords");

        presenter = new NoOpenPlatformSearchPresenter(getActivity(), this);
        presenter.startSearch(channel.id, keywords);
    }

    @Override
    public void setSearchResult(SearchResponse.SearchEntity entity) {
        setUrl(entity.getUrl());
    }

    @Override
    public void onSearchError(MMError error) {
        remindTv.setText(error.getMassage());
    }

    @Override
    public void showSearching() {
        remindTv.setText("");
        // Clearing the old message first keeps an earlier error from showing beside the new
        // search.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearching() {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
