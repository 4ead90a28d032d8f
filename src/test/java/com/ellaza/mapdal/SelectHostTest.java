/*
 * Checks SelectHost against a stored index that no longer fits its one-host list. The first
 * instance reports no host or IP, measures the hosts in the background and stores the fastest
 * index in the named preferences. Later instances read that index back, with or without a default
 * host.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SelectHost: 取上次测得最快的主机, 再用 ping 测给定主机, 留给下次 */
@RunWith(RobolectricTestRunner.class)
public class SelectHostTest {
	@Test
	public void measuresTheGivenHostsAndKeepsTheFastestForNextTime() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final SharedPreferences prefs = app.getSharedPreferences("img", 0);
		// an index stored for an older host list
		prefs.edit().putInt("index", 1).commit();
		final String[] hosts = { "http://127.0.0.1" };
		final SelectHost stale = new SelectHost(app, "img", hosts[0], hosts);
		assertNull(stale.getSelectedHost());
		assertNull(stale.getSelectedIp());
		// Waits up to 300 × 100 ms = 30 s for the background measurement to write index 0.
		for (int i = 0; i < 300 && prefs.getInt("index", -1) != 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, prefs.getInt("index", -1));
		assertEquals(hosts[0], new SelectHost(app, "img", hosts[0], hosts).getSelectedHost());
		assertEquals(hosts[0], new SelectHost(app, "img", null, hosts).getSelectedHost());
	}
}
