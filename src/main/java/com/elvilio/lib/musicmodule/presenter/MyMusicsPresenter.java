/*
 * Presents a user's own track list on top of MusicsPresenter: setModel wires a MyMusicsModel to
 * play, collect, download, media-scan and album-delete events, and those events refresh the view.
 * loadMusics shows a loading indicator before loading, while load() reloads silently and runs
 * after a finished download, a completed media scan and, in subclasses, an album deletion. Both
 * paths end in musicCallback, which hides the indicator and hands the tracks to the view.
 * destroy() unregisters the listeners added in setModel and drops the view.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.fenmedor.downloadengine.DownloadStatus;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.media.SimpleMusicCallback;
import com.elvilio.lib.musicmodule.model.MyMusicsModel;
import com.elvilio.lib.musicmodule.view.MyMusicsView;
import com.elvilio.lib.musicmodule.widget.DialogMananger;

import java.util.List;

public class MyMusicsPresenter extends MusicsPresenter<Music> implements
        MusicDownloadManager.DownloadListener<Music>,
        MediaScannerConnection.OnScanCompletedListener,
        MusicDownloadManager.OnAlbumDeleteListener {

    private MyMusicsModel musicsModel;
    /**
     * Typed copy of the view for list-specific calls; the base class keeps its own reference for
     * play updates.
     */
    private MyMusicsView musicsView;

    private SimpleMusicCallback musicCallback = new SimpleMusicCallback() {
        @Override
        public void onLoadMusic(List<? extends Music> musics, int prePosition) {
            if (musicsView != null) {
                musicsView.hideLoading();
                musicsView.setMusics(musics, prePosition);
            }
        }
    };


    public MyMusicsPresenter(Context context, MyMusicsView musicsView) {
        super(context, musicsView);
        this.musicsView = musicsView;
    }

    /**
     * Overloads the base setModel with the richer model type: the base registration runs first,
     * then this presenter subscribes to downloads, media updates and album deletions.
     */
    public void setModel(MyMusicsModel model) {
        super.setModel(model);
        this.musicsModel = model;
        musicsModel.addDownloadListener(this);
        musicsModel.addMediaUpdateListener(this);
        musicsModel.addAlbumDeleteListener(this);
    }

    public MyMusicsModel getModel() {
        return musicsModel;
    }

    public void loadMusics() {
        musicsView.showLoading();
        load();
    }

    /**
     * Reloads without showing the indicator; used by event handlers that refresh a list already on
     * screen.
     */
    protected void load() {
        musicsModel.loadMusics(musicCallback);
    }

    @Override
    public void playMusic(List<? extends Music> musicList, int position, boolean playerActivity) {
        musicsModel.playMusic(musicList, position);
        if (playerActivity) {
            musicsView.toMusicPlayerActivity();
        }
    }

    /**
     * Only the positive button acts: the model deletes the track and the view drops the row at the
     * given position right away, without a reload.
     */
    public void deleteMusic(Activity activity, final Music music, final int position) {
        DialogMananger.initSimpleAlterDialog(activity, musicsModel.getDeleteMusicDialogTitleTextResId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        musicsModel.deleteMusic(music);
                        musicsView.removeItem(position);
                        break;
                }
            }
        });
    }

    @Override
    public void collectMusic(Music music) {
        musicsModel.collectMusic(music);
    }

    @Override
    public void cancelCollectMusic(Music music) {
        musicsModel.cancelCollectMusic(music);
    }

    @Override
    public void onDownloadStatusChange(Music music) {
        if (musicsView != null) {
            // Every status change reaches the view; only a finished download triggers a
            // full reload.
            musicsView.onDownloadStatusChange(music);
        }
        if (music != null
                && music.getDownloadInfo() != null
                && music.getDownloadInfo().getStatus() == DownloadStatus.STATUS_FINISHED) {
            //下载完后变更为已下载状态
            load();
        }
    }

    @Override
    public void onDownloadError(Music music, Throwable error) {
        if (musicsView != null) {
            musicsView.onDownloadError(music, error);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        load();
    }

    /**
     * No reaction here; the downloaded and downloading subclasses override it to reload.
     */
    @Override
    public void onAlbumDelete(MAlbum album) {
    }

    /**
     * The base destroy runs first and removes the play listener; then the listeners added in
     * setModel are removed.
     */
    @Override
    public void destroy() {
        super.destroy();
        musicsModel.removeDownloadListener(this);
        musicsModel.removeMediaUpdateListener(this);
        musicsModel.removeAlbumDeleteListener(this);
        musicsModel.destroy();
        musicsView = null;
    }
}
