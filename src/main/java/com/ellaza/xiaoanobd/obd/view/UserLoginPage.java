/*
 * A BasePage screen reporting view position 10; its constructor calls BasePage's three-argument
 * constructor with the context, view and activity interface it is given.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.view.View;

import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;

public class UserLoginPage extends BasePage {

	public UserLoginPage(Context context, View view, ActivityInterface aif, int flag, FilterObj obj) {
		super(context, view, aif);
	}

	@Override
	public int getMyViewPosition() {
		return 10;
	}
}
