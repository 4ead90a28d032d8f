package com.ellaza.obd;

public final class CarBrandListItem {
	public final String brandId;
	public final String name;
	public final String section;

	public CarBrandListItem(String brandId, String name, String section) {
		this.brandId = brandId;
		this.name = name;
		this.section = section;
	}
}
