package com.ellaza.mapdal;

import android.content.Context;

/**
 * The mapdal end of the OBD data interface; the data go through com.ellaza.obd.Manager, so it keeps nothing.
 */
final class OBDManager {
	private static final OBDManager sInstance = new OBDManager();

	private OBDManager() {
	}

	static OBDManager getInstance() {
		return sInstance;
	}

	void init(Context context) {
	}

	void cleanup() {
	}
}
