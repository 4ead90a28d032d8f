/*
 * Shows the logged-in user's account, name and avatar, and offers avatar change, password change
 * and logout. Tapping the avatar opens an in-page chooser panel, and camera or gallery start an
 * activity through PictureActivityUtil. onActivityResult passes that result on to a crop, then
 * saves the cropped bitmap under the current user id and shows it. The chooser's visibility is
 * shared state: back closes it before leaving, and while it is open on a demo device, trip-end and
 * alarm callbacks are not passed to the base page.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.obd.AlarmData;
import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.obd.UserCenter;
import com.ellaza.obd.UserInfo;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.util.PictureActivityUtil;

import java.io.File;

public class UserInfoEditPage extends BasePage implements android.view.View.OnClickListener {
	/**
	 * Return page used until onAttachedToWindow records the real one.
	 */
	private int previousPageIndex = 7;
	private LinearLayout ll_choose_photo_dialog;
	private Button btn_camera, btn_pick_picture, btn_cancel;
	private ImageView img_user_icon;
	private UserCenter mUserCenter = UserCenter.getInstance();
	private UserInfo mUserInfo;
	private TextView tv_account, tv_name;

	public static final int CAMERA_RESULT = 0x8888;

	public UserInfoEditPage(Context context, View view, ActivityInterface ai) {
		super(context, view, ai);
		view.findViewById(R.id.rl_modifi_pwd).setOnClickListener(this);
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
		mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);
		btn_camera = (Button) view.findViewById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_pick_picture = (Button) view.findViewById(R.id.btn_pick_picture);
		btn_pick_picture.setOnClickListener(this);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		ll_choose_photo_dialog = (LinearLayout) view.findViewById(R.id.ll_choose_photo_dialog);
		// The chooser starts hidden and is shown only by tapping the avatar.
		ll_choose_photo_dialog.setVisibility(View.GONE);
		img_user_icon = (ImageView) view.findViewById(R.id.img_user_icon);
		img_user_icon.setOnClickListener(this);
		mUserInfo = mUserCenter.getLocalInfo();
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_account = (TextView) view.findViewById(R.id.tv_account);
		tv_account.setText(mUserInfo.getAccount());
		tv_name.setText(mUserInfo.getName());
		// Loads the avatar saved for the current user id; if none is returned, showPhoto2View
		// leaves the image view unchanged.
		Bitmap photo = PictureActivityUtil.getCropPhotoFromSdcard(mUserCenter.getCurrentIdAndType().userId);
		showPhoto2View(photo);
	}

	@Override
	public void onAttachedToWindow(int fromPos, int x) {
		super.onAttachedToWindow(fromPos, x);
		previousPageIndex = fromPos;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back first closes an open chooser, and only leaves the page when the chooser is
			// already hidden.
			if (ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
				ll_choose_photo_dialog.setVisibility(View.GONE);
				ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			} else {
				mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public int getMyViewPosition() {
		return 33;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_user_icon:
			ll_choose_photo_dialog.setVisibility(View.VISIBLE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_in_map1);
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		case R.id.btn_camera:
			PictureActivityUtil.doTakePhoto(mAif);
			break;
		case R.id.btn_pick_picture:
			PictureActivityUtil.doPickPhotoFromGallery(mAif);
			break;
		case R.id.btn_cancel:
			ll_choose_photo_dialog.setVisibility(View.GONE);
			ll_choose_photo_dialog.startAnimation(MAnimation.fade_out_map1);
			break;
		case R.id.rl_modifi_pwd:
			// Opens page 34 from this page's position, sliding in from the left.
			mAif.showPage(getMyViewPosition(), 34, -1, null, -1, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.btn_logout:
			// Logs out first, then jumps back to page 10, stops reconnecting and closes the device
			// through Manager.
			mUserCenter.logout();
			mAif.showAlert(R.string.event_useredit_succ);
			mAif.showJumpPrevious(getMyViewPosition(), 10, MAnimation.push_right_in,
					MAnimation.push_right_out);
			Manager.getInstance().cancelReconnecting();
			Manager.getInstance().closeDevice();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			// Camera and gallery results are not shown directly; each is sent on to a crop, whose
			// result comes back here as PHOTO_CROPED_WITH_DATA.
			case PictureActivityUtil.CAMERA_WITH_DATA:
				PictureActivityUtil.doCropCameraPhoto(mAif, data);
				break;
			case PictureActivityUtil.PHOTO_PICKED_WITH_DATA:
				PictureActivityUtil.doCropPhoto(mContext, mAif, data);
				break;
			case PictureActivityUtil.PHOTO_CROPED_WITH_DATA:
				Bitmap cropPhoto = data.getParcelableExtra("data");
				// A crop that returns no bitmap is ignored like a cancelled one.
				if (cropPhoto == null) {
					break;
				}
				// Saved under the current user id so the constructor reloads it for that user next
				// time.
				PictureActivityUtil.savePhoto2Sdcard(cropPhoto, mUserCenter.getCurrentIdAndType().userId);
				showPhoto2View(cropPhoto);
				// Recycled once it has been saved and passed to showPhoto2View; it is not used
				// after this line.
				cropPhoto.recycle();
				// Removes temp.jpg from PHOTO_DIR if it exists.
				File temp = new File(PictureActivityUtil.PHOTO_DIR, "temp.jpg");
				if (temp != null && temp.exists()) {
					temp.delete();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns false and changes nothing for a null bitmap. Otherwise it shows the bitmap from
	 * getRoundedCornerBitmap, hides the chooser and returns true.
	 */
	private boolean showPhoto2View(Bitmap cropPhoto) {
		if (cropPhoto != null) {
			Bitmap bitmap = PictureActivityUtil.getRoundedCornerBitmap(cropPhoto, mContext, false);
			img_user_icon.setImageBitmap(bitmap);
			ll_choose_photo_dialog.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Empty override, so logout responses reaching this page do nothing here.
	 */
	@Override
	public void logoutResponse(int code, Object message) {
	}

	@Override
	public void tripEnd(SingleTripInfo info) {
		// On a demo device with the chooser open, the trip-end event is dropped; in every other
		// case the base page handles it.
		if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice && ll_choose_photo_dialog != null
				&& ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
		} else {
			super.tripEnd(info);
		}
	}

	@Override
	public void alarmCallback(AlarmData alarmData) {
		// Follows the same rule as tripEnd: alarms are dropped only while the chooser is open on a
		// demo device.
		if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice && ll_choose_photo_dialog != null
				&& ll_choose_photo_dialog.getVisibility() == View.VISIBLE) {
		} else {
			super.alarmCallback(alarmData);
		}
	}
}
