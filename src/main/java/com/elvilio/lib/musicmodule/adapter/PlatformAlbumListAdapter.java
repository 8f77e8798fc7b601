/*
 * Album list adapter that binds rows from ItemViewManager and registers itself as each row's
 * subscribe and delete listener. It forwards those events to outer listeners set through its
 * setters. The collected and downloaded album adapters replace only the row view and inherit this
 * forwarding.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

public class PlatformAlbumListAdapter extends VHBaseAdapter<MAlbum> implements
		IAlbumListItemView.OnSubscribeButtonClickListener, IAlbumListItemView.OnAlbumDeleteButtonClickListener {
	private IAlbumListItemView.OnSubscribeButtonClickListener subscribeButtonClickListener;
	private IAlbumListItemView.OnAlbumDeleteButtonClickListener albumDeleteButtonClickListener;
	public PlatformAlbumListAdapter(Context context) {
		super(context);
	}

	@Override
	public IAlbumListItemView getItemView() {
		return ItemViewManager.getAlbumItemView(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IAlbumListItemView itemView = (IAlbumListItemView) super.getView(position, convertView, parent);
		// These are set on every bind, recycled rows included, so each row reports to this adapter
		// whichever album it showed before.
		itemView.setOnSubscribeButtonClickListener(this);
		itemView.setOnAlbumDeleteButtonClickListener(this);
		return itemView;
	}

	public void setOnSubscribeButtonClickListener(
			IAlbumListItemView.OnSubscribeButtonClickListener listener) {
		this.subscribeButtonClickListener = listener;
	}

	/**
	 * A subscribe click is dropped when no outer listener is set.
	 */
	@Override
	public void onClick(IAlbumListItemView view, MAlbum album) {
		if (subscribeButtonClickListener != null){
			subscribeButtonClickListener.onClick(view, album);
		}
	}

	public void setOnAlbumDeleteButtonClickListener(
			IAlbumListItemView.OnAlbumDeleteButtonClickListener albumDeleteButtonClickListener) {
		this.albumDeleteButtonClickListener = albumDeleteButtonClickListener;
	}

	/**
	 * A delete event is likewise dropped when no outer listener is set.
	 */
	@Override
	public void onDelete(IAlbumListItemView itemView, MAlbum item) {
		if(albumDeleteButtonClickListener != null){
			albumDeleteButtonClickListener.onDelete(itemView, item);
		}
	}

}
