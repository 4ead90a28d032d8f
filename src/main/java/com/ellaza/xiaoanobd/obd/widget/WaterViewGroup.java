/*
 * Draws a round gauge: a disc filled from the bottom to a level from 0 to 100, an outer arc swept
 * in proportion, and the rounded level as text. startAnimation sets the target and runs a
 * one-second animator that moves the shown level toward it and redraws on each frame. Water colour
 * is picked from the target value through the limit table, and the ring's start angle and sweep
 * are protected so a subclass can reshape the arc.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 水位圆表: 圆内水位升到给定值 (0..100), 外圈弧线按值扫过, 中间显示数值。
 * 本类画开口弧 (240°), WaterViewGroupEx 画整圆。
 */
public class WaterViewGroup extends FrameLayout {
	/**
	 * Canvas angles start at three o'clock and run clockwise; 150 with 240 gives an arc open at
	 * the bottom.
	 */
	protected float mStartAngle = 150, mSweep = 240;
	private int[] mLimits = { 100 };
	private int[] mLimitColors = { 0xFF35BDB2 };
	private int[] mArcColor = { 0xFF35BDB2, 0xFF35BDB2 };
	/**
	 * The level currently drawn, moved by the animator; the target is mValue.
	 */
	private float mLevel;
	private int mValue;
	private ValueAnimator mAnimator;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WaterViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips its own onDraw by default; without this call the gauge would never be
		// painted.
		setWillNotDraw(false);
	}

	/** 水的颜色按值分段: 值不超过 limits[i] 时取 colors[i] (取最后一个满足的段) */
	public void setRectLimit(int[] limits, int[] colors) {
		// Arrays are kept as given; waterColor reads only indices present in both.
		mLimits = limits;
		mLimitColors = colors;
		invalidate();
	}

	/** 外圈弧线的颜色 (起, 止) */
	public void setArcColor(int[] colors) {
		mArcColor = colors;
		invalidate();
	}

	/** 水位从当前值动画到 value */
	public void startAnimation(int value) {
		mValue = Math.max(0, Math.min(100, value));
		// Cancelling first stops an older animator from still writing mLevel alongside the new
		// one.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starting from the current mLevel means a new target set mid-animation continues from
		// where the water is shown, not from zero.
		mAnimator = ValueAnimator.ofFloat(mLevel, mValue);
		mAnimator.setDuration(1000);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mLevel = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	private int waterColor() {
		// Scans every pair and keeps the last one whose limit is at least the target; with limits
		// {100, 80} and colours {A, B}, 70 gives B and 90 gives A.
		int color = mLimitColors[0];
		for (int i = 0; i < mLimits.length && i < mLimitColors.length; i++) {
			// Compares the target value, not the animated level, so the colour is already final
			// while the water rises.
			if (mValue <= mLimits[i]) {
				color = mLimitColors[i];
			}
		}
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 16f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		// 水
		Path circle = new Path();
		// The water disc is inset one stroke from the ring's centre line, leaving space between
		// water and outer arc.
		circle.addCircle(cx, cy, r - stroke, Path.Direction.CW);
		canvas.save();
		// Clipping to the disc lets a plain rectangle act as the water surface.
		canvas.clipPath(circle);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x22000000);
		canvas.drawPath(circle, mPaint);
		mPaint.setColor(waterColor());
		// Level 0 puts the top at the disc's bottom, 100 at its top: inner radius 40 and cy 50 at
		// level 25 give 50 + 40 − 20 = 70.
		float top = cy + (r - stroke) - 2 * (r - stroke) * mLevel / 100f;
		canvas.drawRect(cx - r, top, cx + r, cy + r, mPaint);
		canvas.restore();
		// 外圈
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(0x33000000);
		canvas.drawArc(oval, mStartAngle, mSweep, false, mPaint);
		// A SweepGradient begins at three o'clock, not at mStartAngle, so the colour blend is
		// placed relative to that axis.
		mPaint.setShader(new SweepGradient(cx, cy, mArcColor, null));
		canvas.drawArc(oval, mStartAngle, mSweep * mLevel / 100f, false, mPaint);
		// Clearing the shader keeps the text below in the flat colour set next.
		mPaint.setShader(null);
		// 数值
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(r / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Shows the animated level, so the number counts up alongside the water.
		canvas.drawText(String.valueOf(Math.round(mLevel)), cx, cy + r / 6, mPaint);
	}
}
