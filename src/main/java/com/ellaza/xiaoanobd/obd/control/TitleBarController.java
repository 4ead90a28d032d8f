/*
 * Switches between the title bars held inside one root view as the app moves between numbered page
 * positions. The constructor maps each position to a title bar view and loads the slide
 * animations. formatPos turns a position without its own bar into the one its page names. The
 * animated switch shows the target bar at once and slides the source bar out. The shared listener
 * hides the source bar when that out animation ends and tells the activity interface. mCurrentPos,
 * mFromPos, preFromPos and mAnim_out carry state from one switch to the next, and the listener
 * reads them later.
 */
package com.ellaza.xiaoanobd.obd.control;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;

import java.util.Hashtable;

public class TitleBarController {

	/**
	 * Supplies page objects for formatPos and receives the end-of-animation callback.
	 */
	private ActivityInterface mAif;

	private View mRootView;

	/**
	 * Keys are title positions, and several keys can share one view (9 and 50, 53 and 58, 61 and
	 * 62). Hashtable rejects null values, so every id looked up in the constructor must exist
	 * under rootView or construction throws.
	 */
	private Hashtable<Integer, View> mTitleViews = new Hashtable<Integer, View>();

	/**
	 * The eight slide animations are loaded once and reused. mAnim_out is not loaded: it points to
	 * whichever of them is the out animation of the latest animated switch, and the listener
	 * compares against it.
	 */
	private Animation mAnim_slide_leftIn, mAnim_slide_leftOut, mAnim_slide_rightIn, mAnim_slide_rightOut,
			mAnim_slide_upIn, mAnim_slide_upOut, mAnim_slide_downIn, mAnim_slide_downOut, mAnim_out;

	/**
	 * One listener is shared by all eight animations, and only the end callback does any work.
	 */
	private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the latest switch's out animation hides a view, once it has run to its end. The
			// in animations share this listener. A newer switch hides the bar that was still
			// sliding out itself (preFromPos), as the end of a cancelled animation may be posted
			// and come only after mFromPos has moved on (or after the same instance started again).
			if (animation == mAnim_out && animation.hasEnded()) {
				if (mTitleViews.containsKey(mFromPos)) {
					View fv = mTitleViews.get(mFromPos);
					TextView tv = (TextView) fv.findViewById(R.id.tv_title);
					System.out.println("==============" + tv.getText() + "===");
					fv.setVisibility(View.GONE);
					// The callback goes to mAif; the controller's own onTitleBarAnimationEnd is
					// not called from here.
					mAif.onTitleBarAnimationEnd();
				}
			}
		}
	};

	public void onTitleBarAnimationEnd() {
		// 动画结束时子类需要重写的方法
	}

	/**
	 * -1 means no switch yet. After a switch both hold formatted positions: mFromPos is the bar
	 * sliding out and mCurrentPos is the bar shown.
	 */
	private int mFromPos = -1;
	private int mCurrentPos = -1;

	public TitleBarController(Context context, View rootView, ActivityInterface aif) {
		mAif = aif;
		mRootView = rootView;

		mTitleViews.put(1, rootView.findViewById(R.id.titlebar_main));
		mTitleViews.put(2, rootView.findViewById(R.id.titlebar_drive_analyse));
		mTitleViews.put(32, rootView.findViewById(R.id.titlebar_navi_model));

		mTitleViews.put(39, rootView.findViewById(R.id.titlebar_calendar_years));

		mTitleViews.put(6, rootView.findViewById(R.id.titlebar_drive_history));

		mTitleViews.put(24, rootView.findViewById(R.id.titlebar_app_about));
		mTitleViews.put(66, rootView.findViewById(R.id.titlebar_fu));
		mTitleViews.put(11, rootView.findViewById(R.id.titlebar_user_registe));

		mTitleViews.put(13, rootView.findViewById(R.id.titlebar_carinfo_edit));

		mTitleViews.put(14, rootView.findViewById(R.id.titlebar_car_number));
		mTitleViews.put(16, rootView.findViewById(R.id.titlebar_settings));

		mTitleViews.put(17, rootView.findViewById(R.id.titlebar_drive_prompt));

		mTitleViews.put(18, rootView.findViewById(R.id.titlebar_water_prompt));

		mTitleViews.put(19, rootView.findViewById(R.id.titlebar_mileage_upload));

		mTitleViews.put(5, rootView.findViewById(R.id.titlebar_drive_detail));

		mTitleViews.put(20, rootView.findViewById(R.id.titlebar_purchasing_info));

		mTitleViews.put(21, rootView.findViewById(R.id.titlebar_order));

		mTitleViews.put(22, rootView.findViewById(R.id.titlebar_fill_order));

		mTitleViews.put(23, rootView.findViewById(R.id.titlebar_order_complete));

		mTitleViews.put(27, rootView.findViewById(R.id.titlebar_choose_car));

		mTitleViews.put(8, rootView.findViewById(R.id.titlebar_check));

		View upkeepView = rootView.findViewById(R.id.titlebar_upkeep);
		mTitleViews.put(9, upkeepView);
		mTitleViews.put(25, rootView.findViewById(R.id.titlebar_upkeep_revise));

		// 保养主页与保养页共用同一个标题栏
		mTitleViews.put(50, upkeepView);

		mTitleViews.put(37, rootView.findViewById(R.id.titlebar_upkeep_i));
		mTitleViews.put(41, rootView.findViewById(R.id.titlebar_selecttehaddress));
		mTitleViews.put(26, rootView.findViewById(R.id.titlebar_drive_management));
		mTitleViews.put(43, rootView.findViewById(R.id.titlebar_errcode_prompt));
		mTitleViews.put(44, rootView.findViewById(R.id.titlebar_voltage_prompt));

		mTitleViews.put(28, rootView.findViewById(R.id.titlebar_tired_prompt));
		mTitleViews.put(29, rootView.findViewById(R.id.titlebar_speed_prompt));
		mTitleViews.put(30, rootView.findViewById(R.id.titlebar_gears_prompt));
		mTitleViews.put(31, rootView.findViewById(R.id.titlebar_voice_prompt));

		mTitleViews.put(33, rootView.findViewById(R.id.titlebar_user_info_edit));

		mTitleViews.put(35, rootView.findViewById(R.id.titlebar_about_details));
		mTitleViews.put(36, rootView.findViewById(R.id.titlebar_usually_question));

		mTitleViews.put(34, rootView.findViewById(R.id.titlebar_user_pwd_modifi));
		mTitleViews.put(42, rootView.findViewById(R.id.titlebar_user_pwd_retrieve));

		mTitleViews.put(40, rootView.findViewById(R.id.titlebar_add_cars));
		mTitleViews.put(45, rootView.findViewById(R.id.titlebar_gasocostsetting));
		mTitleViews.put(46, rootView.findViewById(R.id.titlebar_citylist));
		mTitleViews.put(51, rootView.findViewById(R.id.titlebar_merger_trip));

		mTitleViews.put(52, rootView.findViewById(R.id.titlebar_user_registe_car));
		View errorLogView = rootView.findViewById(R.id.titlebar_error_log);
		mTitleViews.put(53, errorLogView);
		mTitleViews.put(58, errorLogView);

		mTitleViews.put(55, rootView.findViewById(R.id.titlebar_total_mileage));
		mTitleViews.put(56, rootView.findViewById(R.id.titlebar_maintain_mileage));
		mTitleViews.put(59, rootView.findViewById(R.id.titlebar_smart_service));

		mTitleViews.put(60, rootView.findViewById(R.id.titlebar_sn_binding));
		mTitleViews.put(61, rootView.findViewById(R.id.titlebar_sn_not_binding));
		mTitleViews.put(62, rootView.findViewById(R.id.titlebar_sn_not_binding));
		mTitleViews.put(63, rootView.findViewById(R.id.titlebar_drive_management_sn));
		mTitleViews.put(65, rootView.findViewById(R.id.titlebar_synchro_trip));
		
		// mCurrentPos is still -1 here and no entry uses -1, so the root starts hidden until the
		// first animated switch shows it.
		if(!mTitleViews.containsKey(mCurrentPos)){
			mRootView.setVisibility(View.GONE);
		}
		mAnim_slide_leftIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
		mAnim_slide_leftIn.setAnimationListener(mAnimListener);
		mAnim_slide_leftOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
		mAnim_slide_leftOut.setAnimationListener(mAnimListener);
		mAnim_slide_rightIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
		mAnim_slide_rightIn.setAnimationListener(mAnimListener);
		mAnim_slide_rightOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
		mAnim_slide_rightOut.setAnimationListener(mAnimListener);

		// Up and down both load the same alpha resources, so animStyle 1 looks the same in either
		// direction. They are separate instances, so each can be cancelled and matched against
		// mAnim_out on its own.
		mAnim_slide_upIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_alpha);
		mAnim_slide_upIn.setAnimationListener(mAnimListener);
		mAnim_slide_upOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_alpha);
		mAnim_slide_upOut.setAnimationListener(mAnimListener);

		mAnim_slide_downIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_alpha);
		mAnim_slide_downIn.setAnimationListener(mAnimListener);
		mAnim_slide_downOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_alpha);
		mAnim_slide_downOut.setAnimationListener(mAnimListener);
	}

	// 无动画直接切换标题栏
	public void onChanged(int newPos) {
		// Both formatted positions need a view; otherwise nothing changes, as while mCurrentPos is
		// -1 and formats to no view. This path does not cancel running animations, show the root
		// or update preFromPos.
		int oldPos_f = formatPos(mCurrentPos);
		int newPos_f = formatPos(newPos);
		if (oldPos_f != newPos_f && mTitleViews.containsKey(oldPos_f) && mTitleViews.containsKey(newPos_f)) {
			mFromPos = oldPos_f;
			mCurrentPos = newPos_f;
			View oldView = mTitleViews.get(oldPos_f);
			View newView = mTitleViews.get(newPos_f);
			// Hide comes before show. For 9 to 50, which share the upkeep view, the view ends up
			// visible.
			oldView.setVisibility(View.GONE);
			newView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * isUp true passes oriA 0 and oriB 1, which keeps the default direction for animStyle; false
	 * reverses it.
	 */
	public void onChanged(int oldPos, int newPos, boolean isUp, int animStyle) {
		if (isUp) {
			onChanged(oldPos, newPos, 0, 1, animStyle);
		} else {
			onChanged(oldPos, newPos, 1, 0, animStyle);
		}
	}

	/**
	 * Same as above, with the current position as the source.
	 */
	public void onChanged(int newPos, boolean isUp, int animStyle) {
		if (isUp) {
			onChanged(mCurrentPos, newPos, 0, 1, animStyle);
		} else {
			onChanged(mCurrentPos, newPos, 1, 0, animStyle);
		}
	}

	private int preFromPos = -1;
	/**
	 * Positions that have their own bar are returned as they are. Others go to the page found
	 * through mAif, whose getTitlePos picks the bar to use. With no page object the position comes
	 * back unchanged and may still have no view.
	 */
	private int formatPos(int pos) {
		if (!mTitleViews.containsKey(pos)) {
			PageObject po = mAif.getPageObjByPos(pos);
			if (po != null) {
				pos = po.getPage().getTitlePos(pos);
			}
		}
		return pos;
	}

	/**
	 * oriA>oriB 或 oriA<oriB 决定动画方向
	 */
	private void onChanged(int oldPos, int newPos, int oriA, int oriB, int animStyle) {
		int oldPos_f = formatPos(oldPos);
		int newPos_f = formatPos(newPos);
		
		
		// The check compares formatted positions, so two pages that resolve to the same bar key
		// switch without any animation.
		if (oldPos_f == newPos_f) {// 防止重复页面切换而出现BUG,故不做处理
			return;
		}
		// Shown first because the previous switch may have hidden it when its target had no bar.
		mRootView.setVisibility(View.VISIBLE);
		mFromPos = oldPos_f;
		mCurrentPos = newPos_f;
		// Cancels all eight so that none left from an earlier switch keeps running against this
		// switch's views.
		mAnim_slide_leftIn.cancel();
		mAnim_slide_leftOut.cancel();
		mAnim_slide_rightIn.cancel();
		mAnim_slide_rightOut.cancel();

		mAnim_slide_upIn.cancel();
		mAnim_slide_upOut.cancel();
		mAnim_slide_downIn.cancel();
		mAnim_slide_downOut.cancel();

		View oldView = mTitleViews.get(oldPos_f);
		View newView = mTitleViews.get(newPos_f);
		Animation in = null, out = null;
		// Example: animStyle 0 with isUp true gives rightIn and leftOut; with isUp false the block
		// below swaps these to leftIn and rightOut. Only styles 0, 1 and 2 pick animations.
		if (animStyle == 0) {
			in = mAnim_slide_rightIn;
			out = mAnim_slide_leftOut;
		} else if (animStyle == 1) {
			in = mAnim_slide_downIn;
			out = mAnim_slide_upOut;
		} else if (animStyle == 2) {
			in = mAnim_slide_leftIn;
			out = mAnim_slide_rightOut;
		}

		if (oriA > oriB) {
			if (animStyle == 0) {
				in = mAnim_slide_leftIn;
				out = mAnim_slide_rightOut;
			} else if (animStyle == 1) {
				in = mAnim_slide_upIn;
				out = mAnim_slide_downOut;
			} else if (animStyle == 2) {
				in = mAnim_slide_rightIn;
				out = mAnim_slide_leftOut;
			}
		}
		
		// Hides the bar the previous switch slid out. For 1 to 2 and then 2 to 1, view 1 is hidden
		// here and shown again just below, so this must come before the target is shown.
		if (preFromPos != -1) {
			View preView = mTitleViews.get(preFromPos);
			if (preView != null) {
				preView.clearAnimation();
				preView.setVisibility(View.GONE);
			}
		}
		if (newView != null) {
			newView.setVisibility(View.VISIBLE);
			// Draws the incoming bar above the outgoing one while both animate.
			newView.bringToFront();
		}

		// Set before either animation starts so the listener recognises this switch's out
		// animation.
		mAnim_out = out;
		if (oldView != null) {
			oldView.clearAnimation();
			oldView.startAnimation(out);
		}
		if (newView != null) {
			newView.clearAnimation();
			newView.startAnimation(in);
		} else {
			// There is no bar for the target, so the whole title area is hidden.
			mRootView.setVisibility(View.GONE);
		}
		
		// Remembers the source, which the next switch hides directly: when the target has no title
		// bar the root is hidden at once while that view may still be visible, and when a newer
		// switch cuts its out animation short, that animation's end is ignored. Assigned last so
		// the check above sees the previous switch's value.
		preFromPos = oldPos_f;
	}

	public View getTitleView(int pos) {
		// Uses the same formatting as switching, so a page without its own key gets the bar its
		// page names, or null when there is none.
		int f_pos = formatPos(pos);
		return mTitleViews.containsKey(f_pos) ? mTitleViews.get(f_pos) : null;
	}

	// 返回总的TITLE对象
	public View getTitleRootView() {
		return mRootView;
	}
}
