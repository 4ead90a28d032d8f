/*
 * Lets the user request a password reset for an account name. A submit click checks the typed
 * name, starts UserCenter.retrievePassword and shows a progress dialog, and onRetrieveResponse
 * later hides the dialog and reports the result. Success, the title-bar back icon and the hardware
 * back key all return to whichever page last attached this one, using right-push animations.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserCenterError;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.util.UtilTools;

public class UserRetrievePage extends BasePage implements View.OnClickListener {

	private EditText loginName;
	private TextView txt_submit_retrieve;
	private String name;
	/**
	 * Page to return to; it holds 10 until onAttachedToWindow first replaces it with the caller's
	 * position.
	 */
	private int previousPageIndex = 10;
	
	public UserRetrievePage(Context context, View v
			, ActivityInterface aif) {
		super(context, v, aif);

		loginName = (EditText) v.findViewById(R.id.loginName);
		txt_submit_retrieve = (TextView) v.findViewById(R.id.txt_submit_retrieve);
		txt_submit_retrieve.setOnClickListener(this);
		// The back icon sits in the shared title view looked up by this page's position, so its
		// clicks also reach onClick here.
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
	}
	
	@Override
	public void onAttachedToWindow(int fromPos, int x) {
		super.onAttachedToWindow(fromPos, x);
		previousPageIndex = fromPos;
	}
	
	@Override
	public int getMyViewPosition(){
		return 42;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_submit_retrieve:
			name = loginName.getText().toString();
			// An empty name raises an alert and stops; a non-empty name must still pass
			// UtilTools.validAccount before any request is sent.
			if (TextUtils.isEmpty(name)) {
				mAif.showAlert(R.string.event_user_param_username_empty);
			} else if(UtilTools.validAccount(name, mAif)){
				UserCenter.getInstance().retrievePassword(name);
				// The dialog stays up until onRetrieveResponse gets the success or failure event,
				// which are the only events that hide it.
				mAif.showProgressDialog(R.string.text_loading_retrieve);
			}
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		default:
			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back is consumed here and acts like the title-bar back icon; other keys fall
		// through to BasePage.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onRetrieveResponse(int what, Object object) {
		// Only these two events are handled, and any other what value is ignored.
		if(what == Manager.Event.retrievePasswordSucc){
			mAif.hideProgressDialog();
			mAif.showAlert(R.string.event_retrieve_succ);
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
		} else if(what == Manager.Event.retrievePasswordFailed){
			mAif.hideProgressDialog();
			if(object instanceof UserCenterError){
				UserCenterError error = (UserCenterError) object;
				// errorType 2: server error, 1: local error
				if(error.errorType == 2){
					switch (error.errorCode) {
					// Each of the three known server codes shows the text RETRIEVE_ERROR maps for
					// that code; any other server code gets the generic dialog.
					case UserCenterError_server.RETRIEVE_ERROR.event_retrieve_fail_not_exits:
						mAif.showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(error.errorCode));
						break;
					case UserCenterError_server.RETRIEVE_ERROR.event_retrieve_fail_format_verify:
						mAif.showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(error.errorCode));
						break;
					case UserCenterError_server.RETRIEVE_ERROR.event_retrieve_fail_sms_limit:
						mAif.showAlert(UserCenterError_server.RETRIEVE_ERROR.getString(error.errorCode));
						break;
					default:
						// The generic message formats both the event code and the raw response
						// object into event_retrieve_fail.
						String desc2 = mContext.getResources().getString(R.string.event_retrieve_fail, what, object);
						mAif.showDialog(R.string.event_title, desc2, R.drawable.ic_launcher);
						break;
					}
				} else if(error.errorType == 1){
					switch (error.errorCode) {
					// For example, a local error with code 1 shows the network-unavailable alert,
					// while local code 3 falls through to the generic dialog.
					case 1:
						mAif.showAlert(R.string.event_network_is_unavialable);
						break;
					default:
						String desc2 = mContext.getResources().getString(R.string.event_retrieve_fail, what, object);
						mAif.showDialog(R.string.event_title, desc2, R.drawable.ic_launcher);
						break;
					}
				} else {
					String desc2 = mContext.getResources().getString(R.string.event_retrieve_fail, what, object);
					mAif.showDialog(R.string.event_title, desc2, R.drawable.ic_launcher);
				}
			}else {
				String desc2 = mContext.getResources().getString(R.string.event_retrieve_fail, what, object);
				mAif.showDialog(R.string.event_title, desc2, R.drawable.ic_launcher);
			}
			
		}
	}
}
