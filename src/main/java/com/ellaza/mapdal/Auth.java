package com.ellaza.mapdal;

/**
 * Data authorisation mode (0 = off); keeps the mode set.
 */
final class Auth {
	private static final Auth sInstance = new Auth();
	private volatile int mMode = 0;

	private Auth() {
	}

	static Auth getInstance() {
		return sInstance;
	}

	void enable(int mode) {
		mMode = mode;
	}

	int isEnabled() {
		return mMode;
	}
}
