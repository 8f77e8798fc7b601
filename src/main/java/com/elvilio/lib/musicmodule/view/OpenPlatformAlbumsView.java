package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.error.MMError;

import java.util.List;

public interface OpenPlatformAlbumsView {

    void showLoading();

    void hideLoading();

    void onLoadError(MMError e);

    /**
     * Delivers one page of albums along with the number of pages and this page's number.
     */
    void setAlbums(List<MAlbum> albums, int totalPage, int currentPage);

    void toMusicListActivity(MAlbum album);
}
