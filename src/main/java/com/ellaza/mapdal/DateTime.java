package com.ellaza.mapdal;

/**
 * A date and time of day as the engine passes them; all zero means unset.
 */
public class DateTime {
	public short hours;
	public short minutes;
	public short seconds;
	public short year;
	public short month;
	public short day;

	public DateTime(short hours, short minutes, short seconds, short year, short month, short day) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/** true when the fields form a date (month 1-12, day 1-31) and a time of day. */
	public boolean isValid() {
		return year > 0 && month >= 1 && month <= 12 && day >= 1 && day <= 31
				&& hours >= 0 && hours < 24 && minutes >= 0 && minutes < 60 && seconds >= 0 && seconds < 60;
	}

	@Override
	public String toString() {
		return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hours, minutes, seconds);
	}
}
