/*
 * Shows downloaded tracks by giving the shared MyMusicsPresenter a DownloadedMusicsModel under the
 * playlist tag "downloaded_music", and reloads the list silently whenever an album is deleted.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.model.DownloadedMusicsModel;
import com.elvilio.lib.musicmodule.view.MyMusicsView;

public class DownloadedMusicListPresenter extends MyMusicsPresenter {

    public DownloadedMusicListPresenter(Context context, MyMusicsView musicsView) {
        super(context, musicsView);
        setModel(new DownloadedMusicsModel(context));
        setPlaylistTag("downloaded_music");
    }

    @Override
    public void onAlbumDelete(MAlbum album) {
        load();
    }
}
