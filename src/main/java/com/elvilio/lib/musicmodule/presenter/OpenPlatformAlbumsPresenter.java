/*
 * Loads paged album lists for a category or a search, and handles opening albums and toggling
 * subscriptions. A single loading flag guards both load paths: it is set when a request starts and
 * cleared by either callback, and the view shows a loading state in between. Success hands the
 * page with its total and current page numbers to the view; failure only hides the loading state,
 * so the view keeps what it already had.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.callback.PageLoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.model.OpenPlatformAlbumsModel;
import com.elvilio.lib.musicmodule.view.OpenPlatformAlbumsView;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

import java.util.List;

public class OpenPlatformAlbumsPresenter {

    private OpenPlatformAlbumsModel albumsModel;
    private OpenPlatformAlbumsView albumsView;

    /**
     * True from the start of a request until its success or failure callback; shared by loadAlbums
     * and searchAlbums.
     */
    private boolean loading;


    public OpenPlatformAlbumsPresenter(Context context, OpenPlatformAlbumsView albumsView) {
        this.albumsView = albumsView;
        albumsModel = new OpenPlatformAlbumsModel(context);
    }

    public void loadAlbums(AlbumCategory category, int page) {
        // A call while any request is pending is ignored, not queued, so asking for another page
        // during a load does nothing.
        if (!loading) {
            loading = true;
            albumsView.showLoading();
            albumsModel.loadAlbums(category, page, new PageLoadCallback<MAlbum>() {
                @Override
                public void onLoadSuccess(List<MAlbum> data, int totalPage, int currentPage) {
                    loading = false;
                    if (albumsView != null) {
                        albumsView.hideLoading();
                        albumsView.setAlbums(data, totalPage, currentPage);
                    }
                }

                @Override
                public void onLoadFailed(MMError error) {
                    loading = false;
                    if (albumsView != null) {
                        albumsView.hideLoading();
                    }
                }
            });
        }
    }

    public void searchAlbums(SearchChannelResponse.SearchChannel channel, String keywords, int page,
                             boolean refresh) {
        // refresh bypasses the guard, so a new search starts even while another request is
        // pending; whichever callback arrives clears the flag.
        if (!loading || refresh) {
            loading = true;
            albumsView.showLoading();
            albumsModel.searchAlbums(channel, keywords, page,
                    new PageLoadCallback<MAlbum>() {
                        @Override
                        public void onLoadSuccess(List<MAlbum> data, int totalPage, int currentPage) {
                            loading = false;
                            if (albumsView != null) {
                                albumsView.hideLoading();
                                albumsView.setAlbums(data, totalPage, currentPage);
                            }
                        }

                        @Override
                        public void onLoadFailed(MMError error) {
                            loading = false;
                            if (albumsView != null) {
                                albumsView.hideLoading();
                            }
                        }
                    });
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void handleAlbumItemClick(MAlbum album) {
        if (albumsView != null) {
            albumsView.toMusicListActivity(album);
        }
    }

    /**
     * The state passed to the item is read after the model call, so it shows whatever isStore()
     * reports on the album object once the model has acted.
     */
    public void handleSubscribeButtonClick(IAlbumListItemView itemView, MAlbum album) {
        if (album.isStore()) {
            albumsModel.cancelCollectAlbum(album);
        } else {
            albumsModel.collectAlbum(album);
        }
        itemView.onSubscribeStateChange(album.isStore());
    }

    /**
     * Callbacks that arrive after this still clear the loading flag but skip the view.
     */
    public void destroy() {
        albumsView = null;
        albumsModel.destroy();
    }
}
