/*
 * Answers questions about the current user from the local UserInfo table and sends logout and
 * password-retrieval requests, reporting each result as a Manager listener event. request holds
 * the shared checks and reply handling, turning failures into UserCenterError values, while post
 * builds the raw POST that Sn and TripSynchronizer also use.
 */
package com.ellaza.obd;

import android.content.ContentValues;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.NativeEnv;

import org.json.JSONObject;

/**
 * 用户中心: 本地当前用户, 注销, 找回密码
 */
public final class UserCenter {
	private static UserCenter sInstance;

	public static final class IdAndType {
		public final String userId;
		/** 1 已登录用户, 0 未登录 */
		public final int type;

		IdAndType(String userId, int type) {
			this.userId = userId;
			this.type = type;
		}
	}

	public static synchronized UserCenter getInstance() {
		if (sInstance == null) {
			sInstance = new UserCenter();
		}
		return sInstance;
	}

	private UserCenter() {
	}

	/** 当前用户信息, 没有当前用户时各项为空 */
	public UserInfo getLocalInfo() {
		UserInfo user = UserInfo.loadCurrent();
		// An empty UserInfo instead of null lets callers read fields directly; its empty token
		// makes hasToken false.
		return user == null ? new UserInfo() : user;
	}

	public IdAndType getCurrentIdAndType() {
		UserInfo user = getLocalInfo();
		return new IdAndType(user.userId, user.hasToken() ? 1 : 0);
	}

	/** 有带 token 的当前用户时可自动登录 */
	public boolean loginAutomatically() {
		return getLocalInfo().hasToken();
	}

	public void clearCurrentUserToken() {
		ContentValues values = new ContentValues();
		values.put("token", "");
		// Clears the token of every row flagged current.
		Manager.getInstance().getUserDb().update("UserInfo", values, "isCurrent=?", new String[] { "1" });
	}

	/**
	 * 注销: 本地 token 立即清除, 再通知服务器; 结果为事件 36 / 37 (UserCenterError)
	 */
	public void logout() {
		final UserInfo user = getLocalInfo();
		if (!user.hasToken()) {
			// Type 1 code 3: local not-logged-in error.
			notifyError(Manager.Event.logoutFailed, 1, 3);
			return;
		}
		// Cleared before the server call, so the user is logged out locally even if the request
		// cannot be sent or fails.
		clearCurrentUserToken();
		request(Manager.Event.logoutSucc, Manager.Event.logoutFailed, null, "/user/logout", user.token);
	}

	/**
	 * 找回密码; 结果为事件 39 (账号) / 40 (UserCenterError)
	 */
	public void retrievePassword(String account) {
		// No token header is sent; the account is both the form field and the success event data.
		request(Manager.Event.retrievePasswordSucc, Manager.Event.retrievePasswordFailed, account,
				"/user/password/retrieve", null, "account", account);
	}

	private void request(final int succEvent, final int failEvent, final Object succData, String route,
			String token, String... params) {
		if (NativeEnv.getNetworkStatus() == NativeEnv.NetworkStatus.unavailable) {
			notifyError(failEvent, 1, 1);
			return;
		}
		SdkHttpHandler handler = post(route, token, params);
		if (handler == null) {
			notifyError(failEvent, 1, 2);
			return;
		}
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {
			@Override
			public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode) {
				if (responseCode != 200 || jsonObj == null) {
					notifyError(failEvent, 1, 2);
				} else if (jsonCode == 200) {
					Manager.getInstance().notifyObdListeners(succEvent, succData);
				} else {
					// Type 2 carries the server's JSON code unchanged.
					notifyError(failEvent, 2, jsonCode);
				}
			}
		});
		handler.execute();
	}

	private static void notifyError(int event, int type, int code) {
		Manager.getInstance().notifyObdListeners(event, new UserCenterError(type, code));
	}

	/**
	 * 建立到 OBD 服务器的 POST 请求 (表单字段成对给出); SDK 未初始化时为 null
	 */
	static SdkHttpHandler post(String route, String token, String... params) {
		SdkHttpHandler handler = Manager.getInstance().createHttpHandler();
		if (handler != null) {
			handler.setRequest(Manager.getInstance().getObdServerHost() + route, HttpHandler.HttpRequestType.POST);
			if (token != null) {
				handler.setHeader("token", token);
			}
			// Read as name/value pairs; with an odd count the last name is dropped, e.g. 3 items
			// send one field.
			for (int i = 0; i + 1 < params.length; i += 2) {
				handler.addPostParamete(params[i], params[i + 1]);
			}
		}
		return handler;
	}
}
