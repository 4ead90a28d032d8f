/*
 * Sends HTTP requests through the shared HttpHandler base with caching turned off and an optional
 * extra user-agent segment, and turns each response into a parsed JSON object plus its integer
 * code. The handler listens to itself: the base calls onResponse, which parses the body on the
 * calling thread and then posts the result to the main looper for the SdkHttpListener, which may
 * be set after construction.
 */
package com.ellaza.obd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.net.HttpHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class SdkHttpHandler extends HttpHandler implements HttpHandler.HttpHandlerListener {

	private static final String TAG = "SdkHttpHandler";

	private String mAdditionalData;

	private SdkHttpListener mListener;

	public SdkHttpHandler(Context context, String additionalData) {
		super("SdkHttpHandler", context);
		// Registering this as its own listener routes every base response into onResponse below;
		// the caller's listener stays null until setListener.
		super.setHttpHandlerListener(this);
		super.setCache(CacheType.NOCACHE);
		this.mListener = null;
		this.mAdditionalData = additionalData;
	}

	@Override
	protected String getUserAgentString() {
		// For example, a base string A with additional data b gives A;b, while null or empty data
		// leaves the base string unchanged.
		String ret = super.getUserAgentString();
		if (mAdditionalData != null && mAdditionalData.length() > 0) {
			ret = ret + ";" + mAdditionalData;
		}
		return ret;
	}

	public void setListener(SdkHttpListener listener) {
		mListener = listener;
	}

	@Override
	public void onResponse(final int responseCode, String msg, byte[] content) {
		JSONObject jsonObj = null;
		// The body is parsed only for HTTP 200 with content. Otherwise, on a parse error, or when
		// the body is not a JSON object, the listener gets a null object and jsonCode 0.
		if (responseCode == ResponseCode.ok && content != null) {
			try {
				Object value = new JSONTokener(new String(content,
						"UTF-8")).nextValue();
				if (value instanceof JSONObject) {
					jsonObj = (JSONObject) value;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final JSONObject jsonObj2 = jsonObj;
		int tmpCode = 0;
		if (jsonObj != null) {
			// optInt yields 0 when code is missing or not readable as a number, so such a body
			// reports the same jsonCode as a failed parse; a string "1205" still converts to 1205.
			tmpCode = jsonObj.optInt("code");
		}
		final int jsonCode = tmpCode;
		// deliver the result on the main thread
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				// mListener is read when the posted task runs, so a listener set after the
				// response but before the task still receives it; with none set, the result is
				// dropped.
				if (mListener != null) {
					mListener.onResponse(responseCode, jsonObj2, jsonCode);
				}
			}
		});
	}

	public interface SdkHttpListener {

		public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode);

	}

	public class ResponseCode {

		/**
		 * Only ok is read in this file, and it is compared with the HTTP status, not the body's
		 * code.
		 */
		public static final int ok = 200;

		// 未登录或登录状态已过期
		public static final int notLogin = 1001;
		// 请求被拒绝（如用户被加入黑名单）
		public static final int refused = 1403;
		// 数据上传失败（如参数和服务器预期的不一致导致解析错误）
		public static final int dataUploadFailed = 1009;
		// 不存在新版本
		public static final int noNewVersion = 1205;
		// 不存在记录
		public static final int noRecord = 1010;
		// 未查到结果
		public static final int noResult = 1204;
		// sn码无效(不存在或被注销)
		public static final int invalidSn = 1040;
		// 绑定的车和sn信息不匹配
		public static final int snNotBound = 1060;
		// 车已经被别的sn绑定
		public static final int carAlreadyBound = 1050;
		// sn已经被其他车绑定
		public static final int snAlreadyBound = 1030;
		// 参数错误
		public static final int invalidParameter = 1400;
		// token证书已过期
		public static final int tokenExpired = 1401;
		// 内部错误
		public static final int internalError = 1500;

		public static final int notModified = 1260;

		public static final int carGenerationIdIsEmpty = 1020;
	}
}
