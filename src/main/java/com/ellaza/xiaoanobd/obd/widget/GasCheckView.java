/*
 * A horizontal slider for a fuel-consumption alarm value from 0 to 30 L/100km; touches set the
 * value and redraw the knob and label.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 瞬时油耗报警值滑杆 (0..MAX L/100km): 按住拖动选值
 */
public class GasCheckView extends View {
	private static final float MAX = 30;
	private float mValue;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GasCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(float value) {
		// Clamping here also covers touch input, so dragging past either end pins the value at 0
		// or 30.
		mValue = Math.max(0, Math.min(MAX, value));
		invalidate();
	}

	public float getValue() {
		return mValue;
	}

	private float pad() {
		// The side margin is a quarter of the height, so the track inset grows with the view's
		// height rather than its width.
		return getHeight() / 4f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float width = getWidth() - 2 * pad();
			// Maps x across the track: width 240 and height 40 give margin 10 and track 220, so x
			// = 120 yields 110/220 × 30 = 15.
			if (width > 0) {
				setData((event.getX() - pad()) / width * MAX);
			}
			// Consuming ACTION_DOWN is what lets the following ACTION_MOVE events reach this view.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float pad = pad(), y = getHeight() * 0.65f;
		float x = pad + (getWidth() - 2 * pad) * mValue / MAX;
		mPaint.setStrokeWidth(getHeight() / 12f);
		mPaint.setColor(0xFFDDDDDD);
		canvas.drawLine(pad, y, getWidth() - pad, y, mPaint);
		mPaint.setColor(0xFF35BDB2);
		canvas.drawLine(pad, y, x, y, mPaint);
		canvas.drawCircle(x, y, getHeight() / 6f, mPaint);
		mPaint.setTextSize(getHeight() / 4f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xFF333333);
		// The label shows the value rounded to a whole number, though getValue returns the
		// unrounded float.
		canvas.drawText(Math.round(mValue) + " L/100km", getWidth() / 2f, getHeight() / 3f, mPaint);
	}
}
