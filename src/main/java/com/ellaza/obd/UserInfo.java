/*
 * Holds one row of the UserInfo table and loads the row flagged current. Null text columns become
 * empty strings, so callers can test them by length alone.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 用户表 UserInfo 的一行
 */
public final class UserInfo {
	int uid;
	String userId = "";
	String account = "";
	String name = "";
	String token = "";

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}

	boolean hasToken() {
		return token != null && token.length() > 0;
	}

	/** 当前用户 (isCurrent=1), 没有时为 null */
	static UserInfo loadCurrent() {
		Cursor cursor = Manager.getInstance().getUserDb().rawQuery(
				"select uid, userId, account, name, token from UserInfo where isCurrent=1", null);
		try {
			// No current row gives null; the finally closes the cursor on both paths.
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserInfo info = new UserInfo();
			info.uid = cursor.getInt(0);
			info.userId = nonNull(cursor.getString(1));
			info.account = nonNull(cursor.getString(2));
			info.name = nonNull(cursor.getString(3));
			info.token = nonNull(cursor.getString(4));
			return info;
		} finally {
			cursor.close();
		}
	}

	/** 清除该用户的这个 token (服务器已判定失效) */
	static void clearToken(String userId, String token) {
		ContentValues values = new ContentValues();
		values.put("token", "");
		// Matching the token as well clears the row only if it still holds that token, so a newer
		// token saved meanwhile survives.
		Manager.getInstance().getUserDb().update("UserInfo", values, "userId=? and token=?",
				new String[] { userId, token });
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
