/*
 * Draws a gauge arc whose filled share follows a 0..100 progress value, turning to a warning
 * colour at 80 or more.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 弧形进度 (0..100): 灰色底弧上画出进度部分
 */
public class ClipProgress extends View {
	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Stroke is a tenth of the shorter side and the radius is cut by a whole stroke so the
		// line stays inside the view: a 200x100 view gives stroke 10 and radius 40.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0x44FFFFFF);
		// Canvas angles run clockwise from three o'clock, so starting at 150° and sweeping 240°
		// leaves the gap centred at the bottom.
		canvas.drawArc(oval, 150, 240, false, mPaint);
		mPaint.setColor(mProgress >= 80 ? 0xFFFF5777 : 0xFF35BDB2);
		// The filled sweep scales the same 240° track: progress 50 gives 120°, and 0 draws
		// nothing.
		canvas.drawArc(oval, 150, 240 * mProgress / 100f, false, mPaint);
	}
}
