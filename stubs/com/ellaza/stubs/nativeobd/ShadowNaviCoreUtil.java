package com.ellaza.stubs.nativeobd;

import android.graphics.Point;

import com.ellaza.mapdal.DistanceStringInfo;
import com.ellaza.mapdal.NaviCoreUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native library "obd" behind com.ellaza.mapdal.NaviCoreUtil (Robolectric shadow of
 * its natives). Points are longitude/latitude x 100000; distances in metres (haversine); directions
 * are compass bearings (0 = north, clockwise) named in 8 sectors; the k-code is the point's x and y
 * in base 36; points are not offset by encryptPoint; a DateTime is China time (UTC+8) for isNight.
 * nativeSpeak keeps the text given.
 */
@Implements(value = NaviCoreUtil.class, isInAndroidSdk = false)
public class ShadowNaviCoreUtil {
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private static final double EARTH_RADIUS = 6371000;
	private static final List<String> sSpoken = new CopyOnWriteArrayList<String>();
	private static volatile boolean sSpeaking;

	/** Texts spoken since NativeEnv's init, oldest first. */
	public static List<String> spoken() {
		return new ArrayList<String>(sSpoken);
	}

	public static boolean isSpeaking() {
		return sSpeaking;
	}

	static void reset() {
		sSpoken.clear();
		sSpeaking = false;
	}

	static String direction(int bearing) {
		return DIRECTIONS[((Math.floorMod(bearing, 360) + 22) / 45) % 8];
	}

	@Implementation
	protected static DistanceStringInfo nativeDistance2String(int distance, int distanceUnit, boolean ensure) {
		if (distanceUnit == NaviCoreUtil.DistanceUnit.none) {
			return new DistanceStringInfo(String.valueOf(distance), NaviCoreUtil.GisUnit.m);
		}
		if (distanceUnit == NaviCoreUtil.DistanceUnit.english) {
			final double feet = distance / 0.3048;
			return feet < 1000 ? new DistanceStringInfo(String.valueOf(Math.round(feet)), NaviCoreUtil.GisUnit.ft)
					: new DistanceStringInfo(number(distance / 1609.344, ensure), NaviCoreUtil.GisUnit.mi);
		}
		// normal and cvh: metres below 1 km, else km
		return distance < 1000 ? new DistanceStringInfo(String.valueOf(distance), NaviCoreUtil.GisUnit.m)
				: new DistanceStringInfo(number(distance / 1000.0, ensure), NaviCoreUtil.GisUnit.km);
	}

	private static String number(double value, boolean round) {
		return round ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.1f", value);
	}

	@Implementation
	protected static int nativeDistance(int x1, int y1, int x2, int y2) {
		final double lat1 = Math.toRadians(y1 / 1e5), lat2 = Math.toRadians(y2 / 1e5);
		final double dLat = lat2 - lat1, dLon = Math.toRadians((x2 - x1) / 1e5);
		final double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}

	/** No base data ships with the app. */
	@Implementation
	protected static int nativeGetBaseDataState() {
		return NaviCoreUtil.BaseDataState.none;
	}

	@Implementation
	protected static Point nativeEncryptPoint(int x, int y) {
		return new Point(x, y);
	}

	/** "" (failure) for the invalid point or negative coordinates. */
	@Implementation
	protected static String nativePoint2KCode(int x, int y) {
		if (x < 0 || y < 0 || (x == Integer.MAX_VALUE && y == Integer.MAX_VALUE)) {
			return "";
		}
		return (Integer.toString(x, 36) + "." + Integer.toString(y, 36)).toUpperCase(Locale.US);
	}

	/** The invalid point (MAX, MAX) when the code is not two base-36 numbers. */
	@Implementation
	protected static Point nativeKCode2Point(String kcode) {
		final String[] parts = kcode == null ? new String[0] : kcode.split("\\.");
		try {
			if (parts.length == 2) {
				return new Point(Integer.parseInt(parts[0], 36), Integer.parseInt(parts[1], 36));
			}
		} catch (NumberFormatException e) {
			// falls through to the invalid point
		}
		return new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** Night when the sun is below the horizon (-0.833°) at that time and place. */
	@Implementation
	protected static boolean nativeIsNight(short hours, short minutes, short seconds, short year, short month,
			short day, int x, int y) {
		final Calendar local = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		local.clear();
		local.set(year, month - 1, day, hours, minutes, seconds);
		final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(local.getTimeInMillis());
		final double hour = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 + c.get(Calendar.SECOND) / 3600.0;
		final double g = 2 * Math.PI / 365 * (c.get(Calendar.DAY_OF_YEAR) - 1 + (hour - 12) / 24);
		final double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
				+ 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
		final double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
				- 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
		final double hourAngle = Math.toRadians((hour * 60 + eqTime + 4 * x / 1e5) / 4 - 180);
		final double lat = Math.toRadians(y / 1e5);
		final double sinElevation = Math.sin(lat) * Math.sin(decl) + Math.cos(lat) * Math.cos(decl) * Math.cos(hourAngle);
		return sinElevation < Math.sin(Math.toRadians(-0.833));
	}

	@Implementation
	protected static void nativeSpeak(String text) {
		sSpoken.add(text);
		sSpeaking = true;
	}

	@Implementation
	protected static void nativeStopSpeak() {
		sSpeaking = false;
	}

	@Implementation
	protected static String nativeAngle2DirectionString(int angle) {
		return direction(angle);
	}

	/** E.g. "西北2公里": direction from base to target, then the rounded distance and its unit if asked. */
	@Implementation
	protected static String nativeFormatRelativePosition(int baseX, int baseY, int x, int y, int disUnit,
			boolean isShowUnit) {
		final double east = (x - baseX) * Math.cos(Math.toRadians(baseY / 1e5));
		final int bearing = (int) Math.round(Math.toDegrees(Math.atan2(east, y - baseY)));
		final DistanceStringInfo info = nativeDistance2String(nativeDistance(baseX, baseY, x, y), disUnit, true);
		return direction(bearing) + info.distance + (isShowUnit ? unitName(info.unit) : "");
	}

	private static String unitName(int gisUnit) {
		switch (gisUnit) {
		case NaviCoreUtil.GisUnit.km:
			return "公里";
		case NaviCoreUtil.GisUnit.mi:
			return "英里";
		case NaviCoreUtil.GisUnit.ft:
			return "英尺";
		default:
			return "米";
		}
	}
}
