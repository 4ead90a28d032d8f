/*
 * Forwards each call unchanged to the matching static method of the Umeng MobclickAgent analytics
 * class, adding no state or checks of its own.
 */
package com.ellaza.xiaoanobd.obd.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentEx{
	public static void onEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}
	
	public static void onEvent(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}
	
	public static void onEvent(Context context, String eventId, String label, int du) {
		MobclickAgent.onEvent(context, eventId, label, du);
	}
	
	public static void reportError(Context context, String err) {
		MobclickAgent.reportError(context, err);
	}
	
	/**
	 * onPause and onResume pass on whatever Context the caller supplies, and nothing here pairs or
	 * orders the two calls.
	 */
	public static void onPause(Context context) {
		MobclickAgent.onPause(context);
	}
	
	public static void onResume(Context context) {
		MobclickAgent.onResume(context);
	}
	
	/**
	 * onPageStart and onPageEnd take only a tag string, with no Context.
	 */
	public static void onPageStart(String tag) {
		MobclickAgent.onPageStart(tag);
	}
	
	public static void onPageEnd(String tag) {
		MobclickAgent.onPageEnd(tag);
	}
	
	public static void onKillProcess(Context context) {
		MobclickAgent.onKillProcess(context);
	}
	
	public static void setSessionContinueMillis(long interval) {
		MobclickAgent.setSessionContinueMillis(interval);
	}
	
	public static void openActivityDurationTrack(boolean track) {
		MobclickAgent.openActivityDurationTrack(track);
	}
}
