/*
 * Shows tracks that are still downloading by giving MyMusicsPresenter a DownloadingMusicsModel
 * under the tag "downloading". It keeps a typed reference so toggleDownload can reach that model,
 * and reloads the list without a loading indicator whenever an album is deleted.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.model.DownloadingMusicsModel;
import com.elvilio.lib.musicmodule.view.MyMusicsView;

public class DownloadingMusicListPresenter extends MyMusicsPresenter {

    private DownloadingMusicsModel musicsModel;

    public DownloadingMusicListPresenter(Context context, MyMusicsView musicsView) {
        super(context, musicsView);
        musicsModel = new DownloadingMusicsModel(context);
        setPlaylistTag("downloading");
        super.setModel(musicsModel);
    }

    public void toggleDownload(Music music) {
        musicsModel.toggleDownload(music);
    }

    @Override
    public void onAlbumDelete(MAlbum album) {
        load();
    }
}
