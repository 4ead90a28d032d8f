package com.ellaza.xiaoanobd.obd.framework.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.ellaza.obd.Db;
import com.ellaza.obd.Manager;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.OBDApplication;
import com.ellaza.xiaoanobd.obd.control.MainAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OBDBusinessTest {
	private MainAppActivity mActivity;
	private SQLiteDatabase mDb;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.READ_PHONE_STATE", "android.permission.GET_TASKS");
		mDb = Db.getInstance(app).getUserDb();
		mDb.execSQL("insert into UserInfo(userId, account, name, token, isCurrent) values(?, ?, ?, ?, 1)",
				new Object[] { "u1", "13800000000", "张三", "t1" });
		mDb.execSQL("insert into CarInfo(uid, carId, licensePlate, carGenerationId, purchaseDate, insuranceDate,"
				+ " mileage, lastMaintenanceMileage, lastMaintenanceDate) values(1, ?, ?, ?, 0, 0, 5000, 0, 0)",
				new Object[] { "c1", "京A12345", "g1" });
		mActivity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		idle(2);
	}

	@After
	public void tearDown() {
		Manager.getInstance().cleanup();
		Manager.onApplicationTerminate();
	}

	private static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	// the engine is pumped from NativeEnv's timer thread in real time
	private static void runEngine(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds; i++) {
			Thread.sleep(60);
			idle(1);
		}
	}

	@Test
	public void carSavedEventReachesTheCurrentPage() {
		mActivity.showPage(1, 40, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		mActivity.showPage(40, 55, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		((EditText) mActivity.findViewById(R.id.et_total_mileag)).setText("123");
		mActivity.findViewById(R.id.btn_save_total_mileag).performClick();
		idle(1);
		// event 24 reached page 55, which reports the save and goes back to its opener
		assertEquals(mActivity.getString(R.string.dataissuccessfullysaved), ShadowToast.getTextOfLatestToast());
		assertEquals(40, mActivity.getCurrentPage().getMyViewPosition());
		Cursor c = mDb.rawQuery("select mileage from CarInfo where carId=?", new String[] { "c1" });
		c.moveToFirst();
		assertEquals(123000, c.getInt(0));
		c.close();
	}

	@Test
	public void tripEventsOpenTheDashboardAndThenTheTripDetail() throws InterruptedException {
		Manager.getInstance().openDemoDevice();
		runEngine(4);
		// trip start (8) took the main page to the dashboard
		assertEquals(4, mActivity.getCurrentPage().getMyViewPosition());
		Manager.getInstance().stopTrip(true);
		idle(1);
		// trip end (9): the trip is kept and its detail page gets it
		Object trip = ((OBDApplication) mActivity.getApplication()).mSingleTripInfo;
		assertNotNull(trip);
		assertEquals(5, mActivity.getCurrentPage().getMyViewPosition());
	}
}
