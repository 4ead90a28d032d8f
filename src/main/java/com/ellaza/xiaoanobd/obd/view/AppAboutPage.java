/*
 * Builds the about menu at position 24 and wires its feedback, update check, FAQ, about-us and
 * firmware rows, plus the back arrow, to one click handler. Each row click first logs an
 * about_event analytics event with its own label. It then either opens another page (36, 35 or 66)
 * through showPage or starts the feedback or update flow. Back, by arrow or key, returns to the
 * position recorded in onAttachedToWindow.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.umeng.FeedbackAgentEx;
import com.ellaza.xiaoanobd.obd.umeng.MobclickAgentEx;
import com.ellaza.xiaoanobd.obd.umeng.UmengUpdateAgentEx;
import com.ellaza.xiaoanobd.obd.umeng.UmengUpdateListenerEx;

public class AppAboutPage extends BasePage implements
		android.view.View.OnClickListener {
	/**
	 * Return target; it stays 16 until onAttachedToWindow stores the flag it is given.
	 */
	private int previousPageIndex = 16;

	public AppAboutPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		View title = mAif.getTitleView(getMyViewPosition());
		View ivBack = title.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		view.findViewById(R.id.rl_user_feedback).setOnClickListener(this);
		view.findViewById(R.id.rl_check_update).setOnClickListener(this);
		view.findViewById(R.id.ll_faq).setOnClickListener(this);
		view.findViewById(R.id.rl_about_us).setOnClickListener(this);
		view.findViewById(R.id.rl_firmware_upgrade).setOnClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return 24;
	}

	@Override
	public void onAttachedToWindow(int notifyFlag, int k) {
		super.onAttachedToWindow(notifyFlag, k);
		previousPageIndex = notifyFlag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The Back key does the same as the arrow and consumes the event; other keys go to the
			// base class.
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			result = true;
		}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_faq:
			MobclickAgentEx.onEvent(mContext, "about_event",
					"点击常见问题");
			// This page's own position is passed first as the origin of the move.
			mAif.showPage(AppAboutPage.this.getMyViewPosition(),
					36, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_user_feedback:
			MobclickAgentEx.onEvent(mContext, "about_event",
					"点击意见反馈");
			FeedbackAgentEx.startFeedbackActivity(mContext);
			break;
		case R.id.rl_check_update:
			MobclickAgentEx.onEvent(mContext, "about_event",
					"点击版本更新");
			// The network setting, popup setting and listener are all set before forceUpdate, so
			// this manual check runs on any network and reports through the listener instead of an
			// automatic popup.
			UmengUpdateAgentEx.setUpdateOnlyWifi(false);
			UmengUpdateAgentEx.setUpdateAutoPopup(false);
			UmengUpdateAgentEx.setUpdateListener(new UmengUpdateListenerEx(
					mContext));
			UmengUpdateAgentEx.forceUpdate(mContext);
			break;
		case R.id.rl_firmware_upgrade:
			MobclickAgentEx.onEvent(mContext, "about_event",
					"点击固件升级");
			mAif.showPage(AppAboutPage.this.getMyViewPosition(),
					66, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.rl_about_us:
			MobclickAgentEx.onEvent(mContext, "about_event",
					"点击关于我们");
			mAif.showPage(AppAboutPage.this.getMyViewPosition(),
					35, -1, null, -1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
	}

}
