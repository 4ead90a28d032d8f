package com.ellaza.xiaoanobd.obd;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.widget.TextViewFontLcdEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The layouts of the 20 present pages and their dialogs inflate, lay out and draw with the app's
 * theme; both dashboard orientations hold the views DashboardPage2 uses without a null check.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private static final int[] PAGES = { R.layout.layout_ndashboard, R.layout.layout_h_dashboard2,
			R.layout.layout_v_dashboard2, R.layout.layout_drive_detail, R.layout.layout_drive_history,
			R.layout.layout_upkeep, R.layout.upkeep_header, R.layout.layout_options_setting,
			R.layout.layout_drive_water_prompt, R.layout.layout_order_complete, R.layout.layout_app_about,
			R.layout.layout_drive_tired_prompt, R.layout.layout_voice_prompt, R.layout.layout_navi_model,
			R.layout.layout_user_info_settings, R.layout.layout_about_details, R.layout.layout_calendar_years,
			R.layout.item_grid_years, R.layout.layout_user_retrieve_password, R.layout.layout_drive_voltage_prompt,
			R.layout.layout_gasocost_setting, R.layout.layout_total_mileage, R.layout.layout_user_synchro_trip,
			R.layout.layout_firmware_upgrade };
	private static final int[] DIALOGS = { R.layout.layout_stop_trip, R.layout.layout_checker_dailog,
			R.layout.layout_newtemperature, R.layout.layout_newvoltage };

	@Test
	public void pageLayoutsAndDialogsShow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int id : PAGES) {
			View v = LayoutInflater.from(activity).inflate(id, null);
			v.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 360, 640);
			v.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
		}
		for (int id : DIALOGS) {
			Dialog dialog = new Dialog(activity, R.style.Dialog);
			dialog.setContentView(id);
			dialog.show();
			assertTrue(dialog.isShowing());
			dialog.dismiss();
		}
		for (int id : new int[] { R.layout.layout_h_dashboard2, R.layout.layout_v_dashboard2 }) {
			View v = LayoutInflater.from(activity).inflate(id, null);
			assertTrue(v.findViewById(R.id.bt_stop) instanceof Button);
			for (int lcd : new int[] { R.id.tve_speed, R.id.tve_rpm, R.id.tv_shunshi_consumption }) {
				assertTrue(v.findViewById(lcd) instanceof TextViewFontLcdEx);
			}
			for (int image : new int[] { R.id.dazhen, R.id.xiaozhen, R.id.iv_physical_icon,
					R.id.iv_temperature_icon, R.id.iv_voltage_icon }) {
				assertTrue(v.findViewById(image) instanceof ImageView);
			}
			for (int line : new int[] { R.id.line_checker, R.id.line_temperature, R.id.line_voltage }) {
				assertTrue(v.findViewById(line) instanceof LinearLayout);
			}
			assertTrue(v.findViewById(R.id.tv_unit) instanceof TextView);
			assertTrue(v.findViewById(R.id.tv_check_result) instanceof TextView);
		}
		// UserRetrievePage formats its failure text with the event number and the payload
		assertTrue(activity.getString(R.string.event_retrieve_fail, 40, "x").contains("40"));
	}
}
