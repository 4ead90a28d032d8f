/*
 * Lets the user set the alarm temperature and turn the temperature alarm on or off. The
 * constructor fills the text field from alarmTemperature in Manager's UserOptions and adds a
 * watcher that warns while values above 115 are typed. It also sets the toggle from Manager's
 * temperature alarm state. Save rereads UserOptions, stores the new temperature through Manager
 * and returns to the page recorded by onAttachedToWindow, while the toggle takes effect at once
 * with no save.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.obd.Manager;
import com.ellaza.obd.UserOptions;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.umeng.MobclickAgentEx;
import com.ellaza.xiaoanobd.obd.widget.MToggleButton;

public class UserDriveWaterPromptPage extends BasePage implements android.view.View.OnClickListener,
		MToggleButton.OnCheckedChangeListener {
	private View mRootView = null;
	/**
	 * Used until onAttachedToWindow records the page this one was opened from.
	 */
	private int previousPageIndex = 17;
	private EditText et_value;
	private Button btn_save;
	private UserOptions userOptions;

	public UserDriveWaterPromptPage(Context context, View rootView, ActivityInterface aif) {
		super(context, rootView, aif);
		// The title view is looked up by this page's position 18 to wire its back arrow.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mRootView = rootView;

		((EditText) mRootView.findViewById(R.id.et_value))
				.setText(Manager.getInstance().getUserOptions().alarmTemperature + "");
		userOptions = Manager.getInstance().getUserOptions();
		et_value = (EditText) mRootView.findViewById(R.id.et_value);
		et_value.addTextChangedListener(new TextWatcher() {


			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This is only a warning: out-of-range text stays in the field, and onClick checks
				// the bound again. "116" warns and "115" does not.
				if (s != null && !s.toString().equals("")
						&& Integer.parseInt(s.toString()) > 115) {
					Toast.makeText(UserDriveWaterPromptPage.this.mContext, R.string.temperature,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		et_value.setText(userOptions.alarmTemperature + "");

		btn_save = (Button) mRootView.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		MToggleButton toggle = (MToggleButton) mRootView.findViewById(R.id.toggle_auto_launch);
		// The initial state is set before the listener exists, so it is not echoed back into
		// Manager.
		toggle.setChecked(Manager.getInstance().alarmTypeIsEnabled(Manager.AlarmType.temperature));
		toggle.setOnCheckedChangeListener(this);

	}

	@Override
	public void onAttachedToWindow(int fromPos, int x) {
		super.onAttachedToWindow(fromPos, x);
		previousPageIndex = fromPos;
	}

	@Override
	public int getMyViewPosition() {
		return 18;
	}

	private void goBack() {
		mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save:
			EditText et_value = (EditText) mRootView
					.findViewById(R.id.et_value);
			String value = et_value.getText().toString();
			// An empty field shows a fill-in prompt and keeps the page open without saving.
			if (TextUtils.isEmpty(value)) {
				Toast.makeText(mContext, R.string.pleasefillinthenumbersandthen_save, Toast.LENGTH_SHORT).show();
				return;
			}
			int intValue = Integer.parseInt(value);
			// 115 is accepted and 116 is rejected, matching the watcher; a rejected value writes
			// nothing.
			if (intValue > 115) {
				Toast.makeText(mContext, R.string.temperature, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Changes only alarmTemperature on the fetched options before writing them back whole.
			UserOptions userOptions = Manager.getInstance().getUserOptions();
			userOptions.alarmTemperature = intValue;
			Manager.getInstance().setUserOptions(userOptions);
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(boolean isChecked) {
		if (!isChecked) {
			// Only switching off is recorded as a setting event; Manager is updated either way.
			MobclickAgentEx.onEvent(mContext, "setting_event", "\u70b9\u51fb\u6c34\u6e29\u5173\u95ed");
		}
		Manager.getInstance().enableAlarm(Manager.AlarmType.temperature, isChecked);
	}
}
