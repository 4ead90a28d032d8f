/*
 * Builds the about-us page. It shows the engine version, the navigation core version, and the app
 * version name with a fixed revision tag, and hides the phone, forum and weibo rows. Tapping the
 * version line counts clicks toward switching on OBD logging. Position 35 is what the about menu
 * passes to showPage to reach this page. onAttachedToWindow keeps the flag it receives, so both
 * the back arrow and the Back key return to that page.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.mapdal.NaviCore;
import com.ellaza.obd.Manager;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.framework.model.OBDBusiness;

public class AppAboutDetailsPage extends BasePage implements
		android.view.View.OnClickListener {

	/**
	 * Counts taps on the version line and is never reset, so the milestone toasts fire only on the
	 * fifth and eighth taps in this page instance's lifetime.
	 */
	private int mClickCount = 0;

	/**
	 * Page to return to on back; it starts at 24, the about menu's position, and is replaced
	 * whenever onAttachedToWindow runs.
	 */
	private int previousPageIndex = 24;

	/** 触屏事件探测器 */
	private GestureDetector mGestureDetector;

	private Context mContext = null;
	private static final int LIMIT_CLICK_COUNT = 5;

	public AppAboutDetailsPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		View title = mAif.getTitleView(getMyViewPosition());
		View ivBack = title.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);

		// 小安obd引擎版本
		final StringBuilder versionBuilder = new StringBuilder();
		versionBuilder.append(Manager.getInstance().getVersion());
		versionBuilder.append(" ");
		TextView engine_version = (TextView) view
				.findViewById(R.id.engine_version);
		engine_version.setText(versionBuilder.toString());

		// 导航核心版本
		TextView navcore_version = (TextView) view
				.findViewById(R.id.navcore_version);
		navcore_version.setText(NaviCore.getVersion().toString());

		// 最后更新版本
		try {
			StringBuilder lastVersionBuilder = new StringBuilder();
			// Looking up the app's own package can throw NameNotFoundException; if it does, the
			// version line keeps its layout text and gets no click listener, but the rows below
			// are still hidden.
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			lastVersionBuilder.append(pInfo.versionName);
			lastVersionBuilder.append(" rev.");
			final String revision = "299b534";
			lastVersionBuilder.append(revision);

			TextView versionLastTv = (TextView) view
					.findViewById(R.id.version_last);
			versionLastTv.setText(lastVersionBuilder.toString());
			versionLastTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once logging is already on, every tap shows the log-open toast again.
					if (OBDBusiness.getInstance().isNeedObdLog()) {
						Toast.makeText(mContext, R.string.txt_tos_log_open,
								Toast.LENGTH_SHORT).show();
					}

					// 连续点击版本号开启日志
					mClickCount++;
					// The fifth tap hints that further taps open logging; the eighth tap (5 + 3)
					// calls needObdLog and confirms it. Later taps match neither count.
					if (mClickCount == LIMIT_CLICK_COUNT) {
						Toast.makeText(mContext,
								R.string.txt_tos_click_open_log,
								Toast.LENGTH_SHORT).show();
					}
					if (mClickCount == LIMIT_CLICK_COUNT + 3) {
						OBDBusiness.getInstance().needObdLog();
						Toast.makeText(mContext, R.string.txt_tos_open_log,
								Toast.LENGTH_SHORT).show();
					}

				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		view.findViewById(R.id.tel).setVisibility(View.GONE);
		view.findViewById(R.id.tel_content).setVisibility(View.GONE);

		view.findViewById(R.id.bbs).setVisibility(View.GONE);
		view.findViewById(R.id.bbs_content).setVisibility(View.GONE);

		view.findViewById(R.id.weibo).setVisibility(View.GONE);
		view.findViewById(R.id.weibo_content).setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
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
	public int getMyViewPosition() {
		return 35;
	}

	@Override
	public void onAttachedToWindow(int notifyFlag, int k) {
		super.onAttachedToWindow(notifyFlag, k);
		// notifyFlag is kept as the page that both the back arrow and the Back key return to.
		previousPageIndex = notifyFlag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		}
	}
}
