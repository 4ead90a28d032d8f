/*
 * Checks under Robolectric that CalendarPickerView, given a one-day range, shows one month, marks
 * the dates passed as normal or bad days and hands each tapped cell to the date-click listener.
 * The tap helper finds cells from fixed geometry, so measuring and layout must come first.
 */
package com.ellaza.xiaoanobd.obd.widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {
	private final List<MonthCellDescriptor> clicked = new ArrayList<MonthCellDescriptor>();

	/** Taps the given day of the single month shown (density 1: title 40, header 30, rows 44, 7 columns of 70). */
	private void tap(View month, Calendar day) {
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Blanks before the 1st come from its weekday, counted from Sunday; March 2025 starts on a
		// Saturday, so the 10th gets 6 + 10 - 1 = 15, which is row 2, column 1.
		int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
		// These are cell centres; y skips the 70 px title and header, so index 15 lands at 105,
		// 180.
		float x = 70 * (index % 7) + 35, y = 70 + 44 * (index / 7) + 22;
		month.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void marksNormalAndBadDaysAndReportsTappedDay() {
		CalendarPickerView view = new CalendarPickerView(RuntimeEnvironment.getApplication(), null);
		Calendar c = Calendar.getInstance();
		c.set(2025, Calendar.MARCH, 10, 9, 30);
		Date normal = c.getTime();
		Calendar bad = (Calendar) c.clone();
		bad.set(Calendar.DAY_OF_MONTH, 20);
		// Start equals end, so only March 2025 is shown, as one child view.
		view.init(c.getTime(), c.getTime());
		view.setOnDateClickedListener(clicked::add);
		// The 20th is in both lists; the test asserts only its bad flag.
		view.normalDayDates(new ArrayList<Date>(Arrays.asList(normal, bad.getTime())));
		view.badDayDates(new ArrayList<Date>(Arrays.asList(bad.getTime())));
		view.measure(View.MeasureSpec.makeMeasureSpec(490, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 490, 800);
		assertEquals(1, view.getChildCount());

		tap(view.getChildAt(0), c);
		tap(view.getChildAt(0), bad);
		Calendar plain = (Calendar) c.clone();
		plain.set(Calendar.DAY_OF_MONTH, 11);
		tap(view.getChildAt(0), plain);

		assertEquals(3, clicked.size());
		assertTrue(clicked.get(0).isNormalDay());
		assertFalse(clicked.get(0).isBadDay());
		assertTrue(clicked.get(1).isBadDay());
		assertFalse(clicked.get(2).isNormalDay() || clicked.get(2).isBadDay());
		Calendar got = Calendar.getInstance();
		got.setTime(clicked.get(2).getDate());
		assertEquals(11, got.get(Calendar.DAY_OF_MONTH));
	}
}
