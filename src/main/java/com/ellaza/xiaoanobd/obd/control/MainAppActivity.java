/*
 * The launcher activity. It removes the window title, sets the main layout and builds a
 * MainController. It then forwards page creation, title views, title changes and key presses to
 * that controller. The position and flag constants it reports come from Configs.
 */
package com.ellaza.xiaoanobd.obd.control;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.Configs;
import com.ellaza.xiaoanobd.obd.framework.activity.AppActivity;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;

/**
 * The launcher: hosts MainController's pages and title bar.
 */
public class MainAppActivity extends AppActivity {
	private MainController mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView; the platform throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_app);
		// The controller is built here because every later callback forwards to it.
		mController = new MainController(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The controller resumes at the main position after AppBaseActivity has already resumed
		// the current page.
		mController.onResume(getMainPosition());
	}

	@Override
	public PageObject createPage(int position, int viewFlag, FilterObj obj) {
		return mController.createPage(position, viewFlag, obj);
	}

	@Override
	public View getTitleView(int pos) {
		return mController.getTitleView(pos);
	}

	@Override
	public View getTitleRootView() {
		return mController.getTitleRootView();
	}

	@Override
	public void onTitleChanged(int fromPos, int toPos, boolean isUp, int animStyle) {
		mController.onTitleChanged(fromPos, toPos, isUp, animStyle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets the key first. Only if it declines does AppBaseActivity offer the
		// key to the current page and then to the platform.
		return mController.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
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
	public int getAnimatorResId() {
		return R.string.app_name;
	}

	@Override
	public void onTitleBarAnimationEnd() {
	}

	@Override
	public void onFinishedInit(int nResult) {
	}
}
