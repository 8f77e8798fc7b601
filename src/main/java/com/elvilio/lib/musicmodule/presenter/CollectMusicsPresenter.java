/*
 * Presents the user's collected tracks. It loads them, uncollects one after confirmation, plays a
 * list and starts downloads, all through CollectMusicsModel. The view itself is registered with
 * the model as both the download listener and the collect-state listener, so those events reach it
 * without passing through this presenter. destroy unsets only the collect-state listener before
 * destroying the model and clearing the view.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.model.CollectMusicsModel;
import com.elvilio.lib.musicmodule.view.CollectMusicsView;
import com.elvilio.lib.musicmodule.widget.DialogMananger;

import java.util.List;

public class CollectMusicsPresenter extends MyMusicsPresenter {

    private CollectMusicsView view;
    private CollectMusicsModel model;

    public CollectMusicsPresenter(Context context, CollectMusicsView view) {
        super(context, view);

        this.view = view;
        model = new CollectMusicsModel(context);
        // The view listens directly; this presenter relays neither download nor collect-state
        // events.
        model.setMusicDownloadListener(view);
        model.setOnMusicCollectStateChangeListener(view);
    }

    public void getCollectMusics() {
        model.getCollectMusics(new LoadCallback<Music>() {
            @Override
            public void onLoadSuccess(List<Music> data) {
                if (view != null) {
                    // Loaded lists reach the view with position -1.
                    view.setMusics(data, -1);
                }
            }

            @Override
            public void onLoadFailed(MMError error) {
                if (view != null) {
                    view.onLoadError(error);
                }
            }
        });
    }

    public void cancelCollect(Activity activity, final Music music, final int position) {

        DialogMananger.initSimpleAlterDialog(
                activity,
                StringResourceManager.getCancelCollectMusicStringId(context),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Only the positive button uncollects. The row at the position
                            // captured when the dialog opened is then removed without a reload.
                            case DialogInterface.BUTTON_POSITIVE:
                                model.cancelCollectMusic(music);
                                if (view != null) {
                                    view.removeItem(position);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Plays through this class's own model rather than the parent's playMusic, then opens the
     * player screen if the view is still set.
     */
    public void playMusic(List<? extends Music> musicList, int position) {
        model.playMusic(musicList, position);
        if (view != null) {
            view.toMusicPlayerActivity();
        }
    }

    public void downloadMusic(Music music) {
        model.downloadMusic(music);
    }

    @Override
    public void destroy() {
        // The view is detached as the collect-state listener before the model is destroyed.
        model.setOnMusicCollectStateChangeListener(null);
        model.destroy();

        view = null;
    }
}
