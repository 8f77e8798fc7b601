/*
 * Keeps one process-wide instance that owns the players, made on demand, and a single current
 * player. setMusicList switches to the type's player, hands it the list, records the type, then
 * may start at the position. The transport and mode calls go to whichever player is current and do
 * nothing before any list. The private hub listener is attached only to the current player and
 * fans its events out to the registered listeners; the play type is static, so getPlayType works
 * without an instance.
 */
package com.elvilio.lib.musicmodule.media;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.utils.CloudPreferenceUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one way to the players: a list is played by the player of its play type (OwnPlayer for Net
 * and Local, BluetoothPlayer for Bluz, XimalayaPlayer for Ximalaya), and the controls act on the
 * player of the last list. Listeners hear list and type changes always, and the playing events
 * only when they listen to every list (tag null) or to the playing list's tag; all on the main
 * thread.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PlayerManager {

    public enum PlayType {Net, Local, Bluz, Ximalaya}

    private static PlayerManager instance;
    // Static, so it can be read without the instance; changeType is its only writer.
    private static PlayType playType;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Copy-on-write, so a listener may add or remove listeners from inside a callback; each loop
    // walks a snapshot.
    private final List<PlayListener> listeners = new CopyOnWriteArrayList<PlayListener>();
    private IPlayer currentPlayer;
    private BluetoothPlayer bluetoothPlayer;
    private XimalayaPlayer ximalayaPlayer;

    private PlayerManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    /** The type of the list playing now; null before the first list. */
    public static PlayType getPlayType() {
        return playType;
    }

    // Bluz and Ximalaya get players made on first use and kept; Net, Local and any other type fall
    // to OwnPlayer. type must not be null, since a switch on a null enum throws.
    private IPlayer playerOf(PlayType type) {
        switch (type) {
            case Bluz:
                return bluetoothPlayer();
            case Ximalaya:
                if (ximalayaPlayer == null) {
                    ximalayaPlayer = XimalayaPlayer.getInstance(context);
                }
                return ximalayaPlayer;
            default:
                return OwnPlayer.getInstance(context);
        }
    }

    private BluetoothPlayer bluetoothPlayer() {
        if (bluetoothPlayer == null) {
            bluetoothPlayer = BluetoothPlayer.getInstance(context);
        }
        return bluetoothPlayer;
    }

    // Changing player pauses the old one, stops its media-button handling and detaches the hub, so
    // its later events no longer reach listeners; the new player gets the hub and the media
    // buttons. Asking again for the current player changes nothing, so the saved play mode is
    // reapplied only on a real switch.
    private IPlayer switchTo(PlayType type) {
        IPlayer player = playerOf(type);
        if (player != currentPlayer) {
            if (currentPlayer != null) {
                currentPlayer.pause();
                currentPlayer.pauseMediaButtonReceive();
                currentPlayer.setPlayListener(null);
            }
            currentPlayer = player;
            player.resumeMediaButtonReceive();
            player.setPlayListener(hub);
            if (type != PlayType.Bluz) {
                // the device keeps and reports its own loop mode
                player.changePlayMode(CloudPreferenceUtil.getIntance(context).getPlayMode());
            }
        }
        return player;
    }

    // The type is stored every time, but onPlayTypeChange fires only when it differs from the old
    // one, for example Local to Bluz, not Local to Local.
    private void changeType(final PlayType type) {
        final PlayType old = playType;
        playType = type;
        if (old != type) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (PlayListener l : listeners) {
                        l.onPlayTypeChange(old, type);
                    }
                }
            });
        }
    }

    public void setMusicList(List<? extends Music> musics, int position, PlayType type, String tag) {
        setMusicList(musics, position, type, true, tag);
    }

    /** playNow false only hands the list to the player; true also plays it from position. */
    public void setMusicList(List<? extends Music> musics, int position, PlayType type, boolean playNow, String tag) {
        // The player is chosen and given the list before the type is recorded, and playback starts
        // last; a negative position hands the list over without playing, even when playNow is
        // true.
        IPlayer player = switchTo(type);
        player.setMusicList(musics, position, tag);
        changeType(type);
        if (playNow && position >= 0) {
            player.skipTo(position);
        }
    }

    public void setMusicList(List<? extends Track> tracks, MAlbum album, int position, boolean playNow, String tag) {
        // Always uses the Ximalaya player; its album is set before the track list.
        XimalayaPlayer player = (XimalayaPlayer) switchTo(PlayType.Ximalaya);
        player.setAlbum(album);
        player.setMusicList((List<Track>) tracks, position, tag);
        changeType(PlayType.Ximalaya);
        if (playNow && position >= 0) {
            player.skipTo(position);
        }
    }

    // With no current player these getters return null, -1, null, 0 and false.
    public List<? extends Music> getMusicList() {
        return currentPlayer == null ? null : currentPlayer.getMusicList();
    }

    public int getCurrentPosition() {
        return currentPlayer == null ? -1 : currentPlayer.getCurrentPosition();
    }

    public Music getCurrentMusic() {
        if (currentPlayer == null) {
            return null;
        }
        // The Ximalaya player's current song comes from getCurrentMusicEntity; the other players'
        // current item is cast to Music.
        return currentPlayer == ximalayaPlayer ? ximalayaPlayer.getCurrentMusicEntity() : (Music) currentPlayer.getCurrentMusic();
    }

    public long getCurrentDuration() {
        return currentPlayer == null ? 0 : currentPlayer.getCurrentDuration();
    }

    public boolean isPlaying() {
        return currentPlayer != null && currentPlayer.isPlaying();
    }

    // Transport calls go to the current player only, and do nothing when there is none.
    public void play() {
        if (currentPlayer != null) currentPlayer.play();
    }

    public void pause() {
        if (currentPlayer != null) currentPlayer.pause();
    }

    public void toggle() {
        if (currentPlayer != null) currentPlayer.toggle();
    }

    public void next() {
        if (currentPlayer != null) currentPlayer.next();
    }

    public void prev() {
        if (currentPlayer != null) currentPlayer.prev();
    }

    public void skipTo(int position) {
        if (currentPlayer != null) currentPlayer.skipTo(position);
    }

    /** @param progress per mille of the song */
    public void seekTo(int progress) {
        if (currentPlayer != null) currentPlayer.seekTo(progress);
    }

    /** mode: 1 single repeat, 2 in order, 3 shuffle; kept for the next player too. */
    public void changePlaymode(int mode) {
        // The mode is saved before it is applied, so a player switched to later, other than Bluz,
        // starts in it too.
        CloudPreferenceUtil.getIntance(context).savePlayMode(mode);
        if (currentPlayer != null) currentPlayer.changePlayMode(mode);
    }

    public void nextPlaymode() {
        changePlaymode(PlayModeUtil.getNextMode(getCurrentPlaymode()));
    }

    public int getCurrentPlaymode() {
        // With no current player the saved mode is reported.
        return currentPlayer != null ? currentPlayer.getCurrentPlayMode() : CloudPreferenceUtil.getIntance(context).getPlayMode();
    }

    public int getModeImgRes(int mode) {
        return PlayModeUtil.getPlayModeImgRes(context, mode);
    }

    public int getCurrentModeImgRes() {
        return getModeImgRes(getCurrentPlaymode());
    }

    public int getModeTextRes(int mode) {
        return PlayModeUtil.getPlayModeTextRes(context, mode);
    }

    public int getCurrentModeTextRes() {
        return getModeTextRes(getCurrentPlaymode());
    }

    public void addPlayListener(PlayListener listener) {
        // Null and a listener already added are ignored, so adding twice still gives one call per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayListener(PlayListener listener) {
        listeners.remove(listener);
    }

    /** Takes the song out of the own player's list when that list has the tag. */
    public void remove(String tag, String id) {
        // This getInstance takes no context; when it gives null nothing is removed and no own
        // player is made.
        OwnPlayer ownPlayer = OwnPlayer.getInstance();
        if (ownPlayer != null) {
            ownPlayer.remove(tag, id);
        }
    }

    public void getLocalMusics(MusicCallback callback, boolean force) {
        OwnPlayer.getInstance(context).getLocalMusics(callback, force);
    }

    /** Makes the phone songs the playing list at the song played last, and plays it if playNow. */
    public void loadLocalMusic(final MusicCallback callback, final boolean playNow) {
        getLocalMusics(new SimpleMusicCallback() {
            @Override
            public void onLoadMusic(List<? extends Music> musics, int position) {
                // An empty result leaves the playing list as it was, yet the caller's callback is
                // still called with it.
                if (!musics.isEmpty()) {
                    setMusicList(musics, position, PlayType.Local, playNow, "phone_music");
                }
                if (callback != null) {
                    callback.onLoadMusic(musics, position);
                }
            }
        }, false);
    }

    public void prepareBluetoothPlayer() {
        bluetoothPlayer();
    }

    // If the Bluetooth player was current, nothing is current afterwards and the type becomes
    // null, which type listeners hear of.
    public void destroyBluetoothPlayer() {
        if (bluetoothPlayer != null) {
            bluetoothPlayer.release();
            if (currentPlayer == bluetoothPlayer) {
                currentPlayer = null;
                changeType(null);
            }
            bluetoothPlayer = null;
        }
    }

    public void loadBluetoothDeviceMusic(int start, int limit, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager manager,
                                         MusicCallback callback, Activity activity) {
        bluetoothPlayer().loadBluetoothDeviceMusic(start, limit, manager, callback);
    }

    public void cancelLoadBluetoothDeviceMusic() {
        if (bluetoothPlayer != null) {
            bluetoothPlayer.cancelLoadBluetoothDeviceMusic();
        }
    }

    // Releases each player held so far; the final changeType(null) tells type listeners only if
    // destroyBluetoothPlayer has not already cleared the type.
    public void destoryAll() {
        OwnPlayer ownPlayer = OwnPlayer.getInstance();
        if (ownPlayer != null) {
            ownPlayer.release();
        }
        destroyBluetoothPlayer();
        if (ximalayaPlayer != null) {
            ximalayaPlayer.release(true);
            ximalayaPlayer = null;
        }
        currentPlayer = null;
        changeType(null);
    }

    private void runOnMain(Runnable r) {
        // Runs inline on the main thread, so events from there reach listeners before the player's
        // call returns; other threads post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private boolean listensTo(PlayListener l, String tag) {
        // A listener with tag null hears every list; any other listener hears only events whose
        // captured tag equals its own.
        return l.getListenPlayListTag() == null || TextUtils.equals(l.getListenPlayListTag(), tag);
    }

    private abstract class Event implements Runnable {
        /**
         * The tag is taken when the player reports the event, not when it runs, so an event posted
         * before a list switch still goes to the old list's listeners.
         */
        private final String tag = currentPlayer == null ? null : currentPlayer.getPlaylistTag();

        @Override
        public void run() {
            for (PlayListener l : listeners) {
                if (listensTo(l, tag)) {
                    deliver(l);
                }
            }
        }

        abstract void deliver(PlayListener l);
    }

    /** Set on the current player: hands its events to the listeners. */
    private final PlayListener hub = new PlayListener() {
        @Override
        public void onPlayListChange(final String preTag, final String tag) {
            // posted: the players tell of a new list before they have taken it in
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // List changes reach every listener, whatever tag it listens to.
                    for (PlayListener l : listeners) {
                        l.onPlayListChange(preTag, tag);
                    }
                }
            });
        }

        // Type changes come from changeType alone, so the players' own reports are dropped here.
        @Override
        public void onPlayTypeChange(PlayType preType, PlayType type) {
        }

        @Override
        public void onMusicStart(final String path) {
            runOnMain(new Event() {
                void deliver(PlayListener l) {
                    l.onMusicStart(path);
                }
            });
        }

        @Override
        public void onMusicPause(final String path) {
            runOnMain(new Event() {
                void deliver(PlayListener l) {
                    l.onMusicPause(path);
                }
            });
        }

        @Override
        public void onMusicChange(final String path) {
            runOnMain(new Event() {
                void deliver(PlayListener l) {
                    l.onMusicChange(path);
                }
            });
        }

        @Override
        public void onMusicProgress(final String path, final long duration, final long currentDuration, final int progress) {
            runOnMain(new Event() {
                void deliver(PlayListener l) {
                    l.onMusicProgress(path, duration, currentDuration, progress);
                }
            });
        }

        @Override
        public void onMusicBuffering(final String path, final int percent) {
            runOnMain(new Event() {
                void deliver(PlayListener l) {
                    l.onMusicBuffering(path, percent);
                }
            });
        }

        @Override
        public void onMusicError(final String path, final int what, final int extra) {
            runOnMain(new Event() {
                void deliver(PlayListener l) {
                    l.onMusicError(path, what, extra);
                }
            });
        }

        @Override
        public void onLoopModeChanged(final int loopmode) {
            runOnMain(new Event() {
                void deliver(PlayListener l) {
                    l.onLoopModeChanged(loopmode);
                }
            });
        }

        @Override
        public String getListenPlayListTag() {
            // The hub takes events for every list; filtering by tag is done per listener in Event.
            return null;
        }
    };
}
