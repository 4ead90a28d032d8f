package com.ellaza.mapdal;

/**
 * Location sources; nothing here reads whether network location may be used.
 */
final class GPSManager {

	private GPSManager() {
	}

	static void enableNetworkLocation(boolean enable) {
	}
}
