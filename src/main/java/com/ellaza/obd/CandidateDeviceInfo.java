package com.ellaza.obd;

/**
 * The adapter the SDK is linked to or opening now.
 */
public final class CandidateDeviceInfo {
	public final String mac;

	CandidateDeviceInfo(String mac) {
		this.mac = mac;
	}

	static CandidateDeviceInfo getCurrent() {
		String mac = Manager.getInstance().getCurrentDeviceMac();
		return mac == null ? null : new CandidateDeviceInfo(mac);
	}
}
