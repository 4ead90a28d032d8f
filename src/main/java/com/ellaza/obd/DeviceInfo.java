/*
 * Immutable pair of a device's display name and MAC address.
 */
package com.ellaza.obd;

public final class DeviceInfo {
	public final String name;
	public final String mac;

	public DeviceInfo(String name, String mac) {
		this.name = name;
		this.mac = mac;
	}
}
