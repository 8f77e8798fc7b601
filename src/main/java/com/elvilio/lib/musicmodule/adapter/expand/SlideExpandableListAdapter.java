/*
 * Supplies the two views the base adapter needs by looking them up by id in each row.
 */
package com.elvilio.lib.musicmodule.adapter.expand;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Finds a row's toggle button and expandable part by their view ids.
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {
	private final int toggleButtonId;
	private final int expandableViewId;

	/**
	 * Both ids must be found in every row the wrapped adapter returns, since the base class uses
	 * the results without a null check.
	 */
	public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
		super(wrapped);
		this.toggleButtonId = toggleButtonId;
		this.expandableViewId = expandableViewId;
	}

	@Override
	public View getExpandToggleButton(View row) {
		return row.findViewById(toggleButtonId);
	}

	@Override
	public View getExpandableView(View row) {
		return row.findViewById(expandableViewId);
	}
}
