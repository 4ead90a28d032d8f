// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): keeps the events it is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

	/** 收到的事件：{事件id, 标签, 数值} */
	public static final List<String[]> events = new ArrayList<String[]>();

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, String label) {
		synchronized (events) {
			events.add(new String[] { eventId, label, null });
		}
	}

	public static void onEvent(Context context, String eventId, String label, int du) {
		synchronized (events) {
			events.add(new String[] { eventId, label, String.valueOf(du) });
		}
	}

	/**
	 * Every method from here on has an empty body in this stub, so errors, sessions and page
	 * timings are dropped rather than reported as Umeng's agent does.
	 */
	public static void reportError(Context context, String error) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPageStart(String tag) {
	}

	public static void onPageEnd(String tag) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void setSessionContinueMillis(long interval) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}
}
