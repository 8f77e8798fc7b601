/*
 * Receives the outcome of a load: the loaded list, or an MMError.
 */
package com.elvilio.lib.musicmodule.callback;

import com.elvilio.lib.musicmodule.error.MMError;

import java.util.List;

/**
 * 回调
 */
public interface LoadCallback<T> {
	void onLoadSuccess(List<T> list);
	void onLoadFailed(MMError error);
}
