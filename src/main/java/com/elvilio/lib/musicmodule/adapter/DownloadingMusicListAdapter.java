package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

import java.util.HashMap;

public class DownloadingMusicListAdapter extends MusicListAdapter{
	/**
	 * Maps a music id to the row bound to it now, so progress updates can reach the visible row.
	 */
	private HashMap<String, IMusicItemView> viewMap = new HashMap<String, IMusicItemView>();
	public DownloadingMusicListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMusicItemView itemView = (IMusicItemView) super.getView(position, convertView, parent);
		// Keyed by the id of the data the row is attached to after super.getView has bound it. A
		// recycled row first drops the id it showed before, so that music's updates no longer reach it.
		viewMap.values().remove(itemView);
		viewMap.put(itemView.getAttachData().getId(), itemView);
		return itemView;
	}

	@Override
	public IMusicItemView getItemView() {
		return ItemViewManager.getDownloadingMusicItemView(context);
	}

	/**
	 * Re-renders only the row mapped to this music's id. Music with no bound row is ignored.
	 */
	public void render(Music music) {
		IMusicItemView view = viewMap.get(music.getId());
		if(view != null){
			view.render(music);
		}
	}

}
