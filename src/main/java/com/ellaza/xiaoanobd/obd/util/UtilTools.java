/*
 * Checks a login account against a phone pattern and an e-mail pattern, telling the user through
 * the activity when neither fits. It also reads and writes boolean flags in the obd_config
 * preferences.
 */
package com.ellaza.xiaoanobd.obd.util;

import android.content.Context;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;

import java.util.regex.Pattern;

public class UtilTools {
	private static final String PREFS = "obd_config";
	// 账号: 11位手机号或邮箱
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	/** 账号格式不对时提示并返回 false */
	public static boolean validAccount(String account, ActivityInterface aif) {
		// matches() must cover the whole string. A 1 followed by exactly ten digits passes, while
		// a number with spaces or a country prefix fails.
		if (PHONE.matcher(account).matches() || EMAIL.matcher(account).matches()) {
			return true;
		}
		aif.showAlert(R.string.event_retrieve_fail_format_verify);
		return false;
	}

	public static boolean getParaFromBoolean(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static void saveParaToBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread. A key never saved reads back as
		// false.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
