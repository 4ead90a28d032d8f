package com.ellaza.obd;

/**
 * 当前会话: 当前用户和连接的 OBD 设备
 */
final class SessionInfo {
	/** UserInfo.uid, 无当前用户时为 0 */
	int uid;
	String userId = "";
	String token = "";
	/** 当前 (或最后) 连接的 OBD 设备 MAC */
	String obdMac;

	static SessionInfo getCurrent() {
		SessionInfo session = new SessionInfo();
		UserInfo user = UserInfo.loadCurrent();
		if (user != null) {
			session.uid = user.uid;
			session.userId = user.userId;
			session.token = user.token;
		}
		session.obdMac = BluetoothManager.getInstance().getDeviceMac();
		return session;
	}
}
