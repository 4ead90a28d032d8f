/*
 * Immutable record of one alarm: a type code plus a float value and a float threshold, all fixed
 * at construction.
 */
package com.ellaza.obd;

/**
 * 报警信息, payload of Manager.Event.alarm.
 */
public final class AlarmData {
	public final int type;
	public final float value;
	public final float threshold;

	public AlarmData(int type, float value, float threshold) {
		this.type = type;
		this.value = value;
		this.threshold = threshold;
	}
}
