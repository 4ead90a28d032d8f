/*
 * A BasePage screen that reports view position 49; unlike most pages, its constructor also
 * forwards a PageOrientationType, choosing BasePage's four-argument constructor.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.view.View;

import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;

public class DetailedListPage extends BasePage {

	public DetailedListPage(Context context, View view, ActivityInterface aif, PageOrientationType type) {
		super(context, view, aif, type);
	}

	@Override
	public int getMyViewPosition() {
		return 49;
	}
}
