// Stand-in for the platomix player engine's listener (not served); progress is in thousandths of the track.
package com.platomix.lib.playerengine.core;

public interface PlayerListener {
    void onTrackStreamError(String uri, int what, int extra);

    void onTrackStop(String uri);

    boolean onTrackStart(String uri);

    void onTrackProgress(String uri, int perMille, int positionMs, int durationMs);

    void onTrackPause(String uri);

    void onTrackChanged(String uri);

    void onTrackBuffering(String uri, int percent);
}
