/*
 * Abstract category row over ItemView<AlbumCategory> whose selection and click hooks do nothing,
 * leaving the layout and rendering to subclasses.
 */
package com.elvilio.lib.musicmodule.view.itemview;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;

public abstract class ICategoryListItemView extends ItemView<AlbumCategory> {


    public ICategoryListItemView(Context context) {
        super(context);
    }

    @Override
    public void setSelected(boolean isPlaying) {

    }

    @Override
    public void disSelected() {

    }

    public void onThisViewClick() {

    }


}
