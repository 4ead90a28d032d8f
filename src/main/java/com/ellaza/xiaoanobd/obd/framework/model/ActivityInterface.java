/*
 * The calls pages and controllers may make on the activity that hosts them. These cover
 * position-based navigation with optional animations and a FilterObj, lookup of live pages,
 * toasts, dialogs, a single progress dialog and the soft keyboard. PictureActivityUtil casts an
 * instance to Activity, so any implementation it receives must also be an Activity.
 */
package com.ellaza.xiaoanobd.obd.framework.model;

import android.view.View;
import android.view.animation.Animation;

/**
 * What pages and controllers may ask of the hosting activity.
 */
public interface ActivityInterface {

	public View getTitleView(int pos);

	public View getTitleRootView();

	public void onTitleBarAnimationEnd();

	public void showPage(int fromPos, int toPos, int flag, FilterObj obj, int x, Animation in, Animation out);

	public void showPrevious(int toPos, Animation in, Animation out);

	public void showPrevious(int toPos, FilterObj obj, Animation in, Animation out);

	public void showJumpPrevious(int fromPos, int toPos, Animation in, Animation out);

	public PageObject getPageObjByPos(int pos);

	public void showAlert(int resId);

	public void showAlert(String text);

	public void showDialog(int titleResId, String message, int iconResId);

	public void showProgressDialog(int resId);

	public void hideProgressDialog();

	public void showSoftInput(View view);

	public void hideSoftInput(View view);
}
