// Stand-in for the platomix player engine's callback for the phone's music (not served).
package com.platomix.lib.playerengine.core.local;

import java.util.List;

public interface LoadMusicCallback {
    void onLoadMusic(List<PlaylistEntity> playlist);
}
