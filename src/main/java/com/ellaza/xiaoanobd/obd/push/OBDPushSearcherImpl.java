/*
 * Registers a user for push delivery by POSTing the login user id plus the push service's channel
 * id and user id to the push URL, with the token sent as a header. The listener given to
 * setOnResultListener is stored in obdListener, but openSinglePush never calls it.
 */
package com.ellaza.xiaoanobd.obd.push;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.xiaoanobd.obd.util.OBDHttpHandler;
import com.ellaza.xiaoanobd.obd.util.URLConfigs;

public class OBDPushSearcherImpl {

	private Context mContext;
	protected OBDPushListener obdListener;
	HttpHandler http = null;

	public OBDPushSearcherImpl(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置回调接口
	 * 
	 * @param listener
	 *            回调接口
	 */
	public void setOnResultListener(OBDPushListener listener) {
		this.obdListener = listener;
	}

	/**
	 * 请求单启动推送
	 */
	public void openSinglePush(String userId, String channelID, String bdUserId,
			String token) {
		// Each call builds a fresh handler, so the http field only ever points at the most recent
		// request.
		http = new OBDHttpHandler(mContext);
		http.setRequest(URLConfigs.REQUEST_PUSH_URL,
				HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);

		http.addPostParamete("userId", userId);//用户登录id
		http.addPostParamete("channelID", channelID);//百度推送channelId
		http.addPostParamete("bdUserId", bdUserId);//百度推送userid
		http.setHeader("token", token);
		
		HttpHandler.HttpHandlerListener httpHandlerListener = new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int nRequestSn, String data, byte[] binary) {
				// 不处理返回结果
			}

		};
		http.setHttpHandlerListener(httpHandlerListener);

		http.execute();
	}
}
