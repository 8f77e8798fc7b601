/*
 * Presenter for on-device music that fixes the playlist tag to "phone_music" and wires in a
 * PhoneMusicsModel at construction, so no later setModel call is needed.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.model.PhoneMusicsModel;
import com.elvilio.lib.musicmodule.view.MyMusicsView;

/**
 * 手机音乐呈现器
 */
public class PhoneMusicPresenter extends MyMusicsPresenter {

    public PhoneMusicPresenter(Context context, MyMusicsView musicsView) {
        super(context, musicsView);
        setPlaylistTag("phone_music");
        setModel(new PhoneMusicsModel(context));
    }
}
