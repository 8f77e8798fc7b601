package com.zenvaria.app.icarplayer.adapter;

import android.content.Context;

import com.elvilio.lib.musicmodule.adapter.CategoryListAdapter;

/**
 * The category grid of the cloud page: the module's category adapter, whose rows
 * (MMCategoryListItemView) carry their AlbumCategory under R.id.tag_item_data.
 */
public class AlbumGridViewAdapter extends CategoryListAdapter {

    public AlbumGridViewAdapter(Context context) {
        super(context);
    }
}
