/*
 * A mostly empty page that turns touch gestures into page changes. Touches on the root view go to
 * a GestureDetector. A rightward fling of more than 250 pixels posts GO_DASHBOARD_PAGE, which the
 * Handler turns into a return to the page recorded by onAttachedToWindow. The back key and the
 * title back button open the main page instead.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.Configs;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

public class NaviModelPage extends BasePage implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private View mView;
	private GestureDetector mGestureDetector;
	public static final int GO_DASHBOARD_PAGE = 1;
	public static final int GO_NAVI_PAGE = 2;
	public static final int SINGLE_TAP_UP = 4;
	
	/**
	 * The page a rightward fling returns to; it stays 1 until onAttachedToWindow records the
	 * caller.
	 */
	private int mFromViewFlag = 1;
	/**
	 * Created without a Looper, so it is bound to the thread that constructs the page, which must
	 * have one.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GO_DASHBOARD_PAGE:
				goBack();
				break;
			default:
				break;
			}
		}
	};
	public NaviModelPage(Context context, View superView, ActivityInterface aif) {
		super(context, superView, aif);
		mView = superView;
		mAif = aif;
		mContext = context;
		initView();
	}

	private void initView() {
		mView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(mContext, this);
		View title = mAif.getTitleView(getMyViewPosition());
		title.findViewById(R.id.btn_back).setOnClickListener(this);
	}
	
	@Override
	public void onAttachedToWindow(int from, int x) {
		mFromViewFlag = from;
	}
	
	@Override
	public void onAnimationEnd(Animation animation,int x) {
	}
	@Override
	public void onDetachedFromWindow(int toPos) {
	}

	@Override
	public int getMyViewPosition() {
		return 32;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goMainPage();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void goBack() {
		mAif.showPrevious(mFromViewFlag,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}
	
	@Override
	public void onResume() {
		
	}
	@Override
	public void onDestroy() {
	}
	
	private void goMainPage(){
		mAif.showPage(getMyViewPosition(), Configs.VIEW_POSITION_MAIN,
				-1, null, -1,
				MAnimation.push_left_in, MAnimation.push_left_out);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goMainPage();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to this view. Without it the move
		// and up events would not arrive and no fling could be detected.
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The Handler has no case for this message, so a tap does nothing.
		mHandler.sendEmptyMessage(SINGLE_TAP_UP);
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = true;
		// The first event of a fling can be null, and that case counts as not handled.
		if (e1 != null && e2 != null) {
			// 向右滑动返回上一页
			if (e1.getX() - e2.getX() < -250) {
				mHandler.sendEmptyMessage(GO_DASHBOARD_PAGE);
			} else {
				ret = false;
			}
		}else {
			ret = false;
		}
		return ret;
	}

}
