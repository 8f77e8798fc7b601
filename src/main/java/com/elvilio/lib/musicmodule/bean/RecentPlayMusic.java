package com.elvilio.lib.musicmodule.bean;

/**
 * A played song (getMusic, whose id is this entry's id) with the time it was played and the play
 * type; the duration is the song's length.
 */
public class RecentPlayMusic extends Music {
    private Music music;
    private long play_date;
    private int play_type;

    public RecentPlayMusic() {
        this(new Music());
    }

    public RecentPlayMusic(Music music) {
        this.music = music;
        setDuration(music.getDuration());
    }

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    @Override
    public String getId() {
        return music.getId();
    }

    public long getPlay_date() {
        return play_date;
    }

    public void setPlay_date(long play_date) {
        this.play_date = play_date;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setPlay_type(int play_type) {
        this.play_type = play_type;
    }
}
