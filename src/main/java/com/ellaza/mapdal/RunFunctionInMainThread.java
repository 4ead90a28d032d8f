package com.ellaza.mapdal;

import android.os.Message;

/**
 * Hands one call to NativeEnv's main-thread handler and blocks the calling thread until the
 * handler has stored the result and set mNotified. If NativeEnv is cleaned up meanwhile (the
 * message may then be dropped), the wait ends with -1.
 */
final class RunFunctionInMainThread {
	private static final int WAIT_SLICE_MS = 100;
	/** true: a Java RunInMainThread; false: native jsData. */
	private final boolean mJava;
	private int mReturnValue = -1;
	volatile boolean mNotified = false;

	RunFunctionInMainThread() {
		this(false);
	}

	RunFunctionInMainThread(boolean java) {
		mJava = java;
	}

	int sendToMainThread(long[] jsData) {
		return send(new Object[] { jsData, this });
	}

	int sendToMainThread(NativeEnv.RunInMainThread run, Object userData) {
		return send(new Object[] { run, userData, this });
	}

	void setReturnValue(int value) {
		mReturnValue = value;
	}

	private int send(Object[] obj) {
		final Message msg = Message.obtain();
		msg.obj = obj;
		if (mJava) {
			NativeEnv.sendRunInMainThreadMessageInJava(msg);
		} else {
			NativeEnv.sendRunInMainThreadMessage(msg);
		}
		synchronized (this) {
			while (!mNotified && NativeEnv.isInited()) {
				try {
					wait(WAIT_SLICE_MS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					break;
				}
			}
			return mNotified ? mReturnValue : -1;
		}
	}
}
