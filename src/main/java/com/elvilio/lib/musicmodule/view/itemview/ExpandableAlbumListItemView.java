/*
 * Abstract album row that adds ExpandChangeListener to IAlbumListItemView; subclasses supply any
 * listener methods along with the layout and rendering.
 */
package com.elvilio.lib.musicmodule.view.itemview;

import android.content.Context;

import com.elvilio.lib.musicmodule.listener.ExpandChangeListener;

public abstract class ExpandableAlbumListItemView extends IAlbumListItemView implements ExpandChangeListener {

    public ExpandableAlbumListItemView(Context context) {
        super(context);
    }

}
