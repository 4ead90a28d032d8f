/*
 * Tests page 66, firmware upgrade. The ObdAdapter stub is installed before the activity starts.
 * The test waits until the reflected connection state reports connected, then reaches the page
 * from the about page. The server stub offers a firmware version and image. After each upgrade the
 * tests read the bytes the adapter was flashed with. Downloads may be cut, packets rejected, and
 * the server may hold the same version or none.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ellaza.stubs.ObdAdapter;
import com.ellaza.xiaoanobd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** 固件页 66: 查新版本, 从服务器替身下载, 刷写到设备替身 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest extends Pages {

	@Override
	void before() {
		// Runs in setUp after the user and car are stored and before the activity is built, so the
		// app finds the stub adapter when it starts.
		ObdAdapter.install();
	}

	/** 连上设备 (state 3) 后从关于页进入固件升级页 */
	private void openFirmwarePage() throws Exception {
		// The Bluetooth manager is reached by reflection by class name, and its connection state
		// is polled for up to 100 pumped seconds.
		Object link = ReflectionHelpers.callStaticMethod(Class.forName("com.ellaza.obd.BluetoothManager"), "getInstance");
		runUntil(() -> (int) ReflectionHelpers.callInstanceMethod(link, "getConnectionState") == 3, 100);
		open(24, null);
		v(R.id.rl_firmware_upgrade).performClick();
		idle(1);
		assertEquals(66, current());
	}

	@Test
	public void newVersionIsDownloadedAndFlashed() throws Exception {
		byte[] image = new byte[600];
		for (int i = 0; i < image.length; i++) {
			// Distinct byte values, truncated to a byte, so that misplaced or reordered packets
			// would not match.
			image[i] = (byte) (i * 7);
		}
		server.setFirmware("MAPBAR627 V1.1", image);
		openFirmwarePage();
		assertEquals(ObdAdapter.VERSION, text(R.id.tv_version));
		runUntil(() -> text(R.id.tv_newversion).equals("MAPBAR627 V1.1"), 100);
		v(R.id.bt_up).performClick();
		runUntil(() -> ShadowToast.showedToast("升级成功!!"), 100);
		// 三个 256 字节的包, 最后一包补零
		assertArrayEquals(Arrays.copyOf(image, 768), ObdAdapter.flashed());
	}

	@Test
	public void aDownloadCutMidwayIsDownloadedAgainOnRetry() throws Exception {
		byte[] image = new byte[600];
		Arrays.fill(image, (byte) 7);
		server.setFirmware("MAPBAR627 V1.1", image);
		// 下载库自己会重试, 所以每次下载都断开
		server.cutDownloads(300);
		openFirmwarePage();
		runUntil(() -> text(R.id.tv_newversion).equals("MAPBAR627 V1.1"), 100);
		v(R.id.bt_up).performClick();
		runUntil(() -> ShadowToast.showedToast("下载失败!"), 100);
		// With cutting turned off, a second click must download the whole image again and succeed.
		server.cutDownloads(0);
		v(R.id.bt_up).performClick();
		runUntil(() -> ShadowToast.showedToast("升级成功!!"), 100);
		// 600 bytes make packets of 256, 256 and 88. The last is padded with 168 zero bytes, so
		// 768 bytes are compared.
		assertArrayEquals(Arrays.copyOf(image, 768), ObdAdapter.flashed());
	}

	@Test
	public void aPacketTheDeviceRejectsFailsTheUpgrade() throws Exception {
		server.setFirmware("MAPBAR627 V1.1", new byte[600]);
		// The adapter rejects packet 2, so only the 256 bytes of the first packet stay flashed.
		ObdAdapter.garblePacket(2);
		openFirmwarePage();
		runUntil(() -> text(R.id.tv_newversion).equals("MAPBAR627 V1.1"), 100);
		v(R.id.bt_up).performClick();
		// Waits for either outcome, so a wrong outcome fails on the next assert instead of as a
		// timeout.
		runUntil(() -> ShadowToast.showedToast("升级成功!!") || ShadowToast.showedToast("升级失败!!"), 100);
		assertEquals("升级失败!!", toast());
		assertEquals(256, ObdAdapter.flashed().length);
	}

	@Test
	public void sameVersionOnServerIsNoNewVersion() throws Exception {
		// A server version equal to the adapter's own counts as no new version.
		server.setFirmware(ObdAdapter.VERSION, new byte[10]);
		openFirmwarePage();
		runUntil(() -> ShadowToast.showedToast("无新版本"), 100);
	}

	@Test
	public void noFirmwareOnTheServerIsAlertedAndUpgradeDoesNothing() throws Exception {
		openFirmwarePage();
		runUntil(() -> ShadowToast.showedToast("服务器无可用固件版本"), 100);
		// With no firmware on the server, clicking upgrade stays on page 66 and flashes nothing,
		// even after two more seconds.
		v(R.id.bt_up).performClick();
		run(2);
		assertEquals(66, current());
		assertEquals(0, ObdAdapter.flashed().length);
	}
}
