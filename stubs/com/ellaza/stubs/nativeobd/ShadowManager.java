/*
 * Native calls of the manager are answered from static state: callbacks that the natives queue are
 * run in order by pump(), which then moves the link through the connecting, data-preparing,
 * prepared and trip phases, each timed against SystemClock.uptimeMillis(). Replayed records feed a
 * Trip, whose totals give the real-time data and the alarms. When the records run out, the trip is
 * stopped, or the device is closed or reopened, the Trip also gives a SingleTrip row and the
 * tripEnd event. Settings are read with defaults and written back to the properties file on each
 * put once nativeInit has given a path, and maintenance figures are worked out from the current
 * car against the fixed service interval.
 */
package com.ellaza.stubs.nativeobd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.BrandSearchResult;
import com.ellaza.obd.CarBrandListItem;
import com.ellaza.obd.CarDetail;
import com.ellaza.obd.CarGenerationListItem;
import com.ellaza.obd.CommandItemDesc;
import com.ellaza.obd.CommandResultDesc;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.ExtraTripInfo;
import com.ellaza.obd.FaultCodeInfoItem;
import com.ellaza.obd.LocalCarModelInfoResult;
import com.ellaza.obd.MaintenanceError;
import com.ellaza.obd.MaintenanceInfo;
import com.ellaza.obd.MaintenanceParameters;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.MaintenanceTask;
import com.ellaza.obd.Manager;
import com.ellaza.obd.OilArea;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.OilType;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.TripResumeOptions;
import com.ellaza.obd.UserCar;
import com.ellaza.obd.UserOptions;
import com.ellaza.obd.Util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native library "obd" behind com.ellaza.obd.Manager (Robolectric shadow of its
 * natives). Keeps the settings it is given (in obd_native.properties beside the databases), and
 * after an open call replays obd_demo.log as the adapter: one record a second (speed km/h, rpm,
 * coolant °C, voltage V, fuel rate L/h), advanced by pump(), which NativeEnv's nativeRun calls.
 * Service interval: 5000 km or 180 days. 急加速 / 急减速: +13 / -15 km/h within a second.
 */
@Implements(value = Manager.class, isInAndroidSdk = false)
public class ShadowManager {
	static final String OBD_HOST = "http://obd.example/api2";
	static final int SERVICE_METRES = 5000 * 1000;
	static final long SERVICE_MS = 180L * 24 * 3600 * 1000;
	/** L/100km of an ordinary car that a trip is compared with. */
	static final float COMMON_GAS = 8.0f;

	private static Manager.Listener sListener;
	private static String sPath;
	private static Properties sSettings = new Properties();
	private static final ArrayList<Runnable> sPending = new ArrayList<Runnable>();
	/** Every MaintenanceState by its handle (ShadowMaintenanceState adds them as they are made). */
	static final Map<Long, MaintenanceState> sStates = new ConcurrentHashMap<Long, MaintenanceState>();

	private static int sState = Manager.State.disconnected;
	private static int sDeviceType = Manager.DeviceType.unknown;
	private static String sMac;
	private static String sReplayPath;
	private static int sPhase = -1;
	private static long sNextAt;
	private static ArrayList<float[]> sRecords;
	private static int sIndex;
	private static Trip sTrip;
	private static Trip sLastTrip;
	private static long sLastTripEnd;
	private static boolean sResumed;
	private static UserCar sAnonymousCar;
	private static FileWriter sLog;
	private static long sLogFirst;
	private static long sLogLast;

	/** Figures of the trip on the way, from the records replayed so far. */
	static final class Trip {
		final long startTime = System.currentTimeMillis();
		int seconds;
		double length;
		double fuel;
		float[] last = new float[5];
		int maxSpeed;
		int zero;
		int up;
		int down;
		int idle;
		int alarms;
		final int[] bands = new int[4];
		final boolean[] raised = new boolean[6];
		long rowId = -1;

		void add(float[] r) {
			int speed = (int) r[0];
			int change = speed - (int) last[0];
			if (seconds > 0 && change >= 13) {
				up++;
			}
			if (seconds > 0 && change <= -15) {
				down++;
			}
			if (speed == 0) {
				if (seconds == 0 || last[0] > 0) {
					idle++;
				}
				zero++;
			} else {
				bands[speed <= 40 ? 0 : speed <= 80 ? 1 : speed <= 120 ? 2 : 3]++;
			}
			seconds++;
			length += r[0] / 3.6;
			fuel += r[4] / 3600;
			maxSpeed = Math.max(maxSpeed, speed);
			last = r;
		}

		float average() {
			return length > 0 ? (float) (fuel * 100000 / length) : 0;
		}

		int safeScore() {
			return Math.max(0, 100 - 5 * (up + down));
		}

		int economicScore() {
			float over = average() - COMMON_GAS;
			return Math.max(0, 100 - 5 * idle - (over > 0 ? (int) (over * 5) : 0));
		}

		int driveScore() {
			return (safeScore() + economicScore()) / 2;
		}
	}

	/** The engine starts afresh on nativeInit and nativeCleanup. */
	private static void reset() {
		sListener = null;
		sPath = null;
		sSettings = new Properties();
		sPending.clear();
		dropLink();
		sReplayPath = null;
		sTrip = null;
		sLastTrip = null;
		sAnonymousCar = null;
		closeLog();
		sLogFirst = 0;
		sLogLast = 0;
	}

	/** Advances the adapter; NativeEnv's nativeRun calls this about every 20 ms. */
	public static void pump() {
		while (!sPending.isEmpty()) {
			sPending.remove(0).run();
		}
		while (sPhase >= 0 && SystemClock.uptimeMillis() >= sNextAt) {
			step();
		}
	}

	/** Each step moves on before it sends, so a listener may close the link or stop the trip. */
	private static void step() {
		switch (sPhase) {
		case 0:
			next(500);
			send(Manager.Event.obdConnecting, null);
			break;
		case 1:
			if (sDeviceType == Manager.DeviceType.realDevice && !bonded(sMac)) {
				dropLink();
				send(Manager.Event.obdConnectFailed, Manager.CarInfoResponseErr.noDevice);
				return;
			}
			sState = Manager.State.dataPreparing;
			next(500);
			send(Manager.Event.obdConnectSucc, sMac);
			if (sMac != null && sPhase == 2) {
				send(Manager.Event.deviceInfoReceived, new DeviceInfo(deviceName(sMac), sMac));
			}
			break;
		case 2:
			sRecords = readRecords(sReplayPath != null ? sReplayPath : sPath + "/obd_demo.log");
			if (sRecords.isEmpty()) {
				dropLink();
				send(Manager.Event.dataCollectFailed, Manager.ObdInitError.other);
				return;
			}
			sState = Manager.State.dataPrepared;
			next(500);
			send(Manager.Event.dataCollectSucc, null);
			break;
		case 3:
			sTrip = new Trip();
			sResumed = false;
			sState = Manager.State.onTrip;
			next(1000);
			send(Manager.Event.tripStart, null);
			break;
		default:
			Trip t = sTrip;
			float[] r = sRecords.get(sIndex++);
			t.add(r);
			writeLog(t.seconds + " " + r[0] + " " + r[1] + " " + r[2] + " " + r[3] + " " + r[4]);
			sNextAt += 1000;
			send(Manager.Event.dataUpdate, realTimeData());
			if (sTrip == t) {
				checkAlarms(t, r);
			}
			if (sTrip == t && sIndex >= sRecords.size()) {
				endTrip(false);
			}
		}
	}

	private static void next(long delay) {
		sPhase++;
		sNextAt += delay;
	}

	private static void send(int event, Object data) {
		if (sListener != null) {
			sListener.onEvent(event, data);
		}
	}

	private static void later(Runnable r) {
		sPending.add(r);
	}

	private static void open(int type, String mac) {
		if (sTrip != null) {
			endTrip(false);
		}
		sDeviceType = type;
		sMac = mac;
		sState = Manager.State.connecting;
		sPhase = 0;
		sIndex = 0;
		sNextAt = SystemClock.uptimeMillis();
	}

	private static void dropLink() {
		sPhase = -1;
		sState = Manager.State.disconnected;
		sDeviceType = Manager.DeviceType.unknown;
		sMac = null;
		sRecords = null;
	}

	private static boolean linked() {
		return sState >= Manager.State.dataPreparing;
	}

	private static BluetoothAdapter adapter() {
		BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
		return a != null && a.isEnabled() ? a : null;
	}

	private static boolean bonded(String mac) {
		BluetoothAdapter a = adapter();
		if (a != null) {
			for (BluetoothDevice d : a.getBondedDevices()) {
				if (d.getAddress().equalsIgnoreCase(mac)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String deviceName(String mac) {
		BluetoothAdapter a = adapter();
		if (mac == null || a == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
			return "";
		}
		String name = a.getRemoteDevice(mac).getName();
		return name == null ? "" : name;
	}

	static ArrayList<float[]> readRecords(String path) {
		ArrayList<float[]> records = new ArrayList<float[]>();
		try (BufferedReader in = new BufferedReader(new FileReader(path))) {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\s+");
				float[] r = new float[5];
				for (int i = 0; i < 5; i++) {
					r[i] = Float.parseFloat(f[i]);
				}
				records.add(r);
			}
		} catch (IOException | RuntimeException e) {
			records.clear();
		}
		return records;
	}

	// ---- trip

	private static RealTimeData realTimeData() {
		Trip t = sTrip;
		if (t == null) {
			return new RealTimeData(false, 0L, 0L, 0, 0, 0, 0, 0, 0f, 0f, 0f, 0f, "", 0f, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0f, price() / 100f, 0, sState);
		}
		float[] r = t.last;
		float fuel = (float) t.fuel;
		return new RealTimeData(true, t.startTime, t.seconds * 1000L, (int) t.length, (int) r[0], (int) r[1],
				(int) r[2], (int) (t.length * 3.6 / t.seconds), r[0] > 0 ? r[4] * 100 / r[0] : 0f, r[4],
				t.average(), fuel, "", fuel * price() / 100f, t.maxSpeed, t.bands[0], t.bands[1], t.bands[2],
				t.bands[3], t.zero, t.up, t.down, t.idle, t.alarms, r[3], price() / 100f, t.driveScore(), sState);
	}

	private static void checkAlarms(Trip t, float[] r) {
		UserOptions o = userOptions();
		float instant = r[0] > 0 ? r[4] * 100 / r[0] : 0;
		float hours = t.seconds / 3600f;
		int lower = o.alarmVoltageRange.lower;
		int upper = o.alarmVoltageRange.upper;
		alarm(t, Manager.AlarmType.temperature, r[2], o.alarmTemperature, r[2] > o.alarmTemperature);
		alarm(t, Manager.AlarmType.voltage, r[3], r[3] < lower ? lower : upper, r[3] < lower || r[3] > upper);
		alarm(t, Manager.AlarmType.speed, r[0], o.alarmSpeed, r[0] > o.alarmSpeed);
		alarm(t, Manager.AlarmType.tired, hours, o.alarmTiredDrivingTime, hours > o.alarmTiredDrivingTime);
		alarm(t, Manager.AlarmType.instantGasConsume, instant, o.alarmInstantGasConsume,
				instant > o.alarmInstantGasConsume);
	}

	/** Raised once each time a value passes its threshold. */
	private static void alarm(Trip t, int type, float value, float threshold, boolean over) {
		if (over && !t.raised[type] && nativeAlarmTypeIsEnabled(type)) {
			t.alarms++;
			send(Manager.Event.alarm, new AlarmData(type, value, threshold));
		}
		t.raised[type] = over;
	}

	private static void endTrip(boolean manual) {
		Trip t = sTrip;
		sTrip = null;
		sState = manual ? Manager.State.tripStoppedManually : Manager.State.dataPrepared;
		if (sIndex >= sRecords.size()) {
			sPhase = -1;
		}
		UserCar car = currentCar();
		float average = t.average();
		float history = historyAverage();
		int quick = t.up + t.down;
		SingleTripInfo info = (SingleTripInfo) Jni.create(SingleTripInfo.class,
				sMac == null ? "" : sMac, car == null ? "" : car.licensePlate,
				car == null ? "" : car.carGenerationId, car == null ? -1 : Jni.field(car, "cid"), t.startTime,
				t.seconds * 1000L, (int) t.length, (float) t.fuel * price() / 100f, (float) t.fuel, average,
				COMMON_GAS, history, t.seconds > 0 ? (int) (t.length * 3.6 / t.seconds) : 0, t.bands[0],
				t.bands[1], t.bands[2], t.bands[3], t.up, t.down, t.idle, t.zero, "",
				average > COMMON_GAS ? "本次油耗高于普通车型, 请减少急加速和怠速" : "本次油耗不高于普通车型, 请继续保持",
				quick > 0 ? "急加速" + t.up + "次, 急减速" + t.down + "次, 请平稳驾驶" : "驾驶平稳, 请继续保持",
				t.driveScore(), level(t.driveScore()), t.driveScore(), t.safeScore(), t.economicScore(),
				t.economicScore(), level(t.economicScore()));
		t.rowId = storeTrip(info);
		sLastTrip = t;
		sLastTripEnd = SystemClock.uptimeMillis();
		send(Manager.Event.tripEnd, info);
	}

	private static int level(int score) {
		return Math.min(5, 1 + score / 20);
	}

	private static long storeTrip(SingleTripInfo info) {
		ContentValues v = new ContentValues();
		v.put("uid", uid());
		v.put("obdMac", info.obdMac);
		v.put("licensePlate", info.licensePlate);
		v.put("carGenerationId", info.carGenerationId);
		v.put("startTime", info.startTime);
		v.put("tripTime", info.tripTime);
		v.put("tripLength", info.tripLength);
		v.put("driveCost", info.driveCost);
		v.put("totalGasConsumption", info.totalGasConsumption);
		v.put("averageGasConsumption", info.averageGasConsumption);
		v.put("averageCarSpeed", info.averageCarSpeed);
		v.put("driveScore", info.driveScore);
		v.put("errId", info.errId);
		v.put("sync", 0);
		return userDb().insert("SingleTrip", null, v);
	}

	private static float historyAverage() {
		Cursor c = userDb().rawQuery(
				"select avg(averageGasConsumption) from SingleTrip where uid=? and tripLength>500",
				new String[] { String.valueOf(uid()) });
		try {
			return c.moveToFirst() ? c.getFloat(0) : 0f;
		} finally {
			c.close();
		}
	}

	// ---- SDK side reached as JNI does

	private static SQLiteDatabase userDb() {
		return (SQLiteDatabase) Jni.call(Manager.getInstance(), "getUserDb");
	}

	private static Object session() {
		return Jni.call(Jni.cls("SessionInfo"), "getCurrent");
	}

	private static int uid() {
		return ((Number) Jni.field(session(), "uid")).intValue();
	}

	/** The car the engine works with: the demo car on the demo device, else the user's first car. */
	private static UserCar currentCar() {
		if (sDeviceType == Manager.DeviceType.demoDevice) {
			return (UserCar) Jni.call(UserCar.class, "getDemoCar");
		}
		Object result = Jni.create(Jni.cls("LocalUserCarResult"));
		Jni.call(result, "load");
		UserCar[] cars = (UserCar[]) Jni.field(result, "userCars");
		return cars != null && cars.length > 0 ? cars[0] : null;
	}

	// ---- settings

	private static String get(String key, Object def) {
		return sSettings.getProperty(key, String.valueOf(def));
	}

	private static int getInt(String key, int def) {
		return Integer.parseInt(get(key, def));
	}

	private static boolean getBool(String key, boolean def) {
		return Boolean.parseBoolean(get(key, def));
	}

	private static boolean put(String key, Object value) {
		sSettings.setProperty(key, String.valueOf(value));
		if (sPath != null) {
			try (OutputStream out = new FileOutputStream(new File(sPath, "obd_native.properties"))) {
				sSettings.store(out, null);
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	private static UserOptions userOptions() {
		return new UserOptions(getInt("alarmTemperature", 105), getInt("alarmSpeed", 120),
				getInt("alarmTiredDrivingTime", 4), getInt("voltageLow", 11), getInt("voltageHigh", 15),
				Float.parseFloat(get("alarmInstantGasConsume", 15f)));
	}

	// ---- oil

	private static Object[] area(int areaId) {
		for (Object[] a : Tables.OIL_AREAS) {
			if ((Integer) a[0] == areaId) {
				return a;
			}
		}
		return null;
	}

	/** Current price in cents: the custom one, or that of the chosen area and type. */
	private static int price() {
		if (getBool("useCustomPrice", false)) {
			return getInt("customPrice", 0);
		}
		return (Integer) area(getInt("oilArea", 18))[1 + getInt("oilType", 1)];
	}

	// ---- car and maintenance

	private static long millis(DateTime d) {
		return (Long) Jni.call(Util.class, "utcDateTimeToTimestampInMs", d);
	}

	private static DateTime dateTime(long ms) {
		return (DateTime) Jni.call(Util.class, "createDateTimeFromUtcTimestampInMs", ms);
	}

	private static DateTime date(short year, short month, short day) {
		return new DateTime((short) 0, (short) 0, (short) 0, year, month, day);
	}

	/** Fills state from the current car; returns a MaintenanceInfo error code (0 = filled). */
	private static int maintenance(MaintenanceState state) {
		if (sDeviceType != Manager.DeviceType.demoDevice && TextUtils.isEmpty((String) Jni.field(session(), "token"))) {
			return 4;
		}
		UserCar car = currentCar();
		if (car == null || !car.isValid()) {
			return 1;
		}
		DateTime base = car.lastMaintenanceDate.isValid() ? car.lastMaintenanceDate : car.purchaseDate;
		if (!base.isValid()) {
			return 10;
		}
		int since = car.totalMileage - car.lastMaintenanceMileage;
		if (since < 0) {
			return 11;
		}
		long now = System.currentTimeMillis();
		long elapsed = Math.max(0, now - millis(base));
		long byTime = millis(base) + SERVICE_MS;
		int toGo = SERVICE_METRES - since;
		double progress = Math.max(since * 100.0 / SERVICE_METRES, elapsed * 100.0 / SERVICE_MS);
		int periods = (int) Math.max(since / SERVICE_METRES, elapsed / SERVICE_MS);
		MaintenanceTask[] tasks = new MaintenanceTask[Tables.TASKS.length];
		for (int i = 0; i < tasks.length; i++) {
			Object[] t = Tables.TASKS[i];
			tasks[i] = new MaintenanceTask((String) t[0], (String) t[1], (Integer) t[2]);
		}
		if (toGo <= 0 || now >= byTime) {
			state.set(3, Math.max(0, toGo), Math.max(0, -toGo), Math.max(0, now - byTime), Math.max(1, periods),
					progress, dateTime(Math.min(now, byTime)), tasks);
			return 0;
		}
		// Date the mileage is reached at the rate driven since the base date.
		long byMileage = since > 0 ? now + (long) (toGo * (double) Math.max(elapsed, 86400000L) / since) : Long.MAX_VALUE;
		boolean mileageFirst = byMileage < byTime;
		state.set(mileageFirst ? 1 : 2, toGo, 0, 0, 0, progress, dateTime(mileageFirst ? byMileage : byTime), tasks);
		return 0;
	}

	private static CarDetail carDetail(String generationId) {
		for (String[] c : Tables.CARS) {
			if (c[0].equals(generationId)) {
				return new CarDetail(c[2], c[4], c[5], c[0]);
			}
		}
		return new CarDetail("", "", "", "");
	}

	/** Posts the car's mileage through the SDK's own request path, as the engine does. */
	private static void uploadCar(UserCar car) {
		String token = (String) Jni.field(session(), "token");
		String carId = (String) Jni.field(car, "carId");
		int err = sDeviceType == Manager.DeviceType.demoDevice ? Manager.CarInfoResponseErr.forbiddenOnDemoDevice
				: TextUtils.isEmpty(token) ? Manager.CarInfoResponseErr.notLogined
				: TextUtils.isEmpty(carId) ? Manager.CarInfoResponseErr.noCarId
				: NativeEnv.getNetworkStatus() == NativeEnv.NetworkStatus.unavailable
						? Manager.CarInfoResponseErr.networkDisconnect : 0;
		if (err != 0) {
			send(Manager.Event.carInfoUploadFailed, err);
			return;
		}
		Object h = Jni.call(Jni.cls("UserCenter"), "post", "/user/car/mileage", token,
				new String[] { "carId", carId, "totalMileage", String.valueOf(car.totalMileage) });
		Class<?> l = Jni.cls("SdkHttpHandler$SdkHttpListener");
		// onResponse(responseCode, jsonObj, jsonCode) on the main thread; jsonCode 0 when no JSON came
		Jni.call(h, "setListener", Proxy.newProxyInstance(l.getClassLoader(), new Class<?>[] { l }, (p, m, a) -> {
			int result = (Integer) a[2];
			if (result == 200) {
				send(Manager.Event.carInfoUploadSucc, null);
			} else {
				send(Manager.Event.carInfoUploadFailed, result == 1001 ? Manager.CarInfoResponseErr.notLogined
						: result == 1204 ? Manager.CarInfoResponseErr.noCarId
						: result == 0 ? Manager.CarInfoResponseErr.networkError
						: Manager.CarInfoResponseErr.serverDenied);
			}
			return null;
		}));
		Jni.call(h, "execute");
	}

	// ---- log

	private static void writeLog(String line) {
		if (sLog != null) {
			try {
				sLog.write(line + "\n");
				sLog.flush();
				sLogLast = System.currentTimeMillis();
				if (sLogFirst == 0) {
					sLogFirst = sLogLast;
				}
			} catch (IOException e) {
				closeLog();
			}
		}
	}

	private static void closeLog() {
		if (sLog != null) {
			try {
				sLog.close();
			} catch (IOException e) {
				// closed anyway
			}
			sLog = null;
		}
	}

	// ---- natives

	@Implementation
	protected static void nativeInit(String privateDataPath) {
		reset();
		sPath = privateDataPath;
		File f = new File(privateDataPath, "obd_native.properties");
		if (f.exists()) {
			try (InputStream in = new FileInputStream(f)) {
				sSettings.load(in);
			} catch (IOException e) {
				sSettings.clear();
			}
		}
	}

	@Implementation
	protected static void nativeCleanup() {
		reset();
	}

	@Implementation
	protected static void nativeAddListener(Manager.Listener listener) {
		sListener = listener;
	}

	@Implementation
	protected static void nativeRemoveListener(Manager.Listener listener) {
		if (sListener == listener) {
			sListener = null;
		}
	}

	@Implementation
	protected static void nativeScanDeviceList() {
		later(() -> {
			BluetoothAdapter a = adapter();
			if (a == null) {
				send(Manager.Event.scanDeviceFailed, Manager.CarInfoResponseErr.noDevice);
				return;
			}
			ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
			for (BluetoothDevice d : a.getBondedDevices()) {
				list.add(new DeviceInfo(d.getName(), d.getAddress()));
			}
			send(Manager.Event.scanDeviceFinished, list.toArray(new DeviceInfo[0]));
		});
	}

	@Implementation
	protected static void nativeCancelScanDeviceList() {
		sPending.clear();
	}

	@Implementation
	protected static boolean nativeOpenDevice(String macAddr) {
		if (macAddr == null || !BluetoothAdapter.checkBluetoothAddress(macAddr)) {
			return false;
		}
		open(Manager.DeviceType.realDevice, macAddr);
		return true;
	}

	@Implementation
	protected static void nativeOpenFalseDevice(String macAddr) {
		open(Manager.DeviceType.falseDevice, macAddr);
	}

	@Implementation
	protected static void nativeOpenDemoDevice() {
		open(Manager.DeviceType.demoDevice, null);
	}

	@Implementation
	protected static void nativeCloseDevice() {
		if (sTrip != null) {
			endTrip(false);
		}
		if (sPhase >= 0 || linked()) {
			dropLink();
			send(Manager.Event.disconnectManually, null);
		}
	}

	@Implementation
	protected static boolean nativeStartLogging(String fileFullPath) {
		closeLog();
		try {
			new File(fileFullPath).getParentFile().mkdirs();
			sLog = new FileWriter(fileFullPath, true);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Implementation
	protected static void nativeStopLogging() {
		closeLog();
	}

	@Implementation
	protected static void nativeWriteLog(String log) {
		writeLog(log);
	}

	@Implementation
	protected static void nativeStartCmdSimulate(String fileFullPath) {
		sReplayPath = fileFullPath;
	}

	@Implementation
	protected static void nativeStopCmdSimulate() {
		sReplayPath = null;
	}

	@Implementation
	protected static int nativeGetState() {
		return sState;
	}

	@Implementation
	protected static int nativeGetDeviceType() {
		return sDeviceType;
	}

	@Implementation
	protected static String nativeGetCurrentDeviceMac() {
		return sMac;
	}

	@Implementation
	protected static void nativeEnableAlarm(int alarmType, boolean enable) {
		put("alarm" + alarmType, enable);
	}

	@Implementation
	protected static boolean nativeAlarmTypeIsEnabled(int alarmType) {
		return getBool("alarm" + alarmType, true);
	}

	@Implementation
	protected static RealTimeData nativeGetRealTimeData() {
		return realTimeData();
	}

	@Implementation
	protected static void nativeSetUserOptions(int alarm_temperature, int alarm_speed, int alarm_tired_driving_time,
			int voltage_low, int voltage_high, float instant_gas_consume) {
		put("alarmTemperature", alarm_temperature);
		put("alarmSpeed", alarm_speed);
		put("alarmTiredDrivingTime", alarm_tired_driving_time);
		put("voltageLow", voltage_low);
		put("voltageHigh", voltage_high);
		put("alarmInstantGasConsume", instant_gas_consume);
	}

	@Implementation
	protected static UserOptions nativeGetUserOptions() {
		return userOptions();
	}

	@Implementation
	protected static void nativeSetUploadUnderWifiOnly(boolean enable) {
		put("uploadUnderWifiOnly", enable);
	}

	@Implementation
	protected static boolean nativeIsUploadUnderWifiOnly() {
		return getBool("uploadUnderWifiOnly", false);
	}

	@Implementation
	protected static String[] nativeGetCarBrandSections() {
		ArrayList<String> sections = new ArrayList<String>();
		for (String[] c : Tables.CARS) {
			if (!sections.contains(c[3])) {
				sections.add(c[3]);
			}
		}
		Collections.sort(sections);
		return sections.toArray(new String[0]);
	}

	@Implementation
	protected static CarBrandListItem[] nativeGetCarBrandsBySection(String section) {
		Map<String, CarBrandListItem> brands = new LinkedHashMap<String, CarBrandListItem>();
		for (String[] c : Tables.CARS) {
			if (c[3].equals(section)) {
				brands.put(c[1], new CarBrandListItem(c[1], c[2]));
			}
		}
		return brands.values().toArray(new CarBrandListItem[0]);
	}

	@Implementation
	protected static CarBrandListItem[] nativeGetCarBrandsBySectionIndex(int sectionIndex) {
		String[] sections = nativeGetCarBrandSections();
		return sectionIndex >= 0 && sectionIndex < sections.length ? nativeGetCarBrandsBySection(sections[sectionIndex])
				: new CarBrandListItem[0];
	}

	/** brandName may be the brand's id or name. */
	@Implementation
	protected static String[] nativeGetCarModelsByBrand(String brandName) {
		ArrayList<String> models = new ArrayList<String>();
		for (String[] c : Tables.CARS) {
			if ((c[1].equals(brandName) || c[2].equals(brandName)) && !models.contains(c[4])) {
				models.add(c[4]);
			}
		}
		return models.toArray(new String[0]);
	}

	@Implementation
	protected static CarGenerationListItem[] nativeGetCarGenerationsByModel(String brandName, String modelName) {
		ArrayList<CarGenerationListItem> list = new ArrayList<CarGenerationListItem>();
		for (String[] c : Tables.CARS) {
			if ((c[1].equals(brandName) || c[2].equals(brandName)) && c[4].equals(modelName)) {
				list.add(new CarGenerationListItem(c[0], c[5]));
			}
		}
		return list.toArray(new CarGenerationListItem[0]);
	}

	@Implementation
	protected static BrandSearchResult[] nativeSearchCarBrandsByKeyword(String keyword) {
		Map<String, BrandSearchResult> found = new LinkedHashMap<String, BrandSearchResult>();
		for (String[] c : Tables.CARS) {
			if (!TextUtils.isEmpty(keyword) && (c[2].contains(keyword) || c[4].contains(keyword))) {
				found.put(c[1] + c[4], new BrandSearchResult(c[1], c[2], c[4]));
			}
		}
		return found.values().toArray(new BrandSearchResult[0]);
	}

	@Implementation
	protected static String nativeGetCarPlateInitials() {
		return Tables.PLATE_INITIALS;
	}

	/** A province initial, a letter, then five letters or digits (six for new energy cars). */
	@Implementation
	protected static boolean nativeVerifyCarNumber(String carNumber) {
		return carNumber != null && carNumber.length() > 0
				&& Tables.PLATE_INITIALS.indexOf(carNumber.charAt(0)) >= 0
				&& carNumber.substring(1).toUpperCase().matches("[A-Z][A-Z0-9]{5,6}");
	}

	@Implementation
	protected static void nativeSetUserCar(String carGenerationId, String licensePlate, short insuranceDate_year,
			short insuranceDate_month, short insuranceDate_day, short purchaseDate_year, short purchaseDate_month,
			short purchaseDate_days, int totalMileage, int lastMaintenanceMileage, short lastMaintenanceDate_year,
			short lastMaintenanceDate_month, short lastMaintenanceDate_day, int cid) {
		final UserCar car = (UserCar) Jni.create(UserCar.class);
		if (cid >= 0) {
			Jni.call(car, "load", cid);
		}
		car.carGenerationId = carGenerationId;
		car.licensePlate = licensePlate;
		car.insuranceDate = date(insuranceDate_year, insuranceDate_month, insuranceDate_day);
		car.purchaseDate = date(purchaseDate_year, purchaseDate_month, purchaseDate_days);
		car.totalMileage = totalMileage;
		car.lastMaintenanceMileage = lastMaintenanceMileage;
		car.lastMaintenanceDate = date(lastMaintenanceDate_year, lastMaintenanceDate_month, lastMaintenanceDate_day);
		String userId = (String) Jni.field(session(), "userId");
		if (TextUtils.isEmpty(userId)) {
			sAnonymousCar = car;
			later(() -> send(Manager.Event.carInfoWriteDatabaseFailed, Manager.CarInfoResponseErr.notLogined));
			return;
		}
		final boolean stored = (Boolean) Jni.call(UserCar.class, "storeUserCars", userId, new UserCar[] { car });
		later(() -> {
			if (stored) {
				send(Manager.Event.carInfoWriteDatabaseSucc, null);
				uploadCar(car);
			} else {
				send(Manager.Event.carInfoWriteDatabaseFailed, Manager.CarInfoResponseErr.sqlFailed);
			}
		});
	}

	@Implementation
	protected static CarDetail nativeGetCarDetailByGenerationId(String geId) {
		return carDetail(geId);
	}

	@Implementation
	protected static MaintenanceParameters nativeGetCarMaintenanceParameters() {
		UserCar car = currentCar();
		return car == null ? new MaintenanceParameters(-1, -1, null)
				: new MaintenanceParameters(car.totalMileage, car.lastMaintenanceMileage, car.lastMaintenanceDate);
	}

	@Implementation
	protected static int nativeGetCurrentMaintenanceState(long state) {
		MaintenanceState s = sStates.get(state);
		return s == null ? 11 : maintenance(s);
	}

	@Implementation
	protected static void nativeQueryRemoteMaintenanceInfo() {
		later(() -> {
			if (NativeEnv.getNetworkStatus() == NativeEnv.NetworkStatus.unavailable) {
				send(Manager.Event.queryRemoteMaintenanceInfoFailed, new MaintenanceError(6));
				return;
			}
			MaintenanceState s = new MaintenanceState();
			int err = maintenance(s);
			if (err == 0) {
				put("maintenanceScheme", true);
				send(Manager.Event.queryRemoteMaintenanceInfoSucc, s);
			} else {
				send(Manager.Event.queryRemoteMaintenanceInfoFailed, new MaintenanceError(err));
			}
		});
	}

	/** The scheme is cached once a remote query has succeeded; until then 2 (noSchemeFound). */
	@Implementation
	protected static MaintenanceInfo nativeQueryMaintenanceInfoByLocalSchemeCache() {
		if (!getBool("maintenanceScheme", false)) {
			return new MaintenanceInfo(2, "no scheme", null);
		}
		MaintenanceState s = new MaintenanceState();
		int err = maintenance(s);
		return new MaintenanceInfo(err, err == 0 ? "" : "error", err == 0 ? s : null);
	}

	@Implementation
	protected static String nativeGetVersion() {
		return "1.0.0";
	}

	@Implementation
	protected static boolean nativeSetAuthServerHost(String host) {
		return host != null && host.startsWith("http") && put("authServerHost", host);
	}

	@Implementation
	protected static boolean nativeSetObdServerHost(String host) {
		return host != null && host.startsWith("http") && put("obdServerHost", host);
	}

	@Implementation
	protected static OilArea[] nativeLoadOilAreaList() {
		OilArea[] areas = new OilArea[Tables.OIL_AREAS.length];
		for (int i = 0; i < areas.length; i++) {
			areas[i] = new OilArea((Integer) Tables.OIL_AREAS[i][0], (String) Tables.OIL_AREAS[i][1]);
		}
		return areas;
	}

	@Implementation
	protected static OilType[] nativeLoadOilTypeListByArea(int areaId) {
		Object[] a = area(areaId);
		if (a == null) {
			return new OilType[0];
		}
		OilType[] types = new OilType[Tables.OIL_TYPES.length];
		for (int i = 0; i < types.length; i++) {
			types[i] = new OilType(i + 1, Tables.OIL_TYPES[i], (Integer) a[2 + i]);
		}
		return types;
	}

	@Implementation
	protected static OilSetting nativeLoadCurrentOilSetting() {
		Object[] a = area(getInt("oilArea", 18));
		int type = getInt("oilType", 1);
		return new OilSetting((Integer) a[0], (String) a[1], type, Tables.OIL_TYPES[type - 1], price(),
				getBool("useCustomPrice", false), getInt("customPrice", (Integer) a[1 + type]));
	}

	@Implementation
	protected static boolean nativeSetOilPriceByArea(int areaId) {
		return area(areaId) != null && put("oilArea", areaId);
	}

	@Implementation
	protected static boolean nativeSetOilPriceByType(int typeId) {
		return typeId >= 1 && typeId <= Tables.OIL_TYPES.length && put("oilType", typeId)
				&& put("useCustomPrice", false);
	}

	@Implementation
	protected static boolean nativeSetCustomOilPrice(int oilPrice) {
		return oilPrice > 0 && put("customPrice", oilPrice) && put("useCustomPrice", true);
	}

	/** Prices come from the stand-in table, so a refresh finds them current. */
	@Implementation
	protected static void nativeRefreshOilPrice() {
		later(() -> send(Manager.Event.oilPriceRefreshSucc, null));
	}

	@Implementation
	protected static void nativeRefreshOilPricesByArea(final int areaId) {
		later(() -> {
			send(area(areaId) == null ? Manager.Event.areaOilPricesRefreshFailed
					: Manager.Event.areaOilPricesRefreshSuccButNoChange, null);
		});
	}

	@Implementation
	protected static FaultCodeInfoItem[] nativeQueryFaultCodeInfo(String faultCodeValue) {
		for (String[] f : Tables.FAULT_CODES) {
			if (f[0].equalsIgnoreCase(faultCodeValue)) {
				return new FaultCodeInfoItem[] { new FaultCodeInfoItem(f[1]) };
			}
		}
		return new FaultCodeInfoItem[0];
	}

	@Implementation
	protected static void nativeClearDTCs() {
		final boolean ok = linked();
		later(() -> send(ok ? Manager.Event.clearDTCSucc : Manager.Event.clearDTCFailed, null));
	}

	@Implementation
	protected static boolean nativeSetTripResumeOptions(boolean enable, int maxTripResumeInterval) {
		return maxTripResumeInterval > 0 && put("resumeEnabled", enable) && put("resumeInterval", maxTripResumeInterval);
	}

	@Implementation
	protected static TripResumeOptions nativeGetTripResumeOptions() {
		return new TripResumeOptions(getBool("resumeEnabled", true), getInt("resumeInterval", 10));
	}

	@Implementation
	protected static void nativeCancelReconnecting() {
		if (sState == Manager.State.connecting) {
			dropLink();
			send(Manager.Event.reconnectingCancelled, null);
		}
	}

	@Implementation
	protected static void nativeStopTrip(boolean isManual) {
		if (sTrip != null) {
			endTrip(isManual);
			sPhase = -1;
		}
	}

	/** Takes up the last trip again if it ended within the resume interval and the device is linked. */
	@Implementation
	protected static void nativeRestoreTrip() {
		Trip t = sLastTrip;
		if (t == null || sTrip != null || !linked() || sRecords == null || sIndex >= sRecords.size()
				|| !getBool("resumeEnabled", true)
				|| SystemClock.uptimeMillis() - sLastTripEnd > getInt("resumeInterval", 10) * 60000L) {
			return;
		}
		userDb().delete("SingleTrip", "id=?", new String[] { String.valueOf(t.rowId) });
		sTrip = t;
		sLastTrip = null;
		sResumed = true;
		sState = Manager.State.onTrip;
		sPhase = 4;
		sNextAt = SystemClock.uptimeMillis() + 1000;
		send(Manager.Event.tripRestored, null);
	}

	/** Manager keeps the mode itself and never reads it back. */
	@Implementation
	protected static void nativeSetMode(int mode) {
	}

	@Implementation
	protected static CommandItemDesc[] nativeGetCommandTable() {
		CommandItemDesc[] items = new CommandItemDesc[Tables.COMMANDS.length];
		for (int i = 0; i < items.length; i++) {
			String[] c = Tables.COMMANDS[i];
			items[i] = new CommandItemDesc(c[0], c[1], c[2]);
		}
		return items;
	}

	/** The values of the command table read from the adapter's last record. */
	@Implementation
	protected static CommandResultDesc[] nativeGetAdditionalDetailCommandResult() {
		if (sTrip == null || sTrip.seconds == 0) {
			return new CommandResultDesc[0];
		}
		CommandResultDesc[] results = new CommandResultDesc[Tables.COMMANDS.length];
		for (int i = 0; i < results.length; i++) {
			results[i] = new CommandResultDesc(Tables.COMMANDS[i][0], String.valueOf(sTrip.last[i]));
		}
		return results;
	}

	@Implementation
	protected static boolean nativeSetAdapterEnabledFlag(boolean flag) {
		return put("adapterEnabled", flag);
	}

	@Implementation
	protected static boolean nativeGetAdapterEnabledFlag() {
		return getBool("adapterEnabled", true);
	}

	/** The last car set while nobody was logged in. */
	@Implementation
	protected static UserCar nativeGetRecentAnonymousCarInfo() {
		return sAnonymousCar;
	}

	@Implementation
	protected static boolean nativeIsCurrentTripResumed() {
		return sTrip != null && sResumed;
	}

	@Implementation
	protected static boolean nativeIsCarMileageRegulated() {
		return getInt("mileageRegulatingTime", 0) != 0;
	}

	@Implementation
	protected static void nativeDoCarMileageRegulating() {
		put("mileageRegulatingTime", System.currentTimeMillis() / 1000);
	}

	@Implementation
	protected static long nativeGetCarMileageRegulatingTime() {
		return getInt("mileageRegulatingTime", 0) * 1000L;
	}

	@Implementation
	protected static boolean nativeEnableLogReporter(boolean enable) {
		return put("logReporter", enable);
	}

	@Implementation
	protected static boolean nativeIsLogReporterEnabled() {
		return getBool("logReporter", false);
	}

	@Implementation
	protected static DateTime[] nativeGetLogRange() {
		return sLogFirst == 0 ? new DateTime[0] : new DateTime[] { dateTime(sLogFirst), dateTime(sLogLast) };
	}

	/** Accepted while the log reporter is on; succeeds when there is a log to send. */
	@Implementation
	protected static boolean nativeCommitLogReport(String[] keys, String[] values) {
		if (!nativeIsLogReporterEnabled()) {
			return false;
		}
		final boolean hasLog = sLogFirst != 0;
		later(() -> send(hasLog ? Manager.Event.commitLogSucc : Manager.Event.commitLogFailed, null));
		return true;
	}

	/** A copied, non-empty sys db is taken as current. */
	@Implementation
	protected static boolean nativeIsSysDbUpToDate(String sysDbFullPath) {
		return new File(sysDbFullPath).length() > 0;
	}

	@Implementation
	protected static void nativeQueryRemoteCarModelInfo(final String carNumber, final int carType) {
		later(() -> {
			LocalCarModelInfoResult r = nativeQueryLocalCarModelInfo(carNumber, carType);
			if (r.errCode == 0) {
				send(Manager.Event.queryRemoteCarModelInfoSucc, r.carDetail);
			} else {
				send(Manager.Event.queryRemoteCarModelInfoFailed, r.errCode);
			}
		});
	}

	/** The model of the stored car with that plate. */
	@Implementation
	protected static LocalCarModelInfoResult nativeQueryLocalCarModelInfo(String carNumber, int carType) {
		if (!nativeVerifyCarNumber(carNumber)) {
			return new LocalCarModelInfoResult(3, "invalid car number", null);
		}
		Cursor c = userDb().rawQuery("select carGenerationId from CarInfo where licensePlate=?",
				new String[] { carNumber });
		try {
			return c.moveToFirst() ? new LocalCarModelInfoResult(0, "", carDetail(c.getString(0)))
					: new LocalCarModelInfoResult(1, "no car", null);
		} finally {
			c.close();
		}
	}

	@Implementation
	protected static boolean nativeEnableCompactService(boolean enable) {
		return put("compactService", enable);
	}

	@Implementation
	protected static boolean nativeIsCompactServiceEnabled() {
		return getBool("compactService", false);
	}

	/** Answers a command of the command table from the last record while a trip is on. */
	@Implementation
	protected static boolean nativeSendCustomCommandRequest(final String requestContent) {
		if (!linked()) {
			return false;
		}
		later(() -> {
			for (CommandResultDesc r : nativeGetAdditionalDetailCommandResult()) {
				if (r.command.equalsIgnoreCase(requestContent.trim())) {
					send(Manager.Event.customCommandSucc, r.value);
					return;
				}
			}
			send(Manager.Event.customCommandFailed, Manager.ObdCmdResponseType.notSupported);
		});
		return true;
	}

	@Implementation
	protected static String nativeGetProductId() {
		return "obd";
	}

	@Implementation
	protected static String nativeGetAuthServerHost() {
		return get("authServerHost", OBD_HOST);
	}

	@Implementation
	protected static String nativeGetObdServerHost() {
		return get("obdServerHost", OBD_HOST);
	}

	@Implementation
	protected static String nativeGetCompactServiceMutexAppName() {
		return get("compactServiceMutexAppName", "");
	}

	@Implementation
	protected static boolean nativeSetCompactServiceMutexAppName(String name) {
		return name != null && put("compactServiceMutexAppName", name);
	}

	@Implementation
	protected static boolean nativeSetExtraTripInfo(String collectType, String channel) {
		return put("collectType", collectType == null ? "" : collectType) && put("channel", channel == null ? "" : channel);
	}

	@Implementation
	protected static ExtraTripInfo nativeGetExtraTripInfo() {
		return new ExtraTripInfo(get("collectType", ""), get("channel", ""));
	}
}
