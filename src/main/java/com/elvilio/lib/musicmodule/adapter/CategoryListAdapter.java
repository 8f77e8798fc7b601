/*
 * Adapter for AlbumCategory items with rows from ItemViewManager; getView gives a row that lacks a
 * positive height a fixed height scaled from the parent's width.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.manager.ItemViewManager;
import com.elvilio.lib.musicmodule.view.itemview.ICategoryListItemView;

public class CategoryListAdapter extends VHBaseAdapter<AlbumCategory>{

	public CategoryListAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = super.getView(position, convertView, parent);
		AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) itemView.getLayoutParams();
		// Params that already hold a positive height are left alone, so a row sized once keeps
		// that height when it is recycled.
		if(layoutParams == null || layoutParams.height <= 0){
			// the item view's tag holds its height as a ratio of a third of the parent width
			Object tag = itemView.getTag();
			// Integer division happens before the float conversion: a parent 1000 px wide gives
			// 333, and a tag of 1.5 makes the row 499 px tall after the int cast.
			float height = parent.getWidth() / 3;
			if(tag != null && tag instanceof Float){
				float scale = (Float)tag;
				// A row whose tag is non-positive or not a Float is returned without new layout
				// params.
				if(scale > 0){
					height = height * scale;
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)height);
					itemView.setLayoutParams(params);
				}
			}
			
		}
		
		return itemView;
	}
	@Override
	public ICategoryListItemView getItemView() {
		return ItemViewManager.getCategoryItemView(context);
	}

}
