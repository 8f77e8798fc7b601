package com.zenvaria.lib.bluetooth.entities;

/**
 * A song on the device's TF card or USB stick; the index is 1-based.
 */
public class BluetoothDeviceMusicSongEntity {
    private final int index;
    private final String name;
    private final String artist;

    public BluetoothDeviceMusicSongEntity(int index, String name, String artist) {
        this.index = index;
        this.name = name;
        this.artist = artist;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }
}
