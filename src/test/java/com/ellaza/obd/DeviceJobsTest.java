/*
 * Checks Bluetooth connection, OBD commands, the checker and firmware flashing against the
 * simulated adapter installed by ObdAdapter. Manager is initialised before every test and cleaned
 * up after it. Flashing runs on its own threads in real time while tick() advances the main
 * looper. A BluetoothSocket shadow can make connecting fail, which shows which threads connect and
 * whether failed sockets get closed. Static shadow state and BluetoothManager.OTA_INFLUSHING are
 * reset after each test because they outlive it.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.ellaza.stubs.ObdAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** 蓝牙连接, 设备命令, 车辆诊断, 固件刷写 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceJobsTest.ShadowOutOfRangeSocket.class)
public class DeviceJobsTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = ServerJobsTest.app();
		ObdAdapter.install();
		Manager.getInstance().init(mApp, null, mApp.getFilesDir().getAbsolutePath());
		// Runs the work that Manager.init queued on the main looper.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		Manager.getInstance().cleanup();
		ShadowOutOfRangeSocket.sOutOfRange = false;
		ShadowOutOfRangeSocket.sConnectThreads.clear();
		ShadowOutOfRangeSocket.sUnclosed.clear();
		BluetoothManager.OTA_INFLUSHING = false;
	}

	/**
	 * Waits up to 3000 × 10 ms = 30 s for connection state 3.
	 */
	private static void waitConnected() throws InterruptedException {
		for (int i = 0; i < 3000 && BluetoothManager.getInstance().getConnectionState() != 3; i++) {
			Thread.sleep(10);
		}
		assertEquals(3, BluetoothManager.getInstance().getConnectionState());
	}

	@Test
	public void executeCommandReadsTheReplyUpToThePrompt() throws Exception {
		waitConnected();
		assertEquals(ObdAdapter.MAC, SessionInfo.getCurrent().obdMac);
		// The ATI reply runs up to the prompt and comes back as the version followed by two
		// carriage returns. After cleanup the service gives null, but the session keeps the
		// adapter address.
		assertEquals(ObdAdapter.VERSION + "\r\r", DeviceService.getInstance().executeCommand("ATI\r\n"));
		DeviceService.getInstance().cleanup();
		assertNull(DeviceService.getInstance().executeCommand("0901\r"));
		assertEquals(ObdAdapter.MAC, SessionInfo.getCurrent().obdMac);
	}

	private static RealTimeData data(int temperature, float voltage, String errId) {
		// Only the temperature, the voltage and the fault-code string vary between calls.
		return new RealTimeData(true, 0L, 0L, 0, 0, 0, temperature, 0, 0f, 0f, 0f, 0f, errId, 0f, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, voltage, 0f, 0, 5);
	}

	private static CheckerResult check(RealTimeData data) {
		// dataCollectSucc starts a check, which stays running until dataUpdate delivers one
		// reading.
		Manager.getInstance().notifyObdListeners(Manager.Event.dataCollectSucc, null);
		assertTrue(Checker.getInstance().getResult().running);
		Manager.getInstance().notifyObdListeners(Manager.Event.dataUpdate, data);
		return Checker.getInstance().getResult();
	}

	@Test
	public void checkerRatesTemperatureVoltageAndFaultCodes() {
		final int[] done = new int[1];
		Checker.getInstance().setListener(new Checker.Listener() {
			@Override
			public void onEvent(int what, Object extra, Object data) {
				if (what == 2) {
					done[0]++;
				}
			}
		}, null);
		Manager.getInstance().setUserOptions(new UserOptions(100, 120, 4, 11, 15, 10f));
		CheckerResult result = check(data(90, 13.5f, ""));
		assertFalse(result.running);
		// result is the object from the first check, yet later assertions on it see later
		// messages, so getResult returns one instance that each check refills.
		assertEquals(1, result.healthLevel);
		assertEquals(1, done[0]);
		// Levels seen: 1 for all normal, 2 at 108 degrees, 3 at 108 degrees with 9.8 V, 4 for one
		// fault code, and 5 for three codes separated by a comma and a space.
		assertEquals(2, check(data(108, 13.5f, "")).healthLevel);
		assertEquals("水温过高", result.messages[0].title);
		assertEquals(3, check(data(108, 9.8f, "")).healthLevel);
		assertEquals(4, check(data(90, 13.5f, "P0133")).healthLevel);
		assertEquals("P0133", result.messages[0].title);
		assertEquals(5, check(data(90, 13.5f, "P0133,P0300 P0420")).healthLevel);
	}

	/** 设备不在范围内时 (sOutOfRange) 连接失败; 记下连接的线程和未关闭的 socket */
	@Implements(BluetoothSocket.class)
	public static class ShadowOutOfRangeSocket extends ShadowBluetoothSocket {
		static volatile boolean sOutOfRange;
		static final List<Thread> sConnectThreads = new CopyOnWriteArrayList<Thread>();
		static final Set<ShadowOutOfRangeSocket> sUnclosed = ConcurrentHashMap.newKeySet();

		@Implementation
		@Override
		protected void connect() throws IOException {
			// In range, the socket connects the way the stock shadow does.
			if (!sOutOfRange) {
				super.connect();
				return;
			}
			// Records the connecting thread and keeps the socket in sUnclosed until close()
			// removes it.
			sConnectThreads.add(Thread.currentThread());
			sUnclosed.add(this);
			throw new IOException("device out of range");
		}

		@Implementation
		@Override
		protected void close() throws IOException {
			sUnclosed.remove(this);
			super.close();
		}
	}

	/** 刷写 image, 结果码放在 result[0] */
	private void flash(byte[] image, final int[] result) throws Exception {
		// Writes the image as the version info's bin file, then flashes it; only the final status
		// code is kept.
		Firmware.VersionInfo info = Firmware.getInstance(mApp).new VersionInfo();
		info.setBinUrl("http://obd.example/api2/obdDrive/bin?version=test");
		File bin = info.getBinFile();
		bin.getParentFile().mkdirs();
		Files.write(bin.toPath(), image);
		new FirmwareFlash(mApp).flash(info, new Firmware.UpgradeCallback() {
			public void onDownProgress(int progress, int max) {
			}

			public void onDownResult(int statusCode, File file) {
			}

			public void onFlashProgress(int progress, int max) {
			}

			public void onFlashResult(int statusCode, File file) {
				result[0] = statusCode;
			}
		});
	}

	/** 让刷写的 50 ms 循环走 seconds 秒, 其线程按真实时间运行 */
	private static void tick(int seconds) throws InterruptedException {
		// Each step sleeps 20 ms of real time for the flash threads and advances the main looper
		// 100 ms, ten steps per second.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
	}

	private static int threadsIn(String method) {
		int n = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			// Each thread counts once, however many frames of the method its stack holds.
			for (StackTraceElement e : stack) {
				if (e.getClassName().equals(FirmwareFlash.class.getName()) && e.getMethodName().equals(method)) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	@Test
	public void aSlowBootLoaderIsWaitedForByOneThreadAndFlashed() throws Exception {
		waitConnected();
		ObdAdapter.setBootDelay(1500);
		int[] result = new int[1];
		flash(new byte[300], result);
		tick(1);
		// With a 1500 ms boot delay, after one second exactly one thread is waiting in atBoot.
		assertEquals(1, threadsIn("atBoot"));
		for (int i = 0; i < 300 && result[0] == 0; i++) {
			tick(1);
		}
		// Status 21 ends the flash, and the adapter received 512 bytes for the 300-byte image.
		assertEquals(21, result[0]);
		assertEquals(512, ObdAdapter.flashed().length);
	}

	@Test
	public void connectingToAnAdapterOutOfRangeLeavesTheMainThreadFree() throws Exception {
		waitConnected();
		ShadowOutOfRangeSocket.sOutOfRange = true;
		flash(new byte[300], new int[1]);
		// the retries every 50 ms, after the flash's own first connect
		ShadowOutOfRangeSocket.sConnectThreads.clear();
		tick(1);
		assertFalse(ShadowOutOfRangeSocket.sConnectThreads.isEmpty());
		assertFalse(ShadowOutOfRangeSocket.sConnectThreads.contains(Looper.getMainLooper().getThread()));
	}

	@Test
	public void aSocketThatFailedToConnectIsClosed() throws Exception {
		waitConnected();
		ShadowOutOfRangeSocket.sOutOfRange = true;
		flash(new byte[300], new int[1]);
		tick(1);
		Thread.sleep(200);
		// More than one failed attempt happened, and every failed socket was closed.
		assertTrue(ShadowOutOfRangeSocket.sConnectThreads.size() > 1);
		assertTrue(ShadowOutOfRangeSocket.sUnclosed.isEmpty());
	}
}
