package com.ellaza.mapdal;

import android.content.Context;

/**
 * 电池使用情况监测: only the engine would read the battery state, so init and cleanup keep none.
 */
final class BatteryStatusWatcher {
	private static final BatteryStatusWatcher sInstance = new BatteryStatusWatcher();

	private BatteryStatusWatcher() {
	}

	static BatteryStatusWatcher getInstance() {
		return sInstance;
	}

	void init(Context context) {
	}

	void cleanup() {
	}
}
