/*
 * Draws a pie chart from a list of percentages, each slice following the previous clockwise from
 * twelve o'clock.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 饼图: 各块为百分比, 颜色按顺序: 绿, 黄, 蓝, 红, 浅绿
 */
public class PieChart extends View {
	private static final int[] COLORS = { 0xFF35BDB2, 0xFFF7B32E, 0xFF3D8BE0, 0xFFFF5777, 0xFF9CCC65 };
	private ArrayList<Float> mValues = new ArrayList<Float>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ArrayList<Float> percentages) {
		// The list is kept by reference, so later changes to it show up on the next redraw.
		mValues = percentages;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		RectF oval = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
		float start = -90;
		for (int i = 0; i < mValues.size(); i++) {
			// Each percent is 3.6°: 25 gives a 90° slice; values not summing to 100 leave a gap or
			// wrap past the start.
			float sweep = mValues.get(i) * 3.6f;
			// Colours cycle through five entries, so the sixth slice reuses the first colour.
			mPaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, mPaint);
			start += sweep;
		}
	}
}
