/*
 * Keeps pages in a list used as a stack. showPage has the subclass create a page, pushes it and
 * hides the page below. back pops and destroys every page above a live target, then reveals that
 * target. Views live in R.id.page_container. Each page that comes to the top gets its orientation
 * and fullscreen mode applied, starts its entry animation, and receives onAnimationEnd after the
 * animation's duration. Keys, activity results, configuration changes, resume and pause go to the
 * top page. onCreate loads the shared animations and registers with OBDBusiness. onDestroy undoes
 * that registration only if it still points to this activity.
 */
package com.ellaza.xiaoanobd.obd.framework.control.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ellaza.obd.Manager;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.Configs;
import com.ellaza.xiaoanobd.obd.framework.activity.AppActivity;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.framework.model.OBDBusiness;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;

import java.util.ArrayList;

/**
 * Hosts a stack of live pages in the content layout's R.id.page_container; the top page is the
 * current one and gets the activity's keys and lifecycle calls.
 */
public abstract class AppBaseActivity extends Activity implements ActivityInterface {
	/**
	 * Ordered bottom to top, so the last element is the current page. Several entries may share a
	 * position.
	 */
	private final ArrayList<PageObject> mPages = new ArrayList<PageObject>();
	/**
	 * Created together with the activity, so the delayed view removals and animation-end callbacks
	 * run on the activity's thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Holds the one progress dialog that may be shown. showProgressDialog closes any earlier one
	 * first.
	 */
	private ProgressDialog mProgressDialog;

	public abstract PageObject createPage(int position, int viewFlag, FilterObj obj);

	public abstract int getMainPosition();

	public abstract int getNonePositioin();

	public abstract int getViewNoneFlag();

	public abstract int getAnimatorResId();

	public abstract void onFinishedInit(int nResult);

	// 页面切换时标题栏跟随, 由宿主实现
	public void onTitleChanged(int fromPos, int toPos, boolean isUp, int animStyle) {
	}

	@Override
	public View getTitleView(int pos) {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The animations are loaded here so the shared MAnimation fields are set before the first
		// page change.
		MAnimation.load(this);
		// Makes this activity the target of SDK events. The singleton keeps only the latest
		// activity set.
		OBDBusiness.getInstance().setActivity(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the subclass's onCreate, so the subclass is fully set up when
		// told that init finished normally.
		onFinishedInit(AppActivity.FLAG_INIT_NORMAL);
	}

	public void initOBD() {
		// Starts the SDK with OBDBusiness as its listener. Its directory is the external storage
		// root with Configs.FILE_PATH appended as plain text.
		Manager.getInstance().init(this, OBDBusiness.getInstance(),
				Environment.getExternalStorageDirectory().getAbsolutePath() + Configs.FILE_PATH);
	}

	public BasePage getCurrentPage() {
		return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1).getPage();
	}

	private int currentPos() {
		// Returns getNonePositioin() when the stack is empty, so the first showPage reports that
		// value as the old position to onTitleChanged.
		return mPages.isEmpty() ? getNonePositioin() : mPages.get(mPages.size() - 1).getPosition();
	}

	@Override
	public PageObject getPageObjByPos(int pos) {
		// Searches from the top down, so when positions repeat the most recent page wins. Returns
		// null when no live page has that position.
		for (int i = mPages.size() - 1; i >= 0; i--) {
			if (mPages.get(i).getPosition() == pos) {
				return mPages.get(i);
			}
		}
		return null;
	}

	@Override
	public void showPage(int fromPos, int toPos, int flag, FilterObj obj, int x, Animation in, Animation out) {
		// Read before the push, because afterwards currentPos would return the new page.
		int oldPos = currentPos();
		PageObject old = mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
		PageObject po = createPage(toPos, flag, obj);
		mPages.add(po);
		if (old != null) {
			// The old page stays on the stack with its view GONE. It is told it left the window
			// but is not destroyed, so back can restore it later.
			old.getPage().onDetachedFromWindow(toPos);
			hide(old.getView(), out);
		}
		((ViewGroup) findViewById(R.id.page_container)).addView(po.getView());
		// The order is attach, then filter object, then entry. The page learns its caller and x
		// and gets its FilterObj before onAnimationEnd is posted.
		po.getPage().onAttachedToWindow(fromPos, x);
		po.getPage().setFilterObj(fromPos, obj);
		enter(po, in, x);
		onTitleChanged(oldPos, toPos, true, 0);
	}

	@Override
	public void showPrevious(int toPos, Animation in, Animation out) {
		showPrevious(toPos, null, in, out);
	}

	@Override
	public void showPrevious(int toPos, FilterObj obj, Animation in, Animation out) {
		// Does nothing when no page at toPos is live. showJumpPrevious, by contrast, opens a new
		// page in that case.
		if (getPageObjByPos(toPos) != null) {
			back(currentPos(), toPos, obj, in, out);
		}
	}

	@Override
	public void showJumpPrevious(int fromPos, int toPos, Animation in, Animation out) {
		if (getPageObjByPos(toPos) != null) {
			back(fromPos, toPos, null, in, out);
		} else {
			// With no live target, a fresh page opens with the none flag and an x of -1.
			showPage(fromPos, toPos, getViewNoneFlag(), null, -1, in, out);
		}
	}

	// 回到已有页面, 其上的页面全部销毁
	private void back(int fromPos, int toPos, FilterObj obj, Animation in, Animation out) {
		int oldPos = currentPos();
		PageObject target = getPageObjByPos(toPos);
		final ViewGroup container = (ViewGroup) findViewById(R.id.page_container);
		// top is the page that was visible. Only it gets the exit animation; any pages between it
		// and the target are removed at once.
		PageObject top = mPages.get(mPages.size() - 1);
		// Callers have already checked that target is live, and the loop relies on that to stop.
		while (mPages.get(mPages.size() - 1) != target) {
			PageObject po = mPages.remove(mPages.size() - 1);
			po.getPage().onDetachedFromWindow(toPos);
			// Each popped page is detached and then destroyed, and it is no longer on the stack
			// afterwards.
			po.getPage().onDestroy();
			final View v = po.getView();
			if (po == top) {
				hide(v, out);
				// The animated view is removed only after out's duration, so the animation can
				// play. With no animation it is removed on the next turn of the message loop.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						v.clearAnimation();
						container.removeView(v);
					}
				}, out == null ? 0 : out.getDuration());
			} else {
				container.removeView(v);
			}
		}
		// The showPage that covered the target set its view to GONE, so it is made visible again
		// before onRestart.
		target.getView().setVisibility(View.VISIBLE);
		target.getPage().onRestart(fromPos);
		// without a FilterObj the page keeps the one it has
		if (obj != null) {
			target.getPage().setFilterObj(fromPos, obj);
		}
		enter(target, in, -1);
		onTitleChanged(oldPos, toPos, false, 0);
	}

	private void hide(View v, Animation out) {
		// Clearing first stops any animation still running from an earlier change. The view is set
		// to GONE right after out starts.
		v.clearAnimation();
		if (out != null) {
			v.startAnimation(out);
		}
		v.setVisibility(View.GONE);
	}

	private void enter(final PageObject po, final Animation in, final int x) {
		// Orientation and fullscreen are applied before the animation starts, so the page enters
		// in its own mode.
		applyOrientation(po.getPage().getPageOrientationType());
		po.getView().clearAnimation();
		if (in != null) {
			po.getView().startAnimation(in);
		}
		// onAnimationEnd is posted after in's duration, or on the next loop turn when there is no
		// animation, instead of using an animation listener.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				po.getPage().onAnimationEnd(in, x);
			}
		}, in == null ? 0 : in.getDuration());
	}

	private void applyOrientation(BasePage.PageOrientationType type) {
		// Only the sensor-and-fullscreen type may rotate. Every other type is locked to portrait.
		setRequestedOrientation(type == BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_SENSOR_AND_FULLSCREEN
				? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Fullscreen is cleared only for the portrait type. Any other type runs fullscreen,
		// whether it rotates or not.
		if (type == BasePage.PageOrientationType.OBD_SCREEN_ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void showAlert(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showAlert(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showDialog(int titleResId, String message, int iconResId) {
		new AlertDialog.Builder(this).setTitle(titleResId).setMessage(message).setIcon(iconResId)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	public void showProgressDialog(int resId) {
		// Any dialog still open is closed first, so the field always refers to the one showing.
		// The new dialog is indeterminate and cannot be cancelled.
		hideProgressDialog();
		mProgressDialog = ProgressDialog.show(this, null, getString(resId), true, false);
	}

	@Override
	public void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void showSoftInput(View view) {
		// The input method acts on the focused view, so focus is requested first.
		view.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	@Override
	public void hideSoftInput(View view) {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		BasePage page = getCurrentPage();
		// The current page gets the key first. Keys it does not consume fall through to Activity.
		if (page != null && page.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BasePage page = getCurrentPage();
		if (page != null) {
			page.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		BasePage page = getCurrentPage();
		if (page != null) {
			page.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BasePage page = getCurrentPage();
		if (page != null) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		BasePage page = getCurrentPage();
		if (page != null) {
			page.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Pages are destroyed from the top down and the stack is then emptied. Their views stay in
		// the container.
		for (int i = mPages.size() - 1; i >= 0; i--) {
			mPages.get(i).getPage().onDestroy();
		}
		mPages.clear();
		hideProgressDialog();
		// The shared reference is cleared only if it still points here, so a newer activity that
		// registered in the meantime stays registered.
		if (OBDBusiness.getInstance().getActivity() == this) {
			OBDBusiness.getInstance().setActivity(null);
		}
		super.onDestroy();
	}
}
