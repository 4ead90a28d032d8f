package com.ellaza.mapdal;

/**
 * The map world; this app never opens it, so it stays uninitialized until something does.
 */
final class WorldManager {
	private static final WorldManager sInstance = new WorldManager();
	private boolean mInited = false;

	private WorldManager() {
	}

	static WorldManager getInstance() {
		return sInstance;
	}

	boolean isInited() {
		return mInited;
	}

	void cleanup() {
		mInited = false;
	}
}
