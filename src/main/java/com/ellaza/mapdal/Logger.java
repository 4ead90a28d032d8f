package com.ellaza.mapdal;

import android.util.Log;

/**
 * SDK log facade: lines go to android.util.Log while the mode is MODE_LOGCAT, and only up to the
 * verbosity level set (the int first argument of d/i is the line's verbosity, 1 = normal).
 */
public final class Logger {
	private static final String DEFAULT_TAG = "[mapdal]";
	private static final int DEFAULT_LEVEL = 14;
	private static final int MODE_LOGCAT = 1;
	private static volatile int mLevel = DEFAULT_LEVEL;
	private static volatile int mMode = MODE_LOGCAT;

	private Logger() {
	}

	/** Starts from the default level and mode (logcat). */
	public static void init() {
		mLevel = DEFAULT_LEVEL;
		mMode = MODE_LOGCAT;
	}

	/** Drops the level and mode set since init. */
	public static void cleanup() {
		init();
	}

	public static void setLevel(int level) {
		mLevel = level;
	}

	public static void setMode(int mode) {
		mMode = mode;
	}

	public static void d(String msg) {
		print(Log.DEBUG, 1, DEFAULT_TAG, msg);
	}

	public static void d(String tag, String msg) {
		print(Log.DEBUG, 1, tag, msg);
	}

	public static void d(int level, String tag, String msg) {
		print(Log.DEBUG, level, tag, msg);
	}

	public static void i(int level, String tag, String msg) {
		print(Log.INFO, level, tag, msg);
	}

	public static void w(String msg) {
		print(Log.WARN, 1, DEFAULT_TAG, msg);
	}

	public static void w(String tag, String msg) {
		print(Log.WARN, 1, tag, msg);
	}

	public static void e(String tag, String msg) {
		print(Log.ERROR, 1, tag, msg);
	}

	private static void print(int priority, int level, String tag, String msg) {
		if (mMode == MODE_LOGCAT && level <= mLevel) {
			Log.println(priority, tag, String.valueOf(msg));
		}
	}
}
