/*
 * Online song list that adds a download button to the MusicListAdapter behaviour. Rows come from
 * ItemViewManager's music row, and download clicks go to an outer listener if one is set.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.INetMusicListItemView;

public class PlatformMusicListAdapter extends MusicListAdapter implements INetMusicListItemView.OnDownloadButtonListener {
	private INetMusicListItemView.OnDownloadButtonListener downloadButtonListener;
	
	public PlatformMusicListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public INetMusicListItemView getItemView() {
		return ItemViewManager.getMusicItemView(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		INetMusicListItemView itemView = (INetMusicListItemView) super
				.getView(position, convertView, parent);
		// This runs after super.getView has recorded the row and set its delete, play and collect
		// listeners. The cast relies on getItemView returning an INetMusicListItemView.
		itemView.setOnDownloadButtonClickListener(this);
		return itemView;
	}

	@Override
	public void onClick(INetMusicListItemView itemView, Music music) {
		if (downloadButtonListener != null){
			downloadButtonListener.onClick(itemView, music);
		}
	}

	public void setOnDownloadButtonClickListener(INetMusicListItemView.OnDownloadButtonListener listener){
		this.downloadButtonListener = listener;
	}
}
