// Stand-in for the async download client com.sglab.http.AsyncHttpClient: a GET on a background
// thread through HttpURLConnection, the answer handed to the response handler.
package com.sglab.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

	private boolean mUrlEncoding = true;

	public void setURLEncodingEnabled(boolean enabled) {
		mUrlEncoding = enabled;
	}

	public void get(String url, final FileAsyncHttpResponseHandler handler) {
		final String u = mUrlEncoding ? url.replace(" ", "%20") : url;
		new Thread("AsyncHttpClient") {
			@Override
			public void run() {
				try {
					handler.receive((HttpURLConnection) new URL(u).openConnection());
				} catch (IOException e) {
					handler.fail(0, null, e);
				}
			}
		}.start();
	}
}
