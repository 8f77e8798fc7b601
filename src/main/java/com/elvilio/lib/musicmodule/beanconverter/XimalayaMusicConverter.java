/*
 * Maps a Ximalaya SDK Track to a Music, copying the data id, the covers, the title, the play URL,
 * the tags as classname and a scaled duration; a null track yields null.
 */
package com.elvilio.lib.musicmodule.beanconverter;

import com.elvilio.lib.musicmodule.bean.Music;
import com.ximalaya.ting.android.opensdk.model.track.Track;

public class XimalayaMusicConverter implements Converter<Music, Track> {

    @Override
    public Music convert(Track track) {
        if (track == null) return null;
        final Music music = new Music();
        music.setId(""+track.getDataId());
        music.setPicpath_l(track.getCoverUrlLarge());
        music.setPicpath_m(track.getCoverUrlMiddle());
        music.setPicpath_s(track.getCoverUrlSmall());
        music.setName(track.getTrackTitle());
        music.setPath(track.getPlayUrl32());
        music.setClassname(track.getTrackTags());
        // The duration is multiplied by 1000, so 206 becomes 206000, and every reader of Music's
        // duration sees this scaled value.
        music.setDuration(track.getDuration()*1000);
        return music;
    }
}
