package com.ellaza.mapdal;

/**
 * A distance ready for display: the number as text and its unit (NaviCoreUtil.GisUnit).
 */
public class DistanceStringInfo {
	public final String distance;
	public final int unit;

	public DistanceStringInfo(String distance, int unit) {
		this.distance = distance;
		this.unit = unit;
	}
}
