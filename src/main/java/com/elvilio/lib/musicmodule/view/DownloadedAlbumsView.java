/*
 * Callbacks for a downloaded-albums screen: show the albums, open one, react to a deletion, and
 * receive Music download events through MusicDownloadManager.DownloadListener.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;

import java.util.List;

public interface DownloadedAlbumsView extends MusicDownloadManager.DownloadListener<Music> {
    void setAlbums(List<MAlbum> albums);

    void toAlbumListActivity(MAlbum album);

    void onAlbumDelete(MAlbum album);
}
