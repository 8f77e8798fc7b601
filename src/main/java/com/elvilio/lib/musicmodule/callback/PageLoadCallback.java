/*
 * Receives one loaded page with total page and item counts, or an MMError.
 */
package com.elvilio.lib.musicmodule.callback;

import com.elvilio.lib.musicmodule.error.MMError;

import java.util.List;

public interface PageLoadCallback<T> {
	void onLoadSuccess(List<T> info, int totalPageNum, int totalNum);
	void onLoadFailed(MMError error);
}
