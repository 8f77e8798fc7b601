/*
 * A ViewPager that can confine swiping to a range of page indices set through setScrollRange. On
 * ACTION_DOWN, onInterceptTouchEvent records the x position and id of the first pointer. Later
 * ACTION_MOVE events in both onInterceptTouchEvent and onTouchEvent measure the drag from that
 * point. If the drag heads past a bound, the method returns false instead of passing the event to
 * ViewPager. A negative bound, including the default -1, leaves that side unlimited.
 */
package com.zenvaria.app.icarplayer.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScrollControlViewPager extends ViewPager {
	public ScrollControlViewPager(Context context) {
		super(context);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = ViewConfigurationCompat
				.getScaledPagingTouchSlop(configuration);
	}

	public ScrollControlViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollRange(int left, int right) {
		this.left = left;
		this.right = right;
	}

	private int left = -1;
	private int right = -1;
	private float mLastMotionX;
	private int mActivePointerId = -1;
	private int mTouchSlop;

	/**
	 * Yields 0 for any action other than ACTION_MOVE, for a move before any ACTION_DOWN was seen,
	 * and when the pointer lookup throws. mLastMotionX is only set on ACTION_DOWN, so the result
	 * is the total drag since touch-down, not the step since the last move.
	 */
	private float getDx(MotionEvent event) {
		float x = 0;

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (mActivePointerId == -1)
					break;
				final int pointerIndex = MotionEventCompat.findPointerIndex(
						event, mActivePointerId);

				x = MotionEventCompat.getX(event, pointerIndex) - mLastMotionX;

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return x;
	}

	/**
	 * A finger moving left gives a negative dx. For example, a touch-down at x=300 and a move to
	 * x=250 give dx=-50, which leads toward the next, higher-indexed page.
	 */
	private boolean isMoveToRightPage(MotionEvent event) {
		float dx = getDx(event);
		return dx < 0;
	}

	/**
	 * right is the last page that can be reached. With right=3, a drag toward the next page is
	 * allowed from item 2 and refused at item 3.
	 */
	private boolean canScrollToRightPage() {
		return right < 0 || getCurrentItem() < right;
	}

	private boolean isMoveToLeftPage(MotionEvent event) {
		float dx = getDx(event);
		return dx > 0;
	}

	private boolean canScrollToLeftPage() {
		return left < 0 || getCurrentItem() > left;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The left check runs first. A dx of exactly 0 matches neither branch and is passed on
		// unchanged.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isMoveToLeftPage(event)) {
				if (!canScrollToLeftPage())
					return false;
			} else if (isMoveToRightPage(event)) {
				if (!canScrollToRightPage())
					return false;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only pointer 0 is tracked, so the baseline for every later move comes from the first
		// finger down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = event.getX();
			mActivePointerId = MotionEventCompat.getPointerId(event, 0);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (isMoveToLeftPage(event)) {
				if (!canScrollToLeftPage())
					return false;
			} else if (isMoveToRightPage(event)) {
				if (!canScrollToRightPage())
					return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable ss = super.onSaveInstanceState();
		new ViewPager.SavedState(ss);
		return super.onSaveInstanceState();
	}

	private class MySavedState extends ViewPager.SavedState {
		int left = -1;
		int right = -1;

		public MySavedState(Parcelable source) {
			super(source);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(left);
			out.writeInt(right);
		}
	}
}
