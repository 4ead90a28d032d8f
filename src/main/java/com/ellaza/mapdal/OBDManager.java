package com.ellaza.mapdal;

import android.content.Context;

/**
 * The mapdal end of the OBD data interface; holds the context between init and cleanup.
 */
final class OBDManager {
	private static final OBDManager sInstance = new OBDManager();
	private Context mContext = null;

	private OBDManager() {
	}

	static OBDManager getInstance() {
		return sInstance;
	}

	void init(Context context) {
		mContext = context;
	}

	void cleanup() {
		mContext = null;
	}
}
