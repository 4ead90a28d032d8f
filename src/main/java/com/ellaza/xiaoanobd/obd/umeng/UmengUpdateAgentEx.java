/*
 * Gathers the Umeng update calls the app uses: the Wi-Fi-only, auto-popup and listener settings,
 * and forceUpdate. It holds no state of its own, so the settings live in UmengUpdateAgent.
 */
package com.ellaza.xiaoanobd.obd.umeng;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;

/**
 * Every method forwards its arguments unchanged to UmengUpdateAgent.
 */
public class UmengUpdateAgentEx {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		UmengUpdateAgent.setUpdateOnlyWifi(onlyWifi);
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		UmengUpdateAgent.setUpdateAutoPopup(autoPopup);
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		UmengUpdateAgent.setUpdateListener(listener);
	}

	public static void forceUpdate(Context context) {
		UmengUpdateAgent.forceUpdate(context);
	}
}
