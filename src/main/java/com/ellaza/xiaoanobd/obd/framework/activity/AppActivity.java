package com.ellaza.xiaoanobd.obd.framework.activity;

import com.ellaza.xiaoanobd.obd.framework.control.activity.AppBaseActivity;

/**
 * Adds alert and normal initialization flag constants on top of AppBaseActivity.
 */
public abstract class AppActivity extends AppBaseActivity {

	public static final int FLAG_INIT_ALERT = 0;
	public static final int FLAG_INIT_NORMAL = 1;
}
