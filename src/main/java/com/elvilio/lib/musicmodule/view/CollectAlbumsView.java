/*
 * Callbacks for the collected-albums screen: fill the list, open an album's music, and react to an
 * album being un-collected.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.MAlbum;

import java.util.List;

public interface CollectAlbumsView {

    void setCollectAlbums(List<MAlbum> albums);

    void showMusicList(MAlbum album);

    void onCancelCollectAlbum(MAlbum album);
}
