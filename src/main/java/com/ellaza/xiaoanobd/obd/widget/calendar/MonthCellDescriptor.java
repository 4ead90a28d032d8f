/*
 * Holds one calendar day as immutable data: the date plus two independent flags, set only through
 * the package-private constructor, telling whether that day had normal trips and whether it had
 * faulty trips.
 */
package com.ellaza.xiaoanobd.obd.widget.calendar;

import java.util.Date;

/**
 * 日历中的一天: 日期, 当天是否有正常行程 / 故障行程
 */
public class MonthCellDescriptor {
	private final Date date;
	private final boolean normalDay;
	private final boolean badDay;

	MonthCellDescriptor(Date date, boolean normalDay, boolean badDay) {
		this.date = date;
		this.normalDay = normalDay;
		this.badDay = badDay;
	}

	public Date getDate() {
		return date;
	}

	public boolean isNormalDay() {
		return normalDay;
	}

	public boolean isBadDay() {
		return badDay;
	}
}
