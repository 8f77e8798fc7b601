/*
 * Maps a platform id or a search channel to the matching OpenPlatformMusicsPresenter; only the
 * Ximalaya platform is recognised, and anything else yields null, so callers must check the
 * result.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.view.OpenPlatformMusicsView;

/**
 * 开放平台乐库内容呈现器工厂类
 */
public class OpenPlatformMusicsPresenterFactory {
    public static OpenPlatformMusicsPresenter getPresenterByPlatformId(Context context, OpenPlatformMusicsView musicsView, String platformId) {
        if (TextUtils.equals("ximalaya", platformId)) {
            return new XimalayaMusicsPresenter(context, musicsView);
        }
        return null;
    }

    public static OpenPlatformMusicsPresenter getPresenterBySearchChannal(Context context, OpenPlatformMusicsView musicsView, SearchChannelResponse.SearchChannel channel) {
        int idStringId = StringResourceManager.getXimalayaIdStringId(context);
        String ximalayaPlatformId = context.getString(idStringId);

        // The channel name is lowercased before the comparison, so its case does not matter, but
        // the string resource must be lowercase to ever match; channel and sc_name must be
        // non-null.
        if (TextUtils.equals(ximalayaPlatformId, channel.sc_name.toLowerCase())) {
            return new XimalayaMusicsPresenter(context, musicsView);
        }
        return null;
    }
}
