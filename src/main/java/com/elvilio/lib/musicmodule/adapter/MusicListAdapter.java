/*
 * Base adapter for song lists whose subclasses choose the row view. Each getView call binds the
 * row through VHBaseAdapter, records which row shows which music id, and makes the adapter itself
 * the row's delete, play and collect listener. Those clicks then go to whatever outer listeners
 * the setters installed, and are dropped if none is set. Collect-state events arrive through
 * onMusicCollectedStateChange and reach only the row recorded for that id.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.listener.OnMusicCollectStateChangeListener;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MusicListAdapter extends VHBaseAdapter<Music> implements View.OnClickListener, IMusicItemView.OnCollectButtonClickListener, OnMusicCollectStateChangeListener{

	/**
	 * Music id to the row bound to that id now, used to push collect-state changes to visible
	 * rows.
	 */
	private Map<String, IMusicItemView> viewMap;
	private View.OnClickListener deleteBtnListener;
	private View.OnClickListener playBtnListener;
	private IMusicItemView.OnCollectButtonClickListener collectBtnListener;
	public MusicListAdapter(Context context) {
		super(context);
		viewMap = new HashMap<String, IMusicItemView>();
	}
	
	@Override
	public void setData(List<? extends Music> data) {
		// Without this, rows recorded for the old data would still receive collect-state changes
		// for ids that may no longer be in the list.
		viewMap.clear();
		super.setData(data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IMusicItemView itemView = (IMusicItemView) super.getView(position, convertView, parent);
		String id = this.getItem(position).getId();
		// A recycled row first drops the id it showed before, so that music's collect state no
		// longer reaches the song the row shows now.
		viewMap.values().remove(itemView);
		viewMap.put(id, itemView);
		// Rows always report to this adapter, so an outer listener set later takes effect without
		// rebinding the visible rows.
		itemView.setOnDeleteButtonClickListener(this);
		itemView.setOnPlayButtonClickListener(this);
		itemView.setOnCollectButtonClickListener(this);
		return itemView;
	}
	
	
	public void setOnDeleteButtonClickListener(View.OnClickListener listener){
		this.deleteBtnListener = listener;
	}

	public void setOnPlayButtonClickListener(View.OnClickListener listener){
		this.playBtnListener = listener;
	}
	
	public void setOnCollectButtonClickListener(IMusicItemView.OnCollectButtonClickListener listener){
		this.collectBtnListener = listener;
	}
	@Override
	public void onCollectButtonClick(IMusicItemView view, Music music) {
		if(collectBtnListener != null)
			collectBtnListener.onCollectButtonClick(view, music);
	}
	@Override
	public void onMusicCollectedStateChange(Music music) {
		// Music whose id has no recorded row is ignored.
		IMusicItemView view = viewMap.get(music.getId());
		if(view != null){
			view.onMusicCollectedStateChange(music);
		}
	}
	/**
	 * Dispatch depends on the clicked view's tag being "btn_delete" or "btn_play", and any other
	 * tag is ignored. The tag must be non-null, because toString is called on it.
	 */
	@Override
	public void onClick(View v) {
		// the clicked button is identified by its tag
		if (TextUtils.equals("btn_delete", v.getTag().toString())) {
			if (deleteBtnListener != null) {
				deleteBtnListener.onClick(v);
			}
		} else if (TextUtils.equals("btn_play",
				v.getTag().toString())) {
			if (playBtnListener != null) {
				playBtnListener.onClick(v);
			}
		}
		
	}
}
