/*
 * Supplies the Bluetooth music row view from ItemViewManager to the row binding, click forwarding
 * and collect-state routing inherited from MusicListAdapter.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;

import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

public class BluetoothMusicListAdapter extends MusicListAdapter{

	public BluetoothMusicListAdapter(Context context){
		super(context);
	}
	@Override
	public IMusicItemView getItemView() {
		return ItemViewManager.getBluetoothMusicItemView(context);
	}

}
