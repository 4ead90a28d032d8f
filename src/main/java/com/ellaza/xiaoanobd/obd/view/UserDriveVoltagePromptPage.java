/*
 * Shows a toggle for the voltage alarm and writes each change straight to Manager, with no save
 * button. The toggle starts from Manager's current voltage alarm state. The back arrow or back key
 * returns to the page recorded by onAttachedToWindow, or to page 17 if none was recorded.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.obd.Manager;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.umeng.MobclickAgentEx;
import com.ellaza.xiaoanobd.obd.widget.MToggleButton;

public class UserDriveVoltagePromptPage extends BasePage implements android.view.View.OnClickListener,
		MToggleButton.OnCheckedChangeListener {
	private int previousPageIndex = 17;

	public UserDriveVoltagePromptPage(Context context, View rootView, ActivityInterface aif) {
		super(context, rootView, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		MToggleButton toggle_auto_launch = (MToggleButton) rootView.findViewById(R.id.toggle_auto_launch);
		boolean isCheck = Manager.getInstance().alarmTypeIsEnabled(Manager.AlarmType.voltage);
		if(isCheck){
			toggle_auto_launch.setChecked(true);
		}else{
			toggle_auto_launch.setChecked(false);
		}
		// The listener is attached after the initial state is set, so that setChecked call does
		// not reach onCheckedChanged through this page.
		toggle_auto_launch.setOnCheckedChangeListener(this);

	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onAttachedToWindow(int fromPos, int x) {
		super.onAttachedToWindow(fromPos, x);
		previousPageIndex = fromPos;
	}

	@Override
	public int getMyViewPosition() {
		return 44;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so the base page does not also handle it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		if (!isChecked) {
			// Only turning the alarm off is recorded as a setting event.
			MobclickAgentEx.onEvent(mContext, "setting_event", "\u70b9\u51fb\u7535\u538b\u5173\u95ed");
		}
		Manager.getInstance().enableAlarm(Manager.AlarmType.voltage, isChecked);
	}
}
