/*
 * Callback contract for MMHttpRequest: start, finish with success flag, raw response and request
 * type, or cancel.
 */
package com.elvilio.lib.musicmodule.net;

public abstract interface MMHttpCallback
{
    public abstract void onStart(String threadName);

    public abstract void onFinish(boolean isSuccess, String responde, MMHttpType type, String threadName);

    public abstract void onCancel(String threadName);
}
