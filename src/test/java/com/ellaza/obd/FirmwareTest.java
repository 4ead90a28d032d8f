package com.ellaza.obd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.ellaza.stubs.ObdAdapter;
import com.ellaza.stubs.ObdServer;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.control.MainAppActivity;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** 固件页: 查新版本, 从服务器替身下载, 刷写到设备替身 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
	private ObdServer mServer;
	private MainAppActivity mActivity;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		mServer = ObdServer.start();
		TestData.storeUserAndCar(app, mServer);
		ObdAdapter.install();
		mActivity = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		waitFor(() -> BluetoothManager.getInstance().getConnectionState() == 3);
	}

	@After
	public void tearDown() {
		Manager.getInstance().cleanup();
		Manager.onApplicationTerminate();
		mServer.stop();
	}

	private static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timeout");
	}

	/** 从关于页进入固件升级页 (66) */
	private void openFirmwarePage() {
		mActivity.showPage(1, 24, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		mActivity.getPageObjByPos(24).getView().findViewById(R.id.rl_firmware_upgrade).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(66, mActivity.getCurrentPage().getMyViewPosition());
	}

	private String text(int id) {
		return ((TextView) mActivity.getPageObjByPos(66).getView().findViewById(id)).getText().toString();
	}

	@Test
	public void newVersionIsDownloadedAndFlashed() {
		byte[] image = new byte[600];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) (i * 7);
		}
		mServer.setFirmware("MAPBAR627 V1.1", image);
		openFirmwarePage();
		assertEquals(ObdAdapter.VERSION, text(R.id.tv_version));
		waitFor(() -> text(R.id.tv_newversion).equals("MAPBAR627 V1.1"));

		mActivity.getPageObjByPos(66).getView().findViewById(R.id.bt_up).performClick();
		waitFor(() -> ShadowToast.showedToast("升级成功!!"));
		// 三个 256 字节的包, 最后一包补零
		assertArrayEquals(Arrays.copyOf(image, 768), ObdAdapter.flashed());
	}

	@Test
	public void sameVersionOnServerIsNoNewVersion() {
		mServer.setFirmware(ObdAdapter.VERSION, new byte[10]);
		openFirmwarePage();
		waitFor(() -> ShadowToast.showedToast("无新版本"));
	}
}
