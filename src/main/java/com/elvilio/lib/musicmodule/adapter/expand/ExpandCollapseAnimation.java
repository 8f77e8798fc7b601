/*
 * Finds the view's full height once, then on each frame sets the bottom margin from the part shown
 * so far and asks for a new layout.
 */
package com.elvilio.lib.musicmodule.adapter.expand;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view open (type 0) or shut (type 1) by moving its bottom margin between -height and 0.
 * The view is shown when expanding starts and hidden when collapsing ends.
 */
public class ExpandCollapseAnimation extends Animation {
	public static final int EXPAND = 0;
	public static final int COLLAPSE = 1;

	private final View target;
	private final int type;
	private final int height;
	private final ViewGroup.MarginLayoutParams params;

	public ExpandCollapseAnimation(View target, int type) {
		this.target = target;
		this.type = type;
		// A view that has been GONE may never have been measured; it is measured here at most the
		// parent's width, or unbounded if the parent has no width.
		if (target.getMeasuredHeight() == 0) {
			View parent = (View) target.getParent();
			int width = parent != null ? parent.getWidth() : 0;
			target.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		}
		height = target.getMeasuredHeight();
		// The target's layout params must be MarginLayoutParams, or this cast fails.
		params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
		params.bottomMargin = type == EXPAND ? -height : 0;
		target.setVisibility(View.VISIBLE);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Example with height 120 at interpolatedTime 0.25: expanding shows 30 and sets the margin
		// to -90; collapsing shows 90 and sets it to -30.
		int shown = (int) (height * (type == EXPAND ? interpolatedTime : 1 - interpolatedTime));
		params.bottomMargin = shown - height;
		if (interpolatedTime >= 1f && type == COLLAPSE) {
			target.setVisibility(View.GONE);
		}
		target.requestLayout();
	}
}
