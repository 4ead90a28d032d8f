package com.ellaza.xiaoanobd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.stubs.ObdAdapter;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.TestData;
import com.ellaza.stubs.ObdServer;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.OBDApplication;
import com.ellaza.xiaoanobd.obd.control.MainAppActivity;
import com.ellaza.xiaoanobd.obd.framework.MainActivity;
import com.ellaza.xiaoanobd.obd.framework.control.activity.AppBaseActivity;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the app in its host (Robolectric) with the stand-ins, as the README says.
 * -Dstart.framework=true starts framework/MainActivity instead of the launcher;
 * -Dstart.page=N opens page type N through ActivityInterface.showPage after the start;
 * -Dstart.demo=N opens the demo adapter and lets it run N seconds (its log ends the trip after 90);
 * -Dstart.flag=F [-Dstart.tag=T] hands that page a FilterObj(F) with tag T and the run's last trip as its objects;
 * -Dstart.type=id=text,... types texts into the page's fields with those id names (before the clicks);
 * -Dstart.click=a,b clicks the views with those id names on the page shown, one after the other;
 * -Dstart.user=true stores a logged-in user with a valid car first (as a login would have).
 * Not a test of its own: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ObdServer server = ObdServer.start();
		ObdAdapter.install();
		// the server holds a firmware newer than the adapter's, as after a release
		server.setFirmware(ObdAdapter.VERSION.replace("V1.0", "V1.1"), new byte[2048]);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		if (Boolean.getBoolean("start.user")) {
			TestData.storeUserAndCar(app, server);
		}
		boolean framework = Boolean.getBoolean("start.framework");
		Class<? extends AppBaseActivity> type = framework ? MainActivity.class : MainAppActivity.class;
		AppBaseActivity activity = Robolectric.buildActivity(type).setup().get();
		settle();
		int demoSeconds = Integer.getInteger("start.demo", 0);
		if (demoSeconds > 0) {
			// as the main page does: the demo adapter replays its log, one record a second
			Manager.getInstance().openDemoDevice();
			for (int i = 0; i < demoSeconds; i++) {
				Thread.sleep(60); // NativeEnv's timer pumps the engine in real time
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			}
		}
		String page = System.getProperty("start.page");
		if (page != null && !page.isEmpty()) {
			BasePage from = activity.getCurrentPage();
			FilterObj obj = null;
			if (System.getProperty("start.flag") != null) {
				// what the opener hands on: a flag, a tag, and the trips the run has made
				obj = new FilterObj(Integer.getInteger("start.flag")).setTag(System.getProperty("start.tag"));
				SingleTripInfo trip = ((OBDApplication) app).mSingleTripInfo;
				obj.setObjs(trip == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(trip)));
			}
			activity.showPage(from == null ? -1 : from.getMyViewPosition(), Integer.parseInt(page), -1, obj, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			settle();
		}
		String typed = System.getProperty("start.type", "");
		for (String pair : typed.split(",")) {
			if (pair.contains("=")) {
				String[] kv = pair.split("=", 2);
				((TextView) view(activity, app, kv[0])).setText(kv[1]);
			}
		}
		String clicks = System.getProperty("start.click", "");
		for (String name : clicks.split(",")) {
			if (!name.isEmpty()) {
				view(activity, app, name).performClick();
				settle();
			}
		}
		BasePage current = activity.getCurrentPage();
		System.out.println("page shown: " + (current == null ? "none"
				: current.getMyViewPosition() + " " + current.getClass().getName()));
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-" + (current == null ? "none" : current.getMyViewPosition()) + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
		server.stop();
	}

	/** The view of the page shown with that id name. */
	private static View view(AppBaseActivity activity, Application app, String name) {
		return activity.getPageObjByPos(activity.getCurrentPage().getMyViewPosition()).getView().findViewById(
				app.getResources().getIdentifier(name, "id", app.getPackageName()));
	}

	/** Lets the looper run while the stand-ins answer on their own threads in real time. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		}
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("text: " + text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
