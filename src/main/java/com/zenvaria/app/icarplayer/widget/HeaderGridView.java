/*
 * Lets a GridView show header rows above its items by wrapping the adapter it is given.
 * addHeaderView puts each header in a container that measures to the grid's inner width.
 * setAdapter then wraps the adapter in HeaderAdapter, which reserves numColumns positions per
 * header ahead of the real items and maps later positions back by subtracting them. The wrapper is
 * chosen only inside setAdapter, and with no headers or a null adapter the adapter is set
 * unwrapped.
 */
package com.zenvaria.app.icarplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zenvaria.app.icarplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with full-width header rows above the items (customNumColumns columns). Each header
 * takes one row: its first cell spans the grid's width, the other cells of the row are empty
 * spacers. Header cells are not clickable.
 */
public class HeaderGridView extends GridView {
	private final List<View> headers = new ArrayList<View>();
	private final int numColumns;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderGridView);
		// The default is 3 columns; values below 1 are raised to 1, so the divisions and modulos
		// in getView never use zero.
		numColumns = Math.max(1, a.getInt(R.styleable.HeaderGridView_customNumColumns, 3));
		a.recycle();
		setNumColumns(numColumns);
	}

	/**
	 * Must be called before setAdapter.
	 */
	public void addHeaderView(View v) {
		// The header is wrapped because GridView gives each cell one column's width, while the
		// container forces the full inner width.
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		headers.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(headers.isEmpty() || adapter == null ? adapter : new HeaderAdapter(adapter));
	}

	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's last measured width minus its left and right padding; the
			// height spec passes through unchanged.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter wrapped;

		HeaderAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			// The wrapped adapter's change and invalidation events are forwarded, so the grid
			// refreshes when the underlying data changes.
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			// Example: 2 headers in 3 columns reserve positions 0 to 5, so item 0 of the wrapped
			// adapter sits at position 6.
			return headers.size() * numColumns;
		}

		@Override
		public int getCount() {
			return headerCells() + wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Header positions have no item; their id at the next method is -1.
			return position < headerCells() ? null : wrapped.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : wrapped.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the grid ask isEnabled for each position, which is false for
			// every header cell.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && wrapped.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// No extra view type is added, because header cells report IGNORE_ITEM_VIEW_TYPE and
			// are kept out of view recycling.
			return wrapped.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : wrapped.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return wrapped.getView(position - headerCells(), convertView, parent);
			}
			// Example with 3 columns: position 3 gives header 3 / 3 = 1, and since 3 % 3 is 0 the
			// header itself is returned; position 4 gives a spacer in the same row.
			View header = headers.get(position / numColumns);
			if (position % numColumns == 0) {
				return header;
			}
			// A new invisible spacer is created on every call. It takes the header's last laid-out
			// height, which is 0 before the header has been laid out.
			View spacer = new View(parent.getContext());
			spacer.setVisibility(INVISIBLE);
			spacer.setMinimumHeight(header.getHeight());
			return spacer;
		}
	}
}
