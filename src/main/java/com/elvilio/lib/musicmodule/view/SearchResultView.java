/*
 * Callbacks for a search results screen: turn the searching indicator on and off, then deliver
 * either the result entity or an MMError.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.SearchResponse;
import com.elvilio.lib.musicmodule.error.MMError;

public interface SearchResultView {

    void showSearching();

    void hideSearching();

    void setSearchResult(SearchResponse.SearchEntity searchs);

    void onSearchError(MMError e);
}
