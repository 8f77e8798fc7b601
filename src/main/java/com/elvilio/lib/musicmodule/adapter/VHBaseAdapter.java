/*
 * Binds list rows to ItemView objects built by the subclass. Each row renders its item, gets the
 * selected or unselected look, and is tagged with its item and position for later lookup.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvilio.lib.musicmodule.manager.IDs;
import com.elvilio.lib.musicmodule.view.itemview.ItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are ItemViews. It keeps its own copy of the data, and marks one row as
 * selected (playing or paused); -1 selects none.
 */
public abstract class VHBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> data = new ArrayList<T>();
	private int selectedPosition = -1;
	private boolean selectedPlaying;

	public VHBaseAdapter(Context context) {
		this.context = context;
	}

	public abstract ItemView<T> getItemView();

	public void setData(List<? extends T> data) {
		// A copy is taken, so the caller's list can change without the adapter noticing; null
		// gives an empty list.
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so edits made through it show only after
	 * notifyDataSetChanged.
	 */
	public List<T> getData() {
		return data;
	}

	public void remove(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	public void remove(T item) {
		data.remove(item);
		notifyDataSetChanged();
	}

	public void removeAll() {
		data.clear();
		notifyDataSetChanged();
	}

	public void setSelected(int position) {
		setSelected(position, true);
	}

	/**
	 * Position -1, or any position past the end, leaves every row unselected; isPlaying picks the
	 * playing or paused look for the selected row.
	 */
	public void setSelected(int position, boolean isPlaying) {
		selectedPosition = position;
		selectedPlaying = isPlaying;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only if it is an ItemView; anything else is replaced by a fresh
		// one from getItemView.
		ItemView<T> itemView = convertView instanceof ItemView ? (ItemView<T>) convertView : getItemView();
		T item = getItem(position);
		itemView.render(position, item);
		if (position == selectedPosition) {
			itemView.setSelected(selectedPlaying);
		} else {
			itemView.disSelected();
		}
		itemView.setTag(IDs.getTagItemDataId(context), item);
		itemView.setTag(IDs.getTagItemPositionId(context), position);
		return itemView;
	}
}
