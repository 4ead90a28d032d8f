/*
 * Tests page 45, fuel price settings. Helpers read the setting back from the Manager after each
 * action. The list offers oil types for the chosen city. Picking a row stores its type and price
 * in cents. The city comes from shared preferences written by the city page. A custom price can be
 * entered, checked and saved. Picking an oil type again turns the custom price off.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.xiaoanobd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 油价设置页 45 */
@RunWith(RobolectricTestRunner.class)
public class GasoCostSettingTest extends Pages {

	/**
	 * Read afresh on each call, so the asserts see what the page has saved so far.
	 */
	private static OilSetting setting() {
		return Manager.getInstance().loadCurrentOilSetting();
	}

	/**
	 * getChildAt counts laid-out children, which matches the list position here because all three
	 * rows fit on screen.
	 */
	private CheckBox rowBox(int i) {
		ListView list = v(R.id.list_gasocost);
		return (CheckBox) list.getChildAt(i).findViewById(R.id.cb_type);
	}

	/**
	 * Passes the same index as view position and id, as a real tap on that row would.
	 */
	private void pick(int i) {
		ListView list = v(R.id.list_gasocost);
		list.performItemClick(list.getChildAt(i), i, i);
	}

	@Test
	public void oilTypeOfTheDefaultCityIsChosenAndBackReturnsToTheOpener() {
		open(45, null);
		// Without a stored city, the page shows the default city and checks its first oil type.
		assertEquals(app.getString(R.string.txt_str_beijing), text(R.id.tv_city));
		ListView list = v(R.id.list_gasocost);
		assertEquals(3, list.getCount());
		assertTrue(rowBox(0).isChecked());
		pick(1);
		// Row 1 stores type id 2 at 800 cents and moves the check mark to that row.
		assertEquals(2, setting().typeId);
		assertEquals(800, setting().priceInCent);
		assertTrue(rowBox(1).isChecked());
		assertFalse(rowBox(0).isChecked());
		// Back on the title returns to page 1, the page it was opened from.
		a.getTitleView(current()).findViewById(R.id.iv_back).performClick();
		idle(1);
		assertEquals(1, current());
	}

	@Test
	public void cityChosenOnTheCityListIsShownOnReturn() {
		open(45, null);
		v(R.id.rl_gasocost).performClick();
		idle(1);
		assertEquals(46, current());
		// 城市列表页记下所选城市
		app.getSharedPreferences("GasoCity", Context.MODE_PRIVATE).edit().putString("city", "上海")
				.putLong("cityId", 9).commit();
		a.showPrevious(45, null, null);
		idle(1);
		assertEquals("上海", text(R.id.tv_city));
		assertEquals(9, setting().areaId);
		pick(2);
		assertEquals(709, setting().priceInCent);
		ListView list = v(R.id.list_gasocost);
		// 709 cents shown as "7.09" followed by the currency string.
		assertEquals("7.09" + app.getString(R.string.txt_str_money),
				((TextView) list.getChildAt(2).findViewById(R.id.tv_oil_price)).getText().toString());
	}

	private void save(String price) {
		((EditText) v(R.id.et_cost)).setText(price);
		v(R.id.btn_savecost).performClick();
	}

	@Test
	public void customPriceIsCheckedAndSavedInCents() {
		open(45, null);
		v(R.id.customcost).performClick();
		assertTrue(((CheckBox) v(R.id.cb_type)).isChecked());
		assertFalse(rowBox(0).isChecked());
		assertEquals(View.VISIBLE, v(R.id.rela_dianji).getVisibility());
		v(R.id.rela_dianji).performClick();
		assertEquals(View.VISIBLE, v(R.id.line_gasocost).getVisibility());
		// An empty price gets one toast, and each of the four rejected values gets another. None
		// of them turns the custom price on.
		save("");
		assertEquals(app.getString(R.string.txt_str_oil_price1), toast());
		for (String bad : new String[] { "0.5", "100", "120.5", "." }) {
			save(bad);
			assertEquals(app.getString(R.string.txt_str_oil_price2), toast());
		}
		assertFalse(setting().useCustomPrice);
		save("8.40");
		assertEquals(app.getString(R.string.txt_str_save_success), toast());
		assertTrue(setting().useCustomPrice);
		// "8.40" is stored as 840 cents. The input area hides again once the price is saved.
		assertEquals(840, setting().priceInCent);
		assertEquals("8.40" + app.getString(R.string.txt_str_money), text(R.id.tv_customcost));
		assertEquals(View.GONE, v(R.id.line_gasocost).getVisibility());
		// 选回油品即不用自定义油价
		pick(0);
		assertFalse(((CheckBox) v(R.id.cb_type)).isChecked());
		assertFalse(setting().useCustomPrice);
		assertEquals(752, setting().priceInCent);
	}
}
