/*
 * Presents the list of downloaded albums: the model loads them asynchronously into the view, and
 * deleting an album goes through a confirmation dialog before the model removes it. The view is
 * registered with the model as a download listener, while this presenter registers for
 * album-deletion events and passes them on to the view. Download status changes that reach this
 * presenter reload the list only when a finished track belongs to an album not yet listed.
 * destroy() releases the model and drops the view and context, after which the null checks keep
 * late callbacks away from the view.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.fenmedor.downloadengine.DownloadStatus;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.model.DownloadedAlbumsModel;
import com.elvilio.lib.musicmodule.view.DownloadedAlbumsView;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;
import com.elvilio.lib.musicmodule.widget.DialogMananger;

import java.util.List;

public class DownloadedAlbumListPresenter implements MusicDownloadManager.OnAlbumDeleteListener,
        MusicDownloadManager.DownloadListener<Music> {

    private Context context;
    private DownloadedAlbumsView view;
    private DownloadedAlbumsModel model;


    /**
     * The view, not this presenter, is added as the model's download listener, so per-track
     * download events go straight to it; the presenter only subscribes to album deletions.
     */
    public DownloadedAlbumListPresenter(Context context, DownloadedAlbumsView view) {
        this.context = context;
        this.view = view;
        model = new DownloadedAlbumsModel(context);
        model.addDownloadListener(view);
        model.addAlbumDeleteListener(this);
    }

    public void getDownloadAlbums() {
        loadDownloadAlbums();
    }

    private void loadDownloadAlbums() {
        model.getDownloadAlbums(
                new LoadCallback<MAlbum>() {
                    @Override
                    public void onLoadSuccess(List<MAlbum> data) {
                        // The load is asynchronous, so the view may already have been cleared by
                        // destroy() when data arrives.
                        if (view != null) {
                            view.setAlbums(data);
                        }
                    }

                    @Override
                    public void onLoadFailed(MMError error) {

                    }
                }
        );
    }

    /**
     * Only the positive button deletes; the view is not changed here and is updated through
     * onAlbumDelete when the model reports an album deletion.
     */
    public void delete(Activity activity, final MAlbum album) {
        DialogMananger.initSimpleAlterDialog(activity, StringResourceManager.getDelAlbumStringId(context),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                model.delete(album);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onDownloadStatusChange(Music info) {
        if (info != null &&
                info.getDownloadInfo().getStatus() == DownloadStatus.STATUS_FINISHED) {
            if (!model.isDownloadedAlbum(info.getAlbumId())) {
                //如果已下载的专辑列表中没有该专辑，刷新列表
                loadDownloadAlbums();
            }
        }
    }

    @Override
    public void onDownloadError(Music info, Throwable error) {

    }

    @Override
    public void onAlbumDelete(MAlbum album) {
        if (view != null) {
            view.onAlbumDelete(album);
        }
    }

    public void handleItemClick(IAlbumListItemView itemView) {
        if (view != null) {
            view.toAlbumListActivity(itemView.getAttachData());
        }
    }

    public void destroy() {
        model.destroy();
        view = null;
        context = null;
    }
}
