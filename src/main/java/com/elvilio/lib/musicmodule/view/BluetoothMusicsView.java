/*
 * Joins the MusicsView list callbacks and MusicCallback into one type and adds no methods of its
 * own.
 */
package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.media.MusicCallback;

public interface BluetoothMusicsView extends MusicsView, MusicCallback {

}
