/*
 * Drives MainAppActivity's page stack under Robolectric. It covers which page the start lands on
 * given the stored user and car, that keys are ignored before the start finishes, and how back and
 * jump-back remove pages while keeping the page below with its view and state and switching the
 * title bars. Each test builds a fresh activity and idles the main looper by hand, so queued page
 * changes and animations finish before the assertions. Manager is cleaned up after each test so
 * its state does not carry into the next one.
 */
package com.ellaza.xiaoanobd.obd.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.obd.Db;
import com.ellaza.obd.Manager;
import com.ellaza.obd.TestData;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// Every permission the manifest requests is granted up front, so the start runs with all
		// of them held.
		mApp = RuntimeEnvironment.getApplication();
		shadowOf(mApp).grantPermissions(mApp.getPackageManager().getPackageInfo(mApp.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	@After
	public void tearDown() {
		Manager.getInstance().cleanup();
		Manager.onApplicationTerminate();
	}

	/**
	 * Builds and resumes the activity, then runs two seconds of the main looper so the start's
	 * delayed steps run and a first page is shown.
	 */
	static MainAppActivity start() {
		MainAppActivity a = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return a;
	}

	static void idle() {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/**
	 * Stores the test user and car, then overwrites carGenerationId on every CarInfo row; the
	 * tests use an empty id for a car that is not valid.
	 */
	private SQLiteDatabase seedUser(String carGenerationId) throws Exception {
		TestData.storeUserAndCar(mApp, null);
		SQLiteDatabase db = Db.getInstance(mApp).getUserDb();
		db.execSQL("update CarInfo set carGenerationId=?", new Object[] { carGenerationId });
		return db;
	}

	@Test
	public void freshInstallShowsLogin() {
		MainAppActivity a = start();
		// Page 10 is the login page on a fresh install, and its view is the only one in
		// page_container.
		assertEquals(10, a.getCurrentPage().getMyViewPosition());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.page_container)).getChildCount());
		// the login page has no title bar
		assertEquals(View.GONE, a.findViewById(R.id.titlebar).getVisibility());
	}

	@Test
	public void storedUserWithValidCarShowsMain() throws Exception {
		seedUser("gen1");
		MainAppActivity a = start();
		assertEquals(1, a.getCurrentPage().getMyViewPosition());
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar_main).getVisibility());
	}

	@Test
	public void storedUserWithoutValidCarShowsLoginAndDropsToken() throws Exception {
		// An empty generation id makes the stored car invalid, so the start must fall back to
		// login and blank the stored token.
		SQLiteDatabase db = seedUser("");
		MainAppActivity a = start();
		assertEquals(10, a.getCurrentPage().getMyViewPosition());
		Cursor c = db.rawQuery("select token from UserInfo where userId=?", new String[] { TestData.USER_ID });
		c.moveToFirst();
		assertEquals("", c.getString(0));
		c.close();
	}

	@Test
	public void keysBlockedUntilStartIsDone() {
		// The looper is not idled here, so the start has not finished: back is consumed (returns
		// true) and no page exists yet.
		MainAppActivity a = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		assertEquals(true, a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNull(a.getCurrentPage());
	}

	@Test
	public void backKeyReturnsToLivePageWithItsStateAndTheFilterObj() {
		MainAppActivity a = start();
		a.showPage(10, 40, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		PageObject addCars = a.getPageObjByPos(40);
		// The tag marks this view so the test can later prove the same view object survived the
		// back, not a fresh inflation.
		addCars.getView().setTag("kept");
		a.showPage(40, 55, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		idle();
		// Opening page 55 hides page 40's view instead of removing it.
		assertEquals(View.GONE, addCars.getView().getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar_total_mileage).getVisibility());

		// page 55 goes back to its opener with FilterObj flag 55
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// Back removes page 55 entirely; page 40 stays the same PageObject, receives a FilterObj
		// with flag 55, and the container keeps only the login and add-cars views.
		assertNull(a.getPageObjByPos(55));
		assertSame(addCars, a.getPageObjByPos(40));
		assertSame(addCars.getPage(), a.getCurrentPage());
		assertEquals(55, addCars.getPage().getFilterObj().getFlag());
		assertEquals("kept", addCars.getView().getTag());
		assertEquals(View.VISIBLE, addCars.getView().getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar_add_cars).getVisibility());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.page_container)).getChildCount());
	}

	@Test
	public void secondTitleSwitchDuringTheFirstHidesTheBarThatSlidOut() throws Exception {
		seedUser("gen1");
		MainAppActivity a = start();
		a.showPage(1, 40, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		// one drawn frame of the main bar's slide out, then the next switch
		View decor = a.getWindow().getDecorView();
		// Drawing one frame advances the main bar's slide-out, so the next showPage runs while the
		// first title switch is still in progress.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		a.showPage(40, 55, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		idle();
		// Both bars that slid out must end GONE, not only the one whose animation finished last.
		assertEquals(View.GONE, a.findViewById(R.id.titlebar_main).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.titlebar_add_cars).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar_total_mileage).getVisibility());
	}

	@Test
	public void jumpBackDropsEveryPageAbove() {
		MainAppActivity a = start();
		a.showPage(10, 21, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		// Kept so the test can check that the page reached by the jump is this same page.
		PageObject order = a.getPageObjByPos(21);
		a.showPage(21, 22, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		a.showPage(22, 23, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar_order_complete).getVisibility());

		// the order-complete page jumps back to page 21 on back
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		// One back drops both pages above 21, leaving only the login and order views in the
		// container.
		assertNull(a.getPageObjByPos(23));
		assertNull(a.getPageObjByPos(22));
		assertSame(order.getPage(), a.getCurrentPage());
		assertEquals(View.VISIBLE, a.findViewById(R.id.titlebar_order).getVisibility());
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.page_container)).getChildCount());
	}
}
