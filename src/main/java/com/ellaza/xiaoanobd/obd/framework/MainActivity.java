/*
 * Hosts the app's page framework by holding back setup until the first onFinishedInit call, then
 * waiting one second to build a PageManager and show the main page. Until that setup has finished,
 * every key press is swallowed. createPage forwards to mPageManager, which exists only after
 * initView has run, so pages can be created only after that delayed step.
 */
package com.ellaza.xiaoanobd.obd.framework;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.activity.AppActivity;
import com.ellaza.xiaoanobd.obd.framework.control.PageManager;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;

public class MainActivity extends AppActivity {
	private PageManager mPageManager;

	/**
	 * Guards against scheduling initView twice: only the first onFinishedInit call posts the
	 * delayed setup, and later calls do nothing.
	 */
	private boolean isFinishInitView = false;
	/**
	 * Becomes true only at the end of initView, so keys stay blocked through the whole one-second
	 * delay and page setup.
	 */
	private boolean isFinishInit = false;
	
	private Handler mHandler;

	@Override
	public PageObject createPage(int position, int viewFlag, FilterObj obj) {
		return mPageManager.createPage(position, viewFlag, obj);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drive_detail_top_view);
		mHandler = new Handler();
	}

	@Override
	public int getMainPosition() {
		return Configs.VIEW_POSITION_MAIN;
	}

	@Override
	public int getNonePositioin() {
		return Configs.VIEW_POSITION_NONE;
	}

	@Override
	public int getViewNoneFlag() {
		return Configs.VIEW_FLAG_NONE;
	}

	@Override
	public void onTitleBarAnimationEnd() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isFinishInit) {
			// 当没初始化完时，屏蔽其他按键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View getTitleRootView() {
		return null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public int getAnimatorResId() {
		return R.string.app_name;
	}

	@Override
	public void onFinishedInit(int nResult) {
		if (!isFinishInitView) {
			isFinishInitView = true;
			// Runs initView 1000 ms later on this activity's handler; onDestroy clears this
			// pending runnable, so it cannot fire after the activity is gone.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initView();
				}
			}, 1000);
		}
	}

	private void initView() {
		mPageManager = new PageManager(MainActivity.this, MainActivity.this);
		// Moves from the "none" position to the main position with no view flag and no filter,
		// using push-left in and out animations.
		showPage(Configs.VIEW_POSITION_NONE, Configs.VIEW_POSITION_MAIN, Configs.VIEW_FLAG_NONE, null, -1,
				MAnimation.push_left_in, MAnimation.push_left_out);
		isFinishInit = true;
	}

	@Override
	public void onDestroy() {
		// Removes the still-pending delayed initView, if any, before the base class tears the
		// activity down.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
