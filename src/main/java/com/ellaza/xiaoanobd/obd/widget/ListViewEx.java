package com.ellaza.xiaoanobd.obd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 保养页列表 (带表头)
 */
public class ListViewEx extends ListView {

	/**
	 * A ListView that adds nothing beyond forwarding its constructor for XML inflation.
	 */
	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
