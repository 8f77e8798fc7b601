package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;

import com.zenvaria.app.icarplayer.R;

/**
 * Downloaded album row with a delete button (tag "btn_delete").
 */
public class MMDownloadedAlbumListItemView extends MMPlatformAlbumListItemView {

	public MMDownloadedAlbumListItemView(Context context) {
		super(context);
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.item_downloaded_album_layout;
	}
}
