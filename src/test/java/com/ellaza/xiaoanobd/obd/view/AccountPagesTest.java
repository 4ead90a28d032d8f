/*
 * Exercises the account page 33, the password retrieval page 42 and the trip sync page 65 through
 * the helpers inherited from Pages, against the local server and the user database. The avatar
 * test feeds the picker and crop results back to the activity, then logs out; the retrieval tests
 * check the toasts for server errors, empty or malformed accounts and no network; the sync tests
 * seed SingleTrip rows and watch the page as the upload finishes or the network error dialog is
 * retried. TripSynchronizer's singleton is cleared after every test.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.obd.Db;
import com.ellaza.obd.Manager;
import com.ellaza.obd.TestData;
import com.ellaza.obd.TripSynchronizer;
import com.ellaza.obd.UserCenter;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.util.PictureActivityUtil;
import com.ellaza.xiaoanobd.obd.widget.CustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 账户页 33, 找回密码页 42, 同步行程页 65 */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest extends Pages {

	/**
	 * Sets the private static sInstance to null by reflection, so a synchronizer created in one
	 * test is not reused in the next.
	 */
	static void resetSynchronizer() throws Exception {
		Field f = TripSynchronizer.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@After
	public void reset() throws Exception {
		resetSynchronizer();
	}

	/**
	 * With on false there is no active network and no wifi; mobile is cleared either way, so wifi
	 * is the only network that can be up.
	 */
	private void network(boolean on) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
		cm.setActiveNetworkInfo(wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start draws
	public void accountShowsTheUserTakesACroppedAvatarAndLogsOut() throws Exception {
		open(16, null);
		// The user-setting row on page 16 leads to page 33, which shows the stored account and
		// name.
		v(R.id.rl_user_setting).performClick();
		idle(1);
		assertEquals(33, current());
		assertEquals(TestData.ACCOUNT, text(R.id.tv_account));
		assertEquals("张三", text(R.id.tv_name));
		v(R.id.img_user_icon).performClick();
		assertEquals(View.VISIBLE, v(R.id.ll_choose_photo_dialog).getVisibility());
		v(R.id.btn_pick_picture).performClick();
		ShadowActivity sa = shadowOf(a);
		// Picking a photo starts a GET_CONTENT request; its result Uri must come back as the data
		// of the crop request that follows.
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals(Uri.parse("content://media/1"), crop.getData());
		// temp.jpg is created in PHOTO_DIR here because a successful crop must leave it deleted.
		File temp = new File(PictureActivityUtil.PHOTO_DIR, "temp.jpg");
		temp.getParentFile().mkdirs();
		temp.createNewFile();
		// a crop without a bitmap keeps the avatar and the panel
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, v(R.id.ll_choose_photo_dialog).getVisibility());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// A "data" bitmap in the crop result is saved as the user's crop photo, the panel closes
		// and the avatar gets a drawable.
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertNotNull(PictureActivityUtil.getCropPhotoFromSdcard(TestData.USER_ID));
		assertFalse(temp.exists());
		assertEquals(View.GONE, v(R.id.ll_choose_photo_dialog).getVisibility());
		assertNotNull(((ImageView) v(R.id.img_user_icon)).getDrawable());
		// opened again, the page reads the saved avatar back
		back();
		v(R.id.rl_user_setting).performClick();
		idle(1);
		assertEquals(33, current());
		assertNotNull(((ImageView) v(R.id.img_user_icon)).getDrawable());

		// Logout toasts the edit success text, returns to page 10 and turns off automatic login.
		v(R.id.btn_logout).performClick();
		idle(1);
		assertEquals(app.getString(R.string.event_useredit_succ), toast());
		assertEquals(10, current());
		assertFalse(UserCenter.getInstance().loginAutomatically());
		// the server no longer takes the old token
		Db.getInstance(app).getUserDb().execSQL("update UserInfo set token=?", new Object[] { TestData.TOKEN });
		Object[] failed = new Object[1];
		// Only queryCarFailed events set failed[0]; any other event leaves it as it was.
		Manager.getInstance().addListener((id, data) -> failed[0] = id == Manager.Event.queryCarFailed ? data : failed[0]);
		Manager.getInstance().queryRemoteUserCar();
		runUntil(() -> failed[0] != null, 10);
		assertEquals(Manager.CarInfoResponseErr.notLogined, failed[0]);
	}

	/**
	 * Types the account, submits, and waits until the latest toast equals the expected text.
	 */
	private void submit(String account, String expectedToast) throws InterruptedException {
		((EditText) v(R.id.loginName)).setText(account);
		v(R.id.txt_submit_retrieve).performClick();
		runUntil(() -> expectedToast.equals(toast()), 50);
	}

	@Test
	public void retrievalShowsTheServerErrorOrReachesTheServerAndReturns() throws Exception {
		open(42, null);
		// An unknown number gives the server's 1001 error text with no retrieve request recorded,
		// and the page stays at 42; the known account is recorded once and leads to page 1.
		submit("13900000000", app.getString(UserCenterError_server.RETRIEVE_ERROR.getString(1001)));
		assertEquals(0, server.retrieveRequests().size());
		assertEquals(42, current());
		submit(TestData.ACCOUNT, app.getString(R.string.event_retrieve_succ));
		assertEquals("[" + TestData.ACCOUNT + "]", server.retrieveRequests().toString());
		assertEquals(1, current());
	}

	@Test
	public void retrievalRejectsEmptyOrMalformedAccountsAndReportsNoNetwork() throws Exception {
		open(42, null);
		EditText name = v(R.id.loginName);
		// Empty input and then "abc" are refused with their own toasts; with no network the known
		// account is refused too and nothing reaches the server.
		v(R.id.txt_submit_retrieve).performClick();
		assertEquals(app.getString(R.string.event_user_param_username_empty), toast());
		name.setText("abc");
		v(R.id.txt_submit_retrieve).performClick();
		assertEquals(app.getString(R.string.event_retrieve_fail_format_verify), toast());
		network(false);
		name.setText(TestData.ACCOUNT);
		v(R.id.txt_submit_retrieve).performClick();
		idle(1);
		assertEquals(app.getString(R.string.event_network_is_unavialable), toast());
		assertEquals(0, server.retrieveRequests().size());
		assertEquals(42, current());
	}

	/**
	 * Inserts a trip for the UserInfo row with isCurrent=1, with the given start time, length 1500
	 * and score 88.
	 */
	private void addTrip(long startTime) {
		Db.getInstance(app).getUserDb().execSQL("insert into SingleTrip(uid, obdMac, licensePlate, startTime,"
				+ " tripLength, driveScore) select uid, ?, ?, ?, ?, ? from UserInfo where isCurrent=1",
				new Object[] { "00:1D:A5:68:98:8B", TestData.PLATE, startTime, 1500, 88 });
	}

	@Test
	public void tripSyncGoesFromPreparedThroughSyncingToDone() throws Exception {
		addTrip(1000);
		addTrip(2000);
		open(16, null);
		v(R.id.rl_synchro_trip).performClick();
		// Two seeded trips show as "2条", and the last-sync time stays hidden until a sync has run.
		runUntil(() -> "2条".equals(text(R.id.tv_synchro_trip_number)), 100);
		assertEquals("2条", text(R.id.tv_synchro_trip_journeys_val));
		assertEquals(View.GONE, v(R.id.tv_synchro_trip_time_val).getVisibility());
		v(R.id.btn_start_synchro_trip).performClick();
		assertEquals(app.getString(R.string.txt_str_stop), text(R.id.btn_start_synchro_trip));
		runUntil(() -> v(R.id.iv_synchro_trip_complete).getVisibility() == View.VISIBLE, 100);
		assertEquals(2, server.trips(TestData.USER_ID).size());
		assertEquals(app.getString(R.string.txt_str_synchro_trip6), text(R.id.tv_synchro_trip));
		assertEquals("2条", text(R.id.tv_synchro_trip_already_val));
		assertEquals(View.VISIBLE, v(R.id.tv_synchro_trip_time_val).getVisibility());
		// After the sync the server holds both trips and the time field begins with today's date
		// in yyyy-MM-dd form.
		assertTrue(text(R.id.tv_synchro_trip_time_val).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		a.getTitleView(current()).findViewById(R.id.iv_back).performClick();
		idle(1);
		assertEquals(16, current());
	}

	@Test
	public void tripSyncNetworkErrorRetriesToNoData() throws Exception {
		network(false);
		open(16, null);
		v(R.id.rl_synchro_trip).performClick();
		// With no network the page shows a CustomDialog whose first child is the network error
		// text and whose second child holds the retry button.
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog, 100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(app.getString(R.string.txt_str_synchro_trip_network_error),
				((TextView) root.getChildAt(0)).getText().toString());
		network(true);
		((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
		assertFalse(dialog.isShowing());
		runUntil(() -> v(R.id.iv_synchro_trip_complete).getVisibility() == View.VISIBLE, 100);
		assertEquals(app.getString(R.string.txt_str_synchro_trip1), text(R.id.tv_synchro_trip_str));
		assertEquals(View.GONE, v(R.id.btn_start_synchro_trip).getVisibility());
	}
}
