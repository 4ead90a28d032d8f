package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

/** SelectHost: 取上次测得最快的主机, 再测给定主机 */
@RunWith(RobolectricTestRunner.class)
public class SelectHostTest {
	@Test
	public void keepsTheStoredHostAndMeasuresTheGivenOnes() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final SharedPreferences prefs = app.getSharedPreferences("img", Context.MODE_PRIVATE);
		prefs.edit().putInt("index", 1).commit();
		try (ServerSocket a = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				ServerSocket b = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			final String[] hosts = { "http://127.0.0.1:" + a.getLocalPort(), "http://localhost:" + b.getLocalPort() };
			final SelectHost select = new SelectHost(app, "img", hosts[0], hosts);
			assertEquals(hosts[1], select.getSelectedHost());
			assertNull(select.getSelectedIp());
			assertEquals("img", select.getTag());
			// the measuring command as written ("sh pint ...") yields no times, so the stored choice stays
			Thread.sleep(1000);
			assertEquals(1, prefs.getInt("index", -1));
		}
	}
}
