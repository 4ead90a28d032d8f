/*
 * Checks under Robolectric that tapping MToggleButton flips it and notifies the listener, while
 * setChecked stays silent.
 */
package com.ellaza.xiaoanobd.obd.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MToggleButtonTest {

	@Test
	public void tapTogglesAndNotifiesButSetCheckedDoesNot() {
		MToggleButton toggle = new MToggleButton(RuntimeEnvironment.getApplication(), null);
		final List<Boolean> seen = new ArrayList<Boolean>();
		// seen::add records each reported state in call order.
		toggle.setOnCheckedChangeListener(seen::add);
		toggle.setChecked(true);
		assertEquals(0, seen.size());
		toggle.performClick();
		toggle.performClick();
		// After setChecked(true), the first tap reports false and the second true.
		assertEquals(List.of(false, true), seen);
	}
}
