// Stand-in for the platomix player engine's phone song (not served): one MediaStore audio row.
package com.platomix.lib.playerengine.core.local;

public class PlaylistEntity {
    private final String url;
    private final String title;
    private final String artist;
    private final long duration;

    public PlaylistEntity(String url, String title, String artist, long duration) {
        this.url = url;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }
}
