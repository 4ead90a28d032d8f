/*
 * Abstract base for the app's pages: it keeps the context and the activity interface, gives empty
 * defaults for lifecycle hooks and for every IOBDBusiness callback, and supplies shared reactions
 * to trip and alarm events. Subclasses report their position through getMyViewPosition; the base
 * moves to position 4 when a trip starts or is restored, and to position 5 when a trip ends with
 * data. Alarms go into a static list shared by all pages, and each new one is shown through the
 * activity.
 */
package com.ellaza.xiaoanobd.obd;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.obd.AlarmData;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.IOBDBusiness;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every page: lifecycle hooks the activity calls, and the SDK callbacks OBDBusiness
 * delivers to the current page.
 */
public abstract class BasePage implements IOBDBusiness {

	public enum PageOrientationType {
		OBD_SCREEN_ORIENTATION_PORTRAIT, OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN, OBD_SCREEN_FULLSCREEN
	}

	// 本次行程中的报警
	public static List<AlarmData> sAlarmDataList = new ArrayList<AlarmData>();
	// Manager.AlarmType 的顺序
	private static final String[] ALARM_NAMES = { "水温过高", "电压异常", "超速", "疲劳驾驶", "发动机故障", "瞬时油耗过高" };

	protected Context mContext;
	protected ActivityInterface mAif;
	private PageOrientationType mOrientationType;
	private FilterObj mFilterObj;
	/**
	 * Bound to the thread that builds the page; delayed alarm prompts run there.
	 */
	private Handler mHandler = new Handler();

	public BasePage(Context context, View view, ActivityInterface aif) {
		this(context, view, aif, PageOrientationType.OBD_SCREEN_ORIENTATION_PORTRAIT);
	}

	public BasePage(Context context, View view, ActivityInterface aif, PageOrientationType type) {
		mContext = context;
		mAif = aif;
		mOrientationType = type;
	}

	public abstract int getMyViewPosition();

	public PageOrientationType getPageOrientationType() {
		return mOrientationType;
	}

	public int getTitlePos(int pos) {
		return pos;
	}

	public FilterObj getFilterObj() {
		return mFilterObj;
	}

	public void setFilterObj(int fromPos, FilterObj obj) {
		mFilterObj = obj;
	}

	// 已登录且第一辆车有效
	public boolean checkUserAndCarAllValid(LocalUserCarResult result) {
		// Null result, errCode 8, a null or empty car array, or an invalid first car each give
		// false; only the first car is checked.
		return result != null && result.errCode != 8 && result.userCars != null && result.userCars.length > 0
				&& result.userCars[0].isValid();
	}

	// 延时提示最近一次报警
	public void alarm(int delayMillis) {
		// Even a zero delay defers the prompt to the handler's loop; the list is read when the
		// runnable runs, so it shows the newest alarm at that moment.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!sAlarmDataList.isEmpty()) {
					AlarmData data = sAlarmDataList.get(sAlarmDataList.size() - 1);
					// data.type indexes ALARM_NAMES directly, so it must lie in 0..5.
					mAif.showAlert(ALARM_NAMES[data.type] + " " + data.value);
				}
			}
		}, delayMillis);
	}

	public void onAttachedToWindow(int fromPos, int x) {
	}

	public void onDetachedFromWindow(int toPos) {
	}

	public void onAnimationEnd(Animation animation, int x) {
	}

	public void onRestart(int fromPos) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// 行程开始或恢复时进入仪表盘
	@Override
	public void obdConnectCallback(int state) {
		// Nothing happens if this page already is position 4; an existing page there is returned
		// to, otherwise a new one is pushed.
		if ((state == Manager.Event.tripStart || state == Manager.Event.tripRestored) && getMyViewPosition() != 4) {
			if (mAif.getPageObjByPos(4) != null) {
				mAif.showJumpPrevious(getMyViewPosition(), 4, MAnimation.push_left_in, MAnimation.push_left_out);
			} else {
				mAif.showPage(getMyViewPosition(), 4, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			}
		}
	}

	@Override
	public void alarmCallback(AlarmData data) {
		sAlarmDataList.add(data);
		alarm(0);
	}

	@Override
	public void tripEnd(int eventId, Object obj) {
		// Event data must be a SingleTripInfo; null passes through and opens nothing.
		tripEnd((SingleTripInfo) obj);
	}

	// 行程结束后显示行程详情 (详情页读 OBDApplication.mSingleTripInfo)
	public void tripEnd(SingleTripInfo tripInfo) {
		if (tripInfo != null) {
			mAif.showPage(getMyViewPosition(), 5, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	/**
	 * The remaining callbacks are empty defaults for pages to override.
	 */
	@Override
	public void onLoginResponse(int errorCode, Object obj) {
	}

	@Override
	public void onRegisterResponse(int errorCode, Object obj) {
	}

	@Override
	public void onRetrieveResponse(int errorCode, Object obj) {
	}

	@Override
	public void onModifyResponse(int errorCode, Object obj) {
	}

	@Override
	public void getUserPhoto(int errorCode, Object obj) {
	}

	@Override
	public void getUserInfo(int errorCode, Object obj) {
	}

	@Override
	public void setUserCar(int errorCode, Object obj) {
	}

	@Override
	public void macCallback(DeviceInfo deviceInfo) {
	}

	@Override
	public void queryCarResponse(int errorCode, Object obj) {
	}

	@Override
	public void dataCollectCallback(int errorCode, Object data) {
	}

	@Override
	public void dataUpdateCallback(RealTimeData data) {
	}

	@Override
	public void firmware(int errorCode, Object obj) {
	}

	@Override
	public void setSnState(int errorCode, Object obj) {
	}

	@Override
	public void dataSyncTrip(int errorCode, Object obj) {
	}

	@Override
	public void logoutResponse(int errorCode, Object obj) {
	}
}
