/*
 * Presents the downloaded tracks of one album. It loads them through a per-album model, asks for
 * confirmation before deleting a track, toggles a track's collected state and forwards download
 * events to the view. The constructor builds the model, hands it to the parent presenter via
 * setModel and registers itself as the model's download listener. A download of this album that
 * reaches the finished state therefore reloads the list. The load and download callbacks check the
 * view for null, so results that arrive after destroy has cleared it are dropped.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fenmedor.downloadengine.DownloadStatus;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.media.SimpleMusicCallback;
import com.elvilio.lib.musicmodule.model.AlbumDownloadedMusicsModel;
import com.elvilio.lib.musicmodule.view.CollectMusicsView;
import com.elvilio.lib.musicmodule.view.MyMusicsView;
import com.elvilio.lib.musicmodule.widget.DialogMananger;

import java.util.List;

/**
 * 已下载的专辑
 */

public class AlbumDownloadedMusicListPresenter extends MyMusicsPresenter implements MusicDownloadManager.DownloadListener<Music> {

    /**
     * Cleared in destroy; the load and download callbacks test it for null before use.
     */
    private MyMusicsView view;

    /**
     * Its id is compared with each downloaded track's album id to decide whether a status change
     * should reload the list.
     */
    private MAlbum album;
    private AlbumDownloadedMusicsModel model;

    public AlbumDownloadedMusicListPresenter(Context context, MyMusicsView view, MAlbum album) {
        super(context, view);

        this.view = view;

        // The model is built for this album and shared with the parent; subscribing to its
        // download events routes them to onDownloadStatusChange and onDownloadError below.
        model = new AlbumDownloadedMusicsModel(context, album);
        setModel(model);
        model.addDownloadListener(this);
        this.album = album;
    }

    public void loadMusics() {
        model.loadMusics(new SimpleMusicCallback(){
            @Override
            public void onLoadMusic(List<? extends Music> musicList, int prePosition) {
                if (view != null) {
                    // The list and position the model reports are passed to the view unchanged.
                    view.setMusics(musicList, prePosition);
                }
            }
        });
    }

    public void deleteMusic(Activity activity, final Music music, final int position) {

        // The dialog wording is chosen by the model.
        int messageResId = model.getDeleteMusicDialogTitleTextResId();

        DialogMananger.initSimpleAlterDialog(activity, messageResId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Only the positive button deletes: the model removes the track, then the row
                    // at the position captured when the dialog opened is dropped from the view
                    // without a reload.
                    case DialogInterface.BUTTON_POSITIVE:
                        model.deleteMusic(music);
                        view.removeItem(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void handleCollectButtonClickEvent(Music music, int position) {

        // Toggle. isCollected() is read again after the model call, so the view receives whatever
        // state the model left on the music object.
        if (music.isCollected()) {
            model.cancelCollectMusic(music);
        } else {
            model.collectMusic(music);
        }
        if (view != null && view instanceof CollectMusicsView) {
            ((CollectMusicsView)view).onCollectStateChange(music, position, music.isCollected());
        }
    }

    @Override
    public void onDownloadStatusChange(Music info) {
        // Reload only when the download reached STATUS_FINISHED and the track's album id equals
        // this album's id. Every status change, including those of other albums, is still
        // forwarded to the view below.
        if (info != null &&
                info.getDownloadInfo().getStatus() == DownloadStatus.STATUS_FINISHED &&
                TextUtils.equals(info.getAlbumId(), album.getId())) {
            // refresh data
            loadMusics();
        }
        if (view != null) {
            view.onDownloadStatusChange(info);
        }
    }

    @Override
    public void onDownloadError(Music info, Throwable error) {
        if (view != null) {
            view.onDownloadError(info, error);
        }
    }

    /**
     * Passes true as the third argument of the inherited three-argument playMusic.
     */
    public void playMusic(List<? extends Music> musicList, int position) {
        playMusic(musicList, position, true);
    }

    /**
     * Unregisters this presenter from the download manager and the player (MyMusicsPresenter), so
     * a download that finishes later reaches it no more. Clearing the view turns a pending load
     * callback into a no-op.
     */
    @Override
    public void destroy() {
        super.destroy();
        view = null;
        model = null;
    }
}
