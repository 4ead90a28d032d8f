/*
 * Reads a string meta-data entry from the app's own manifest, and saves or loads the login user id
 * and push channel id in the private "userInfo" shared preferences file.
 */
package com.ellaza.xiaoanobd.obd.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 描述：读取application里面的meta-data
 */
public class Utils {
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String metaValue = null;
		if (context == null || metaKey == null) {
			return null;
		}
		// Returns null when the package lookup fails, when the application has no meta-data
		// bundle, or when the key is absent or not a string.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				metaValue = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return metaValue;
	}

	/**
	 * 获取登录用户ID用于绑定 channelID
	 */
	public static String getUserId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// Yields an empty string, not null, until setUserId has stored a value.
		return sharedPreferences.getString("userId", "");
	}

	/**
	 * 设置登录用户ID用于绑定 channelID
	 */
	public static void setUserId(Context context, String userId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE).edit();
		editor.putString("userId", userId);
		// commit writes to storage synchronously before returning.
		editor.commit();
	}

	/**
	 * 获取百度推送返回channelID用于绑定登录用户ID
	 */
	public static String getChannelID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// Uses the same "userInfo" file as the user id and returns an empty string until
		// setChannelID has run.
		return sharedPreferences.getString("channelID", "");
	}

	/**
	 * 设置百度推送返回channelID用于绑定登录用户ID
	 */
	public static void setChannelID(Context context, String channelID) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE).edit();
		editor.putString("channelID", channelID);
		editor.commit();
	}
}
