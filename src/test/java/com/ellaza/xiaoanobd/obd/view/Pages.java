/*
 * Provides the harness that each page test extends. setUp grants every permission the app
 * requests, starts the ObdServer stub, stores a user and car for it, and runs the subclass hook.
 * It then builds MainAppActivity and idles two seconds. tearDown stops the server and cleans up
 * the Manager. The helpers move Robolectric's main-looper clock: idle by whole seconds, run in
 * step with the native handler's timer, and runUntil for polling conditions. open, back and v act
 * on whichever page is current.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.Manager;
import com.ellaza.obd.TestData;
import com.ellaza.stubs.ObdServer;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.control.MainAppActivity;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app started with a logged-in user and a valid car (page 1 shown); pages opened as their openers do. */
abstract class Pages {
	/**
	 * Filled in setUp, in this order: app, server, then ctl and a once the activity is built.
	 */
	Application app;
	ObdServer server;
	ActivityController<MainAppActivity> ctl;
	MainAppActivity a;

	/**
	 * Hook for subclasses. It runs after the user and car are stored and before the activity
	 * exists.
	 */
	void before() throws Exception {
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Grants every permission declared in the manifest, so permission checks in the app pass.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		server = ObdServer.start();
		TestData.storeUserAndCar(app, server);
		before();
		// setup() drives the activity through create, start and resume, and the idle lets posted
		// start-up work run.
		ctl = Robolectric.buildActivity(MainAppActivity.class).setup();
		a = ctl.get();
		idle(2);
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleanup of the Manager comes before onApplicationTerminate, the same order in every
		// test.
		Manager.getInstance().cleanup();
		Manager.onApplicationTerminate();
	}

	/**
	 * Advances the paused main-looper clock by that many seconds and runs the tasks that fall due.
	 */
	static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	/** Lets the SDK's timer pump the adapter for that many seconds of the trip: each second waits for its pump. */
	static void run(int seconds) throws InterruptedException {
		for (int i = 0; i < seconds; i++) {
			// Re-read each second because the handler may not exist yet. For each second, up to
			// 250 × 20 ms = 5 s of real time is spent waiting for a message with what 1 to be
			// queued before the clock moves. When the handler is null, nothing is waited for.
			Handler h = ReflectionHelpers.getStaticField(NativeEnv.class, "mHandler");
			for (int w = 0; w < 250 && h != null && !h.hasMessages(1); w++) {
				Thread.sleep(20);
			}
			idle(1);
		}
	}

	/** Runs second by second until done, at most max seconds; then gives slow threads 30 s of real time, clock held. */
	static void runUntil(BooleanSupplier done, int max) throws InterruptedException {
		// The condition is tested before each second, so a condition that is already true costs no
		// clock time.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			run(1);
		}
		// The grace loop runs only tasks that are already due and never moves the clock, which
		// lets worker threads post their results.
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	BasePage open(int page, FilterObj obj) {
		// Moves from the current page to the requested one with the push animations, then lets a
		// second pass so the switch completes. It returns the page that is then current.
		a.showPage(a.getCurrentPage().getMyViewPosition(), page, -1, obj, -1, MAnimation.push_left_in,
				MAnimation.push_left_out);
		idle(1);
		return a.getCurrentPage();
	}

	void back() {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(1);
	}

	int current() {
		return a.getCurrentPage().getMyViewPosition();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T v(int id) {
		// Looks only in the current page's view, so ids shared between pages resolve to that page.
		// The unchecked cast means a wrong type fails in the caller with a ClassCastException.
		return (T) a.getPageObjByPos(current()).getView().findViewById(id);
	}

	String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	static String toast() {
		// Text of the most recent toast of the test, or null if none was shown.
		return ShadowToast.getTextOfLatestToast();
	}
}
