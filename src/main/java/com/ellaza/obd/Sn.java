/*
 * Binds or unbinds a device serial number for the logged-in user on the OBD server and reports the
 * result only as listener events. Both go through send, which checks network, then a session with
 * positive uid and non-empty token, then a request handler, failing at the first missing one with
 * a local reason code. Otherwise the POST runs asynchronously and its reply chooses the event.
 */
package com.ellaza.obd;

import android.text.TextUtils;

import com.ellaza.mapdal.NativeEnv;

import org.json.JSONObject;

/**
 * 设备序列号 (SN) 绑定. 成功: 事件 77 (sn) / 79; 失败: 事件 78 / 80, 数据为 Integer:
 * 本地原因为 Manager.CarInfoResponseErr (7 无网络, 8 未登录, 6 网络错误), 服务器拒绝时为服务器 code
 * (1040 sn 无效, 1030 sn 已被绑定, 1060 未绑定 sn, 1401 token 过期 ...)
 */
final class Sn {
	static void bind(String sn) {
		// The bound serial is also the success event data; "sn" and its value form the one
		// form-field pair.
		send("/sn/bind", Manager.Event.bindSnSucc, Manager.Event.bindSnFailed, sn, "sn", sn);
	}

	static void unbind() {
		send("/sn/unbind", Manager.Event.unbindSnSucc, Manager.Event.unbindSnFailed, null);
	}

	private static void send(String route, final int succEvent, final int failEvent, final Object succData,
			String... params) {
		final Manager manager = Manager.getInstance();
		if (NativeEnv.getNetworkStatus() == NativeEnv.NetworkStatus.unavailable) {
			manager.notifyObdListeners(failEvent, Manager.CarInfoResponseErr.networkDisconnect);
			return;
		}
		final SessionInfo session = SessionInfo.getCurrent();
		if (session.uid <= 0 || TextUtils.isEmpty(session.token)) {
			manager.notifyObdListeners(failEvent, Manager.CarInfoResponseErr.notLogined);
			return;
		}
		SdkHttpHandler handler = UserCenter.post(route, session.token, params);
		if (handler == null) {
			manager.notifyObdListeners(failEvent, Manager.CarInfoResponseErr.networkError);
			return;
		}
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {
			@Override
			public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode) {
				if (responseCode != 200 || jsonObj == null) {
					manager.notifyObdListeners(failEvent, Manager.CarInfoResponseErr.networkError);
				} else if (jsonCode == 200) {
					manager.notifyObdListeners(succEvent, succData);
				} else {
					// Clearing the expired token from the local row makes later calls fail early
					// as not logged in, since SessionInfo then sees an empty token.
					if (jsonCode == SdkHttpHandler.ResponseCode.tokenExpired) {
						UserInfo.clearToken(session.userId, session.token);
					}
					manager.notifyObdListeners(failEvent, jsonCode);
				}
			}
		});
		handler.execute();
	}
}
