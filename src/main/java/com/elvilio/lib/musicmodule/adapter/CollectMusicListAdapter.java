/*
 * Song list that uses the collected-music row from ItemViewManager, with row binding, button
 * forwarding and collect-state routing inherited from MusicListAdapter.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;

import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

public class CollectMusicListAdapter extends MusicListAdapter{

	public CollectMusicListAdapter(Context context) {
		super(context);
	}

	@Override
	public IMusicItemView getItemView() {
		return ItemViewManager.getCollectMusicItemView(context);
	}

}
