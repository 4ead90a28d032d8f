/*
 * Exercises the alarm setting pages 18, 28, 44 and 31 and the total mileage page 55 through Pages:
 * each page's value check, save and return to page 1, its own alarm switch, and where saved values
 * land in UserOptions, the local car and the server.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ellaza.obd.Db;
import com.ellaza.obd.Manager;
import com.ellaza.obd.TestData;
import com.ellaza.obd.UserOptions;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.widget.GasCheckView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 报警设置页 18, 28, 44, 31 与总里程页 55 */
@RunWith(RobolectricTestRunner.class)
public class AlarmPagesTest extends Pages {

	/**
	 * Re-read from Manager on every call, so assertions see what the pages just saved.
	 */
	private static UserOptions options() {
		return Manager.getInstance().getUserOptions();
	}

	/** 超上限: 输入时和保存时都提示, 不保存不离开; 空: 提示; 合法: 保存并回到打开者 */
	private void threshold(int page, String shown, String over, int overText, String ok) {
		open(page, null);
		EditText et = v(R.id.et_value);
		assertEquals(shown, et.getText().toString());
		et.setText(over);
		assertEquals(app.getString(overText), toast());
		// Counted before the save so the test can prove the save shows exactly one more toast and
		// stays on the page.
		int toasts = ShadowToast.shownToastCount();
		v(R.id.btn_save).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(page, current());
		et.setText("");
		v(R.id.btn_save).performClick();
		assertEquals(app.getString(R.string.pleasefillinthenumbersandthen_save), toast());
		// One below the rejected value is accepted, saved, and the page returns to page 1.
		et.setText(ok);
		v(R.id.btn_save).performClick();
		idle(1);
		assertEquals(1, current());
	}

	@Test
	public void tiredAndWaterThresholdsKeepTheirLimits() {
		threshold(28, "4", "11", R.string.time, "10");
		assertEquals(10, options().alarmTiredDrivingTime);
		threshold(18, "105", "116", R.string.temperature, "115");
		assertEquals(115, options().alarmTemperature);
		// Saving the temperature leaves the tired-driving time as it was.
		assertEquals(10, options().alarmTiredDrivingTime);
	}

	@Test
	public void eachSwitchTurnsItsOwnAlarmOffAndOn() {
		// Pairs of page and the alarm type index its switch controls; page 31 uses
		// toggle_auto_gas, the others toggle_auto_launch.
		int[][] pages = { { 18, 0 }, { 28, 3 }, { 44, 1 }, { 31, 5 } };
		for (int[] p : pages) {
			open(p[0], null);
			v(p[0] == 31 ? R.id.toggle_auto_gas : R.id.toggle_auto_launch).performClick();
			assertFalse(Manager.getInstance().alarmTypeIsEnabled(p[1]));
			back();
			assertEquals(1, current());
		}
		// After types 0, 3, 1 and 5 are switched off, exactly types 2 and 4 are expected still
		// enabled.
		for (int t = 0; t < 6; t++) {
			assertEquals(t == 2 || t == 4, Manager.getInstance().alarmTypeIsEnabled(t));
		}
		open(28, null);
		// A second click on the same switch turns type 3 back on.
		v(R.id.toggle_auto_launch).performClick();
		assertTrue(Manager.getInstance().alarmTypeIsEnabled(3));
	}

	@Test
	public void instantGasThresholdIsSavedFromTheGauge() {
		open(31, null);
		GasCheckView gauge = v(R.id.view_gas_check);
		// The gauge starts at 15.
		assertEquals(15f, gauge.getValue(), 0);
		gauge.setData(20.4f);
		// 返回键不保存
		back();
		assertEquals(15f, options().alarmInstantGasConsume, 0);
		open(31, null);
		gauge = v(R.id.view_gas_check);
		gauge.setData(20.4f);
		v(R.id.btn_save).performClick();
		idle(1);
		// The gauge was set to 20.4, yet 20 is what gets stored.
		assertEquals(20f, options().alarmInstantGasConsume, 0);
		assertEquals(1, current());
	}

	@Test
	public void totalMileageIsCheckedAndStored() throws Exception {
		open(55, null);
		EditText et = v(R.id.et_total_mileag);
		// The field starts at 12000; an entry below the last upkeep mileage of 10000 is refused.
		assertEquals("12000", et.getText().toString());
		et.setText("");
		v(R.id.btn_save_total_mileag).performClick();
		assertEquals(app.getString(R.string.text_total_mileage_null), toast());
		// 低于上次保养里程 10000
		et.setText("9999");
		v(R.id.btn_save_total_mileag).performClick();
		assertEquals(app.getString(R.string.txt_str_set_usercar_error1), toast());
		et.setText("13000");
		v(R.id.btn_save_total_mileag).performClick();
		String saved = app.getString(R.string.dataissuccessfullysaved);
		runUntil(() -> saved.equals(toast()), 50);
		assertEquals(1, current());
		// Stored locally as the entry times 1000 (13000 becomes 13000000), while the server's
		// drivering_length holds 13000.
		assertEquals(13000000, Manager.getInstance().queryLocalUserCar().userCars[0].totalMileage);
		// and uploaded to the server
		runUntil(() -> server.car(TestData.USER_ID, TestData.CAR_ID).optDouble("drivering_length") == 13000, 50);
	}

	@Test
	public void totalMileageWithoutAValidCarIsNotSaved() {
		// An empty carGenerationId on every car row means no valid car, so saving is refused with
		// its own toast and the page stays at 55.
		Db.getInstance(app).getUserDb().execSQL("update CarInfo set carGenerationId=''");
		open(55, null);
		((EditText) v(R.id.et_total_mileag)).setText("13000");
		v(R.id.btn_save_total_mileag).performClick();
		assertEquals(app.getString(R.string.carGenerationNotSpecified), toast());
		assertEquals(55, current());
	}
}
