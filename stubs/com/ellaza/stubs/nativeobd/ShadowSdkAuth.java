package com.ellaza.stubs.nativeobd;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.SdkAuth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "obd" behind com.ellaza.mapdal.SdkAuth (Robolectric shadow of its
 * natives). It holds no licence and always refuses: no permissions, no update or expiry date (all
 * zero). The switch given is kept.
 */
@Implements(value = SdkAuth.class, isInAndroidSdk = false)
public class ShadowSdkAuth {
	private static boolean sEnabled = true;

	static void reset() {
		sEnabled = true;
	}

	@Implementation
	protected static void nativeSetServerUrlBase(String serverUrlBase) {
	}

	@Implementation
	protected static void nativeSetTimeServerUrlBase(String timeServerUrlBase) {
	}

	@Implementation
	protected static void nativeEnable(boolean enable) {
		sEnabled = enable;
	}

	@Implementation
	protected static boolean nativeIsEnable() {
		return sEnabled;
	}

	@Implementation
	protected static int nativeGetPermissions() {
		return 0;
	}

	@Implementation
	protected static DateTime nativeGetUpdateTime() {
		return new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
	}

	@Implementation
	protected static DateTime nativeGetExpiredTime() {
		return nativeGetUpdateTime();
	}
}
