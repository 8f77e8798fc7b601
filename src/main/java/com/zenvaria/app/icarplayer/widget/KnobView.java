/*
 * Draws a rotating indicator line and turns it when the user drags around the centre. setAngle
 * normalises the angle, redraws and optionally notifies the listener. Touch events report a start
 * on down, each new angle on move with fromUser true, and an end on up. touchable gates move and
 * up but not the start callback.
 */
package com.zenvaria.app.icarplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Round knob turned by dragging around its centre. The angle runs clockwise from 12 o'clock,
 * 0 up to (not including) 360 degrees.
 */
public class KnobView extends View {
	private float angle;
	private boolean touchable = true;
	private RotateChangeListener rotateChangeListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public KnobView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(6);
	}

	public void setRotateChangeListener(RotateChangeListener l) {
		rotateChangeListener = l;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/**
	 * @param notify whether the listener hears of the new angle (as not from the user)
	 */
	public void setAngle(float angle, boolean notify) {
		// The double modulo maps any float into 0 to 360: -90 gives (-90 + 360) % 360 = 270, and
		// 450 gives 90.
		this.angle = ((angle % 360) + 360) % 360;
		invalidate();
		if (notify && rotateChangeListener != null) {
			rotateChangeListener.onRoateChange(this.angle, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start callback fires even when touchable is false.
				if (rotateChangeListener != null) {
					rotateChangeListener.onRotateChangeStart(angle);
				}
				// Consuming the down event is what lets this view receive the move and up events
				// that follow.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (touchable) {
					float x = event.getX() - getWidth() / 2f;
					float y = event.getY() - getHeight() / 2f;
					// atan2(x, -y) measures clockwise from 12 o'clock because screen y grows
					// downward. A touch at (10, 0) from the centre gives 90, one at (0, 10) gives
					// 180, and one at (-10, 0) gives -90, which is stored as 270.
					setAngle((float) Math.toDegrees(Math.atan2(x, -y)), false);
					// setAngle is called with notify false, so each move reaches the listener only
					// once, here, flagged as from the user.
					if (rotateChangeListener != null) {
						rotateChangeListener.onRoateChange(angle, true);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (touchable && rotateChangeListener != null) {
					rotateChangeListener.onRotateChangeEnd(angle);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = Math.min(cx, cy) * 0.8f;
		canvas.save();
		// The line is drawn pointing straight up and the canvas is rotated about the centre, so
		// angle 0 points to 12 o'clock. The line runs from 0.4 to 1 of the radius.
		canvas.rotate(angle, cx, cy);
		canvas.drawLine(cx, cy - r * 0.4f, cx, cy - r, paint);
		canvas.restore();
	}

	public interface RotateChangeListener {
		void onRoateChange(float degree, boolean fromUser);

		void onRotateChangeStart(float degree);

		void onRotateChangeEnd(float degree);
	}
}
