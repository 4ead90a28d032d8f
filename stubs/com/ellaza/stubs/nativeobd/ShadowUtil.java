package com.ellaza.stubs.nativeobd;

import com.ellaza.obd.Util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library "obd" behind com.ellaza.obd.Util (Robolectric shadow of its
 * native): the compass name of a bearing (0 = north, clockwise), 8 sectors.
 */
@Implements(value = Util.class, isInAndroidSdk = false)
public class ShadowUtil {
	@Implementation
	protected static String nativeAngleToDirectionString(int bearing) {
		return ShadowNaviCoreUtil.direction(bearing);
	}
}
