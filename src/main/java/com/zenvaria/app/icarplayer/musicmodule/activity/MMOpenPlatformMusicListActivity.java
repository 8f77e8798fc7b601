/*
 * An empty subclass that runs MusicListActivity unchanged under its own activity name.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import com.zenvaria.app.icarplayer.act.MusicListActivity;

public class MMOpenPlatformMusicListActivity extends MusicListActivity {

}
