package com.ellaza.obd;

/**
 * Payload of Event.queryRemoteMaintenanceInfoFailed; errCode as MaintenanceInfo.
 */
public final class MaintenanceError {
	public final int errCode;

	public MaintenanceError(int errCode) {
		this.errCode = errCode;
	}
}
