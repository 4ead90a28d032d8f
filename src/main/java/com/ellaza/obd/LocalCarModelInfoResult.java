package com.ellaza.obd;

/**
 * errCode: 0 found, 1 no car with that plate, 2 uninitialized, 3 invalid plate.
 */
public final class LocalCarModelInfoResult {
	public final int errCode;
	public final String msg;
	public final CarDetail carDetail;

	public LocalCarModelInfoResult(int errCode, String msg, CarDetail carDetail) {
		this.errCode = errCode;
		this.msg = msg;
		this.carDetail = carDetail;
	}
}
