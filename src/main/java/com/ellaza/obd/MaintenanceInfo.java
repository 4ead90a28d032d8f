package com.ellaza.obd;

/**
 * errCode: 0 ok, 1 carGenerationNotSpecified, 2 noSchemeFound, 3 outOfData, 4 notLoggedIn,
 * 5 requestCancelled, 6 requestFailed, 7 responseEmpty, 8 responseError, 9 uninitialized,
 * 10 parameterIncomplete, 11 parameterError. state is set only for 0.
 */
public final class MaintenanceInfo {
	public final int errCode;
	public final String msg;
	public final MaintenanceState state;

	public MaintenanceInfo(int errCode, String msg, MaintenanceState state) {
		this.errCode = errCode;
		this.msg = msg;
		this.state = state;
	}
}
