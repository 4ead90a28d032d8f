// Stand-in for com.sglab.http.FileAsyncHttpResponseHandler: writes the answer of a request to a file;
// progress, success and failure are delivered on the main thread.
package com.sglab.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.Header;

public abstract class FileAsyncHttpResponseHandler {

	private final File mFile;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public FileAsyncHttpResponseHandler(File file) {
		mFile = file;
	}

	public abstract void onSuccess(int statusCode, Header[] headers, File file);

	public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

	public void onProgress(int bytesWritten, int totalSize) {
	}

	void receive(HttpURLConnection conn) {
		int code = 0;
		try {
			code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException(code + " " + conn.getResponseMessage());
			}
			final int total = conn.getContentLength();
			mFile.getParentFile().mkdirs();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(mFile);
			byte[] buf = new byte[4096];
			int n, done = 0;
			try {
				while ((n = is.read(buf)) > 0) {
					fos.write(buf, 0, n);
					done += n;
					final int progress = done;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							onProgress(progress, total);
						}
					});
				}
				if (total >= 0 && done < total) {
					throw new IOException("connection closed after " + done + " of " + total + " bytes");
				}
			} finally {
				fos.close();
				is.close();
			}
			final int status = code;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onSuccess(status, null, mFile);
				}
			});
		} catch (IOException e) {
			// 不完整的文件留在磁盘上, 同下载库一样
			fail(code, e);
		}
	}

	void fail(final int statusCode, final Throwable error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(statusCode, null, error, mFile);
			}
		});
	}
}
