/*
 * A process-wide singleton that acts as the SDK Manager's listener. onEvent reposts each event to
 * the main looper. There it drops the event if no activity is registered and stores trip-end data
 * on the application. It then routes the event by id to one callback on the activity's current
 * page. AppBaseActivity registers itself in onCreate and clears itself in onDestroy. The class
 * also wraps Manager's mode setting and log start.
 */
package com.ellaza.xiaoanobd.obd.framework.model;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.obd.AlarmData;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.OBDApplication;
import com.ellaza.xiaoanobd.obd.framework.control.activity.AppBaseActivity;

/**
 * The app's Manager listener: hands every SDK event to the current page on the main thread,
 * the event id being the int of the matching IOBDBusiness callback.
 */
public class OBDBusiness implements Manager.Listener {
	private static final OBDBusiness sInstance = new OBDBusiness();

	/**
	 * Bound to the main looper, so page callbacks run on the UI thread whatever thread the SDK
	 * calls from.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AppBaseActivity mActivity;
	private boolean mNeedObdLog = false;

	public static OBDBusiness getInstance() {
		return sInstance;
	}

	public void setActivity(AppBaseActivity activity) {
		mActivity = activity;
	}

	public AppBaseActivity getActivity() {
		return mActivity;
	}

	@Override
	public void onEvent(final int eventId, final Object data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// mActivity is read when the runnable runs, not when the event arrived. Events
				// still queued when the activity is cleared are therefore dropped.
				if (mActivity == null) {
					return;
				}
				// Stored before the page check, so trip data is kept on the application even when
				// no page is showing.
				if (eventId == Manager.Event.tripEnd) {
					((OBDApplication) mActivity.getApplication()).mSingleTripInfo = (SingleTripInfo) data;
				}
				BasePage page = mActivity.getCurrentPage();
				if (page != null) {
					dispatch(page, eventId, data);
				}
			}
		});
	}

	private void dispatch(BasePage page, int id, Object data) {
		switch (id) {
		// Each listed id goes to exactly one BasePage callback. Connection ids pass only the id,
		// without data. Ids not listed, such as 6, are ignored.
		case 1: case 2: case 3: case 8: case 10: case 11: case 61: case 62: case 63: case 64: case 65:
		case 66: case 67: case 68: case 81:
			page.obdConnectCallback(id);
			break;
		case 4: case 5:
			page.dataCollectCallback(id, data);
			break;
		case 7:
			page.dataUpdateCallback((RealTimeData) data);
			break;
		case 9:
			page.tripEnd(id, data);
			break;
		case 12:
			page.alarmCallback((AlarmData) data);
			break;
		case 13:
			page.macCallback((DeviceInfo) data);
			break;
		case 22: case 23:
			page.queryCarResponse(id, data);
			break;
		case 24: case 25: case 26: case 27: case 73: case 74:
			page.setUserCar(id, data);
			break;
		case 28: case 29: case 30: case 31: case 32: case 33:
			page.onRegisterResponse(id, data);
			break;
		case 34: case 35:
			page.onLoginResponse(id, data);
			break;
		case 36: case 37:
			page.logoutResponse(id, data);
			break;
		case 39: case 40:
			page.onRetrieveResponse(id, data);
			break;
		case 41: case 42:
			page.onModifyResponse(id, data);
			break;
		case 43: case 44: case 45: case 46:
			page.getUserInfo(id, data);
			break;
		case 47: case 48: case 49: case 50:
			page.getUserPhoto(id, data);
			break;
		case 77: case 78: case 79: case 80:
			page.setSnState(id, data);
			break;
		case 82: case 83: case 84: case 85:
			page.dataSyncTrip(id, data);
			break;
		case 86:
			page.firmware(id, data);
			break;
		}
	}

	public void setMode(int mode) {
		Manager.getInstance().setMode(mode);
	}

	// 开启OBD日志
	public void needObdLog() {
		if (!isNeedObdLog()) {
			// The log goes to a file under the native root named with the current time in
			// milliseconds. The flag keeps startLogging's result, so a failed start is tried again
			// on the next call unless Manager already reports that a log is needed.
			mNeedObdLog = Manager.getInstance().startLogging(
					NativeEnv.getRootDirectory() + "/log/rt_" + System.currentTimeMillis() + ".log");
		}
	}

	public boolean isNeedObdLog() {
		// True if this object started logging or Manager itself reports that a log is needed.
		return mNeedObdLog || Manager.getInstance().needObdLog();
	}
}
