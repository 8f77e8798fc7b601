package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;

import com.zenvaria.app.icarplayer.R;

/**
 * Subscribed album row; its "btn_subscribe" button asks to cancel the subscription.
 */
public class MMCollectAlbumListItemView extends MMPlatformAlbumListItemView {

	public MMCollectAlbumListItemView(Context context) {
		super(context);
	}

	@Override
	public int getInflateLayoutId() {
		return R.layout.mm_item_collected_album_list;
	}
}
