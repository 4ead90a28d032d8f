/*
 * The page registered at Configs.VIEW_POSITION_MAIN, the same position MainAppActivity reports as
 * its main one. All other behaviour comes from BasePage.
 */
package com.ellaza.xiaoanobd.obd.framework.view;

import android.content.Context;
import android.view.View;

import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.Configs;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;

public class MainPage extends BasePage {

	public MainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
	}

	@Override
	public int getMyViewPosition() {
		return Configs.VIEW_POSITION_MAIN;
	}
}
