/*
 * Adapter for music platform entries with rows from ItemViewManager. getView gives a fixed height,
 * derived from the parent's width, to each row that carries a Float tag and lacks a positive
 * height.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.ItemView;

public class CloudPlatformsAdapter extends VHBaseAdapter<MusicPlatformsResponse.MusicPlatform> {

	public CloudPlatformsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super
				.getView(position, convertView, parent);
		
		// the item view's tag holds its height as a ratio of a third of the parent width
		Object tag = itemView.getTag();
		if (tag != null && tag instanceof Float){
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) itemView.getLayoutParams();
			if (layoutParams == null || layoutParams.height <= 0) {

				// Integer division happens first, so a parent 1000 px wide gives 333 before any
				// scaling.
				float height = parent.getWidth() / 3;
				float scale = (Float) tag;
				// Unlike the category list, a non-positive ratio still sets params: the row then
				// gets an unscaled third of the parent's width, for example 333 px in a 1000 px
				// parent.
				if (scale > 0) {
					height = height * scale;
				}
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, (int) height);
				itemView.setLayoutParams(params);
			}
		}
		
		return itemView;
	}

	@Override
	public ItemView<MusicPlatformsResponse.MusicPlatform> getItemView() {
		return ItemViewManager.getCMEntranceItemView(context);
	}

}
