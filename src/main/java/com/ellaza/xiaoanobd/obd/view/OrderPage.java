/*
 * A BasePage screen that reports view position 21; the constructor forwards the context, view and
 * activity interface to BasePage unchanged.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.view.View;

import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;

public class OrderPage extends BasePage {

	public OrderPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
	}

	@Override
	public int getMyViewPosition() {
		return 21;
	}
}
