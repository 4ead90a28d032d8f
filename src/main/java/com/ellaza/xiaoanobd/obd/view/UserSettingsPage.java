/*
 * Builds the settings menu page. The constructor wires two toggles to the Manager singleton, hooks
 * each menu row to onClick, and sets red-dot and row visibility from stored flags and Manager
 * state. onClick records analytics for some rows and opens the matching page through
 * mAif.showPage, while both back actions return to the last attaching page. The "remind"
 * preference is shared by the constructor, onClick and onRestart: opening the trip-sync row stores
 * true, and onRestart re-reads it to hide that row's dot.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.umeng.MobclickAgentEx;
import com.ellaza.xiaoanobd.obd.util.UtilTools;
import com.ellaza.xiaoanobd.obd.widget.MToggleButton;

public class UserSettingsPage extends BasePage implements View.OnClickListener, MToggleButton.OnCheckedChangeListener {

	SharedPreferences sp = null;
	SharedPreferences.Editor edit = null;
	/**
	 * Starts at 7 and is replaced by the caller's position each time onAttachedToWindow runs.
	 */
	private int previousPageIndex = 7;
	private Boolean isService;
	private TextView hongdian;
	private TextView tv_car_hongdian;
	private TextView tv_synchro_trip_hongdian;
	private RelativeLayout rl_error_log;

	public UserSettingsPage(Context context, View v
			, ActivityInterface aif) {
		super(context, v, aif);
		MToggleButton toggleAutoLaunch = (MToggleButton) v.findViewById(R.id.toggle_auto_launch);
		MToggleButton toggleError = (MToggleButton) v.findViewById(R.id.toggle_error_log);

		// The auto-launch toggle switches the SDK's background service, not the log reporter.
		toggleAutoLaunch.setChecked(Manager.getInstance().isCompactServiceEnabled());
		// This inline listener only writes to the Manager, so the auto-launch toggle changes
		// nothing else on the page.
		toggleAutoLaunch.setOnCheckedChangeListener(new MToggleButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(boolean isChecked) {
				Manager.getInstance().enableCompactService(isChecked);
			}
		});
		// The error-log toggle uses this page's onCheckedChanged, which also shows or hides the
		// error-log row.
		toggleError.setOnCheckedChangeListener(this);

		toggleError.setChecked(Manager.getInstance().isLogReporterEnabled());

		v.findViewById(R.id.rl_drive_prompt).setOnClickListener(this);
		v.findViewById(R.id.rl_mileage_upload).setOnClickListener(this);
		v.findViewById(R.id.rl_user_setting).setOnClickListener(this);
		v.findViewById(R.id.rl_car_setting).setOnClickListener(this);
		v.findViewById(R.id.rl_merge_trip).setOnClickListener(this);
		v.findViewById(R.id.rl_smart_service).setOnClickListener(this);
		v.findViewById(R.id.rl_synchro_trip).setOnClickListener(this);
		tv_synchro_trip_hongdian = (TextView) v.findViewById(R.id.tv_synchro_trip_hongdian);
		// The sync-trip dot shows while the stored "remind" flag reads false, which lasts until
		// the sync-trip row has been opened once.
		if (!UtilTools.getParaFromBoolean(mContext, "remind")) {
			tv_synchro_trip_hongdian.setVisibility(View.VISIBLE);
		} else {
			tv_synchro_trip_hongdian.setVisibility(View.GONE);
		}
		rl_error_log = (RelativeLayout) v.findViewById(R.id.rl_error_log);
		rl_error_log.setOnClickListener(this);
		// The error-log row is visible only while the log reporter is enabled, and
		// onCheckedChanged keeps it in step after that.
		if (Manager.getInstance().isLogReporterEnabled()) {
			rl_error_log.setVisibility(View.VISIBLE);
		} else {
			rl_error_log.setVisibility(View.GONE);
		}
		hongdian = (TextView) v.findViewById(R.id.hongdian);
		tv_car_hongdian = (TextView) v.findViewById(R.id.tv_car_hongdian);
		// The merge-trip dot starts hidden here, and only the merge-trip click touches it again.
		hongdian.setVisibility(View.GONE);
		if (UtilTools.getParaFromBoolean(mContext, "newCarSet")) {
			tv_car_hongdian.setVisibility(View.GONE);
		} else {
			tv_car_hongdian.setVisibility(View.GONE);
		}
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
	}
	
	@Override
	public void onAttachedToWindow(int fromPos, int x) {
		super.onAttachedToWindow(fromPos, x);
		previousPageIndex = fromPos;
	}
	
	@Override
	public int getMyViewPosition(){
		return 16;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_setting:
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击用户设置");
			// When loginAutomatically returns true, page 33 opens; otherwise an alert is shown and
			// page 10 opens instead.
			if(UserCenter.getInstance().loginAutomatically()){
				// Every showPage call here passes this page's position first and a target position
				// second, with -1, null and -1 for the rest and left-push animations.
				mAif.showPage(getMyViewPosition(), 33, -1, null, -1,  MAnimation.push_left_in,  MAnimation.push_left_out);
			} else {
				mAif.showAlert(mContext.getResources().getString(R.string.usersetting_nologin));
				mAif.showPage(getMyViewPosition(), 10, -1, null, -1,  MAnimation.push_left_in,  MAnimation.push_left_out);
			}
			break;
		case R.id.rl_car_setting:
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击车辆设置");
			mAif.showPage(getMyViewPosition(), 40, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			tv_car_hongdian.setVisibility(View.GONE);
			break;
		case R.id.rl_smart_service:
			mAif.showPage(getMyViewPosition(), 59, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_drive_prompt:
			mAif.showPage(getMyViewPosition(), 17, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_mileage_upload:
			MobclickAgentEx.onEvent(mContext, "setting_event", "点击行程上传");
			mAif.showPage(getMyViewPosition(), 19, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_merge_trip:
			mAif.showPage(getMyViewPosition(), 51, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out); // 进入行程合并页面
			hongdian.setVisibility(View.GONE); // 清除小红点
			break;
		case R.id.rl_synchro_trip:
			mAif.showPage(getMyViewPosition(), 65, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			// The flag is saved after the page switch, and the dot is not hidden here; onRestart
			// re-reads the flag when this page restarts.
			UtilTools.saveParaToBoolean(mContext, "remind", true);
			break;
		case R.id.rl_error_log:
			mAif.showPage(getMyViewPosition(), 53, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRestart(int fromPos) {
		// This repeats the constructor's check, so the dot reflects a "remind" flag saved by the
		// trip-sync click.
		if (!UtilTools.getParaFromBoolean(mContext, "remind")) {
			tv_synchro_trip_hongdian.setVisibility(View.VISIBLE);
		} else {
			tv_synchro_trip_hongdian.setVisibility(View.GONE);
		}
		super.onRestart(fromPos);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back is consumed and returns to previousPageIndex like the title-bar back icon;
		// other keys go to BasePage.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onCheckedChanged(boolean isChecked) {
		// The Manager is updated first, then the error-log row follows the new state, so the row
		// and the reporter setting stay in step.
		Manager.getInstance().enableLogReporter(isChecked);
		if (isChecked) {
			rl_error_log.setVisibility(View.VISIBLE);
		} else {
			rl_error_log.setVisibility(View.GONE);
		}
	}
}
