// Stand-in for the Ximalaya open SDK's player (not served): plays the tracks' play_url_32 through
// android.media.MediaPlayer (a LocalPlayer of the player-engine stand-in of its own) and reports to the status
// listeners. PLAY_MODEL_LIST goes on from the last track to the first, as PLAY_MODEL_LIST_LOOP does.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.platomix.lib.playerengine.api.PlaybackMode;
import com.platomix.lib.playerengine.api.Playlist;
import com.platomix.lib.playerengine.core.PlayerListener;
import com.platomix.lib.playerengine.core.local.LocalPlayer;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {
    private static XmPlayerManager instance;

    private final Context context;
    private final List<IXmPlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private LocalPlayer player;
    private List<Track> tracks = new ArrayList<>();
    private Playlist playlist = new Playlist();
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private Track current;
    private boolean switching;

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    /**
     * Builds the in-process engine at once, so commands work as soon as this returns; the SDK's
     * init() instead starts a connection to its player service and reports it through connection
     * listeners, which this stub lacks.
     */
    public void init() {
        if (player == null) {
            player = new LocalPlayer(context);
            player.setListener(engineListener);
            player.setPlaylist(playlist);
        }
    }

    public void release() {
        if (player != null) {
            LocalPlayer stopping = player;
            player = null;
            stopping.stop();
        }
        listeners.clear();
        instance = null;
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.add(listener);
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        listeners.remove(listener);
    }

    public void setPlayList(List<Track> list, int index) {
        tracks = new ArrayList<>(list);
        playlist = new Playlist();
        for (Track t : tracks) {
            playlist.addTrackUri(t.getPlayUrl32());
        }
        playlist.select(index);
        player.setPlaylist(playlist);
    }

    public void play() {
        player.play();
    }

    public void play(int index) {
        player.skipTo(index);
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void playNext() {
        player.next();
    }

    public void playPre() {
        player.prev();
    }

    public void seekToByPercent(float percent) {
        player.seekTo((int) (percent * 1000));
    }

    public XmPlayListControl.PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
        player.setPlaybackMode(mode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP ? PlaybackMode.SINGLE_REPEAT
                : mode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM ? PlaybackMode.SHUFFLE : PlaybackMode.ALL);
    }

    public int getPlayListSize() {
        return tracks.size();
    }

    public int getCurrentIndex() {
        return tracks.isEmpty() ? -1 : playlist.getSelectedIndex();
    }

    public Track getTrack(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    private final PlayerListener engineListener = new PlayerListener() {
        @Override
        public void onTrackChanged(String uri) {
            Track last = current;
            current = getTrack(playlist.getSelectedIndex());
            switching = true;
            for (IXmPlayerStatusListener l : listeners) {
                l.onSoundSwitch(last, current);
                l.onBufferingStart();
            }
        }

        @Override
        public boolean onTrackStart(String uri) {
            for (IXmPlayerStatusListener l : listeners) {
                if (switching) {
                    l.onBufferingStop();
                    l.onSoundPrepared();
                }
                l.onPlayStart();
            }
            switching = false;
            return false;
        }

        @Override
        public void onTrackProgress(String uri, int perMille, int positionMs, int durationMs) {
            for (IXmPlayerStatusListener l : listeners) {
                l.onPlayProgress(positionMs, durationMs);
            }
        }

        @Override
        public void onTrackPause(String uri) {
            for (IXmPlayerStatusListener l : listeners) {
                l.onPlayPause();
            }
        }

        // The SDK's XmPlayerManager has a stop() that reports onPlayStop; this stub has none, so
        // listeners get onPlayStop only while player is null, as release() leaves it, and any
        // other engine stop comes as onSoundPlayComplete.
        @Override
        public void onTrackStop(String uri) {
            for (IXmPlayerStatusListener l : listeners) {
                if (player == null) {
                    l.onPlayStop();
                } else {
                    l.onSoundPlayComplete();
                }
            }
        }

        @Override
        public void onTrackBuffering(String uri, int percent) {
            for (IXmPlayerStatusListener l : listeners) {
                l.onBufferProgress(percent);
            }
        }

        @Override
        public void onTrackStreamError(String uri, int what, int extra) {
            for (IXmPlayerStatusListener l : listeners) {
                l.onError(new XmPlayerException(what, extra));
            }
        }
    };
}
