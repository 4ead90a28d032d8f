/*
 * Application subclass that passes itself to Manager.onApplicationonCreate at process start and
 * holds a trip field other code can share.
 */
package com.ellaza.xiaoanobd.obd;

import android.app.Application;

import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;

public class OBDApplication extends Application {
	// 最近一次行程
	public SingleTripInfo mSingleTripInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		Manager.onApplicationonCreate(this);
	}
}
