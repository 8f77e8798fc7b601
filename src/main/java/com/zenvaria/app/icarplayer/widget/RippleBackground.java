/*
 * Creates a fixed set of centred circular child views at construction, plus one AnimatorSet that
 * scales each circle from 1 to scale while fading it out, repeating forever. Each ring starts
 * after an equal share of the duration, so the rings appear evenly spaced in time.
 * startRippleAnimation shows the rings and starts the set, stopRippleAnimation ends the set and
 * hides them, and each call does nothing if the set is already in that state. All rings share one
 * paint and one stroke width.
 */
package com.zenvaria.app.icarplayer.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvaria.app.icarplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings that grow from the centre and fade, staggered, while a scan runs. rb_type 0 fills the
 * rings, 1 strokes them.
 */
public class RippleBackground extends RelativeLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<View> rippleViews = new ArrayList<View>();
	private AnimatorSet animatorSet;
	/**
	 * Used both to size each ring's view and to inset the drawn circle, so a stroked edge stays
	 * inside the view.
	 */
	private float strokeWidth;

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
		paint.setColor(a.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.pink)));
		strokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
		float radius = a.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
		int duration = a.getInt(R.styleable.RippleBackground_rb_duration, 3000);
		int amount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, 6);
		float scale = a.getFloat(R.styleable.RippleBackground_rb_scale, 6f);
		boolean stroke = a.getInt(R.styleable.RippleBackground_rb_type, 0) == 1;
		a.recycle();
		paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
		paint.setStrokeWidth(strokeWidth);

		// Example: radius 64 and stroke 2 give a square of 2 * (64 + 2) = 132 pixels.
		int size = (int) (2 * (radius + strokeWidth));
		LayoutParams params = new LayoutParams(size, size);
		// The same centred LayoutParams object is reused for every ring.
		params.addRule(CENTER_IN_PARENT, TRUE);
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < amount; i++) {
			View ripple = new RippleView(context);
			ripple.setVisibility(INVISIBLE);
			addView(ripple, params);
			rippleViews.add(ripple);
			// With duration 3000 and amount 6 the delays are 0, 500, 1000, 1500, 2000 and 2500. An
			// amount of 0 creates no rings and never reaches this division.
			long delay = (long) i * duration / amount;
			animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, scale), duration, delay));
			animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, scale), duration, delay));
			animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), duration, delay));
		}
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
	}

	private static Animator repeat(ObjectAnimator animator, long duration, long delay) {
		// A start delay applies only before the first run, not between repeats, so the stagger set
		// here holds on every cycle.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		return animator;
	}

	public void startRippleAnimation() {
		// isStarted guards against restarting a running set and against toggling visibility twice.
		if (!animatorSet.isStarted()) {
			for (View ripple : rippleViews) {
				ripple.setVisibility(VISIBLE);
			}
			animatorSet.start();
		}
	}

	public void stopRippleAnimation() {
		if (animatorSet.isStarted()) {
			animatorSet.end();
			for (View ripple : rippleViews) {
				ripple.setVisibility(INVISIBLE);
			}
		}
	}

	private class RippleView extends View {
		RippleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The radius is half the smaller side minus the stroke width, so the circle fits
			// inside the view in both fill and stroke modes.
			float r = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(r, r, r - strokeWidth, paint);
		}
	}
}
