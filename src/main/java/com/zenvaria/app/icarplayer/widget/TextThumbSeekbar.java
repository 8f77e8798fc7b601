/*
 * Draws two strings over the standard SeekBar after super.onDraw: thumbText centred on the thumb,
 * and textRight ending at the right padding. Both are centred vertically. setProgress with a text
 * updates the thumb text together with the progress.
 */
package com.zenvaria.app.icarplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * SeekBar that writes a text on its thumb (the elapsed time) and one at its right end (the
 * duration).
 */
public class TextThumbSeekbar extends SeekBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String thumbText = "";
	private String textRight = "";

	public TextThumbSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10 is scaled by scaledDensity, so the text size follows the user's font scale like 10
		// sp.
		textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public synchronized void setProgress(int progress, String text) {
		// A null text becomes empty, so onDraw always has a string to draw.
		thumbText = text == null ? "" : text;
		setProgress(progress);
		invalidate();
	}

	public void setTextRight(String text) {
		textRight = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ascent is negative, so subtracting half of descent plus ascent centres the glyph box on
		// the view's middle.
		float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		if (getThumb() != null) {
			Rect bounds = getThumb().getBounds();
			// The thumb bounds are relative to the track, which is offset by the left padding
			// minus the thumb offset, so adding that offset gives the thumb's centre in view
			// coordinates.
			canvas.drawText(thumbText, getPaddingLeft() - getThumbOffset() + bounds.exactCenterX(), baseline, textPaint);
		}
		// The paint is centre-aligned, so the x sits half the text width left of the right
		// padding, placing the text's end at the padding.
		float right = getWidth() - getPaddingRight() - textPaint.measureText(textRight) / 2f;
		canvas.drawText(textRight, right, baseline, textPaint);
	}
}
