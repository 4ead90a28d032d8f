package com.ellaza.mapdal;

/**
 * Location sources: whether network location may be used besides GPS.
 */
final class GPSManager {
	private static volatile boolean mNetworkLocation = false;

	private GPSManager() {
	}

	static void enableNetworkLocation(boolean enable) {
		mNetworkLocation = enable;
	}
}
