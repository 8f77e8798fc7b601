/*
 * Song list for music stored on the phone; it uses its own row view from ItemViewManager and all
 * the behaviour of MusicListAdapter.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;

import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

public class PhoneMusicListAdapter extends MusicListAdapter {

	public PhoneMusicListAdapter(Context context){
		super(context);
	}
	
	@Override
	public IMusicItemView getItemView() {
		return ItemViewManager.getPhoneMusicItemView(context);
	}

}
