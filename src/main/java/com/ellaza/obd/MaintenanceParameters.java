/*
 * Immutable inputs for a maintenance estimate: total and last-maintenance mileage plus the last
 * maintenance date.
 */
package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;

/**
 * Mileages in metres; -1 when the car has none.
 */
public final class MaintenanceParameters {
	public final int totalMileage;
	public final int lastMaintenanceMileage;
	public final DateTime lastMaintenanceDate;

	public MaintenanceParameters(int totalMileage, int lastMaintenanceMileage, DateTime lastMaintenanceDate) {
		this.totalMileage = totalMileage;
		this.lastMaintenanceMileage = lastMaintenanceMileage;
		this.lastMaintenanceDate = lastMaintenanceDate;
	}
}
