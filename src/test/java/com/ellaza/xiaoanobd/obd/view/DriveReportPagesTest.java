/*
 * Tests how a trip ends and what follows. The demo trip runs to its end and moves on to page 5,
 * the trip report. That report must match the SingleTripInfo kept on the application and must be
 * shareable as an image with text. A trip stopped by hand right away gets no average consumption,
 * and its hint leads to page 45. Page 6 marks calendar days from SingleTripInfo objects passed in
 * through a FilterObj, and page 39 offers a twelve-month grid. trip() builds those objects by
 * reflection, and day() turns times into comparable day keys.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.Configs;
import com.ellaza.xiaoanobd.obd.OBDApplication;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.widget.calendar.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/** Page 4 stopping its trip, page 5 (report of the last trip), 6 (drive history calendar) and 39 (month grid). */
@RunWith(RobolectricTestRunner.class)
public class DriveReportPagesTest extends Pages {

	@Test
	public void theEndedDemoTripIsReportedAndShared() throws Exception {
		Manager.getInstance().openDemoDevice();
		// the trip end moves the dashboard on to the report
		runUntil(() -> current() == 5, 130);
		SingleTripInfo t = ((OBDApplication) app).mSingleTripInfo;
		// The demo trip lasts 90000 ms, shown as hours:minutes:seconds, "00:01:30".
		assertEquals(90000L, t.tripTime);
		assertEquals("00:01:30", text(R.id.top_tv_time));
		assertEquals(String.format(Locale.US, "%.2f", t.tripLength / 1000f), text(R.id.top_tv_distance));
		assertEquals(String.format(Locale.US, "%.2f", t.averageGasConsumption), text(R.id.top_tv_aver_fule));
		assertEquals(String.format(Locale.US, "%.2f", t.driveCost), text(R.id.top_tv_cost));
		assertEquals(t.tripScore + "", text(R.id.tv_total_socre));
		// Reads the private value of the score gauge by reflection, because the gauge shows no
		// text.
		assertEquals(t.tripScore, (int) ReflectionHelpers.getField(v(R.id.vg_waterView), "mValue"));
		assertEquals(t.tipsForGasConsumption, text(R.id.middle_tv_drive_anaylse_suggest));
		assertEquals(t.tipsForDrive, text(R.id.bottom_tv_drive_anaylse_suggest));
		assertEquals(t.timesOfQuickSpeedup + "", text(R.id.tv_acceleration));
		// The pie holds percentages of the total of the four speed bands plus the stopped time.
		// Slice 0 is the share of timeOfSpeed2: for example, 30 out of 90 gives 33.33. All slices
		// add up to 100.
		ArrayList<Float> pie = ReflectionHelpers.getField(v(R.id.piechart), "mValues");
		float all = t.timeOfSpeed1 + t.timeOfSpeed2 + t.timeOfSpeed3 + t.timeOfSpeed4 + t.timeOfZeroSpeed;
		assertEquals(t.timeOfSpeed2 * 100 / all, pie.get(0), 0.01f);
		assertEquals(100f, pie.get(0) + pie.get(1) + pie.get(2) + pie.get(3) + pie.get(4), 0.01f);
		// The green legend ends with timeOfSpeed2 as minutes and seconds under a fixed zero hour,
		// so 75 s gives "00:01:15". The hour can stay zero because the trip lasts 90 s.
		assertTrue(text(R.id.tv_green).endsWith(String.format(Locale.US, "00:%02d:%02d", t.timeOfSpeed2 / 60,
				t.timeOfSpeed2 % 60)));

		// Sharing writes a picture to SHARE_PIC_PATH, which must not be empty, and starts an
		// ACTION_SEND whose stream is that file.
		a.findViewById(R.id.titlebar_drive_detail).findViewById(R.id.iv_share).performClick();
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(new File(Configs.SHARE_PIC_PATH)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(new File(Configs.SHARE_PIC_PATH).length() > 0);
		assertEquals("我的驾驶报告：" + t.tipsForGasConsumption, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aShortTripHasNoAverageAndTheHintOpensTheFuelPrice() throws Exception {
		Manager.getInstance().openDemoDevice();
		runUntil(() -> current() == 4, 10);
		// Stopping a few seconds in and confirming leaves the Manager in dataPrepared and opens
		// the report.
		v(R.id.bt_stop).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_yes).performClick();
		idle(1);
		assertFalse(dialog.isShowing());
		assertEquals(Manager.State.dataPrepared, Manager.getInstance().getState());
		assertEquals(5, current());
		assertEquals("--", text(R.id.top_tv_aver_fule));
		assertEquals("--", text(R.id.middle_tv_fule2));
		// Under 500 m, both average fields show "--" and a toast explains why.
		assertEquals("行程不足500米，不计算平均油耗", toast());
		assertEquals(View.VISIBLE, v(R.id.rela_hint).getVisibility());
		// The hint area leads to page 45, where the fuel price is set.
		v(R.id.rela_hint).performClick();
		idle(1);
		assertEquals(45, current());
	}

	/**
	 * Builds a SingleTripInfo through its first declared constructor, with every argument zeroed.
	 * Strings get "", longs 0L and floats 0f. Any other parameter gets an Integer 0, which
	 * newInstance accepts only for int or wider numeric types. Only startTime and errId are then
	 * set.
	 */
	private static SingleTripInfo trip(int daysAgo, String errId) throws Exception {
		Constructor<?> c = SingleTripInfo.class.getDeclaredConstructors()[0];
		c.setAccessible(true);
		Class<?>[] types = c.getParameterTypes();
		Object[] args = new Object[types.length];
		for (int i = 0; i < args.length; i++) {
			Class<?> k = types[i];
			args[i] = k == String.class ? "" : k == long.class ? (Object) 0L : k == float.class ? (Object) 0f : (Object) 0;
		}
		SingleTripInfo t = (SingleTripInfo) c.newInstance(args);
		// The long literal keeps the product from overflowing int: three days is 259200000 ms.
		t.startTime = System.currentTimeMillis() - daysAgo * 86400000L;
		t.errId = errId;
		return t;
	}

	/**
	 * Key for a day: year × 10000 + zero-based month × 100 + day of month. Month index 2, day 5
	 * adds 205. Dividing by 100 drops the day and leaves year and month.
	 */
	private static int day(long ms) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void historyMarksNormalAndFaultyDaysAndItsMonthGridListsTwelveMonths() throws Exception {
		ArrayList<Object> trips = new ArrayList<Object>();
		trips.add(trip(0, ""));
		// A trip with an empty errId counts as a normal day. One with an error id three days back
		// counts as a faulty day.
		trips.add(trip(3, "P0301"));
		FilterObj obj = new FilterObj();
		obj.setObjs(trips);
		open(6, obj);
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar_drive_history).getVisibility());
		CalendarPickerView calendar = v(R.id.calendar_view);
		// a year back to a year on, today's month in the middle
		assertEquals(25, calendar.getAdapter().getCount());
		// Item 12 of the 25 must fall in the current year and month.
		Calendar month = (Calendar) calendar.getAdapter().getItem(12);
		assertEquals(day(System.currentTimeMillis()) / 100, day(month.getTimeInMillis()) / 100);
		// The calendar's private day sets are read by reflection and must each hold exactly one
		// key.
		Collection<Integer> normal = ReflectionHelpers.getField(calendar, "mNormalDays");
		Collection<Integer> bad = ReflectionHelpers.getField(calendar, "mBadDays");
		assertEquals(Collections.singleton(day(((SingleTripInfo) trips.get(0)).startTime)), normal);
		assertEquals(Collections.singleton(day(((SingleTripInfo) trips.get(1)).startTime)), bad);

		open(39, null);
		GridView grid = v(R.id.gridview);
		assertEquals(12, grid.getAdapter().getCount());
		// Months start at January, so item 2 carries the label for month 3.
		assertEquals("3月", ((Map<?, ?>) grid.getAdapter().getItem(2)).get("ItemText"));
		a.findViewById(R.id.titlebar_calendar_years).findViewById(R.id.btn_back).performClick();
		idle(1);
		assertEquals(6, current());
	}

	@Test
	public void historyWithoutTripsSaysSo() throws Exception {
		// An empty FilterObj gets the no-trips toast. Back from this title bar goes to page 1.
		open(6, new FilterObj());
		assertEquals("暂无行程数据", toast());
		a.findViewById(R.id.titlebar_drive_history).findViewById(R.id.btn_back).performClick();
		idle(1);
		assertEquals(1, current());
	}
}
