// Stand-in for the vendor SDK's music manager: the simulated device's player over one medium (TF
// card or USB stick). Its songs are the audio files under the medium's folder, sorted by path; a
// song's length is read where the JDK knows the format (WAV, AIFF, AU), else it is 0 and the song
// never ends by itself. Loop modes: 0 all, 1 single, 3 shuffle.
package com.actions.ibluz.manager;

import android.os.SystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

public class MusicManager {
    public static final int LOOP_ALL = 0, LOOP_SINGLE = 1, LOOP_SHUFFLE = 3;
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "wma", "flac", "ape", "aac", "m4a", "ogg", "aif", "aiff", "au");

    /** A song: its 1-based index, its name (title tag or file name) and artist ("" if unknown). */
    public static class Entry {
        public final int index;
        public final String name, artist;
        final int duration;

        Entry(int index, File file) {
            this.index = index;
            String[] tag = id3v1(file);
            String base = file.getName();
            this.name = tag != null && !tag[0].isEmpty() ? tag[0] : base.substring(0, base.lastIndexOf('.'));
            this.artist = tag != null ? tag[1] : "";
            this.duration = duration(file);
        }
    }

    public interface OnPListReadyListener {
        void onReady(List<Entry> entries);
    }

    public interface OnMusicChangedListener {
        void onSongChanged(Entry entry);

        void onStateChanged(boolean playing);

        void onLoopChanged(int loopMode);
    }

    final File folder;
    private final BluzDevice device;
    private final List<Entry> songs = new ArrayList<>();
    private final Random random = new Random();
    private int current;
    private boolean playing;
    private int loopMode = LOOP_ALL;
    private long position, startedAt;
    private OnMusicChangedListener listener;

    private final Runnable songEnd = new Runnable() {
        @Override
        public void run() {
            go(loopMode == LOOP_SINGLE ? current : following(1));
        }
    };

    MusicManager(BluzDevice device, File folder) {
        this.device = device;
        this.folder = folder;
        List<File> files = new ArrayList<>();
        collect(folder, files);
        files.sort(null);
        for (File f : files) songs.add(new Entry(songs.size() + 1, f));
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            String n = f.getName().toLowerCase();
            if (f.isDirectory()) collect(f, out);
            else if (n.lastIndexOf('.') > 0 && AUDIO.contains(n.substring(n.lastIndexOf('.') + 1))) out.add(f);
        }
    }

    private static int duration(File file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String[] id3v1(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            if (in.length() < 128) return null;
            byte[] t = new byte[128];
            in.seek(in.length() - 128);
            in.readFully(t);
            if (t[0] != 'T' || t[1] != 'A' || t[2] != 'G') return null;
            return new String[]{new String(t, 3, 30, StandardCharsets.ISO_8859_1).trim(), new String(t, 33, 30, StandardCharsets.ISO_8859_1).trim()};
        } catch (Exception e) {
            return null;
        }
    }

    public int getPListSize() {
        return songs.size();
    }

    /** Posts the entries start (1-based) to start + count - 1 that exist. */
    public void getPList(int start, int count, final OnPListReadyListener l) {
        int from = Math.max(0, Math.min(start - 1, songs.size()));
        final List<Entry> page = new ArrayList<>(songs.subList(from, Math.max(from, Math.min(from + count, songs.size()))));
        device.post(() -> l.onReady(page));
    }

    public Entry getCurrentEntry() {
        return songs.isEmpty() ? null : songs.get(current);
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getLoopMode() {
        return loopMode;
    }

    public int getCurrentPosition() {
        return (int) (playing ? position + SystemClock.uptimeMillis() - startedAt : position);
    }

    public int getDuration() {
        return songs.isEmpty() ? 0 : songs.get(current).duration;
    }

    public void setOnMusicChangedListener(OnMusicChangedListener l) {
        listener = l;
    }

    public void play() {
        if (playing || songs.isEmpty()) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        schedule();
        notifyState();
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        device.remove(songEnd);
        notifyState();
    }

    public void next() {
        go(following(1));
    }

    public void previous() {
        go(following(-1));
    }

    public void select(int index) {
        if (index >= 1 && index <= songs.size()) go(index - 1);
    }

    public void setLoopMode(final int mode) {
        loopMode = mode;
        device.post(() -> {
            if (listener != null) listener.onLoopChanged(mode);
        });
    }

    private int following(int step) {
        if (loopMode == LOOP_SHUFFLE && songs.size() > 1) return random.nextInt(songs.size());
        return songs.isEmpty() ? 0 : (current + step + songs.size()) % songs.size();
    }

    private void go(int index) {
        if (songs.isEmpty()) return;
        current = index;
        position = 0;
        final Entry entry = songs.get(index);
        device.post(() -> {
            if (listener != null) listener.onSongChanged(entry);
        });
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            schedule();
        } else {
            play();
        }
    }

    private void schedule() {
        device.remove(songEnd);
        int left = getDuration() - getCurrentPosition();
        if (getDuration() > 0) device.postDelayed(songEnd, Math.max(0, left));
    }

    private void notifyState() {
        final boolean now = playing;
        device.post(() -> {
            if (listener != null) listener.onStateChanged(now);
        });
    }
}
