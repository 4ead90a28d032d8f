/*
 * Immutable fuel type entry: id, display name and price in cents, e.g. 750 means 7.50.
 */
package com.ellaza.obd;

public final class OilType {
	public final int typeId;
	public final String name;
	public final int priceInCent;

	public OilType(int typeId, String name, int priceInCent) {
		this.typeId = typeId;
		this.name = name;
		this.priceInCent = priceInCent;
	}
}
