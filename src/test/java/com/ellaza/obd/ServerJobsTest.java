/*
 * Robolectric tests of Manager, TripSynchronizer and SdkHttpHandler features that talk to the
 * ObdServer from the stubs package. setUp starts the server before Manager.init; tearDown stops
 * trip sync, cleans Manager up, then stops the server. Replies arrive on other threads, so the
 * listener appends to mEvents under its lock, and await polls it through waitFor until the wanted
 * event shows up. login puts the same user on the server and, as the only current user, in the
 * local database, so requests carry a token the server knows.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.stubs.ObdServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/** SDK 中访问服务器的功能, 经服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	private Application mApp;
	private ObdServer mServer;
	private SQLiteDatabase mDb;
	private final List<Object[]> mEvents = new ArrayList<Object[]>();

	/** NativeEnv.init 检查的权限: 清单所列的都给 */
	static Application app() throws Exception {
		// Grants every permission the package's manifest requests; NativeJobsTest also uses this.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		return app;
	}

	@Before
	public void setUp() throws Exception {
		mApp = app();
		mServer = ObdServer.start();
		Manager.getInstance().init(mApp, new Manager.Listener() {
			@Override
			public void onEvent(int eventId, Object eventData) {
				synchronized (mEvents) {
					mEvents.add(new Object[] { eventId, eventData });
				}
			}
		}, mApp.getFilesDir().getAbsolutePath());
		mDb = Db.getInstance(mApp).getUserDb();
	}

	@After
	public void tearDown() {
		TripSynchronizer.getInstance(mApp).stopSync(mApp);
		Manager.getInstance().cleanup();
		mServer.stop();
	}

	private static void waitFor(BooleanSupplier condition) {
		// Polls against wall-clock time for up to 30 seconds and fails with "timeout" after that.
		// Each round idles the main looper so that callbacks posted there run before the condition
		// is checked.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
		}
		fail("timeout");
	}

	/** 等到事件 id, 返回其数据 (之前的其他事件丢弃) */
	private Object await(final int id) {
		// A one-slot holder, because the lambda can only capture effectively final variables.
		final Object[][] found = new Object[1][];
		waitFor(() -> {
			synchronized (mEvents) {
				for (Iterator<Object[]> it = mEvents.iterator(); it.hasNext();) {
					Object[] e = it.next();
					// Every event looked at is removed, including those with other ids. Awaits
					// must therefore follow the order in which events arrive; an event already
					// passed over can no longer be found.
					it.remove();
					if ((Integer) e[0] == id) {
						found[0] = e;
						return true;
					}
				}
				return false;
			}
		});
		return found[0][1];
	}

	private void login(String userId, String token) {
		mServer.addUser(userId, userId + "@mail", token);
		// Only the newly inserted user stays current.
		mDb.execSQL("update UserInfo set isCurrent=0");
		UserCarTest.addUser(mDb, userId, token);
	}

	@Test
	public void queryRemoteUserCarStoresTheServerCars() throws Exception {
		login("u1", "t1");
		mServer.addCar("u1", UserCarTest.car("c1", "京A12345", 40.5));
		Manager.getInstance().queryRemoteUserCar();
		UserCar[] cars = (UserCar[]) await(Manager.Event.queryCarSucc);
		assertEquals("京A12345", cars[0].licensePlate);
		assertEquals(40500, cars[0].totalMileage);
		assertEquals(1, Manager.getInstance().queryLocalUserCar().userCars.length);
	}

	@Test
	public void queryRemoteUserCarMapsTheServerCodes() {
		login("u1", "t1");
		Manager.getInstance().queryRemoteUserCar();
		assertEquals(Manager.CarInfoResponseErr.noResult, await(Manager.Event.queryCarFailed)); // 1204
		mDb.execSQL("update UserInfo set token='unknown'");
		Manager.getInstance().queryRemoteUserCar();
		assertEquals(Manager.CarInfoResponseErr.notLogined, await(Manager.Event.queryCarFailed)); // 1001
		mDb.execSQL("update UserInfo set token='t1'");
		mServer.expire("t1");
		Manager.getInstance().queryRemoteUserCar();
		assertEquals(Manager.CarInfoResponseErr.unauthorized, await(Manager.Event.queryCarFailed)); // 1401
		// Once the server reports the token expired, automatic login no longer succeeds, and the
		// next query is refused as not logged in.
		assertFalse(UserCenter.getInstance().loginAutomatically());
		Manager.getInstance().queryRemoteUserCar();
		assertEquals(Manager.CarInfoResponseErr.notLogined, await(Manager.Event.queryCarFailed)); // 本地
	}

	@Test
	public void aBodyThatIsNoJsonObjectReachesTheListenerAsNull() throws Exception {
		final Object[] got = new Object[2];
		SdkHttpHandler handler = Manager.getInstance().createHttpHandler();
		handler.setListener((responseCode, jsonObj, jsonCode) -> {
			got[0] = responseCode;
			got[1] = jsonObj;
		});
		// The body is a JSON array: the listener still gets the 200 status, but a null object.
		handler.onResponse(200, "OK", "[1,2]".getBytes("UTF-8"));
		// The listener's values are read only after the main looper has been idled.
		ShadowLooper.idleMainLooper();
		assertEquals(200, got[0]);
		assertNull(got[1]);
	}

	private void addTrip(int uid, long startTime) {
		// Only these columns are set; the test relies on rows inserted this way counting as
		// unsynced.
		mDb.execSQL("insert into SingleTrip(uid, obdMac, licensePlate, startTime, tripLength, driveScore)"
				+ " values(?, ?, ?, ?, ?, ?)", new Object[] { uid, "00:1D:A5:68:98:8B", "京A12345", startTime, 1500, 88 });
	}

	private TripSyncState awaitState(int event, int state) {
		TripSyncState s = (TripSyncState) await(event);
		assertEquals(state, s.getState());
		return s;
	}

	@Test
	public void tripSynchronizerUploadsUnsyncedTrips() {
		TripSynchronizer sync = TripSynchronizer.getInstance(mApp);
		sync.initSyncState();
		// With nobody logged in, the state comes back as -1.
		awaitState(83, -1);
		login("u1", "t1");
		int uid = UserInfo.loadCurrent().uid;
		addTrip(uid, 1000);
		addTrip(uid, 2000);
		sync.initSyncState();
		assertEquals(2, awaitState(83, 13).getUnSyncedNum());

		sync.syncTripExcute();
		assertEquals(2, awaitState(82, 13).getTotalNumInSyncing());
		// With two trips, the first upload makes progress 1 of 2, which is 50.
		assertEquals(50, awaitState(84, 12).currentPregress());
		awaitState(84, 12);
		// A second progress event follows, then state 14 with both trips synced.
		TripSyncState done = awaitState(84, 14);
		assertEquals(2, done.getSyncedNum());
		assertEquals(0, done.getUnSyncedNum());
		assertTrue(done.getLastSyncTime() > 0);
		assertEquals(2, mServer.trips("u1").size());
		// The server keeps the uploaded fields as strings.
		assertEquals("1500", mServer.trips("u1").get(0).get("tripLength"));
		assertEquals("京A12345", mServer.trips("u1").get(0).get("licensePlate"));

		sync.initSyncState();
		// Everything is synced now, so init reports state 11, and a second sync ends with state
		// 11.
		assertEquals(2, awaitState(83, 11).getTotalTripNum());
		sync.syncTripExcute();
		awaitState(84, 11);
	}

	@Test
	public void tripSyncStopsOnAnExpiredToken() {
		login("u1", "t1");
		addTrip(UserInfo.loadCurrent().uid, 1000);
		mServer.expire("t1");
		TripSynchronizer.getInstance(mApp).syncTripExcute();
		// An expired token ends the sync with state -1, after which automatic login fails.
		awaitState(84, -1);
		assertFalse(UserCenter.getInstance().loginAutomatically());
	}

	@Test
	public void snBindAndUnbind() {
		mServer.addSn("SN1");
		login("u1", "t1");
		Manager.getInstance().bindSn("SN9");
		// An SN unknown to the server gives 1040.
		assertEquals(1040, await(Manager.Event.bindSnFailed));
		Manager.getInstance().bindSn("SN1");
		assertEquals("SN1", await(Manager.Event.bindSnSucc));
		assertEquals("SN1", mServer.boundSn("u1"));
		login("u2", "t2");
		Manager.getInstance().bindSn("SN1");
		// Another user binding the SN already bound to u1 gives 1030, and u2, who bound nothing,
		// gets 1060 on unbinding.
		assertEquals(1030, await(Manager.Event.bindSnFailed));
		Manager.getInstance().unbindSn();
		assertEquals(1060, await(Manager.Event.unbindSnFailed));
		// The expression sets isCurrent to 1 for u1 and 0 for every other row, making u1 current
		// again.
		mDb.execSQL("update UserInfo set isCurrent=(userId='u1')");
		Manager.getInstance().unbindSn();
		await(Manager.Event.unbindSnSucc);
		assertNull(mServer.boundSn("u1"));
	}

	@Test
	public void tripEndAddsTheTripToTheCarMileageAndPostsIt() throws Exception {
		login("u1", "t1");
		mServer.addCar("u1", UserCarTest.car("c1", "京A12345", 40));
		Manager.getInstance().queryRemoteUserCar();
		await(Manager.Event.queryCarSucc);
		// a trip of another car (the demo adapter's plate) leaves the user's car alone
		Manager.getInstance().notifyObdListeners(Manager.Event.tripEnd, trip("京P66888"));
		assertEquals(40000, Manager.getInstance().queryLocalUserCar().userCars[0].totalMileage);
		Manager.getInstance().notifyObdListeners(Manager.Event.tripEnd, trip("京A12345"));
		// A trip with a matching plate adds its 1500 tripLength: 40000 + 1500 = 41500.
		assertEquals(41500, Manager.getInstance().queryLocalUserCar().userCars[0].totalMileage);
		// The server side holds kilometres, so the posted value is 41.5.
		waitFor(() -> mServer.car("u1", "c1").optDouble("drivering_length") == 41.5);
	}

	private static SingleTripInfo trip(String plate) {
		// Builds a trip with the given plate; its 1500 is the length added to the car in the
		// mileage test, and the other values are fixed.
		return new SingleTripInfo("00:1D:A5:68:98:8B", plate, "gen-c1", 1, 0L, 60000L, 1500, 0f, 0f, 0f, 0f, 0f, 0, 0,
				0, 0, 0, 0, 0, 0, 0, "", "", "", 0, 0, 0, 0, 0, 0, 0);
	}
}
