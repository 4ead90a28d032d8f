/*
 * Robolectric tests of the Manager singleton's on-device features, driven by a demo device that
 * replays a log asset and by ObdAdapter from the stubs package. setUp initialises Manager with a
 * listener that appends every (eventId, eventData) pair to mEvents, and tearDown calls cleanup, so
 * each test starts with an empty event record. run advances the main looper and ShadowManager
 * together in 100 ms steps. The helpers ids, last and alarms then read back what the listener
 * recorded. Users and cars are written straight into the user database so that stored-data queries
 * have something to find.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.mapdal.DateTime;
import com.ellaza.stubs.ObdAdapter;
import com.ellaza.stubs.nativeobd.ShadowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Manager 的原生部分: 演示行程, 报警, 设置, 油价, 保养, 车辆 */
@RunWith(RobolectricTestRunner.class)
public class NativeJobsTest {
	/**
	 * Every event the init listener saw, in arrival order; each entry is {Integer eventId,
	 * eventData}.
	 */
	private final List<Object[]> mEvents = new ArrayList<Object[]>();
	private final Manager m = Manager.getInstance();
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = ServerJobsTest.app();
		m.init(mApp, new Manager.Listener() {
			@Override
			public void onEvent(int eventId, Object eventData) {
				mEvents.add(new Object[] { eventId, eventData });
			}
		}, mApp.getFilesDir().getAbsolutePath());
	}

	@After
	public void tearDown() {
		m.cleanup();
	}

	/** Lets the native side run for the given seconds of the looper's clock. */
	private void run(double seconds) {
		// Runs seconds*10 steps of 100 ms each, so run(4) makes 40 steps and run(0.1) makes
		// exactly one (0 < 1.0).
		for (int i = 0; i < seconds * 10; i++) {
			// Idling the looper first lets posted callbacks run before the native side is pumped
			// for that step.
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
			ShadowManager.pump();
		}
	}

	/**
	 * Returns the matching ids in the order the events arrived, so a test can check both which
	 * events fired and their sequence; an event that was never recorded simply does not appear.
	 */
	private List<Integer> ids(Integer... only) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Object[] e : mEvents) {
			// A value listed twice in only would count each matching event twice.
			for (Integer id : only) {
				if (id.equals(e[0])) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

	/**
	 * The latest data for the id wins because later events overwrite data; returns null when no
	 * such event was recorded, and also when the event carried null.
	 */
	private Object last(int id) {
		Object data = null;
		for (Object[] e : mEvents) {
			if ((Integer) e[0] == id) {
				data = e[1];
			}
		}
		return data;
	}

	private List<AlarmData> alarms(int type) {
		List<AlarmData> list = new ArrayList<AlarmData>();
		for (Object[] e : mEvents) {
			// The && short-circuit skips non-alarm events before the cast, so events carrying
			// other data types never reach the AlarmData cast.
			if ((Integer) e[0] == Manager.Event.alarm && ((AlarmData) e[1]).type == type) {
				list.add((AlarmData) e[1]);
			}
		}
		return list;
	}

	/**
	 * Reads the demo log asset as the expected values, one float[5] per data line. The tests use
	 * column 0 as speed in km/h, 2 as coolant temperature and 3 as voltage. Column 4 is a fuel
	 * rate, added once per second as x/3600.
	 */
	private List<float[]> demoLog() throws Exception {
		List<float[]> records = new ArrayList<float[]>();
		BufferedReader in = new BufferedReader(new InputStreamReader(mApp.getAssets().open("res/obd_demo.log"), "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			// Lines that begin with # and blank lines are skipped; any other line must hold at
			// least five whitespace-separated numbers or parsing throws.
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				String[] f = line.trim().split("\\s+");
				records.add(new float[] { Float.parseFloat(f[0]), Float.parseFloat(f[1]), Float.parseFloat(f[2]),
						Float.parseFloat(f[3]), Float.parseFloat(f[4]) });
			}
		}
		in.close();
		return records;
	}

	private SQLiteDatabase db() {
		return Db.getInstance(mApp).getUserDb();
	}

	private int addUser(String userId, String token) {
		UserCarTest.addUser(db(), userId, token);
		// Returns the uid that UserInfo.loadCurrent reports, which is the user just inserted with
		// isCurrent=1.
		return UserInfo.loadCurrent().uid;
	}

	private static DateTime daysAgo(int days) {
		// Computed in UTC so that the day does not shift with the JVM's default zone.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.add(Calendar.DAY_OF_MONTH, -days);
		// Calendar months start at 0, so +1 gives 1–12; the first three DateTime fields are left
		// zero.
		return new DateTime((short) 0, (short) 0, (short) 0, (short) c.get(Calendar.YEAR),
				(short) (c.get(Calendar.MONTH) + 1), (short) c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * totalKm and lastKm are given in kilometres and multiplied by 1000 into the units UserCar
	 * stores; the purchase and insurance dates are fixed at 400 days back.
	 */
	private UserCar addCar(String carId, int totalKm, int lastKm, DateTime lastDate) {
		UserCar car = new UserCar("g0201", "京A12345", daysAgo(400), daysAgo(400), totalKm * 1000, lastKm * 1000,
				lastDate, carId);
		// The car is stored under the current session's user. Storing the same carId again updates
		// that car, so userCars[0] is the car just written.
		assertTrue(UserCar.storeUserCars(SessionInfo.getCurrent().userId, new UserCar[] { car }));
		return m.queryLocalUserCar().userCars[0];
	}

	@Test
	public void anAddedListenerGetsEventsUntilItIsRemoved() {
		final List<Integer> got = new ArrayList<Integer>();
		Manager.Listener listener = new Manager.Listener() {
			@Override
			public void onEvent(int eventId, Object eventData) {
				got.add(eventId);
			}
		};
		// Added on top of the init listener; both receive the same events.
		assertTrue(m.addListener(listener));
		m.openDemoDevice();
		run(4);
		assertTrue(got.contains(Manager.Event.tripStart));
		m.removeListener(listener);
		// Both counts are taken right after removal, so the later run(3) can be compared against
		// them.
		int seen = got.size();
		int all = ids(Manager.Event.dataUpdate).size();
		run(3);
		assertEquals(seen, got.size());
		// the listener given to init still gets them
		assertTrue(ids(Manager.Event.dataUpdate).size() > all);
	}

	@Test
	public void demoTripReplaysTheLogIntoRealTimeDataAndEndsWithIt() throws Exception {
		m.openDemoDevice();
		run(2);
		// After two seconds, events 1, 2, 4 and 8 were raised in this order, and 3 never was.
		assertEquals(Arrays.asList(1, 2, 4, 8), ids(1, 2, 3, 4, 8));
		assertEquals(Manager.DeviceType.demoDevice, m.getDeviceType());
		assertEquals(Manager.State.onTrip, m.getState());
		run(20);
		List<float[]> log = demoLog();
		double metres = 0;
		double litres = 0;
		// Expected totals for the first 20 log records at one record per second. Speed in km/h
		// divided by 3.6 gives the metres covered in that second. The fuel column divided by 3600
		// gives the litres used in it.
		for (int i = 0; i < 20; i++) {
			metres += log.get(i)[0] / 3.6;
			litres += log.get(i)[4] / 3600;
		}
		RealTimeData d = m.getRealTimeData();
		float[] r = log.get(19);
		// 22 seconds have run, but only 20 records are replayed, matching the 20 dataUpdate events
		// checked below.
		assertEquals(20000L, d.tripTime);
		assertEquals((int) metres, d.tripLength);
		// The expected cost is the litre sum times a per-litre factor of 7.52, within 1e-4.
		assertEquals(litres * 7.52, d.driveCost, 1e-4);
		assertEquals((int) r[0], d.speed);
		assertEquals((int) r[2], d.engineCoolantTemperature);
		assertEquals(r[3], d.voltage, 0f);
		// Instant consumption is the fuel column × 100 / speed for the last record; for example, 6
		// and 60 give 10.
		assertEquals(r[4] * 100 / r[0], d.gasConsum, 1e-4);
		assertEquals(d.tripLength, ((RealTimeData) last(Manager.Event.dataUpdate)).tripLength);
		assertEquals(20, ids(Manager.Event.dataUpdate).size());

		// log.size() more seconds is enough for the rest of the log to run out and end the trip;
		// tripTime then covers every record at 1000 ms each.
		run(log.size());
		SingleTripInfo trip = (SingleTripInfo) last(Manager.Event.tripEnd);
		assertEquals(log.size() * 1000L, trip.tripTime);
		assertEquals("京P66888", trip.licensePlate);
		assertEquals(2, trip.timesOfQuickSpeedup);
		assertEquals(2, trip.timesOfQuickSpeedDown);
		assertEquals(Manager.State.dataPrepared, m.getState());
		assertFalse(m.getRealTimeData().onTrip);
	}

	@Test
	public void alarmIsRaisedOncePastTheThresholdAndNotWhenDisabled() {
		UserOptions options = m.getUserOptions();
		options.alarmTemperature = 75;
		m.setUserOptions(options);
		m.openDemoDevice();
		// Exactly one temperature alarm over 42 seconds of replay shows the alarm is raised once,
		// not once for each record above 75.
		run(42);
		List<AlarmData> raised = alarms(Manager.AlarmType.temperature);
		assertEquals(1, raised.size());
		assertTrue(raised.get(0).value > 75);
		assertEquals(75f, raised.get(0).threshold, 0f);
		assertTrue(alarms(Manager.AlarmType.voltage).isEmpty());

		m.enableAlarm(Manager.AlarmType.temperature, false);
		// Closing the device before clearing keeps the first trip's shutdown events out of the
		// second count.
		m.closeDevice();
		mEvents.clear();
		m.openDemoDevice();
		run(42);
		assertTrue(alarms(Manager.AlarmType.temperature).isEmpty());
		// With temperature disabled, other alarm types still fire over the same replay.
		assertFalse(alarms(Manager.AlarmType.instantGasConsume).isEmpty());
	}

	@Test
	public void stopTripSendsTripEndAndStoresTheTripForSyncing() {
		int uid = addUser("u1", "t1");
		m.openDemoDevice();
		// As in the demo trip test, the first two seconds add no trip time, so 12 seconds give
		// tripTime 10000.
		run(12);
		RealTimeData d = m.getRealTimeData();
		// stopTrip ends the trip at once, so tripEnd carries the values read just before it.
		m.stopTrip(true);
		SingleTripInfo trip = (SingleTripInfo) last(Manager.Event.tripEnd);
		assertEquals(d.tripLength, trip.tripLength);
		assertEquals(10000L, trip.tripTime);
		assertEquals(d.driveCost, trip.driveCost, 1e-4);
		assertEquals(Manager.State.tripStoppedManually, m.getState());
		// The stopped trip is written as one SingleTrip row for the current uid with sync 0.
		Cursor c = db().rawQuery("select uid, tripLength, sync, licensePlate, tripTime from SingleTrip", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(uid, c.getInt(0));
		assertEquals(trip.tripLength, c.getInt(1));
		assertEquals(0, c.getInt(2));
		assertEquals("京P66888", c.getString(3));
		assertEquals(10000L, c.getLong(4));
		c.close();
		run(3);
		// Ten updates were recorded before the stop, and none in the 3 seconds after it.
		assertEquals(10, ids(Manager.Event.dataUpdate).size());

		// 恢复行程: the stored row goes back into the trip, which runs on
		m.restoreTrip();
		assertTrue(m.isCurrentTripResumed());
		assertEquals(Manager.Event.tripRestored, (int) mEvents.get(mEvents.size() - 1)[0]);
		// Restoring takes the row out of the table again.
		assertEquals(0, db().rawQuery("select id from SingleTrip", null).getCount());
		run(2);
		// Time continues from the restored 10000 ms, so two more seconds give 12000.
		assertEquals(12000L, m.getRealTimeData().tripTime);
		m.closeDevice();
		assertEquals(Manager.Event.disconnectManually, (int) mEvents.get(mEvents.size() - 1)[0]);
		assertEquals(Manager.State.disconnected, m.getState());
		// Closing the device ends the resumed trip and stores it as a row again.
		assertEquals(1, db().rawQuery("select id from SingleTrip", null).getCount());
	}

	@Test
	public void settingsComeBackAsSet() {
		assertTrue(m.alarmTypeIsEnabled(Manager.AlarmType.voltage));
		m.enableAlarm(Manager.AlarmType.voltage, false);
		assertFalse(m.alarmTypeIsEnabled(Manager.AlarmType.voltage));
		// The arguments are in the order checked below: temperature, speed, tired driving time,
		// voltage lower and upper bound, then instant gas consumption.
		m.setUserOptions(new UserOptions(100, 110, 3, 10, 16, 12f));
		UserOptions o = m.getUserOptions();
		assertArrayEquals(new int[] { 100, 110, 3, 10, 16 }, new int[] { o.alarmTemperature, o.alarmSpeed,
				o.alarmTiredDrivingTime, o.alarmVoltageRange.lower, o.alarmVoltageRange.upper });
		assertEquals(12f, o.alarmInstantGasConsume, 0f);
		m.setUploadUnderWifiOnly(true);
		assertTrue(m.isUploadUnderWifiOnly());
		assertTrue(m.enableLogReporter(true));
		assertTrue(m.isLogReporterEnabled());
		assertTrue(m.setTripResumeOptions(new TripResumeOptions(false, 30)));
		// An enabled option with a zero interval is refused and leaves the earlier false/30
		// setting in place.
		assertFalse(m.setTripResumeOptions(new TripResumeOptions(true, 0)));
		assertFalse(m.getTripResumeOptions().enabled);
		assertEquals(30, m.getTripResumeOptions().maxIntervalInMinutes);
		assertNull(m.getExtraTripInfo());
		assertTrue(m.setExtraTripInfo(new ExtraTripInfo("auto", "shop")));
		assertEquals("shop", m.getExtraTripInfo().channel);
		assertEquals("http://obd.example/api2", m.getObdServerHost());
		// A host without a scheme is refused.
		assertFalse(m.setObdServerHost("obd.example"));
		assertTrue(m.setObdServerHost("http://127.0.0.1/api"));
		assertEquals("http://127.0.0.1/api", m.getObdServerHost());
		assertTrue(m.setAuthServerHost("http://127.0.0.1/auth"));
		assertEquals("http://127.0.0.1/auth", m.getAuthServerHost());
		assertFalse(m.isCompactServiceEnabled());
		assertTrue(m.enableCompactService(true));
		assertTrue(m.isCompactServiceEnabled());
		assertTrue(m.setCompactServiceMutexAppName("other.app"));
		assertEquals("other.app", m.getCompactServiceMutexAppName());
		assertFalse(m.getProductId().isEmpty());
		assertFalse(m.getVersion().isEmpty());

		// kept across a restart of the SDK
		m.cleanup();
		// The listener is null here, so this re-init records no events; the values read after it
		// must come from settings kept by the previous init.
		m.init(mApp, null, mApp.getFilesDir().getAbsolutePath());
		assertFalse(m.alarmTypeIsEnabled(Manager.AlarmType.voltage));
		assertEquals(110, m.getUserOptions().alarmSpeed);
	}

	@Test
	public void maintenanceIsComputedFromTheStoredCar() {
		addUser("u1", "t1");
		// The car has 12000 km total, with its last maintenance at 9000 km, 30 days ago.
		addCar("c1", 12000, 9000, daysAgo(30));
		// no scheme cached before the first query (the plans themselves: UpkeepPageTest)
		assertEquals(2, m.queryMaintenanceInfoByLocalSchemeCache().errCode);
		m.queryRemoteMaintenanceInfo();
		// One looper step is enough for the remote query to fill the scheme cache that the lines
		// below read.
		run(0.1);
		// a state the caller made is filled as the cached scheme's is
		MaintenanceState cached = m.queryMaintenanceInfoByLocalSchemeCache().state;
		MaintenanceState mine = new MaintenanceState();
		// A return of 0 and the fields compared below show that a caller-made state is filled the
		// same way as the cached one.
		assertEquals(0, m.getCurrentMaintenanceState(mine));
		assertEquals(cached.getTag(), mine.getTag());
		// 2000 km are left: with 12000 km driven, the next maintenance falls due at 14000 km.
		assertEquals(2000 * 1000, mine.getMileageToMaintenance());
		assertEquals(cached.getTasks().length, mine.getTasks().length);
		assertEquals(cached.getTotalPrice(), mine.getTotalPrice());
		// The carId is the same, so this updates the stored car to 16000 km rather than adding a
		// second car.
		UserCar car = addCar("c1", 16000, 9000, daysAgo(30));
		MaintenanceInfo info = m.queryMaintenanceInfoByLocalSchemeCache();
		assertEquals(0, info.errCode);
		assertEquals(3, info.state.getTag());
		// Against the 14000 km due point found above, 16000 km is 2000 km overdue, giving tag 3
		// and one overdue period.
		assertEquals(2000 * 1000, info.state.getOverdueMileage());
		assertEquals(1, info.state.getOverduePeriodCount());

		// A last maintenance at 17000 km, above the 16000 km total, makes the refill of info.state
		// return 11.
		car.lastMaintenanceMileage = 17000 * 1000;
		assertTrue(UserCar.storeUserCars("u1", new UserCar[] { car }));
		assertEquals(11, m.getCurrentMaintenanceState(info.state));
	}

	@Test
	public void setUserCarWithoutLoginKeepsItAsTheAnonymousCar() {
		// The car has an empty carId, and no user is logged in.
		UserCar anonymous = new UserCar("g0201", "京A12345", daysAgo(9), daysAgo(9), 1000, 0, daysAgo(9), "");
		m.setUserCar(anonymous);
		run(0.1);
		// Storing fails with notLogined, yet the plate is kept as the recent anonymous car.
		assertEquals(Manager.CarInfoResponseErr.notLogined, last(Manager.Event.carInfoWriteDatabaseFailed));
		assertEquals("京A12345", m.getRecentAnonymousCarInfo().licensePlate);
	}

	@Test
	public void deviceScanOpenAndAdapterCalls() {
		// Installs the adapter that scanning finds and that opening connects to.
		ObdAdapter.install();
		m.scanDeviceList();
		run(0.1);
		DeviceInfo[] found = (DeviceInfo[]) last(Manager.Event.scanDeviceFinished);
		assertEquals(ObdAdapter.MAC, found[0].mac);
		// A string that is not a MAC is refused at once. A well-formed MAC of an absent device is
		// accepted and fails later with obdConnectFailed.
		assertFalse(m.openDevice("not a mac"));
		assertTrue(m.openDevice("00:11:22:33:44:55"));
		run(1);
		assertEquals(Manager.CarInfoResponseErr.noDevice, last(Manager.Event.obdConnectFailed));
		assertEquals(Manager.State.disconnected, m.getState());

		// Both calls are made while disconnected. The custom command is refused, and ids(59, 60)
		// below shows that clearDTCs raised neither event at this point.
		m.clearDTCs();
		assertFalse(m.sendCustomCommandRequest("010D"));
		assertTrue(m.openDevice(ObdAdapter.MAC));
		run(4);
		assertEquals(ObdAdapter.MAC, last(Manager.Event.obdConnectSucc));
		assertEquals(ObdAdapter.NAME, ((DeviceInfo) last(Manager.Event.deviceInfoReceived)).name);
		assertEquals(Manager.DeviceType.realDevice, m.getDeviceType());
		assertEquals(ObdAdapter.MAC, m.getCandidateDeviceInfo().mac);
		m.clearDTCs();
		run(0.1);
		// Once connected, clearDTCs raises 60 and then 59.
		assertEquals(Arrays.asList(60, 59), ids(59, 60));

		CommandItemDesc[] table = m.getCommandTable();
		assertEquals("010D", table[0].command);
		CommandResultDesc[] values = m.getAdditionalDetailCommandResult();
		// There is one result for each command table entry.
		assertEquals(table.length, values.length);
		assertTrue(m.sendCustomCommandRequest("010D"));
		assertTrue(m.sendCustomCommandRequest("0199"));
		run(0.1);
		// The result for 010D matches the first additional-detail value, while 0199 is reported as
		// not supported.
		assertEquals(values[0].value, last(Manager.Event.customCommandSucc));
		assertEquals(Manager.ObdCmdResponseType.notSupported, last(Manager.Event.customCommandFailed));

		// The lookup ignores case: lower-case p0300 finds one entry.
		assertEquals(1, m.queryFaultCodeInfo("p0300").length);
		assertEquals(0, m.queryFaultCodeInfo("P9999").length);

		assertFalse(m.isCarMileageRegulated());
		m.doCarMileageRegulating();
		assertTrue(m.isCarMileageRegulated());
		assertTrue(m.getCarMileageRegulatingTime() > 0);

		Manager.RequriedLogInfo report = new Manager.RequriedLogInfo("卡顿", null);
		// Before any logging there is no log time range, and the report is refused.
		assertFalse(m.commitLogReport(report));
		assertEquals(0, m.getLogDateTimeRange().length);
		assertTrue(m.startLogging(mApp.getFilesDir() + "/log/rt.log"));
		run(2);
		m.stopLogging();
		// Two seconds of logging give a range of two entries.
		assertEquals(2, m.getLogDateTimeRange().length);
		m.enableLogReporter(true);
		assertTrue(m.commitLogReport(report));
		run(0.1);
		assertEquals(Manager.Event.commitLogSucc, (int) mEvents.get(mEvents.size() - 1)[0]);
	}

	@Test
	public void carCatalogueAndPlates() {
		assertArrayEquals(new String[] { "A", "B", "D", "F" }, m.getCarBrandSections());
		CarBrandListItem[] brands = m.getCarBrandsBySection("D");
		assertEquals("大众", brands[0].name);
		// Section index 1 is B, with two brands; an out-of-range index gives an empty array rather
		// than an exception.
		assertEquals(2, m.getCarBrandsBySectionIndex(1).length);
		assertEquals(0, m.getCarBrandsBySectionIndex(9).length);
		String[] models = m.getCarModelsByBrand(brands[0].brandId);
		assertArrayEquals(new String[] { "速腾", "朗逸" }, models);
		CarGenerationListItem[] generations = m.getCarGenerationsByModel(brands[0].brandId, "速腾");
		assertEquals(2, generations.length);
		assertEquals("速腾", m.searchCarBrandsByKeyword("速")[0].modelName);
		// An empty keyword matches nothing.
		assertEquals(0, m.searchCarBrandsByKeyword("").length);
		assertEquals('京', m.getCarPlateInitials()[0]);
		assertTrue(m.verifyCarNumber("京P66888"));
		// A plate without a leading Chinese character and a plate that is too short are both
		// refused.
		assertFalse(m.verifyCarNumber("XP66888"));
		assertFalse(m.verifyCarNumber("京P66"));
		UserCar car = new UserCar(generations[0].generationId, "京P66888", null, null, 0, 0, null, "");
		assertEquals("速腾", m.getCarDetailByCarInfo(car).modelName);
		// A plate prefix gives errCode 3, and a full plate with no stored car gives errCode 1.
		assertEquals(3, m.queryLocalCarModelInfo("京P", 0).errCode);
		assertEquals(1, m.queryLocalCarModelInfo("京P66888", 0).errCode);
		addUser("u1", "t1");
		addCar("c1", 10, 0, daysAgo(1));
		// After a car with this plate is stored, the local lookup resolves its generation g0201 to
		// a model.
		assertEquals("卡罗拉", m.queryLocalCarModelInfo("京A12345", 0).carDetail.modelName);
		m.queryRemoteCarModelInfo("京A12345", 0);
		run(0.1);
		// The remote lookup replies through queryRemoteCarModelInfoSucc with a CarDetail.
		assertEquals("丰田", ((CarDetail) last(Manager.Event.queryRemoteCarModelInfoSucc)).brandName);
	}
}
