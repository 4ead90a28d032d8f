/*
 * Checks the number and time formatting helpers and account validation: fixed decimal places with
 * rounding, millisecond durations as clock text, a speed tip built from a string resource, and
 * validAccount reporting bad input through ActivityInterface.showAlert.
 */
package com.ellaza.xiaoanobd.obd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

	@Test
	public void decimalsAreRoundedToFixedPlaces() {
		assertEquals("12.6", DecFormatUtil.format2dot1(12.56f));
		assertEquals("0.0", DecFormatUtil.format2dot1(0f));
		// 840 / 100f is 8.4, padded to two places as "8.40".
		assertEquals("8.40", DecFormatUtil.format2dot2(840 / 100f));
		assertEquals("123.46", DecFormatUtil.format3dot2(123.456f));
	}

	@Test
	public void durationsAreShownAsClock() {
		// 1 h 2 min 5 s
		assertEquals("01:02", TimeFormatUtil.formatHHmm(3725000L));
		assertEquals("01:02:05", TimeFormatUtil.formatHHmmss(3725000L));
		// 59999 ms is 59.999 s and shows as 59 seconds, so seconds are cut off, not rounded up.
		assertEquals("00:00:59", TimeFormatUtil.formatHHmmss(59999L));
	}

	@Test
	public void speedTipNamesItsBandAndTime() {
		Context ctx = RuntimeEnvironment.getApplication();
		// Here 750 is seconds: 12 min 30 s gives "00:12:30" inside the timeOfSpeed3 tip text.
		String tip = TimeFormatUtil.formatTimeOfSpeedTip(ctx, 750, TimeFormatUtil.TimeSpan.timeOfSpeed3);
		assertEquals(ctx.getString(R.string.txt_str_speed_tip3, "00:12:30"), tip);
	}

	@Test
	public void validAccountAcceptsPhoneOrMailAndAlertsOtherwise() {
		final List<Object> alerts = new ArrayList<Object>();
		// The proxy records the first argument of each showAlert call; every method it implements
		// returns null.
		ActivityInterface aif = (ActivityInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ActivityInterface.class }, (proxy, method, args) -> {
					if (method.getName().equals("showAlert")) {
						alerts.add(args[0]);
					}
					return null;
				});
		assertTrue(UtilTools.validAccount("13800000000", aif));
		assertTrue(UtilTools.validAccount("a.b@example.com", aif));
		assertTrue(alerts.isEmpty());
		assertFalse(UtilTools.validAccount("1380000", aif));
		assertFalse(UtilTools.validAccount("abc@", aif));
		// Each rejected account raises exactly one alert, the first carrying the format error
		// string id.
		assertEquals(2, alerts.size());
		assertEquals(R.string.event_retrieve_fail_format_verify, alerts.get(0));
	}
}
