/*
 * Shows the albums the user has collected for one platform and lets them be uncollected after a
 * confirmation dialog. Collected albums come from the model through a database callback.
 * Confirming the dialog notifies the view first, then the model, and optionally reloads the list
 * for the album's platform. The view is cleared on destroy and checked by each callback shown.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.db.DBCallback;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.model.CollectAlbumsModel;
import com.elvilio.lib.musicmodule.view.CollectAlbumsView;
import com.elvilio.lib.musicmodule.widget.DialogMananger;

import java.util.List;

public class CollectAlbumsPresenter {

    /**
     * Needed to resolve the cancel-collect dialog message; nulled on destroy.
     */
    private Context context;
    private CollectAlbumsView collectAlbumsView;
    private CollectAlbumsModel model;

    public CollectAlbumsPresenter(Context context, CollectAlbumsView view) {
        this.context = context;
        collectAlbumsView = view;
        model = new CollectAlbumsModel(context);
    }

    public void getCollectedAlbums(String platformId) {
        // Results arrive through DBCallback, and the list is handed to the view as received.
        model.getCollectedAlbums(platformId, new DBCallback<MAlbum>() {
            @Override
            public void onCallback(List<MAlbum> list) {
                if (collectAlbumsView != null) {
                    collectAlbumsView.setCollectAlbums(list);
                }
            }
        });
    }

    public void handleAlbumItemClick(MAlbum album) {
        if (collectAlbumsView != null) {
            collectAlbumsView.showMusicList(album);
        }
    }

    //handle cancel collect album when user click "collected" button
    public void handleCancelCollectButtonClickEvent(Activity activity, final MAlbum album, final boolean refresh) {

        // The dialog text comes from StringResourceManager, not from the model.
        int messageResId = StringResourceManager.getCancelCollectAlbumStringId(context);

        DialogMananger.initSimpleAlterDialog(activity, messageResId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The view is notified before the model call removes the album.
                        if (collectAlbumsView != null) {
                            collectAlbumsView.onCancelCollectAlbum(album);
                        }
                        model.cancelCollectAlbum(album);
                        // When refresh is true, the collected list for the album's platform is
                        // reloaded. When it is false, the list stays as the view's handler left
                        // it.
                        if (refresh) {
                            getCollectedAlbums(album.getPlatformId());
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void destroy() {
        context = null;
        collectAlbumsView = null;

        // The model is destroyed after the references are cleared.
        model.destroy();
    }
}
