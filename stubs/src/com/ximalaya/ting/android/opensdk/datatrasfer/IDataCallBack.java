// Stand-in for the Ximalaya open SDK's request callback (not served); CommonRequest calls it on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
