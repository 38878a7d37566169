package com.meltenex.warmhome.common.module.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring around a vote option: the whole ring in the circle colour, and over it an arc of progress
 * percent in the progress colour, from the start angle (degrees, clockwise from 3 o'clock). With the
 * scale shown, the percentage is written in the ring's upper half. The setters may be called from worker
 * threads (the hold-to-vote fill), so they redraw with postInvalidate().
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private volatile int cricleColor = Color.LTGRAY;
	private volatile int cricleProgressColor = Color.rgb(0xF0, 0x85, 0x19);
	private volatile int progress;
	private volatile int startPoint;
	private volatile boolean showScale;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShowScale(boolean showScale) {
		this.showScale = showScale;
		postInvalidate();
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setStartPoint(int startPoint) {
		this.startPoint = startPoint;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.max(4, Math.min(getWidth(), getHeight()) / 20f);
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(cricleColor);
		canvas.drawCircle(cx, cy, radius, paint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(cricleProgressColor);
		canvas.drawArc(oval, startPoint, Math.min(progress, 100) * 360f / 100, false, paint);
		if (showScale) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(stroke * 3);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(Math.min(progress, 100) + "%", cx, cy - radius / 2, paint);
		}
	}
}
