package com.ellaza.obd;

import com.ellaza.mapdal.DateTime;

/**
 * 保养状态. get() is the handle the engine knows this state by; the engine fills it with set().
 * tag: 0 invalid, 1 next date estimated by mileage, 2 by time, 3 overdue. Mileages in metres,
 * overdue time in ms, total price in yuan.
 */
public final class MaintenanceState {
	private static long sNextHandle = 1;

	private final long handle;
	private int tag;
	private int mileageToMaintenance;
	private int overdueMileage;
	private long overdueTime;
	private int overduePeriodCount;
	private double progressPercentage;
	private DateTime nextMaintenanceDate;
	private MaintenanceTask[] tasks;

	public MaintenanceState() {
		synchronized (MaintenanceState.class) {
			handle = sNextHandle++;
		}
	}

	public long get() {
		return handle;
	}

	public void set(int tag, int mileageToMaintenance, int overdueMileage, long overdueTime,
			int overduePeriodCount, double progressPercentage, DateTime nextMaintenanceDate,
			MaintenanceTask[] tasks) {
		this.tag = tag;
		this.mileageToMaintenance = mileageToMaintenance;
		this.overdueMileage = overdueMileage;
		this.overdueTime = overdueTime;
		this.overduePeriodCount = overduePeriodCount;
		this.progressPercentage = progressPercentage;
		this.nextMaintenanceDate = nextMaintenanceDate;
		this.tasks = tasks;
	}

	public int getTag() {
		return tag;
	}

	public int getMileageToMaintenance() {
		return mileageToMaintenance;
	}

	public int getOverdueMileage() {
		return overdueMileage;
	}

	public long getOverdueTime() {
		return overdueTime;
	}

	public int getOverduePeriodCount() {
		return overduePeriodCount;
	}

	public double getProgressPercentage() {
		return progressPercentage;
	}

	public DateTime getNextMaintenanceDate() {
		return nextMaintenanceDate;
	}

	public MaintenanceTask[] getTasks() {
		return tasks;
	}

	public int getTotalPrice() {
		int totalPrice = 0;
		for (MaintenanceTask task : tasks) {
			totalPrice += task.price;
		}
		return totalPrice;
	}
}
