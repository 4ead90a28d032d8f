package com.ellaza.stubs.nativeobd;

import com.ellaza.mapdal.NaviCore;
import com.ellaza.mapdal.NaviDataMetadata;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "obd" behind com.ellaza.mapdal.NaviCore (Robolectric shadow of its
 * natives): a plain version string; the app ships no navigation data.
 */
@Implements(value = NaviCore.class, isInAndroidSdk = false)
public class ShadowNaviCore {
	static final String VERSION = "1.0.0-standin";

	@Implementation
	protected static String nativeGetVersion() {
		return VERSION;
	}

	/** No data switch has happened. */
	@Implementation
	protected static int nativeGetLastDataChangeVersion() {
		return 0;
	}

	/** No navigation data at any path. */
	@Implementation
	protected static NaviDataMetadata nativeGetNaviDataMetadata(String plusMap3dPath) {
		return null;
	}
}
