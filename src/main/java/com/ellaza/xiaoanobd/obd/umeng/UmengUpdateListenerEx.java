/*
 * Handles the result of an update check. When an update exists it shows the SDK's update dialog.
 * Otherwise it shows a short toast from string resources saying there is no update, there is no
 * Wi-Fi, or the check timed out.
 */
package com.ellaza.xiaoanobd.obd.umeng;

import android.content.Context;
import android.widget.Toast;

import com.ellaza.xiaoanobd.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdateListenerEx implements UmengUpdateListener {
	private Context mContext;

	public UmengUpdateListenerEx(Context context) {
		mContext = context;
	}

	@Override
	public void onUpdateReturned(final int updateStatus, UpdateResponse updateInfo) {
		// Status values other than 0 to 3 match no case, so nothing is shown.
		switch (updateStatus) {
		case 0: // has update
			// updateInfo is read only in this case and is passed straight to the dialog.
			UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
			break;
		case 1: // has no update
			String str1 = mContext.getResources().getString(R.string.txt_str_latest_version);
			Toast.makeText(mContext, str1, Toast.LENGTH_SHORT).show();
			break;
		case 2: // none wifi
			String str2 = mContext.getResources().getString(R.string.txt_str_not_wifi);
			Toast.makeText(mContext, str2, Toast.LENGTH_SHORT).show();
			break;
		case 3: // time out
			String str3 = mContext.getResources().getString(R.string.txt_str_timeout);
			Toast.makeText(mContext, str3, Toast.LENGTH_SHORT).show();
			break;
		}
		
	}

}
