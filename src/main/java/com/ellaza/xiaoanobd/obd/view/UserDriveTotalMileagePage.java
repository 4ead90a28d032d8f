/*
 * Lets the user edit the car's total mileage, which is shown and entered in units of 1000 of the
 * stored value. The constructor takes the first car from Manager's local query when
 * checkUserAndCarAllValid accepts it. Saving validates the number, shows a progress dialog and
 * hands the changed car to Manager. The result arrives later in setUserCar, which hides the dialog
 * and then either returns or reports the failure.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ellaza.obd.LocalUserCarResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.UserCar;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

public class UserDriveTotalMileagePage extends BasePage implements android.view.View.OnClickListener {
	private View mRootView = null;
	private Button btn_save_total_mileag;
	private EditText et_total_mileag;
	private int previousPageIndex = 40;
	/**
	 * Stays null when no valid local car was found, and then save shows an alert instead of
	 * writing.
	 */
	private UserCar userCar = null;

	public UserDriveTotalMileagePage(Context context, View v, ActivityInterface aif) {
		super(context, v, aif);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		mRootView = v;
		et_total_mileag = (EditText) mRootView.findViewById(R.id.et_total_mileag);
		btn_save_total_mileag = (Button) v.findViewById(R.id.btn_save_total_mileag);
		btn_save_total_mileag.setOnClickListener(this);
		LocalUserCarResult localUserCarResult = Manager.getInstance().queryLocalUserCar();

		if (checkUserAndCarAllValid(localUserCarResult)) {
			userCar = localUserCarResult.userCars[0];
			// Integer division drops the remainder, so a stored 123456 is shown as 123.
			et_total_mileag.setText(userCar.totalMileage / 1000 + "");
		}

	}

	@Override
	public void onAttachedToWindow(int fromPos, int x) {
		super.onAttachedToWindow(fromPos, x);
		previousPageIndex = fromPos;
	}

	@Override
	public int getMyViewPosition() {
		return 55;
	}

	private void goBack() {
		FilterObj fo = new FilterObj();
		fo.setFlag(55);
		// Passes a FilterObj flagged 55, the same number this page reports as its position, to the
		// page it returns to.
		mAif.showPrevious(previousPageIndex, fo, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.btn_save_total_mileag:
			String total_mileage = et_total_mileag.getText().toString();
			if (userCar == null) {
				// Without a valid local car there is no car to save the mileage to.
				mAif.showAlert(R.string.carGenerationNotSpecified);
			} else if (!TextUtils.isEmpty(total_mileage)) {
				try {
					int distance = Integer.parseInt(total_mileage);
					// The new total may not be below the last maintenance mileage in the same
					// units. With lastMaintenanceMileage 50000, entering 49 is refused and 50 is
					// accepted.
					if (distance < userCar.lastMaintenanceMileage / 1000) {
						mAif.showAlert(R.string.txt_str_set_usercar_error1);
						return;
					}
					mAif.showProgressDialog(R.string.text_loading_log_file);
					// Scales back to stored units, so entering 123 stores 123000. The dialog shown
					// just above stays open until setUserCar runs.
					userCar.totalMileage = distance * 1000;
					Manager.getInstance().setUserCar(userCar);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				mAif.showAlert(R.string.text_total_mileage_null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void setUserCar(int errorCode, Object obj) {
		// Hides the dialog opened on save for every result code, including codes not handled
		// below.
		mAif.hideProgressDialog();
		switch (errorCode) {
		case Manager.Event.carInfoWriteDatabaseSucc:
			mAif.showAlert(R.string.dataissuccessfullysaved);
			// Only a successful database write leaves the page; on either failure the user stays
			// and can try again.
			goBack();
			break;
		case Manager.Event.carInfoWriteDatabaseFailed:
			mAif.showAlert(R.string.submitfailed_pleaseagain);
			break;
		case Manager.Event.carInfoUploadFailed:
			mAif.showAlert(R.string.submitfailed_pleaseagain);
			break;
		default:
			break;
		}
	}

}
