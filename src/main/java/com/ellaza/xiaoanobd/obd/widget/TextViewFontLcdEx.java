/*
 * A TextView set to a bold monospace typeface, with helpers that print numbers zero-padded to
 * fixed width.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 仪表盘数字 (等宽字体), 可按 00.0 / 000 补零显示
 */
public class TextViewFontLcdEx extends TextView {

	public TextViewFontLcdEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	}

	/** 如 5.3 → "05.3" */
	public void setTextFormat00dot0(float value) {
		// Width 4 includes the dot, so values of 10 or more just print as they are, such as 123.4;
		// Locale.US keeps the dot separator in every locale.
		setText(String.format(Locale.US, "%04.1f", value));
	}

	/** 如 7 → "007" */
	public void setTextFormat000(int value) {
		setText(String.format(Locale.US, "%03d", value));
	}
}
