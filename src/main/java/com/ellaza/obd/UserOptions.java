package com.ellaza.obd;

/**
 * 报警阈值: temperature in °C, speed in km/h, tired driving time in hours, voltage in V,
 * instant gas consumption in L/100km.
 */
public final class UserOptions {
	public int alarmTemperature;
	public int alarmSpeed;
	public int alarmTiredDrivingTime;
	public VoltageRange alarmVoltageRange;
	public float alarmInstantGasConsume;

	public static final class VoltageRange {
		public int lower;
		public int upper;

		public VoltageRange(int lower, int upper) {
			this.lower = lower;
			this.upper = upper;
		}
	}

	public UserOptions(int alarmTemperature, int alarmSpeed, int alarmTiredDrivingTime, int voltageLow,
			int voltageHigh, float alarmInstantGasConsume) {
		this.alarmTemperature = alarmTemperature;
		this.alarmSpeed = alarmSpeed;
		this.alarmTiredDrivingTime = alarmTiredDrivingTime;
		this.alarmVoltageRange = new VoltageRange(voltageLow, voltageHigh);
		this.alarmInstantGasConsume = alarmInstantGasConsume;
	}
}
