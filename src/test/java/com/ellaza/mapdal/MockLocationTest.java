/*
 * Runs MockLocationProvider through its steps under Robolectric on one thread. Init is refused
 * while the secure mock-location setting is "0" and accepted once it is "1". getLocation turns a
 * split comma record into a Location. MockLocationPlayer.run then replays a record from the
 * provider's shared mFileReader, and cleanup must clear that reader afterwards.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.location.Location;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.StringReader;

/** 模拟定位: 开关检查, 测试定位源, 记录行解析, 回放 */
@RunWith(RobolectricTestRunner.class)
public class MockLocationTest {
	@Test
	public void initParseAndReplay() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
		assertThrows(InitializationException.class, () -> MockLocationProvider.init(app));
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
		MockLocationProvider.init(app);
		// The test expects null for a three-field record, while the eleven-field record below
		// yields a fix.
		assertNull(MockLocationProvider.getLocation("1,2,3".split(",")));
		final Location fix = MockLocationProvider.getLocation("0,116.4,39.9,false,0,true,12.5,false,0,true,5".split(","));
		assertEquals(116.4, fix.getLongitude(), 1e-9);
		assertEquals(12.5f, fix.getSpeed(), 1e-6);
		assertFalse(fix.hasAltitude());
		// replay: a parsed record carries no elapsed-realtime stamp, which Android refuses as incomplete
		MockLocationProvider.mFileReader = new BufferedReader(new StringReader("0,116.4,39.9,false,0,false,0,false,0,true,5\n"));
		// run is called directly on the test thread, with mThread set to that thread for the call;
		// it is cleared again before cleanup.
		MockLocationProvider.mThread = Thread.currentThread();
		assertThrows(IllegalArgumentException.class, new MockLocationPlayer()::run);
		MockLocationProvider.mThread = null;
		MockLocationProvider.cleanup();
		assertNull(MockLocationProvider.mFileReader);
	}
}
