package com.ellaza.stubs.nativeobd;

import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "obd" behind com.ellaza.mapdal.TTSManager (Robolectric shadow of its
 * natives): one default role (the built-in voice); keeps the role file chosen and counts the
 * main-thread callbacks it gets (it has no TTS work of its own to continue there).
 */
@Implements(value = TTSManager.class, isInAndroidSdk = false)
public class ShadowTTSManager {
	private static volatile String sRoleFile;
	private static volatile int sCallbacks;

	/** Voice file of the current role, null = built-in. */
	public static String roleFile() {
		return sRoleFile;
	}

	public static int callbacks() {
		return sCallbacks;
	}

	static void reset() {
		sRoleFile = null;
		sCallbacks = 0;
	}

	@Implementation
	protected static void nativeCallback() {
		sCallbacks++;
	}

	@Implementation
	protected static void nativeSetTTSRoleByFileName(String filename) {
		sRoleFile = filename;
	}

	@Implementation
	protected static TTSRoleDescription[] nativeEnumTTSRoles() {
		return new TTSRoleDescription[] { new TTSRoleDescription(1, "默认", null, 0) };
	}
}
