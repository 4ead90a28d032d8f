// Stand-in for the async download client com.sglab.http.AsyncHttpClient: a GET on a background
// thread through HttpURLConnection, the answer handed to the response handler.
package com.sglab.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

	/** Only ever turned off; the URL is used as given. */
	public void setURLEncodingEnabled(boolean enabled) {
	}

	public void get(String url, final FileAsyncHttpResponseHandler handler) {
		new Thread("AsyncHttpClient") {
			@Override
			public void run() {
				try {
					handler.receive((HttpURLConnection) new URL(url).openConnection());
				} catch (IOException e) {
					handler.fail(0, e);
				}
			}
		}.start();
	}
}
