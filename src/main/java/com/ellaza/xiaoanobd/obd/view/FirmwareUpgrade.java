/*
 * Shows the device's firmware version, fills in a newer version and its notes when the Firmware
 * singleton reports a lookup result, and runs an over-the-air upgrade from the upgrade button. The
 * constructor's initView call wires the views and shows what checkNewVersion returns. firmware()
 * then receives the lookup events and, on success, keeps the version info that onClick later
 * passes to upgrade. During the upgrade, flash progress drives the progress bar, and the flash
 * result is posted to a main-looper Handler before the alert is shown. The back key and the title
 * back icon both return to the page index last recorded by onAttachedToWindow.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.obd.Firmware;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

import java.io.File;

public class FirmwareUpgrade extends BasePage implements View.OnClickListener {

	protected ActivityInterface mAif;
	private TextView mVersionTextView;
	private TextView mNewVersionTextView;
	private TextView mContentTextView;
	private ProgressBar mBar;
	private Firmware firmware;
	private Firmware.VersionInfo versionInfo;
	/**
	 * Bound to the main looper, so the flash-result alerts run on the main thread whichever thread
	 * calls the upgrade callback.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Page to return to. onAttachedToWindow replaces it with the caller's position, so 16 is used
	 * only if the page is left before any attach.
	 */
	private int previousPageIndex = 16;

	private View mView;
	private Context context;

	public FirmwareUpgrade(Context context, View rootView, ActivityInterface aif) {
		super(context, rootView, aif);
		this.mView = rootView;
		this.mAif = aif;
		this.context = context;
		initView();
	}

	@Override
	public void firmware(int rspCode, Object object) {
		super.firmware(rspCode, object);
		// The switch uses the code carried in the event object, not the rspCode argument. object
		// must be a Firmware.EventData or the cast throws.
		Firmware.EventData data = (Firmware.EventData) object;
		
		switch (data.getRspCode()) {
		case Firmware.EventData.RSPCODE_RESULT_OK: {
			// The new version is read back from the singleton, not from the event. A later failure
			// event leaves this field as it was, so an earlier success can still be upgraded to.
			versionInfo = Firmware.getInstance(mContext).getVersionInfo();
			Log.e("zc", "versionInfo-->" + versionInfo);
			mContentTextView.setText(versionInfo.getVersionInfo());
			mNewVersionTextView.setText(versionInfo.getVersion());
		}
			break;
		case Firmware.EventData.RSPCODE_READVERSIONAT_FAILED:
			mAif.showAlert("从OBD蓝牙读取固件版本失败，请尝试重新连接OBD蓝牙后重试。");
			break;
		case Firmware.EventData.RSPCODE_READVERSIONDB_FAILED:
			mAif.showAlert("OBD蓝牙无连接，从历史连接记录中读取固件版本失败，请连接OBD蓝牙后重试。");
			break;
		case Firmware.EventData.RSPCODE_RESULT_FAILED_NORESULT: 
			mAif.showAlert("服务器无可用固件版本");
			break;
		case Firmware.EventData.RSPCODE_RESULT_FAILED_NONEWVERSION:
			mAif.showAlert("无新版本");
			break;
		case Firmware.EventData.RSPCODE_HTTP_FAILED:
			mAif.showAlert("请求服务器失败，HTTP状态码不成功");
			break;
		case Firmware.EventData.RSPCODE_RESULT_JSONEXCEPTION:
			mAif.showAlert("数据解析异常");
			break;
		case Firmware.EventData.RSPCODE_READVERSIONDB_NOTV3:
			mAif.showAlert("固件版本低于V3，不支持固件OTA升级方");
			break;
		case Firmware.EventData.RSPCODE_READVERSIONDB_NOCONNECTIVITY:
			mAif.showAlert("网络无连接，且无可用缓存信息");
			break;	
		case Firmware.EventData.RSPCODE_RESULT_TOKEN_INVALID:
			mAif.showAlert("TOKEN失效，请重新登录");
			break;	
		default:
			mAif.showAlert("未知异常!!!!!!");
			break;
		}
	}

	public void initView() {
		// Runs from the constructor, so the views below are found before any firmware event writes
		// to them.
		View title = mAif.getTitleView(getMyViewPosition());
		title.findViewById(R.id.iv_back).setOnClickListener(this);
		mVersionTextView = (TextView) mView.findViewById(R.id.tv_version);
		mNewVersionTextView = (TextView) mView.findViewById(R.id.tv_newversion);
		mContentTextView = (TextView) mView.findViewById(R.id.tv_content);
		mBar = (ProgressBar) mView.findViewById(R.id.pb);
		mView.findViewById(R.id.bt_up).setOnClickListener(this);
		firmware = Firmware.getInstance(mContext);
		String currentVersion = firmware.checkNewVersion();
		mVersionTextView.setText(currentVersion);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public int getMyViewPosition() {
		return 66;
	}
	@Override
	public void onAttachedToWindow(int fromPos, int x) {
		super.onAttachedToWindow(fromPos, x);
		previousPageIndex = fromPos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_up: {
			Firmware.UpgradeCallback upgradeCallback = new Firmware.UpgradeCallback() {
				@Override
				public void onDownProgress(int downloaded, int total) {
				}

				@Override
				public void onDownResult(int status, File downFile) {

					// Only the two failure statuses show an alert, and they call showAlert
					// directly rather than through mHandler. Any other download status is silent.
					switch (status) {
					case Firmware.UpgradeCallback.STATUSCODE_DOWN_FAILED:
						mAif.showAlert("下载失败!");
						break;
					case Firmware.UpgradeCallback.STATUSCODE_DOWN_NOCONNECTIVITY:
						mAif.showAlert("无网络!");
						break;
					}
				}

				@Override
				public void onFlashProgress(int written, int total) {

					Log.e("zc", "bytesWritten-->"+written +"---totalSize-->"+total);
					// The product is computed in long so large sizes do not overflow int. For
					// example, 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 =
					// 50. total must be nonzero.
					mBar.setProgress((int) (written * 100L / total));
				}

				@Override
				public void onFlashResult(int status, File downFile) {

					switch (status) {
					case Firmware.UpgradeCallback.STATUSCODE_FLASH_OK:
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mAif.showAlert("升级成功!!");
							}
						});

						break;
					case Firmware.UpgradeCallback.STATUSCODE_FLASH_FAILED:
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mAif.showAlert("升级失败!!");
							}
						});

						break;
					}
				}
			};
			// Only a version stored by a code-20 event can be upgraded to.
			if (versionInfo != null) {
				firmware.upgrade(versionInfo, upgradeCallback);
			}
		}
			break;
		case R.id.iv_back:
			mAif.showPrevious(previousPageIndex, MAnimation.push_right_in, MAnimation.push_right_out);
			break;
		default:
			break;
		}
	}

}
