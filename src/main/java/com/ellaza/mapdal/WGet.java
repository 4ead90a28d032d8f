package com.ellaza.mapdal;

import android.content.Context;

/**
 * HTTP transport offered to the engine: keeps its context, whether the engine's own network stack
 * is used instead of Java's, and the additional data sent with each request.
 */
final class WGet {
	private static Context mContext = null;
	private static boolean mNaviCoreNet = false;
	private static String mAdditionalData = null;

	private WGet() {
	}

	static void init(Context context) {
		mContext = context;
	}

	static void enableNaviCoreNet(boolean enable) {
		mNaviCoreNet = enable;
	}

	static void setAdditionalData(String data) {
		mAdditionalData = data;
	}

	static void cleanup() {
		mContext = null;
		mNaviCoreNet = false;
		mAdditionalData = null;
	}
}
