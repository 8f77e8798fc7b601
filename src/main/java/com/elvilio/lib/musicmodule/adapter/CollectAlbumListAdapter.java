/*
 * Album list that uses the collected-album row from ItemViewManager and keeps the subscribe and
 * delete forwarding of PlatformAlbumListAdapter.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;

import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

public class CollectAlbumListAdapter extends PlatformAlbumListAdapter{

	public CollectAlbumListAdapter(Context context){
		super(context);
	}
	@Override
	public IAlbumListItemView getItemView() {
		return ItemViewManager.getCollectAlbumItemView(context);
	}

}
