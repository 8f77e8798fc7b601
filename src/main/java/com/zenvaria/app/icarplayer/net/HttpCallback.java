/*
 * Callbacks reporting a tagged HTTP request's start, its result with the request type, and
 * cancellation.
 */
package com.zenvaria.app.icarplayer.net;

public interface HttpCallback {

	void onStart(String tag);

	void onFinish(boolean isSuccess, String responseString, HttpType type, String tag);

	void onCancel(String tag);

}
