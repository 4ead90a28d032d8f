/*
 * A pill-shaped on/off switch drawn on a canvas, with an optional listener for state changes.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: 用户点击时切换并通知监听; setChecked 只设状态, 不通知。
 */
public class MToggleButton extends View {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}

	private boolean mChecked;
	private OnCheckedChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Making the view clickable lets taps reach performClick, where the toggle happens.
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// State flips and a redraw is queued before the listener runs, so the listener always sees
		// the new value.
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.onCheckedChanged(mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		mPaint.setColor(mChecked ? 0xFF35BDB2 : 0xFFCCCCCC);
		canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, mPaint);
		mPaint.setColor(0xFFFFFFFF);
		// The white knob's radius is 3px under half the height, leaving a rim; it sits at the
		// right end when on, left end when off.
		canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, h / 2 - 3, mPaint);
	}
}
