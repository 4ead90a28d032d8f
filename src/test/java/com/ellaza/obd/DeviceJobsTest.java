package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ellaza.stubs.ObdAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** 蓝牙连接, 设备命令, 车辆诊断 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = ServerJobsTest.app();
		ObdAdapter.install();
		Manager.getInstance().init(mApp, null, mApp.getFilesDir().getAbsolutePath());
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		Manager.getInstance().cleanup();
	}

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
		assertEquals(ObdAdapter.VERSION + "\r\r", DeviceService.getInstance().executeCommand("ATI\r\n"));
		DeviceService.getInstance().cleanup();
		assertNull(DeviceService.getInstance().executeCommand("0901\r"));
		assertEquals(ObdAdapter.MAC, SessionInfo.getCurrent().obdMac);
	}

	private static RealTimeData data(int temperature, float voltage, String errId) {
		return new RealTimeData(true, 0L, 0L, 0, 0, 0, temperature, 0, 0f, 0f, 0f, 0f, errId, 0f, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, voltage, 0f, 0, 5);
	}

	private static CheckerResult check(RealTimeData data) {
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
		assertEquals(1, result.healthLevel);
		assertEquals(1, done[0]);
		assertEquals(2, check(data(108, 13.5f, "")).healthLevel);
		assertEquals("水温过高", result.messages[0].title);
		assertEquals(3, check(data(108, 9.8f, "")).healthLevel);
		assertEquals(4, check(data(90, 13.5f, "P0133")).healthLevel);
		assertEquals("P0133", result.messages[0].title);
		assertEquals(5, check(data(90, 13.5f, "P0133,P0300 P0420")).healthLevel);
	}
}
