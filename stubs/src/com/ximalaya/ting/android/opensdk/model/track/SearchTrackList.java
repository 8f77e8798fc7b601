// Stand-in for the Ximalaya open SDK's page of tracks found by a keyword (not served).
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList extends TrackList {
    public SearchTrackList(List<Track> tracks, int totalPage) {
        super(tracks, totalPage);
    }
}
