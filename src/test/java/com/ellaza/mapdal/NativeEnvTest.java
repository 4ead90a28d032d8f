/*
 * Drives the static NativeEnv facade under Robolectric, with native calls answered by
 * ShadowNativeEnv. Tests start it through the shared start helper, which NaviCoreTest also uses,
 * and the @After hook cleans up whatever is still running. Several checks call NativeEnv before
 * start to pin down its fallback answers. Private members such as mHandler, runMessageLoop and
 * nativeUnique are reached by reflection, and work posted to the main looper runs only when idle()
 * drains it.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.stubs.nativeobd.ShadowNativeEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** NativeEnv 的启动/释放, 环境查询, 主线程调用, 日志开关, 服务检查, 授权 */
@RunWith(RobolectricTestRunner.class)
public class NativeEnvTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final File mRoot = new File(mApp.getFilesDir(), "navi");
	/**
	 * Synchronized because the refusing worker thread and the auth callbacks both append to it;
	 * tests compare its toString against expected sequences.
	 */
	private final List<String> mSeen = Collections.synchronizedList(new ArrayList<String>());

	/** Starts NativeEnv on the main thread the way Manager.init does. */
	static void start(Application app, String path, NativeEnv.AuthCallback callback) {
		// Every permission is granted first; startRules shows that with READ_PHONE_STATE denied,
		// init throws SecurityException and leaves the environment uninitialized.
		shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.READ_PHONE_STATE");
		NativeEnv.init(app, new NativeEnvParams(path, "obd", 200, null, callback));
	}

	@After
	public void stop() {
		if (NativeEnv.isInited()) {
			NativeEnv.cleanup();
		}
	}

	private void start() {
		// The callbacks log "sdk <code>" and "data <code>" into mSeen, in the order they arrive.
		start(mApp, mRoot.getPath() + "/", new NativeEnv.AuthCallback() {
			public void onSdkAuthComplete(int errCode) {
				mSeen.add("sdk " + errCode);
			}

			public void onDataAuthComplete(int errCode) {
				mSeen.add("data " + errCode);
			}
		});
	}

	private static void idle() {
		// Runs the messages queued on the main looper; the broadcast and handler messages in these
		// tests are checked only after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startQueryAndStop() throws Exception {
		start();
		// The trailing slash given in start() is gone from the reported root, and a cn
		// subdirectory exists beneath it after start.
		assertEquals(mRoot.getPath(), NativeEnv.getRootDirectory());
		assertTrue(new File(mRoot, "cn").isDirectory());
		assertEquals("obd", NativeEnv.getAppName());
		assertEquals(200, NativeEnv.getDpi());
		assertNull(NativeEnv.getKey());
		assertEquals(mApp.getFilesDir().getAbsolutePath(), NativeEnv.getPrivateDataPath(null));
		assertNull(NativeEnv.getPrivateDataPath("com.example.none"));
		final String pkg = mApp.getPackageName();
		// A null check accepts the installed package as valid; a predicate returning false marks
		// it incompatible.
		assertEquals(NativeEnv.PackageStatus.valid, NativeEnv.packageStatus(pkg, null));
		assertEquals(NativeEnv.PackageStatus.incompatible, NativeEnv.packageStatus(pkg, p -> false));
		assertEquals(NativeEnv.PackageStatus.isNotInstalled, NativeEnv.packageStatus("com.example.none", null));
		// another thread may not run main-thread work, nor open a nested message loop
		final Thread other = new Thread(() -> {
			// Each job must throw off the main thread. An assertion failure here would stop the
			// thread without adding "refused", so it is the count of three after join that fails
			// the test.
			for (Runnable job : new Runnable[] { NativeEnv::enforceMainThread, new ModelState()::begin,
					() -> ReflectionHelpers.callStaticMethod(NativeEnv.class, "runMessageLoop") }) {
				assertThrows(RuntimeException.class, job::run);
				mSeen.add("refused");
			}
		});
		other.start();
		other.join();
		assertEquals("[refused, refused, refused]", mSeen.toString());
		// a quit before any nested loop only logs
		ReflectionHelpers.callStaticMethod(NativeEnv.class, "postQuitMessage");
		// a timer pump still queued at cleanup is dropped, not run against the cleaned-up engine
		final Handler handler = ReflectionHelpers.getStaticField(NativeEnv.class, "mHandler");
		// Polls in 5 ms steps until a message with what 1, the timer pump, is pending, so cleanup
		// is checked against a queued pump.
		while (!handler.hasMessages(1)) {
			Thread.sleep(5);
		}
		NativeEnv.cleanup();
		assertFalse(handler.hasMessages(1));
		assertFalse(NativeEnv.isInited());
		// After cleanup the queries fall back: dpi 0 and package status unknown.
		assertEquals(0, NativeEnv.getDpi());
		assertEquals(NativeEnv.PackageStatus.unknown, NativeEnv.packageStatus(pkg, null));
	}

	@Test
	public void startRules() throws Exception {
		// an app path that cannot be created means "no offline data"
		final File plain = new File(mApp.getFilesDir(), "plain");
		// A regular file named plain makes plain/sub impossible to create as a directory, and the
		// root directory then comes back empty.
		plain.createNewFile();
		start(mApp, plain.getPath() + "/sub", null);
		assertEquals("", NativeEnv.getRootDirectory());
		NativeEnv.cleanup();
		shadowOf(mApp).denyPermissions("android.permission.READ_PHONE_STATE");
		assertThrows(SecurityException.class,
				() -> NativeEnv.init(mApp, new NativeEnvParams(mRoot.getPath(), "obd", 200, null, null)));
		assertFalse(NativeEnv.isInited());
	}

	@Test
	public void networkStatus() {
		assertEquals(NativeEnv.NetworkStatus.unknown, NativeEnv.getNetworkStatus((Context) null));
		start();
		final ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, false));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, true));
		assertEquals(NativeEnv.NetworkStatus.mobile, NativeEnv.getNetworkStatus());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, true));
		assertEquals(NativeEnv.NetworkStatus.wifi, NativeEnv.getNetworkStatus(mApp));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, net(ConnectivityManager.TYPE_MOBILE, false));
		// a connectivity change reaches the native side with the new status
		mApp.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle();
		// With WiFi gone and mobile disconnected, the broadcast delivered by idle() pushes
		// unavailable to the native shadow.
		assertEquals(NativeEnv.NetworkStatus.unavailable, ShadowNativeEnv.networkStatus());
	}

	private static NetworkInfo net(int type, boolean connected) {
		// Builds a NetworkInfo that is always available, whose connected flag and detailed state
		// (CONNECTED or DISCONNECTED) follow the argument.
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
	}

	@Test
	public void runInMainThread() throws Exception {
		// Returns its data only when run on the main looper and -2 otherwise, so each result shows
		// where the call ran; before start the call gives -1.
		final NativeEnv.RunInMainThread run = data -> Looper.myLooper() == Looper.getMainLooper() ? (Integer) data : -2;
		assertEquals(-1, NativeEnv.runInMainThread(run, 5));
		start();
		assertEquals(5, NativeEnv.runInMainThread(run, 5));
		final int[] results = new int[2];
		final Thread t = new Thread(() -> {
			results[0] = NativeEnv.runInMainThread(run, 7);
			results[1] = (Integer) ReflectionHelpers.callStaticMethod(NativeEnv.class, "runFunctionInMainThread",
					ClassParameter.from(long[].class, new long[] { 1, 2, 3 }));
		});
		t.start();
		// The worker blocks until the main thread has run its jobs, so the loop keeps draining the
		// main looper until the worker ends.
		while (t.isAlive()) {
			idle();
			t.join(5);
		}
		assertEquals(7, results[0]);
		assertEquals(3, results[1]);
		// Under Robolectric the main looper runs on the test thread, so the native function ran
		// there; with the array {1, 2, 3} the call returned 3.
		assertEquals(Thread.currentThread(), ShadowNativeEnv.runThread());
	}

	@Test
	public void logFlag() throws Exception {
		start();
		final byte[] today = "2026-12-17".getBytes();
		assertNull(NativeEnv.checkLogFlag(today));
		final String name = ReflectionHelpers.callStaticMethod(NativeEnv.class, "nativeUnique",
				ClassParameter.from(byte[].class, today));
		// Whatever the file holds, JSON or not, checkLogFlag returns its text with line breaks
		// removed.
		for (String text : new String[] { "not json", "{\"engine\":\"other\"}", "{\"engine\":\"GOLENIGNE\",\n\"obd\":\"goldbo\"}" }) {
			try (FileWriter w = new FileWriter(new File(mRoot, name))) {
				w.write(text);
			}
			assertEquals(text.replace("\n", ""), NativeEnv.checkLogFlag(today));
		}
		// The native log file is log/<name>.log under the root, using the same nativeUnique name,
		// and it exists afterwards.
		assertEquals(new File(mRoot, "log/" + name + ".log"), ShadowNativeEnv.logFile());
		assertTrue(ShadowNativeEnv.logFile().exists());
	}

	@Test
	public void serviceRunning() {
		final String name = "com.ellaza.obd.CompactObdService";
		final ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(mApp, name);
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
		assertFalse(NativeEnv.isServiceRunning(name));
		start();
		assertTrue(NativeEnv.isServiceRunning(name));
		assertFalse(NativeEnv.isServiceRunning("com.ellaza.obd.SyncService"));
	}

	@Test
	public void sdkAuthAlwaysRefuses() {
		final SdkAuth auth = SdkAuth.getInstance();
		assertEquals("Uninitialized!", auth.errorCodeToString(SdkAuth.ErrorCode.expired));
		start();
		assertEquals("No Permissions", auth.permissionsToString(auth.getPermissions()));
		assertFalse(auth.getExpiredTime().isValid());
		// The bitmask 0x0D is rendered as these three names in this order; the unknown code 999
		// gives "Unknown Error".
		assertEquals("LocationServices,Navigation,Map", auth.permissionsToString(0x0D));
		assertEquals("License is expired", auth.errorCodeToString(SdkAuth.ErrorCode.expired));
		assertEquals("Unknown Error", auth.errorCodeToString(999));
		NativeEnv.enableSdkAuth(false);
		assertFalse(NativeEnv.isSdkAuthEnabled());
		NativeEnv.setDataAuthMode(2);
		assertEquals(2, NativeEnv.getDataAuthMode());
		// a device-id event loads the device licence: refused, reported on the main thread
		ReflectionHelpers.<Handler>getStaticField(NativeEnv.class, "mHandler").sendEmptyMessage(3);
		idle();
		assertEquals("[sdk 303, data 303]", mSeen.toString());
	}
}
