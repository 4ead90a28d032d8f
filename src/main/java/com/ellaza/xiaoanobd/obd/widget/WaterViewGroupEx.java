/*
 * The same water gauge, but its constructor moves the ring to start at twelve o'clock and sweep a
 * full 360°.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 整圆的水位圆表 (外圈 360°)
 */
public class WaterViewGroupEx extends WaterViewGroup {

	public WaterViewGroupEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStartAngle = -90;
		mSweep = 360;
	}
}
