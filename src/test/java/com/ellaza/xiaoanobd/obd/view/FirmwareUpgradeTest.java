package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;

import com.ellaza.stubs.ObdAdapter;
import com.ellaza.xiaoanobd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Page 66 when the server offers no firmware (the upgrade itself: com.ellaza.obd.FirmwareTest). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest extends Pages {

	@Override
	void before() {
		ObdAdapter.install();
	}

	@Test
	public void noFirmwareOnTheServerIsAlertedAndUpgradeDoesNothing() throws Exception {
		// the SDK's link to the adapter is up (state 3)
		Object link = ReflectionHelpers.callStaticMethod(Class.forName("com.ellaza.obd.BluetoothManager"), "getInstance");
		runUntil(() -> (int) ReflectionHelpers.callInstanceMethod(link, "getConnectionState") == 3, 100);
		open(24, null);
		v(R.id.rl_firmware_upgrade).performClick();
		idle(1);
		assertEquals(66, current());
		runUntil(() -> ShadowToast.showedToast("服务器无可用固件版本"), 100);
		v(R.id.bt_up).performClick();
		run(2);
		assertEquals(66, current());
		assertEquals(0, ObdAdapter.flashed().length);
	}
}
