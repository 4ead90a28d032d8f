package com.ellaza.mapdal;

/**
 * The map world; this app never opens it.
 */
final class WorldManager {
	private static final WorldManager sInstance = new WorldManager();

	private WorldManager() {
	}

	static WorldManager getInstance() {
		return sInstance;
	}

	boolean isInited() {
		return false;
	}

	void cleanup() {
	}
}
