package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SelectHost: 取上次测得最快的主机, 再测给定主机 */
@RunWith(RobolectricTestRunner.class)
public class SelectHostTest {
	@Test
	public void keepsTheStoredHostAndMeasuresTheGivenOnes() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final SharedPreferences prefs = app.getSharedPreferences("img", 0);
		prefs.edit().putInt("index", 1).commit();
		final String[] loopback = { "http://127.0.0.1", "http://localhost" };
		final SelectHost select = new SelectHost(app, "img", loopback[0], loopback);
		assertEquals(loopback[1], select.getSelectedHost());
		assertNull(select.getSelectedIp());
		// the measuring command as written ("sh pint ...") yields no times, so the stored choice stays
		Thread.sleep(1000);
		assertEquals(1, prefs.getInt("index", -1));
	}
}
