/*
 * Runs the activity's start-up. The first onResume schedules, one second later, OBD initialisation
 * and view setup. Setup builds the title bar and page manager, then opens the login or main page
 * depending on the stored user-car query. Title and page-creation calls are forwarded to those two
 * helpers, so they need that delayed setup to have run. Until it finishes, onKeyDown reports every
 * key as consumed.
 */
package com.ellaza.xiaoanobd.obd.control;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.activity.AppActivity;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.framework.model.PageObject;

public class MainController {
	private PageManager mPageManager;
	
	private AppActivity mAppActivity;
	private TitleBarController mMainTitleBar;
	private Handler mHandler;
	/**
	 * isFinishInitView stops setup from being scheduled twice; isFinishInit is set only once the
	 * first page has been requested.
	 */
	private boolean isFinishInitView = false;
	private boolean isFinishInit = false;
	public MainController(AppActivity appActivity){
		mAppActivity = appActivity;
		mHandler = new Handler();
	}
	
	public View getTitleView(int type) {
		return mMainTitleBar.getTitleView(type);
	}
	
	public View getTitleRootView(){
		return mMainTitleBar.getTitleRootView();
	}
	
	public void onTitleChanged(int pageType,int flag,boolean titleVisibility, int titleAnimType) {
	    mMainTitleBar.onChanged(pageType,flag,titleVisibility,titleAnimType);
	}
	
	public void onTitleChanged(int pageType,boolean titleVisibility, int titleAnimType) {
	    mMainTitleBar.onChanged(pageType,titleVisibility,titleAnimType);
	}
	
	public void onTitleChanged(int pageType) {
	    mMainTitleBar.onChanged(pageType);
	}
	
	
	/**
	 * Only the first call schedules setup. The flag is set before posting, so resumes within the
	 * one-second delay do not queue a second initialisation.
	 */
	public void onResume(int pageType){
		if(!isFinishInitView){
			isFinishInitView = true;
	        mHandler.postDelayed(new Runnable() {
					
				@Override
				public void run() {
					mAppActivity.initOBD();
					initView();
				}
			}, 1000);
		}
	}
	
	public void onPause (){
		
	}
	
	public void onDestroy(){
		
	}
	
	public PageObject createPage(int pageType,int flag,FilterObj obj){
		return mPageManager.createPage(pageType, flag, obj);
	}
	
	private void initView(){
		View root = mAppActivity.findViewById(R.id.titlebar);
		mMainTitleBar = new TitleBarController(mAppActivity, root, mAppActivity);
		mPageManager = new PageManager(mAppActivity, mAppActivity);
		LocalUserCarResult localUserCarResult = Manager.getInstance().queryLocalUserCar();
		// page 10 is the login page, page 1 the main page
		if(localUserCarResult.errCode == Manager.CarInfoResponseErr.notLogined){
			mAppActivity.showPage(-1, 10, -1,
					null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		}else if(localUserCarResult.userCars == null || 
				localUserCarResult.userCars.length == 0 ||
				!localUserCarResult.userCars[0].isValid()){
			// Only the first car entry is checked. A missing list, an empty list or an invalid
			// first car clears the current user token before falling back to the login page.
			UserCenter.getInstance().clearCurrentUserToken();
			mAppActivity.showPage(-1, 10, -1,
					null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		}else{
			mAppActivity.showPage(-1, 1, -1,
					null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		}
		isFinishInit = true;
	}
	
	/**
	 * True signals the key was consumed, so keys are swallowed until initView completes;
	 * afterwards false lets normal handling proceed.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(!isFinishInit){
			return true;
		}
		return false;
	}
}
