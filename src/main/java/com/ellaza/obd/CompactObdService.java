/*
 * Each start command asks BluetoothManager to connect; START_STICKY asks the system to recreate
 * the service if it is killed.
 */
package com.ellaza.obd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 后台保持与 OBD 设备的蓝牙连接
 */
public class CompactObdService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BluetoothManager.getInstance().start();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
