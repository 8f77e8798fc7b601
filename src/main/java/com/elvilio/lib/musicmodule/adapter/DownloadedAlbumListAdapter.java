/*
 * Album list that uses the downloaded-album row from ItemViewManager and keeps the subscribe and
 * delete forwarding of PlatformAlbumListAdapter unchanged.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;

import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

public class DownloadedAlbumListAdapter extends PlatformAlbumListAdapter {

	public DownloadedAlbumListAdapter(Context context) {
		super(context);
	}

	@Override
	public IAlbumListItemView getItemView() {
		return ItemViewManager.getDownloadedAlbumItemView(context);
	}

}
