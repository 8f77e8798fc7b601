/*
 * No-op MMHttpCallback base, so subclasses override only the events they need.
 */
package com.elvilio.lib.musicmodule.net;

public abstract class SimpleHttpCallback
        implements MMHttpCallback
{
    @Override
    public void onStart(String threadName)
    {
    }

    @Override
    public void onFinish(boolean isSuccess, String responde, MMHttpType type, String threadName)
    {
    }

    @Override
    public void onCancel(String threadName)
    {
    }
}
