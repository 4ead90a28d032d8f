/*
 * Mutable pair of a trip's collect type and channel strings.
 */
package com.ellaza.obd;

public final class ExtraTripInfo {
	public String collectType;
	public String channel;

	public ExtraTripInfo(String collectType, String channel) {
		this.collectType = collectType;
		this.channel = channel;
	}
}
