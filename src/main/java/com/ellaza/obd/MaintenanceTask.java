/*
 * Immutable maintenance item; MaintenanceState.getTotalPrice sums price over its tasks.
 */
package com.ellaza.obd;

/**
 * 保养项目; price in yuan.
 */
public final class MaintenanceTask {
	public final String name;
	public final String detail;
	public final int price;

	public MaintenanceTask(String name, String detail, int price) {
		this.name = name;
		this.detail = detail;
		this.price = price;
	}
}
