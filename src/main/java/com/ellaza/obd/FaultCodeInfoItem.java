package com.ellaza.obd;

public final class FaultCodeInfoItem {
	public final String code;
	public final String description;

	public FaultCodeInfoItem(String code, String description) {
		this.code = code;
		this.description = description;
	}
}
