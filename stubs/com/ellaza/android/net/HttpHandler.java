// Stand-in for the maker's net library class com.ellaza.android.net.HttpHandler: one HTTP request
// through HttpURLConnection (so http.proxyHost applies) on a background thread.
package com.ellaza.android.net;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHandler {

	public enum HttpRequestType {
		GET, POST
	}

	public enum CacheType {
		NOCACHE
	}

	public interface HttpHandlerListener {
		void onResponse(int code, String msg, byte[] content);
	}

	private final String mName;
	private String mUrl;
	private HttpRequestType mType = HttpRequestType.GET;
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	private final StringBuilder mPostData = new StringBuilder();
	private HttpHandlerListener mListener;

	public HttpHandler(String name, Context context) {
		mName = name;
	}

	public void setRequest(String url, HttpRequestType type) {
		mUrl = url;
		mType = type;
	}

	public void setHeader(String name, String value) {
		mHeaders.put(name, value);
	}

	public void addPostParamete(String name, String value) {
		try {
			if (mPostData.length() > 0) {
				mPostData.append('&');
			}
			mPostData.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Callers only ever turn caching and gzip off, which is what this handler does anyway. */
	public void setCache(CacheType type) {
	}

	public void setGzip(boolean gzip) {
	}

	protected String getUserAgentString() {
		return mName + " (Android " + Build.VERSION.RELEASE + ")";
	}

	public void setHttpHandlerListener(HttpHandlerListener listener) {
		mListener = listener;
	}

	/** 在后台线程发请求，结果交给 onResponse(状态码, 状态信息, 内容)；连接失败时状态码为 -1 */
	public void execute() {
		new Thread(mName) {
			@Override
			public void run() {
				int code = -1;
				String msg;
				byte[] body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
					conn.setRequestProperty("User-Agent", getUserAgentString());
					for (Map.Entry<String, String> e : mHeaders.entrySet()) {
						if (e.getValue() != null) {
							conn.setRequestProperty(e.getKey(), e.getValue());
						}
					}
					if (mType == HttpRequestType.POST) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(mPostData.toString().getBytes("UTF-8"));
						os.close();
					}
					code = conn.getResponseCode();
					msg = conn.getResponseMessage();
					InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					if (is != null) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = is.read(buf)) > 0) {
							bos.write(buf, 0, n);
						}
						is.close();
						body = bos.toByteArray();
					}
				} catch (IOException e) {
					msg = e.toString();
				}
				if (mListener != null) {
					mListener.onResponse(code, msg, body);
				}
			}
		}.start();
	}
}
