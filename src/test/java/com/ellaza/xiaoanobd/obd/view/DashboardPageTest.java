/*
 * Tests page 4, the live dashboard. Each test either starts the demo device and pumps its trip for
 * some simulated seconds, or feeds data updates straight to OBDBusiness. It then compares the
 * widgets with the RealTimeData that the Manager holds. The tests cover number formatting, alarm
 * colours and their dialogs, the spoken check result, clamping of extreme values, the stop prompt
 * on key presses, the bottom tabs and the landscape layout. All of them rely on the Pages harness
 * for the activity, the fake clock and the view lookups.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.UserOptions;
import com.ellaza.stubs.nativeobd.ShadowNaviCoreUtil;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.model.OBDBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Page 4: the live dashboard of a trip replayed by the demo adapter. */
@RunWith(RobolectricTestRunner.class)
public class DashboardPageTest extends Pages {

	/**
	 * Starts the demo device and waits up to 10 pumped seconds for page 4. It then lets the trip
	 * run for the given number of seconds, so the figures are no longer zero. It returns the
	 * Manager's latest snapshot. Callers compare the screen against this snapshot, so no further
	 * pumping may happen between reading it and asserting.
	 */
	private RealTimeData startDemoTrip(int seconds) throws Exception {
		Manager.getInstance().openDemoDevice();
		// the trip start opens the dashboard from the main page
		runUntil(() -> current() == 4, 10);
		run(seconds);
		return Manager.getInstance().getRealTimeData();
	}

	/**
	 * Resolves a colour resource the same way the page does, so text colours can be compared as
	 * ints.
	 */
	private int color(int id) {
		return app.getResources().getColor(id);
	}

	/**
	 * Returns the latest dialog Robolectric saw being built. If the click opens nothing, this is
	 * an earlier dialog or null, not the row's own dialog.
	 */
	private static Dialog click(android.view.View row) {
		row.performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads a text view inside a dialog rather than inside the current page, which the inherited
	 * text(int) does.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLiveFiguresAndSpeaksTheCheckResult() throws Exception {
		// After nine pumped seconds the demo speed is expected to be at least 10, so the
		// zero-padded formatting is tested on a real value: 42 must show as "042".
		RealTimeData d = startDemoTrip(9);
		assertTrue(d.speed >= 10);
		assertEquals(String.format(Locale.US, "%03d", d.speed), text(R.id.tve_speed));
		// The rpm text carries a trailing space after the number.
		assertEquals(d.rpm + " ", text(R.id.tve_rpm));
		// the figure shown is capped at 50
		assertEquals(String.format(Locale.US, "%04.1f", Math.min(d.gasConsum, 50)), text(R.id.tv_shunshi_consumption));
		assertTrue(text(R.id.tv_unit).endsWith("L/100km"));
		assertEquals(String.format(Locale.US, "%.1f", d.tripLength / 1000f), text(R.id.tv_tripLength_v));
		// Nine seconds into the trip, the time field still shows its zero text.
		assertEquals("00:00 ", text(R.id.tv_time_v));
		assertEquals(String.format(Locale.US, "%04.1f", d.driveCost), text(R.id.tve_v_cost1));
		assertEquals(d.engineCoolantTemperature + "°", text(R.id.tv_engineCoolantTemperature));
		assertEquals(color(R.color.normal), ((TextView) v(R.id.tv_engineCoolantTemperature)).getCurrentTextColor());
		assertEquals("车况非常健康", text(R.id.tv_check_result));
		// the result is spoken 12 s after the check has ended
		assertFalse(ShadowNaviCoreUtil.spoken().contains("诊断完成，车况非常健康"));
		// Pumps up to 10 more simulated seconds, then allows the 30 s real-time grace in runUntil.
		runUntil(() -> ShadowNaviCoreUtil.spoken().contains("诊断完成，车况非常健康"), 10);
	}

	@Test
	public void alarmLooksOpenTheirDialogsAndTheCheckListsTheFindings() throws Exception {
		// Thresholds low enough that the demo's coolant temperature and voltage both count as
		// abnormal. The abnormal colour and the two findings below depend on this.
		Manager.getInstance().setUserOptions(new UserOptions(60, 120, 4, 11, 12, 15f));
		RealTimeData d = startDemoTrip(9);
		TextView temperature = v(R.id.tv_engineCoolantTemperature), voltage = v(R.id.tv_voltage);
		assertEquals(color(R.color.abnormal), temperature.getCurrentTextColor());
		assertEquals(color(R.color.abnormal), voltage.getCurrentTextColor());
		// Clicking the temperature row opens a dialog that repeats the current value with its
		// unit. Its close view must dismiss it.
		Dialog dialog = click(v(R.id.line_temperature));
		assertEquals("水温：" + d.engineCoolantTemperature + "℃", text(dialog, R.id.tv_temperature));
		dialog.findViewById(R.id.rela_close).performClick();
		assertFalse(dialog.isShowing());
		dialog = click(v(R.id.line_voltage));
		assertEquals("电压：" + d.voltage + "V", text(dialog, R.id.tv_voltage));
		// The voltage dialog gives its advice text for an abnormal reading that is neither of the
		// low or high cases tested further down.
		assertEquals("电压异常，请检查电瓶与充电系统", text(dialog, R.id.tv_content));
		// water 68 > 60 and voltage above 12: two findings
		assertEquals("车况亚健康", text(R.id.tv_check_result));
		dialog = click(v(R.id.line_checker));
		// The checker dialog lists one row per finding, two here, matching the sub-healthy result
		// shown on the page.
		assertEquals(2, ((ListView) dialog.findViewById(R.id.lv_content)).getAdapter().getCount());
		runUntil(() -> ShadowNaviCoreUtil.spoken().contains("诊断完成，车况亚健康，请留意"), 10);
	}

	/**
	 * Builds an update in which only speed, rpm and voltage vary. Every other field is a constant,
	 * so the consumption figure shown later depends only on these constants.
	 */
	private static RealTimeData data(int speed, int rpm, float voltage) {
		return new RealTimeData(true, 0L, 0L, 0, speed, rpm, 80, 0, 30f, 6f, 0f, 0f, "", 0f, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, voltage, 7f, 0, 5);
	}

	@Test
	public void anUpdateOutOfRangeIsCappedAndAdvised() throws Exception {
		open(4, null);
		// A speed of 250 is shown as 240, while 8000 rpm is shown unchanged. Both expected needle
		// angles equal rpm × 0.015 degrees: 8000 gives 120, and the 900 rpm update below gives
		// 13.5.
		OBDBusiness.getInstance().onEvent(Manager.Event.dataUpdate, data(250, 8000, 9.5f));
		idle(1);
		assertEquals("240", text(R.id.tve_speed));
		assertEquals("8000 ", text(R.id.tve_rpm));
		assertEquals(120f, v(R.id.xiaozhen).getRotation(), 0.01f);
		// A voltage of 9.5 gets the low-voltage advice, and 15.5 in the second update gets the
		// high-voltage advice.
		assertEquals("电压过低，请尽快给电瓶充电", text(click(v(R.id.line_voltage)), R.id.tv_content));
		OBDBusiness.getInstance().onEvent(Manager.Event.dataUpdate, data(5, 900, 15.5f));
		idle(1);
		assertEquals("06.0", text(R.id.tv_shunshi_consumption));
		// At speed 5 the consumption unit switches from the per-distance unit to litres per hour.
		assertTrue(text(R.id.tv_unit).endsWith("L/H"));
		assertEquals(13.5f, v(R.id.xiaozhen).getRotation(), 0.01f);
		assertEquals("电压过高，请尽快检修充电系统", text(click(v(R.id.line_voltage)), R.id.tv_content));
	}

	@Test
	public void anyKeyAsksToStopAndWithoutATripGoesBackToMain() throws Exception {
		open(4, null);
		// A volume key also raises the stop prompt, not only back. Answering no keeps page 4.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_no).performClick();
		assertEquals(4, current());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With no trip running, confirming the stop returns to the main page, 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
		idle(1);
		assertEquals(1, current());
	}

	@Test
	public void bottomTabsOpenHudAndDetailListInTheirModes() throws Exception {
		open(4, null);
		((RadioGroup) v(R.id.rg_buttom)).check(R.id.iv_icon3);
		idle(1);
		assertEquals(49, current());
		assertEquals(Manager.Mode.detail, Manager.getInstance().getMode());
		a.showJumpPrevious(49, 4, null, null);
		idle(1);
		assertEquals(R.id.iv_icon1, ((RadioGroup) v(R.id.rg_buttom)).getCheckedRadioButtonId());
		((RadioGroup) v(R.id.rg_buttom)).check(R.id.iv_icon2);
		idle(1);
		assertEquals(47, current());
		assertEquals(Manager.Mode.standard, Manager.getInstance().getMode());
	}

	@Test
	public void rotatingRebuildsTheLandscapeDashboard() throws Exception {
		// Twenty-seven seconds make the cost large enough that its digit views hold nonzero
		// digits.
		startDemoTrip(27);
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// configurationChange makes the activity rebuild with the landscape layout. line_all is
		// looked up only to prove that the layout is now in place.
		ctl.configurationChange(land);
		idle(1);
		RealTimeData d = Manager.getInstance().getRealTimeData();
		assertNotNull(v(R.id.line_all));
		assertEquals(String.format(Locale.US, "%03d", d.speed), text(R.id.tve_speed));
		// The landscape cost is split over four single-digit views holding tenths, and the cast
		// truncates. For example, 1.5 becomes 15 tenths and is shown as "0","0","1","5".
		int tenths = (int) (d.driveCost * 10);
		assertEquals("" + tenths / 1000 % 10 + tenths / 100 % 10 + tenths / 10 % 10 + tenths % 10,
				text(R.id.tv_cost2) + text(R.id.tv_cost3) + text(R.id.tv_cost4) + text(R.id.tv_cost5));
		// Unlike the portrait view, the landscape trip length ends with a space.
		assertEquals(String.format(Locale.US, "%.1f ", d.tripLength / 1000f), text(R.id.tv_tripLength));
	}
}
