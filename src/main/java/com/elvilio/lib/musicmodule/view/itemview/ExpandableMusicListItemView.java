/*
 * Abstract music row that adds ExpandChangeListener to IMusicItemView; subclasses supply any
 * listener methods along with the layout and rendering.
 */
package com.elvilio.lib.musicmodule.view.itemview;

import android.content.Context;

import com.elvilio.lib.musicmodule.listener.ExpandChangeListener;

public abstract class ExpandableMusicListItemView extends IMusicItemView implements ExpandChangeListener {

    public ExpandableMusicListItemView(Context context) {
        super(context);
    }

}
