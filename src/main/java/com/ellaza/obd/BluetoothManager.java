/*
 * Keeps one lazily created connection to the first bonded device whose name looks like an OBD
 * adapter. start() moves the state from NONE to CONNECTING and connects on a new thread. connect()
 * then publishes the socket, MAC and CONNECTED together under the instance lock. Because of that,
 * a cleanup() during the blocking connect makes connect() close the new socket instead of keeping
 * it.
 */
package com.ellaza.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ellaza.mapdal.Logger;

import java.io.IOException;
import java.util.UUID;

/**
 * 与已配对 OBD 设备的 RFCOMM (SPP) 连接
 */
final class BluetoothManager {
	private static final String TAG = "[BluetoothManager]";
	static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	static final int STATE_NONE = 0;
	static final int STATE_CONNECTING = 2;
	static final int STATE_CONNECTED = 3;

	/** 固件刷写占用蓝牙时为 true, 此时不再自动连接 */
	static boolean OTA_INFLUSHING = false;

	private static BluetoothManager sInstance;

	/**
	 * Volatile so that getConnectionState() sees writes from the connect thread without taking the
	 * lock.
	 */
	private volatile int mState = STATE_NONE;
	private BluetoothSocket mSocket;
	/** 最后连接的设备, 断开后保留 */
	private String mDeviceMac;

	static synchronized BluetoothManager getInstance() {
		if (sInstance == null) {
			sInstance = new BluetoothManager();
		}
		return sInstance;
	}

	int getConnectionState() {
		return mState;
	}

	String getDeviceMac() {
		return mDeviceMac;
	}

	BluetoothSocket getSocket() {
		return mSocket;
	}

	/** 在后台线程连接 */
	synchronized void start() {
		// Only one attempt runs at a time: a call while connecting, while connected or while
		// OTA_INFLUSHING is set does nothing.
		if (mState != STATE_NONE || OTA_INFLUSHING) {
			return;
		}
		mState = STATE_CONNECTING;
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		}, "obd-bt-connect").start();
	}

	private void connect() {
		BluetoothDevice device = findAdapter();
		if (device == null) {
			mState = STATE_NONE;
			return;
		}
		try {
			// socket.connect() blocks, so it runs outside the lock, and cleanup() may run
			// meanwhile.
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			synchronized (this) {
				if (mState != STATE_CONNECTING) {
					// 连接期间已 cleanup
					socket.close();
					return;
				}
				mSocket = socket;
				mDeviceMac = device.getAddress();
				mState = STATE_CONNECTED;
			}
		} catch (IOException e) {
			Logger.w(TAG, "[connect] " + e);
			mState = STATE_NONE;
		}
	}

	/** 已配对设备中名称像 OBD 设备的第一个 */
	private static BluetoothDevice findAdapter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			return null;
		}
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			String name = device.getName();
			// Devices with a null name are skipped; the OBD match ignores case, so "obd-ii" also
			// matches.
			if (name != null && (name.toUpperCase().contains("OBD") || Util.isBtDeviceNewerThanV1(name))) {
				return device;
			}
		}
		return null;
	}

	synchronized void cleanup() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Logger.w(TAG, "[cleanup] " + e);
			}
			mSocket = null;
		}
		// Back to NONE, so an in-flight connect() discards its socket and start() may run again.
		mState = STATE_NONE;
	}
}
