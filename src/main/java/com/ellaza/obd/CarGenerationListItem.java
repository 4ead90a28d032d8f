/*
 * Immutable list entry pairing a car generation id with its display name.
 */
package com.ellaza.obd;

public final class CarGenerationListItem {
	public final String generationId;
	public final String name;

	public CarGenerationListItem(String generationId, String name) {
		this.generationId = generationId;
		this.name = name;
	}
}
