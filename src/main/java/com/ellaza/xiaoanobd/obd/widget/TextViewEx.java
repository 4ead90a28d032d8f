/*
 * A TextView that applies the default bold typeface in its constructor, so every inflated instance
 * renders bold.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 保养页的大号数字
 */
public class TextViewEx extends TextView {

	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.DEFAULT_BOLD);
	}
}
