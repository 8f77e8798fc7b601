// Stand-in for the Ximalaya open SDK's page of albums found by a keyword (not served).
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class SearchAlbumList extends AlbumList {
    public SearchAlbumList(List<Album> albums, int totalPage, int currentPage) {
        super(albums, totalPage, currentPage);
    }
}
