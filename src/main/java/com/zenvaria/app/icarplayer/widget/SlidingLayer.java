/*
 * Slides itself by translation rather than by layout. When open its translation is 0; when closed
 * it is pushed toward the stickTo edge so only offsetWidth pixels remain visible. The opened flag
 * links open, close, touch and resize, and onSizeChanged re-applies the closed offset because that
 * offset depends on the current width and height. With offsetWidth 0, the layer is also made
 * INVISIBLE whenever it is closed.
 */
package com.zenvaria.app.icarplayer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zenvaria.app.icarplayer.R;

/**
 * A layer that slides in from the edge named by stickTo (0 right, 1 left, 2 top, 3 bottom) and
 * out again. It starts closed; offsetWidth pixels stay visible when closed. A tap on the open
 * layer closes it if closeOnTapEnabled, a tap on the closed one opens it if openOnTapEnabled.
 */
public class SlidingLayer extends FrameLayout {
	private static final int DURATION = 300;
	private final int stickTo;
	private final int offsetWidth;
	private final boolean closeOnTap;
	private final boolean openOnTap;
	private boolean opened;

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingLayer);
		stickTo = a.getInt(R.styleable.SlidingLayer_stickTo, 0);
		offsetWidth = a.getDimensionPixelOffset(R.styleable.SlidingLayer_offsetWidth, 0);
		closeOnTap = a.getBoolean(R.styleable.SlidingLayer_closeOnTapEnabled, false);
		openOnTap = a.getBoolean(R.styleable.SlidingLayer_openOnTapEnabled, false);
		a.recycle();
		// The layer starts closed, and with no visible strip it is hidden before its first size is
		// known.
		if (offsetWidth == 0) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Because opened starts false, the first layout snaps the layer closed without animation.
		if (!opened) {
			closeLayer(false);
		}
	}

	public boolean isOpened() {
		return opened;
	}

	public void openLayer(boolean smoothAnim) {
		opened = true;
		setVisibility(VISIBLE);
		move(0, 0, smoothAnim);
	}

	public void closeLayer(boolean smoothAnim) {
		opened = false;
		// Example: stickTo 0, width 400 and offsetWidth 40 give dx 360, leaving 40 pixels showing
		// at the layer's left edge. stickTo 1 gives -360, and the top or bottom edges give dx 0.
		int dx = stickTo == 0 ? getWidth() - offsetWidth : stickTo == 1 ? offsetWidth - getWidth() : 0;
		// Example: stickTo 3, height 300 and offsetWidth 0 give dy 300, moving the layer fully
		// below its place. Values above 3 move neither way.
		int dy = stickTo == 3 ? getHeight() - offsetWidth : stickTo == 2 ? offsetWidth - getHeight() : 0;
		move(dx, dy, smoothAnim);
	}

	private void move(float x, float y, boolean smoothAnim) {
		// Cancelling first makes a reversed tap start from the current position and keeps the old
		// animation's end action from running.
		animate().cancel();
		if (smoothAnim) {
			animate().translationX(x).translationY(y).setDuration(DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					hideIfClosed();
				}
			});
		} else {
			setTranslationX(x);
			setTranslationY(y);
			hideIfClosed();
		}
	}

	private void hideIfClosed() {
		// Only a layer with no visible strip is hidden; with a positive offsetWidth the strip
		// stays visible when closed.
		if (!opened && offsetWidth == 0) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (opened && closeOnTap) {
				closeLayer(true);
			} else if (!opened && openOnTap) {
				openLayer(true);
			}
		}
		// Every touch is consumed, so nothing beneath receives it. The toggle acts on ACTION_UP
		// without checking movement, so a drag that ends on the layer counts as a tap.
		return true;
	}
}
