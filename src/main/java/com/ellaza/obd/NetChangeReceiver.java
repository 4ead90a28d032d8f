/*
 * Reports a connection when NativeEnv's network status is numerically at least its wifi value.
 */
package com.ellaza.obd;

import android.content.Context;

import com.ellaza.mapdal.NativeEnv;

/**
 * 网络连接状态
 */
final class NetChangeReceiver {
	static boolean isConnected(Context context) {
		return NativeEnv.getNetworkStatus(context) >= NativeEnv.NetworkStatus.wifi;
	}
}
