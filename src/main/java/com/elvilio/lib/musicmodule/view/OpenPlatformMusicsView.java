/*
 * Paged music list callbacks: each page arrives both as source items of type T and as Music, with
 * the page count and page number, plus a notice that there is no network.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;

import java.util.List;

public interface OpenPlatformMusicsView<T> extends MusicsView, MusicDownloadManager.DownloadListener<Music> {

    void noNetwork();

    void setMusics(List<T> originData, List<Music> musics, int totalPage, int currentPage);

}
