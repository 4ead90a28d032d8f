/*
 * Picks a preferred host from a list by pinging every candidate and remembering the fastest one in
 * SharedPreferences. The constructor adopts the host whose index an earlier instance stored, then
 * starts one ping thread per host. Those threads compete, under the instance lock, on a shared
 * best average (mCost) and write the winner's index back, so their result mostly steers the next
 * instance built with the same tag. getSelectedHost and getSelectedIp return the values copied at
 * the end of the constructor.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@Internal
final class SelectHost {
	private static final String TAG = "[SelectHost]";
	private String mSelectedHost = null;
	private String mSelectedIp = null;
	private String mCurrentHost = null;
	private String mCurrentIp = null;
	private String[] mHosts = null;
	private String mTag = null;
	private SharedPreferences mSharedPreferences = null;
	/**
	 * Best average round trip in ms seen so far. It starts high so that the first host with enough
	 * timed replies wins.
	 */
	private double mCost = 100000;

	/**
	 * Probes every host in background threads and stores the index of the fastest one in
	 * SharedPreferences named by tag.
	 */
	public SelectHost(Context context, String tag, String currentHost, String[] hosts) {
		this.mTag = tag;
		this.mHosts = hosts;
		this.mSelectedHost = currentHost;
		try {
			mSharedPreferences = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
			if (mSharedPreferences != null) {
				// The index defaults to 0 when nothing has been saved. An index at or past the end
				// of hosts is ignored, leaving mCurrentHost null unless a ping thread has already
				// set it.
				int index = mSharedPreferences.getInt("index", 0);
				Logger.d(TAG, "index = " + index);
				if (index < mHosts.length) {
					mCurrentHost = mHosts[index];
				}
			}
			for (int i = 0; i < mHosts.length; i++) {
				pingHost(mHosts[i], i);
			}
			// The ping threads have only just been started, so this copy usually sees the stored
			// host. The lock is the same one the threads hold when they change mCurrentHost.
			synchronized (this) {
				mSelectedHost = mCurrentHost;
				mSelectedIp = mCurrentIp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pingHost(final String host, final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process p = null;
				try {
					// Output is read as text. The first line is skipped, then up to five more
					// lines are scanned for a time=... ms value and a from ...: address. Matches
					// at column 0 are ignored because pos must be positive.
					p = Runtime.getRuntime().exec("ping -c 5 " + host.replace("http://", ""));
					BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
					String str = reader.readLine();
					int count = 0;
					double total = 0;
					int timeCount = 0;
					String ip = null;
					while (str != null && count < 5) {
						str = reader.readLine();
						Logger.d(TAG, "ping the host: " + host);
						int pos = str.indexOf("time=");
						if (pos > 0) {
							int end = str.indexOf("ms", pos);
							if (end > 0) {
								try {
									total += Double.parseDouble(str.substring(pos + 5, end).trim());
									timeCount += 1;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						pos = str.indexOf("from");
						if (pos > 0) {
							int end = str.indexOf(":", pos);
							if (end > 0) {
								try {
									ip = str.substring(pos + 4, end).trim();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						count += 1;
						// Once more than two times have been parsed, the running average is
						// compared with the shared best. For example, 20, 22 and 24 ms average to
						// 22, which beats the initial 100000 and saves this host's index. Later
						// lines can update the record again as the average changes.
						if (timeCount > 2) {
							double cost = total / timeCount;
							synchronized (SelectHost.this) {
								if (cost < mCost) {
									mCost = cost;
									setHostToSharedPreferences(host, ip, index);
									Logger.d(TAG, "Current image host = " + mCurrentHost + "; " + ip + "; Average = " + cost + " ms");
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// destroy ends the ping process whether or not the loop read all of its
					// output.
					if (p != null) {
						try {
							p.destroy();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * commit writes synchronously, so the index is persisted when this returns. Because the method
	 * is synchronized, it shares the instance monitor, which the calling ping thread already
	 * holds.
	 */
	private synchronized void setHostToSharedPreferences(String host, String ip, final int index) {
		this.mCurrentHost = host;
		this.mCurrentIp = ip;
		if (mSharedPreferences != null) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("index", index);
			editor.commit();
		}
	}

	public String getSelectedHost() {
		synchronized (this) {
			return mSelectedHost;
		}
	}

	public  String getSelectedIp() {
		synchronized (this) {
			return mSelectedIp;
		}
	}

	public String getTag() {
		return mTag;
	}
}
