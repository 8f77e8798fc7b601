/*
 * Ximalaya-backed presenter that creates its own XimalayaMusicsModel, hands it to the base class
 * and keeps a typed reference so playback can use the Track-specific playMusic.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.model.XimalayaMusicsModel;
import com.elvilio.lib.musicmodule.view.OpenPlatformMusicsView;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * 喜马拉雅乐库内容呈现器
 */
public class XimalayaMusicsPresenter extends OpenPlatformMusicsPresenter<Track> {
    private XimalayaMusicsModel model;

    public XimalayaMusicsPresenter(Context context, OpenPlatformMusicsView<Track> musicsView) {
        super(context, musicsView);
        model = new XimalayaMusicsModel(context);
        setModel(model);
    }

    @Override
    public void playMusic(List<? extends Track> musicList, int position, boolean switchToMPActivity) {
        // Playback always starts; the player screen opens only when it is requested and the view
        // has not been destroyed.
        model.playMusic(musicList, position);
        if (getMusicsView() != null && switchToMPActivity) {
            getMusicsView().toMusicPlayerActivity();
        }
    }
}
