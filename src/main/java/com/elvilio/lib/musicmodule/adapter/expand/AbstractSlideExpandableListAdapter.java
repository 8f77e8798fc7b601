/*
 * Delegates everything about the data to the wrapped adapter and adds only the expand state.
 * getView records which position each row view shows now, draws its expandable part open or shut
 * from openPosition, and installs the toggle's click handler. Clicks and collapseLastOpen then
 * drive animate, which starts an ExpandCollapseAnimation and tells the row and the listener.
 */
package com.elvilio.lib.musicmodule.adapter.expand;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.elvilio.lib.musicmodule.listener.ExpandChangeListener;

import java.util.WeakHashMap;

/**
 * Wraps a list adapter so that each row's toggle button slides the row's expandable part open or
 * shut. At most one row is open; opening another shuts the last one.
 */
public abstract class AbstractSlideExpandableListAdapter implements WrapperListAdapter {
	private static final int DURATION = 300;

	public interface OnItemExpandCollapseListener {
		void onExpand(View itemView, int position);

		void onCollapse(View itemView, int position);
	}

	protected final ListAdapter wrapped;
	/**
	 * Rows are recycled, so this maps each row view to the position it shows now; weak keys let
	 * views the list drops be collected.
	 */
	private final WeakHashMap<View, Integer> rowPositions = new WeakHashMap<View, Integer>();
	private int openPosition = -1;
	private View openRow;
	private OnItemExpandCollapseListener listener;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	/** The view in the row that opens and shuts it. */
	public abstract View getExpandToggleButton(View row);

	/** The part of the row that slides open. */
	public abstract View getExpandableView(View row);

	public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
		this.listener = listener;
	}

	/** Shuts the open row, if any. */
	public void collapseLastOpen() {
		if (openPosition >= 0) {
			int position = openPosition;
			openPosition = -1;
			// The open row may since have been rebound to another position; then it is not
			// animated, and the next getView draws the old position shut from openPosition alone.
			if (openRow != null && Integer.valueOf(position).equals(rowPositions.get(openRow))) {
				animate(openRow, ExpandCollapseAnimation.COLLAPSE, position);
			}
			openRow = null;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View row = wrapped.getView(position, convertView, parent);
		rowPositions.put(row, position);
		View expandable = getExpandableView(row);
		boolean open = position == openPosition;
		// A recycled row may still carry a running animation or the negative bottom margin left by
		// one, so both are reset before the state is drawn.
		expandable.clearAnimation();
		expandable.setVisibility(open ? View.VISIBLE : View.GONE);
		if (expandable.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) expandable.getLayoutParams()).bottomMargin = 0;
		}
		if (open) {
			openRow = row;
		}
		if (row instanceof ExpandChangeListener) {
			((ExpandChangeListener) row).onExpandChange(open);
		}
		getExpandToggleButton(row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time, because the row may have been rebound since
				// this listener was set. Example: with row 3 open, a tap on row 5 shuts 3 and
				// slides 5 open; a second tap on 5 just shuts it.
				int pos = rowPositions.get(row);
				if (pos == openPosition) {
					collapseLastOpen();
				} else {
					collapseLastOpen();
					openPosition = pos;
					openRow = row;
					animate(row, ExpandCollapseAnimation.EXPAND, pos);
				}
			}
		});
		return row;
	}

	/**
	 * The row's ExpandChangeListener and the item listener are told at once, when the animation
	 * starts, not when it ends.
	 */
	private void animate(View row, int type, int position) {
		Animation anim = new ExpandCollapseAnimation(getExpandableView(row), type);
		anim.setDuration(DURATION);
		getExpandableView(row).startAnimation(anim);
		boolean expand = type == ExpandCollapseAnimation.EXPAND;
		if (row instanceof ExpandChangeListener) {
			((ExpandChangeListener) row).onExpandChange(expand);
		}
		if (listener != null) {
			if (expand) {
				listener.onExpand(row, position);
			} else {
				listener.onCollapse(row, position);
			}
		}
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}
}
