// Stand-in for the platomix player engine's local player (not served): plays a Playlist through
// android.media.MediaPlayer, reports to the PlayerListener on the main thread (progress once a second) and,
// when a track completes, goes on as the PlaybackMode says. The phone's music is read from MediaStore.
package com.platomix.lib.playerengine.core.local;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.platomix.lib.playerengine.api.PlaybackMode;
import com.platomix.lib.playerengine.api.Playlist;
import com.platomix.lib.playerengine.core.PlayerListener;
import com.platomix.lib.playerengine.util.AudioHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LocalPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    private static LocalPlayer instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private PlayerListener listener;
    private Playlist playlist = new Playlist();
    private PlaybackMode playbackMode = PlaybackMode.ALL;
    private AudioHelper audioHelper;
    private MediaPlayer mediaPlayer;
    private String uri;
    private boolean prepared;
    private boolean playWhenPrepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.onTrackProgress(uri, getCurrentPlayPercent(), mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    public LocalPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one player of the app; it works with the context of the latest call. */
    public static synchronized LocalPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LocalPlayer(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setMediaButtonReceiver(Class<?> receiver) {
        audioHelper = new AudioHelper(context, new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    pause();
                }
            }
        }, receiver);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** The selected track starts on play(); the track already open keeps playing if it is the selected one. */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        if (uri != null && (playlist.size() == 0 || !uri.equals(playlist.getTrackUri(playlist.getSelectedIndex())))) {
            close();
        }
    }

    public void play() {
        if (mediaPlayer == null) {
            open(playlist.getSelectedIndex());
        } else if (!prepared) {
            playWhenPrepared = true;
        } else if (!mediaPlayer.isPlaying()) {
            start();
        }
    }

    public void pause() {
        if (mediaPlayer == null || !isPlaying()) {
            return;
        }
        playWhenPrepared = false;
        if (prepared) {
            mediaPlayer.pause();
        }
        if (listener != null) {
            listener.onTrackPause(uri);
        }
    }

    public void toggle() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void next() {
        open(step(1));
    }

    public void prev() {
        open(step(-1));
    }

    public void skipTo(int index) {
        open(index);
    }

    /** @param perMille position in thousandths of the track */
    public void seekTo(int perMille) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * perMille / 1000));
        }
    }

    /** True while playing or while the track is being prepared to play. */
    public boolean isPlaying() {
        return mediaPlayer != null && (prepared ? mediaPlayer.isPlaying() : playWhenPrepared);
    }

    /** The position in thousandths of the track. */
    public int getCurrentPlayPercent() {
        if (mediaPlayer == null || !prepared || mediaPlayer.getDuration() <= 0) {
            return 0;
        }
        return (int) ((long) mediaPlayer.getCurrentPosition() * 1000 / mediaPlayer.getDuration());
    }

    public void setPlaybackMode(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
    }

    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    public void stop() {
        if (uri != null && listener != null) {
            listener.onTrackStop(uri);
        }
        close();
    }

    /** Hands the phone's music (MediaStore audio marked as music, at least minDurationMs long) to the callback. */
    public void getLocalPlaylist(int minDurationMs, LoadMusicCallback callback) {
        List<PlaylistEntity> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                if (duration >= minDurationMs) {
                    songs.add(new PlaylistEntity(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)),
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)), duration));
                }
            }
            cursor.close();
        }
        callback.onLoadMusic(songs);
    }

    private int step(int direction) {
        int size = playlist.size();
        if (size == 0) {
            return -1;
        }
        if (playbackMode == PlaybackMode.SHUFFLE) {
            return random.nextInt(size);
        }
        return (playlist.getSelectedIndex() + direction + size) % size;
    }

    private void open(int index) {
        close();
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        playlist.select(index);
        uri = playlist.getTrackUri(index);
        if (listener != null) {
            listener.onTrackChanged(uri);
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        playWhenPrepared = true;
        try {
            mediaPlayer.setDataSource(uri);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void start() {
        mediaPlayer.start();
        if (audioHelper != null) {
            audioHelper.registerMediaButtonEventReceiver();
        }
        if (listener != null) {
            listener.onTrackStart(uri);
        }
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private void close() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        uri = null;
        prepared = false;
        playWhenPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (playWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        if (listener != null) {
            listener.onTrackStop(uri);
        }
        open(playbackMode == PlaybackMode.SINGLE_REPEAT ? playlist.getSelectedIndex() : step(1));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String failed = uri;
        close();
        if (listener != null) {
            listener.onTrackStreamError(failed, what, extra);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onTrackBuffering(uri, percent);
        }
    }
}
