// Stand-in for the Ximalaya open SDK's page of albums (not served).
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

/**
 * The SDK's AlbumList also has getTotalCount, which this stub lacks.
 */
public class AlbumList {
    private final List<Album> albums;
    private final int totalPage;
    private final int currentPage;

    public AlbumList(List<Album> albums, int totalPage, int currentPage) {
        this.albums = albums;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
