package com.ellaza.mapdal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * 电池使用情况监测: follows the battery broadcasts between init and cleanup and keeps the level
 * (percent, -1 unknown) and whether the device is plugged in.
 */
final class BatteryStatusWatcher {
	private static final BatteryStatusWatcher sInstance = new BatteryStatusWatcher();
	private Context mContext = null;
	volatile int mLevel = -1;
	volatile boolean mPlugged = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			mLevel = (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
			mPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		}
	};

	private BatteryStatusWatcher() {
	}

	static BatteryStatusWatcher getInstance() {
		return sInstance;
	}

	void init(Context context) {
		if (mContext == null) {
			mContext = context;
			context.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}

	void cleanup() {
		if (mContext != null) {
			mContext.unregisterReceiver(mReceiver);
			mContext = null;
		}
	}
}
