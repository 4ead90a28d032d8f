package com.ellaza.xiaoanobd.obd.util;

import java.util.Locale;

/**
 * 数值格式化: 保留固定位小数 (四舍五入)
 */
public class DecFormatUtil {

	/** 一位小数, 如 12.6 */
	public static String format2dot1(float value) {
		return String.format(Locale.US, "%.1f", value);
	}

	/** 两位小数, 如 3.25 */
	public static String format3dot2(float value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/** 两位小数, 如油价 7.25 */
	public static String format2dot2(float value) {
		return format3dot2(value);
	}
}
