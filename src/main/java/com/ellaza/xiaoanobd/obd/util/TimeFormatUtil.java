/*
 * Formats millisecond durations as zero-padded hours and minutes, or hours, minutes and seconds.
 * Timestamps become dates in the device's default time zone. Speed-band legend text comes from a
 * resource string that takes the formatted duration.
 */
package com.ellaza.xiaoanobd.obd.util;

import android.content.Context;

import com.ellaza.xiaoanobd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化: 时长 (毫秒) 与日期
 */
public class TimeFormatUtil {

	/** 速度区间, 各带图例文字 (格式串, 参数为时长) */
	public enum TimeSpan {
		timeOfSpeed1(R.string.txt_str_speed_tip1), timeOfSpeed2(R.string.txt_str_speed_tip2),
		timeOfSpeed3(R.string.txt_str_speed_tip3), timeOfSpeed4(R.string.txt_str_speed_tip4),
		timeOfZeroSpeed(R.string.txt_str_speed_tip_zero);

		final int resId;

		TimeSpan(int resId) {
			this.resId = resId;
		}
	}

	/** 时长 → HH:mm */
	public static String formatHHmm(long ms) {
		long minutes = ms / 60000;
		// Truncates rather than rounds: 3,725,000 ms gives 62 minutes and so "01:02". Hours do not
		// wrap at 24.
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/** 时长 → HH:mm:ss */
	public static String formatHHmmss(long ms) {
		long seconds = ms / 1000;
		// For example, 3,725,000 ms is 3725 s, giving "01:02:05".
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** 时刻 → yyyy-MM-dd HH:mm */
	public static String formatStrLong(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(ms));
	}

	/** 时刻 → yyyy-MM-dd */
	public static String formatYMD(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
	}

	/** 饼图图例: 区间文字 + 该区间的时长 (秒) */
	public static String formatTimeOfSpeedTip(Context context, int seconds, TimeSpan span) {
		// Seconds are widened to long before multiplying, so large counts do not overflow int. For
		// example, 95 seconds puts "00:01:35" into the string.
		return context.getString(span.resId, formatHHmmss(seconds * 1000L));
	}
}
