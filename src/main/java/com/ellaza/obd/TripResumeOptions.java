/*
 * Mutable settings for resuming a trip: an on/off flag and the longest allowed gap in minutes.
 */
package com.ellaza.obd;

public final class TripResumeOptions {
	public boolean enabled;
	public int maxIntervalInMinutes;

	public TripResumeOptions(boolean enabled, int maxIntervalInMinutes) {
		this.enabled = enabled;
		this.maxIntervalInMinutes = maxIntervalInMinutes;
	}
}
