/*
 * Tests the settings menu (16), the about page (24) and its details (35), the order result (23)
 * and the navigation mode page (32). Each test opens pages through the harness, clicks rows and
 * checks which page becomes current, along with flags on the Manager, OBDBusiness and stored
 * preferences. Analytics events are read from MobclickAgent.events. After each test, the log flag
 * and the account synchronizer are reset so that the next test starts without them.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.Db;
import com.ellaza.obd.Manager;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.OBDBusiness;
import com.ellaza.xiaoanobd.obd.util.UtilTools;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** 设置菜单 16, 关于 24 / 35, 订单结果 23, 导航模式 32 */
@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest extends Pages {

	@After
	public void resetLogFlag() throws Exception {
		// The eight-tap test turns the private log flag of OBDBusiness on. It is set back to false
		// by reflection so that later tests start with logging off.
		Field f = OBDBusiness.class.getDeclaredField("mNeedObdLog");
		f.setAccessible(true);
		f.set(OBDBusiness.getInstance(), false);
		AccountPagesTest.resetSynchronizer();
	}

	/**
	 * Clicks and then lets one second pass, so that page changes triggered by the click have
	 * completed.
	 */
	private void click(int id) {
		v(id).performClick();
		idle(1);
	}

	@Test
	public void settingsRowsAndLogReporterSwitch() {
		open(16, null);
		// The error-log row stays hidden until its toggle turns the reporter on. The red dot on
		// the trip sync row shows before that row has been visited.
		assertEquals(View.GONE, v(R.id.rl_error_log).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.tv_synchro_trip_hongdian).getVisibility());
		v(R.id.toggle_error_log).performClick();
		assertTrue(Manager.getInstance().isLogReporterEnabled());
		assertEquals(View.VISIBLE, v(R.id.rl_error_log).getVisibility());
		// Pairs of row id and the page number that row must open. Every row is visited and left
		// through showPrevious(16).
		int[][] rows = { { R.id.rl_user_setting, 33 }, { R.id.rl_car_setting, 40 }, { R.id.rl_smart_service, 59 },
				{ R.id.rl_drive_prompt, 17 }, { R.id.rl_mileage_upload, 19 }, { R.id.rl_merge_trip, 51 },
				{ R.id.rl_error_log, 53 }, { R.id.rl_synchro_trip, 65 } };
		for (int[] row : rows) {
			click(row[0]);
			assertEquals(row[1], current());
			a.showPrevious(16, null, null);
			idle(1);
		}
		// 进过同步行程后红点不再显示
		assertTrue(UtilTools.getParaFromBoolean(app, "remind"));
		assertEquals(View.GONE, v(R.id.tv_synchro_trip_hongdian).getVisibility());
		v(R.id.toggle_error_log).performClick();
		assertFalse(Manager.getInstance().isLogReporterEnabled());
		assertEquals(View.GONE, v(R.id.rl_error_log).getVisibility());
		// Back from the settings menu goes to the main page.
		back();
		assertEquals(1, current());
	}

	@Test
	public void autoLaunchSwitchLeavesTheLogReporter() {
		open(16, null);
		// The auto-launch switch enables the compact service and leaves the log reporter, and its
		// row, off.
		v(R.id.toggle_auto_launch).performClick();
		assertTrue(Manager.getInstance().isCompactServiceEnabled());
		assertFalse(Manager.getInstance().isLogReporterEnabled());
		assertEquals(View.GONE, v(R.id.rl_error_log).getVisibility());
	}

	@Test
	public void accountRowWithoutLoginOpensTheLoginPage() {
		// An empty token counts as logged out. The account row then toasts and opens page 10
		// instead of page 33.
		Db.getInstance(app).getUserDb().execSQL("update UserInfo set token=''");
		open(16, null);
		click(R.id.rl_user_setting);
		assertEquals(app.getString(R.string.usersetting_nologin), toast());
		assertEquals(10, current());
	}

	@Test
	public void aboutRowsUpdateCheckAndFeedback() {
		open(16, null);
		open(24, null);
		// Cleared so that index 0 is the update-check event. Each event is a String array, of
		// which the first two entries are asserted.
		MobclickAgent.events.clear();
		click(R.id.rl_check_update);
		assertEquals(app.getString(R.string.txt_str_latest_version), toast());
		assertArrayEquals(new String[] { "about_event", "点击版本更新", null }, MobclickAgent.events.get(0));
		click(R.id.rl_user_feedback);
		// The feedback row logs an event but stays on page 24.
		assertEquals(24, current());
		int[][] rows = { { R.id.ll_faq, 36 }, { R.id.rl_firmware_upgrade, 66 }, { R.id.rl_about_us, 35 } };
		for (int[] row : rows) {
			click(row[0]);
			assertEquals(row[1], current());
			a.showPrevious(24, null, null);
			idle(1);
		}
		// The update check, the feedback click and the three row clicks give five events in total,
		// with the feedback label second.
		assertEquals(5, MobclickAgent.events.size());
		assertEquals("点击意见反馈", MobclickAgent.events.get(1)[1]);
		back();
		assertEquals(16, current());
	}

	@Test
	public void aboutDetailsShowVersionsAndEightTapsTurnLoggingOn() {
		open(24, null);
		click(R.id.rl_about_us);
		assertEquals("1.0.0 ", text(R.id.engine_version));
		assertEquals(NaviCore.getVersion(), text(R.id.navcore_version));
		assertEquals("1.0 rev.299b534", text(R.id.version_last));
		assertEquals(View.GONE, v(R.id.tel).getVisibility());
		assertEquals(View.GONE, v(R.id.weibo_content).getVisibility());
		View version = v(R.id.version_last);
		// Each tap on the version text is counted. A toast appears on taps 5 and 8, and logging
		// turns on exactly at tap 8. A ninth tap only reports that logging is already on.
		for (int i = 1; i <= 8; i++) {
			int shown = ShadowToast.shownToastCount();
			version.performClick();
			assertEquals(i == 5 || i == 8 ? shown + 1 : shown, ShadowToast.shownToastCount());
			assertEquals(i == 8, OBDBusiness.getInstance().isNeedObdLog());
		}
		assertEquals(app.getString(R.string.txt_tos_open_log), toast());
		version.performClick();
		assertEquals(app.getString(R.string.txt_tos_log_open), toast());
		back();
		assertEquals(24, current());
	}

	@Test
	public void orderResultShowsTheOrderNumberOrTheFailure() {
		// Status 0 with an order number shows that number and the price line. Back from this
		// result goes to page 21.
		open(23, new FilterObj(0).setTag("20140809001"));
		assertEquals(app.getString(R.string.order) + "20140809001", text(R.id.tv_number));
		assertEquals(View.VISIBLE, v(R.id.tv_number).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.tv_pre_price).getVisibility());
		back();
		assertEquals(21, current());
		// Status 0 without a tag shows the invalid-order text, and status 1 shows the failure and
		// hides the number.
		open(23, new FilterObj(0));
		assertEquals(app.getString(R.string.invalid_order), text(R.id.tv_number));
		open(23, new FilterObj(1));
		assertEquals(app.getString(R.string.pay_fail), text(R.id.textview1));
		assertEquals(View.GONE, v(R.id.tv_number).getVisibility());
		// the page shown as failed is handed a paid order on a return to it
		open(24, null);
		// Coming back to page 23 through showPrevious with a paid order must replace the failure
		// texts on the same page.
		a.showPrevious(23, new FilterObj(0).setTag("20140809002"), null, null);
		idle(1);
		assertEquals(app.getString(R.string.pay_success), text(R.id.textview1));
		assertEquals(app.getString(R.string.ship_soon), text(R.id.tv_pre_price));
	}

	/**
	 * Synthesises a horizontal swipe at y 100: down, a move halfway, and up 40 ms later.
	 */
	private void fling(View view, float fromX, float toX) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, toX, 100, 0));
		idle(1);
	}

	@Test
	public void naviModeFlingRightGoesBackAndBackKeyOpensTheMainPage() {
		open(16, null);
		open(32, null);
		View root = a.getPageObjByPos(32).getView();
		// A right-to-left swipe keeps page 32. A left-to-right swipe from x 20 goes back to 16,
		// and the back key goes to page 1 instead.
		fling(root, 400, 100);
		assertEquals(32, current());
		fling(root, 20, 400);
		assertEquals(16, current());
		open(32, null);
		back();
		assertEquals(1, current());
	}
}
