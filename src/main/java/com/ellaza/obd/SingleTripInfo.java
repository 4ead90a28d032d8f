/*
 * Holds the figures of one trip as a final, mutable record: every field except cid is public and
 * can be read or overwritten by any code after construction, and nothing checks a value or derives
 * one from another. Instances come only from the package-private constructor, which copies its 31
 * arguments into the fields unchanged. No equals or hashCode is declared, so two instances with
 * identical values are unequal and hash by identity. toString renders every field, cid included,
 * as name=value pairs.
 */
package com.ellaza.obd;

/**
 * 单次行程信息
 */
public final class SingleTripInfo {
	public String obdMac;
	public String licensePlate;
	public String carGenerationId;
	/**
	 * The one private field; it has no accessor, so outside the class its value shows only in the
	 * toString text.
	 */
	private int cid;
	/**
	 * startTime and tripTime are the only long fields; the other counts, times and scores are int,
	 * so a long passed for one of them must be narrowed explicitly by the caller.
	 */
	public long startTime;
	public long tripTime;
	public int tripLength;
	/**
	 * The five float fields keep whatever is passed, including NaN or negative values; nothing in
	 * the class rejects them.
	 */
	public float driveCost;
	public float totalGasConsumption;
	public float averageGasConsumption;
	public float commonAverageGasConsumption;
	public float historyAverageGasConsumption;
	public int averageCarSpeed;
	public int timeOfSpeed1;
	public int timeOfSpeed2;
	public int timeOfSpeed3;
	public int timeOfSpeed4;
	public int timesOfQuickSpeedup;
	public int timesOfQuickSpeedDown;
	public int countOfIdleSpeed;
	public int timeOfZeroSpeed;
	/**
	 * The three String fields are stored as given and may be null, in which case string
	 * concatenation in toString prints the word null.
	 */
	public String errId;
	public String tipsForGasConsumption;
	public String tipsForDrive;
	public int driveScore;
	public int driverLevel;
	public int tripScore;
	public int safeScore;
	public int economicScore;
	public int gasScrore;
	public int gasLevel;

	/**
	 * Package-private, so only code in com.ellaza.obd builds instances. Arguments map to fields
	 * one-to-one in declaration order. Many neighbours share a type, such as the four timeOfSpeed
	 * values, the five floats, and the score and level ints. Swapped arguments therefore still
	 * compile and silently land in the wrong field.
	 */
	SingleTripInfo(String obdMac, String licensePlate, String carGenerationId, int cid, long startTime, long tripTime,
			int tripLength, float driveCost, float totalGasConsumption, float averageGasConsumption,
			float commonAverageGasConsumption, float historyAverageGasConsumption, int averageCarSpeed,
			int timeOfSpeed1, int timeOfSpeed2, int timeOfSpeed3, int timeOfSpeed4, int timesOfQuickSpeedup,
			int timesOfQuickSpeedDown, int countOfIdleSpeed, int timeOfZeroSpeed, String errId,
			String tipsForGasConsumption, String tipsForDrive, int driveScore, int driverLevel, int tripScore,
			int safeScore, int economicScore, int gasScrore, int gasLevel) {
		this.obdMac = obdMac;
		this.licensePlate = licensePlate;
		this.carGenerationId = carGenerationId;
		this.cid = cid;
		this.startTime = startTime;
		this.tripTime = tripTime;
		this.tripLength = tripLength;
		this.driveCost = driveCost;
		this.totalGasConsumption = totalGasConsumption;
		this.averageGasConsumption = averageGasConsumption;
		this.commonAverageGasConsumption = commonAverageGasConsumption;
		this.historyAverageGasConsumption = historyAverageGasConsumption;
		this.averageCarSpeed = averageCarSpeed;
		this.timeOfSpeed1 = timeOfSpeed1;
		this.timeOfSpeed2 = timeOfSpeed2;
		this.timeOfSpeed3 = timeOfSpeed3;
		this.timeOfSpeed4 = timeOfSpeed4;
		this.timesOfQuickSpeedup = timesOfQuickSpeedup;
		this.timesOfQuickSpeedDown = timesOfQuickSpeedDown;
		this.countOfIdleSpeed = countOfIdleSpeed;
		this.timeOfZeroSpeed = timeOfZeroSpeed;
		this.errId = errId;
		this.tipsForGasConsumption = tipsForGasConsumption;
		this.tipsForDrive = tipsForDrive;
		this.driveScore = driveScore;
		this.driverLevel = driverLevel;
		this.tripScore = tripScore;
		this.safeScore = safeScore;
		this.economicScore = economicScore;
		this.gasScrore = gasScrore;
		this.gasLevel = gasLevel;
	}

	@Override
	public String toString() {
		// Fields follow declaration order except that timeOfZeroSpeed comes right after
		// timeOfSpeed4, ahead of timesOfQuickSpeedup, timesOfQuickSpeedDown and countOfIdleSpeed,
		// so log text departs from the constructor's argument order there.
		return "SingleTripInfo [obdMac=" + obdMac + ", licensePlate=" + licensePlate + ", carGenerationId="
				+ carGenerationId + ", cid=" + cid + ", startTime=" + startTime + ", tripTime=" + tripTime
				+ ", tripLength=" + tripLength + ", driveCost=" + driveCost + ", totalGasConsumption="
				+ totalGasConsumption + ", averageGasConsumption=" + averageGasConsumption
				+ ", commonAverageGasConsumption=" + commonAverageGasConsumption + ", historyAverageGasConsumption="
				+ historyAverageGasConsumption + ", averageCarSpeed=" + averageCarSpeed + ", timeOfSpeed1="
				+ timeOfSpeed1 + ", timeOfSpeed2=" + timeOfSpeed2 + ", timeOfSpeed3=" + timeOfSpeed3 + ", timeOfSpeed4="
				+ timeOfSpeed4 + ", timeOfZeroSpeed=" + timeOfZeroSpeed + ", timesOfQuickSpeedup=" + timesOfQuickSpeedup
				+ ", timesOfQuickSpeedDown=" + timesOfQuickSpeedDown + ", countOfIdleSpeed=" + countOfIdleSpeed
				+ ", errId=" + errId + ", tipsForGasConsumption=" + tipsForGasConsumption + ", tipsForDrive="
				+ tipsForDrive + ", driveScore=" + driveScore + ", driverLevel=" + driverLevel + ", tripScore="
				+ tripScore + ", safeScore=" + safeScore + ", economicScore=" + economicScore + ", gasScrore="
				+ gasScrore + ", gasLevel=" + gasLevel + "]";
	}
}
