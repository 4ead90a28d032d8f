/*
 * Started service that runs one trip upload pass unless uploads are limited to WiFi and the
 * network is not WiFi, then stops itself.
 */
package com.ellaza.obd;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.mapdal.NativeEnv;

/**
 * 后台上传未同步的行程; 设置了仅在 WiFi 下上传时, 非 WiFi 不上传
 */
public class SyncService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean wifiOnly = Manager.getInstance().isUploadUnderWifiOnly();
		if (!wifiOnly || NativeEnv.getNetworkStatus(this) == NativeEnv.NetworkStatus.wifi) {
			TripSynchronizer.getInstance(this).syncTripExcute();
		}
		// stopSelf(startId) stops only if no newer start arrived, and START_NOT_STICKY prevents a
		// restart after the process is killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
