/*
 * Immutable car description: brand, model and generation names plus the generation id, as carried
 * by LocalCarModelInfoResult.
 */
package com.ellaza.obd;

public final class CarDetail {
	public final String brandName;
	public final String modelName;
	public final String generationName;
	public final String carGenerationId;

	public CarDetail(String brandName, String modelName, String generationName, String carGenerationId) {
		this.brandName = brandName;
		this.modelName = modelName;
		this.generationName = generationName;
		this.carGenerationId = carGenerationId;
	}
}
