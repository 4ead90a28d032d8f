package com.ellaza.obd;

/**
 * The adapter the SDK is linked to or opening now.
 */
public final class CandidateDeviceInfo {
	public final String mac;
	public final int deviceType;

	CandidateDeviceInfo(String mac, int deviceType) {
		this.mac = mac;
		this.deviceType = deviceType;
	}

	static CandidateDeviceInfo getCurrent() {
		Manager manager = Manager.getInstance();
		String mac = manager.getCurrentDeviceMac();
		return mac == null ? null : new CandidateDeviceInfo(mac, manager.getDeviceType());
	}
}
