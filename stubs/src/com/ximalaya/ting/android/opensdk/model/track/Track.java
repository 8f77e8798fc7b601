// Stand-in for the Ximalaya open SDK's track (not served), read from the catalogue JSON; duration in seconds.
package com.ximalaya.ting.android.opensdk.model.track;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Track extends PlayableModel {
    @SerializedName("album_id")
    private long albumId;
    @SerializedName("track_title")
    private String trackTitle;
    @SerializedName("track_tags")
    private String trackTags;
    private int duration;
    /**
     * Only play_url_32 is kept; the SDK's Track also has getPlayUrl64, and this stub's player
     * plays no other URL.
     */
    @SerializedName("play_url_32")
    private String playUrl32;
    @SerializedName("cover_url_small")
    private String coverUrlSmall;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    public long getAlbumId() {
        return albumId;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackTags() {
        return trackTags;
    }

    public int getDuration() {
        return duration;
    }

    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }
}
