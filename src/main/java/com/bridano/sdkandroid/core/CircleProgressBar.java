/*
 * Draws a ring whose arc covers progress divided by max of the circle, redrawn each time setMax or
 * setProgress changes a value.
 */
package com.bridano.sdkandroid.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Countdown ring: the arc shows the progress (remaining time) out of the max, from the top,
 * clockwise, over a faint full circle.
 */
public class CircleProgressBar extends View {

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private int max = 100;
	private float progress = 0;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3 dp converted to pixels: on a screen of density 2 the stroke is 6 px.
		float stroke = 3 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		// Alpha 80 of 255, so the full track shows faintly under the white arc.
		trackPaint.setColor(Color.argb(80, 255, 255, 255));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.WHITE);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Shrinks the oval by half the stroke width because a stroke is centred on its path;
		// without it the outer half of the ring would be clipped at the padded edges.
		float inset = progressPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawOval(bounds, trackPaint);
		// With max at zero or below only the track is drawn, which also keeps the division from
		// using zero.
		if (max > 0) {
			// Clamped to 0-1: progress 7.5 of max 10 gives 0.75, a 270° sweep from -90° (the top).
			// Progress beyond max draws the full circle, and progress below zero draws no arc.
			float fraction = Math.max(0f, Math.min(1f, progress / max));
			canvas.drawArc(bounds, -90, 360 * fraction, false, progressPaint);
		}
	}
}
