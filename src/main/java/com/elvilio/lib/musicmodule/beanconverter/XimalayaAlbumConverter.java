/*
 * Maps a Ximalaya SDK Album onto the app's MAlbum, copying id, title, three cover URLs, play count
 * and track count; every other MAlbum field keeps its default.
 */
package com.elvilio.lib.musicmodule.beanconverter;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.ximalaya.ting.android.opensdk.model.album.Album;

public class XimalayaAlbumConverter implements Converter<MAlbum, Album> {

    @Override
    public MAlbum convert(Album ximalayaAlbum) {
        final MAlbum mAlbum = new MAlbum();
        // String concatenation turns the SDK id into text. A null album argument fails here with a
        // NullPointerException, whereas the track converter returns null for a null input.
        mAlbum.setId(""+ximalayaAlbum.getId());
        mAlbum.setCoverpath_l(ximalayaAlbum.getCoverUrlLarge());
        mAlbum.setCoverpath_m(ximalayaAlbum.getCoverUrlMiddle());
        mAlbum.setCoverpath_s(ximalayaAlbum.getCoverUrlSmall());
        mAlbum.setName(ximalayaAlbum.getAlbumTitle());
        mAlbum.setPlays_count(ximalayaAlbum.getPlayCount());
        mAlbum.setMusicCount(ximalayaAlbum.getIncludeTrackCount());
        return mAlbum;
    }
}
