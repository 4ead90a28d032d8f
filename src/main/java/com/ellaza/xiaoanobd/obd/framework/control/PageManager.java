/*
 * Turns a page position into a PageObject. It inflates that position's layout, wraps it in a
 * MainPage wired to the given ActivityInterface, and bundles the position, view and page together.
 * Only VIEW_POSITION_MAIN produces a page, and every other position ends in an
 * IllegalArgumentException.
 */
package com.ellaza.xiaoanobd.obd.framework.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.Configs;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;
import com.ellaza.xiaoanobd.obd.framework.view.MainPage;

public class PageManager {
	private ActivityInterface mActivityInterface;
	private Context mContext;
	private LayoutInflater mInflater;

	public PageManager(Context context, ActivityInterface activityInterface) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mActivityInterface = activityInterface;
	}

	public PageObject createPage(int position, int flag, FilterObj obj) {
		View v = null;
		MainPage object = null;
		switch (position) {
		case Configs.VIEW_POSITION_MAIN:
			v = mInflater.inflate(R.layout.drive_detail_bottom_view, null);
			object = new MainPage(mContext, v, mActivityInterface);
			break;
		}
		// Both stay null for any unhandled position; for example, VIEW_POSITION_DRIVE_ANALYSE (2)
		// falls through the switch and reaches the throw.
		if (object != null && v != null) {
			return new PageObject(position, v, object);
		}
		throw new IllegalArgumentException(
				"the Page is null or the View is null.");
	}

}
