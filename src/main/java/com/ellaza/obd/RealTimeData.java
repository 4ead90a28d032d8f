/*
 * Immutable snapshot of one moment of the current trip: whether a trip is running, its timing and
 * distance, live engine readings, fuel figures and cost, driving-behaviour counters, alarm count,
 * battery voltage and score. Every field is final and set once by the only constructor, so a
 * listener can hold an instance without it changing under it, and any newer reading must arrive as
 * a new object.
 */
package com.ellaza.obd;

/**
 * 实时数据 of the current trip. Units: ms, m, km/h, rpm, °C, V, L, L/100km (gasConsum,
 * averageGasConsum), L/h, yuan; times of speed bands in s.
 */
public final class RealTimeData {
	public final boolean onTrip;
	public final long startTime;
	public final long tripTime;
	public final int tripLength;
	public final int speed;
	public final int rpm;
	public final int engineCoolantTemperature;
	public final int averageSpeed;
	/**
	 * Per-distance figure (L/100km); gasConsumInLPerHour is the per-time counterpart, which still
	 * has a value when speed is zero and a per-distance figure cannot be formed.
	 */
	public final float gasConsum;
	public final float gasConsumInLPerHour;
	public final float averageGasConsum;
	public final float totalGasConsum;
	public final String errId;
	public final float driveCost;
	public final int maxSpeed;
	public final int timeOfSpeed1;
	public final int timeOfSpeed2;
	public final int timeOfSpeed3;
	public final int timeOfSpeed4;
	public final int timeOfZeroSpeed;
	public final int timesOfQuickSpeedup;
	public final int timesOfQuickSpeedDown;
	public final int countOfIdleSpeed;
	public final int alarmCount;
	public final float voltage;
	public final float oilPrice;
	public final int driveScore;
	public final int state;

	/**
	 * Arguments follow field order exactly; many neighbours share a type (runs of ints and
	 * floats), so swapping two still compiles and callers must keep the order.
	 */
	public RealTimeData(boolean onTrip, long startTime, long tripTime, int tripLength, int speed, int rpm,
			int engineCoolantTemperature, int averageSpeed, float gasConsum, float gasConsumInLPerHour,
			float averageGasConsum, float totalGasConsum, String errId, float driveCost, int maxSpeed,
			int timeOfSpeed1, int timeOfSpeed2, int timeOfSpeed3, int timeOfSpeed4, int timeOfZeroSpeed,
			int timesOfQuickSpeedup, int timesOfQuickSpeedDown, int countOfIdleSpeed, int alarmCount,
			float voltage, float oilPrice, int driveScore, int state) {
		this.onTrip = onTrip;
		this.startTime = startTime;
		this.tripTime = tripTime;
		this.tripLength = tripLength;
		this.speed = speed;
		this.rpm = rpm;
		this.engineCoolantTemperature = engineCoolantTemperature;
		this.averageSpeed = averageSpeed;
		this.gasConsum = gasConsum;
		this.gasConsumInLPerHour = gasConsumInLPerHour;
		this.averageGasConsum = averageGasConsum;
		this.totalGasConsum = totalGasConsum;
		this.errId = errId;
		this.driveCost = driveCost;
		this.maxSpeed = maxSpeed;
		this.timeOfSpeed1 = timeOfSpeed1;
		this.timeOfSpeed2 = timeOfSpeed2;
		this.timeOfSpeed3 = timeOfSpeed3;
		this.timeOfSpeed4 = timeOfSpeed4;
		this.timeOfZeroSpeed = timeOfZeroSpeed;
		this.timesOfQuickSpeedup = timesOfQuickSpeedup;
		this.timesOfQuickSpeedDown = timesOfQuickSpeedDown;
		this.countOfIdleSpeed = countOfIdleSpeed;
		this.alarmCount = alarmCount;
		this.voltage = voltage;
		this.oilPrice = oilPrice;
		this.driveScore = driveScore;
		this.state = state;
	}
}
