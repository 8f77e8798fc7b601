/*
 * Abstract model each list subclass fills in: loading songs through a MusicCallback, the play type
 * handed to the player, and the string resource for the delete-dialog title.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

import com.elvilio.lib.musicmodule.media.MusicCallback;
import com.elvilio.lib.musicmodule.media.PlayerManager;

public abstract class MyMusicsModel extends AppMusicsModel {

    public MyMusicsModel(Context context) {
        super(context);
    }

    public abstract void loadMusics(MusicCallback callback);

    public abstract PlayerManager.PlayType getPlayType();

    public abstract int getDeleteMusicDialogTitleTextResId();

}
