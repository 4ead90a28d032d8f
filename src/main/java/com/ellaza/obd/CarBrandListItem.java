/*
 * Immutable list entry: a car brand's id and its display name.
 */
package com.ellaza.obd;

public final class CarBrandListItem {
	public final String brandId;
	public final String name;

	public CarBrandListItem(String brandId, String name) {
		this.brandId = brandId;
		this.name = name;
	}
}
