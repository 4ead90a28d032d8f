/*
 * Checks that each layout in the list can be inflated, measured, laid out and drawn without
 * throwing, and that one formatted failure string takes its arguments. Any exception from any
 * layout fails the single test; nothing about the drawn pixels is checked.
 */
package com.ellaza.xiaoanobd.obd;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.xiaoanobd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The layouts of the 20 present pages lay out and draw (their dialogs and views: the page tests). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * Layout resource ids visited in order; adding an id here is enough to have that layout drawn
	 * by the test.
	 */
	private static final int[] PAGES = { R.layout.layout_ndashboard, R.layout.layout_h_dashboard2,
			R.layout.layout_v_dashboard2, R.layout.layout_drive_detail, R.layout.layout_drive_history,
			R.layout.layout_upkeep, R.layout.upkeep_header, R.layout.layout_options_setting,
			R.layout.layout_drive_water_prompt, R.layout.layout_order_complete, R.layout.layout_app_about,
			R.layout.layout_drive_tired_prompt, R.layout.layout_voice_prompt, R.layout.layout_navi_model,
			R.layout.layout_user_info_settings, R.layout.layout_about_details, R.layout.layout_calendar_years,
			R.layout.item_grid_years, R.layout.layout_user_retrieve_password, R.layout.layout_drive_voltage_prompt,
			R.layout.layout_gasocost_setting, R.layout.layout_total_mileage, R.layout.layout_user_synchro_trip,
			R.layout.layout_firmware_upgrade };

	@Test
	public void pageLayoutsDraw() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int id : PAGES) {
			// Inflated with a null parent, so the root's layout params are not resolved against
			// any container.
			View v = LayoutInflater.from(activity).inflate(id, null);
			v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
			// Fixed 360 by 640 frame matching the measure specs above, so every layout is sized
			// the same way before it draws.
			v.layout(0, 0, 360, 640);
			v.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
		}
		// UserRetrievePage formats its failure text with the event number and the payload
		assertTrue(activity.getString(R.string.event_retrieve_fail, 40, "x").contains("40"));
	}
}
