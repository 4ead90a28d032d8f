package com.ellaza.mapdal;

import android.content.Context;

/**
 * HTTP transport offered to the engine; the engine makes no requests here, so its settings are not kept.
 */
final class WGet {

	private WGet() {
	}

	static void init(Context context) {
	}

	static void enableNaviCoreNet(boolean enable) {
	}

	static void setAdditionalData(String data) {
	}

	static void cleanup() {
	}
}
