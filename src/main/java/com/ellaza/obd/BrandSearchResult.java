/*
 * Immutable search hit pairing a brand id and brand name with one model name.
 */
package com.ellaza.obd;

public final class BrandSearchResult {
	public final String brandId;
	public final String brandName;
	public final String modelName;

	public BrandSearchResult(String brandId, String brandName, String modelName) {
		this.brandId = brandId;
		this.brandName = brandName;
		this.modelName = modelName;
	}
}
