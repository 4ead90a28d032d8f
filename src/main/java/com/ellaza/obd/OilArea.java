/*
 * Immutable pair of an oil-price area id and its display name.
 */
package com.ellaza.obd;

public final class OilArea {
	public final int areaId;
	public final String name;

	public OilArea(int areaId, String name) {
		this.areaId = areaId;
		this.name = name;
	}
}
