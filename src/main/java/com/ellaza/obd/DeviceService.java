/*
 * A singleton that runs text commands over the socket BluetoothManager holds. executeCommand is
 * synchronized, so each command and its reply own the stream alone. An I/O failure tears the
 * connection down through BluetoothManager.cleanup().
 */
package com.ellaza.obd;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.ellaza.mapdal.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * OBD 设备服务: 管理蓝牙连接, 执行命令
 */
final class DeviceService {
	private static final String TAG = "[DeviceService]";
	/** 等待 '>' 提示符的最长时间 */
	private static final long REPLY_TIMEOUT_MS = 5000;

	private static DeviceService sInstance;

	static synchronized DeviceService getInstance() {
		if (sInstance == null) {
			sInstance = new DeviceService();
		}
		return sInstance;
	}

	void init(Context context, boolean autoStartBluetooth) {
		if (autoStartBluetooth) {
			BluetoothManager.getInstance().start();
		}
	}

	/**
	 * 发送命令并读回复直到 '>' 提示符; 回复不含 '>'. 未连接, 出错或超时返回 null
	 */
	synchronized String executeCommand(String cmd) {
		BluetoothManager bt = BluetoothManager.getInstance();
		BluetoothSocket socket = bt.getSocket();
		if (bt.getConnectionState() != BluetoothManager.STATE_CONNECTED || socket == null) {
			return null;
		}
		try {
			InputStream is = socket.getInputStream();
			// 丢弃之前残留的数据
			while (is.available() > 0) {
				is.read();
			}
			OutputStream os = socket.getOutputStream();
			os.write(cmd.getBytes("US-ASCII"));
			os.flush();
			StringBuilder reply = new StringBuilder();
			long deadline = System.currentTimeMillis() + REPLY_TIMEOUT_MS;
			// Polls every 10 ms instead of blocking in read(), so the 5 s deadline ends the wait
			// even if no byte ever arrives.
			while (System.currentTimeMillis() < deadline) {
				if (is.available() <= 0) {
					Thread.sleep(10);
					continue;
				}
				int c = is.read();
				if (c < 0) {
					break;
				}
				if (c == '>') {
					return reply.toString();
				}
				reply.append((char) c);
			}
			Logger.w(TAG, "[executeCommand] no prompt for " + cmd.trim());
		} catch (IOException e) {
			Logger.w(TAG, "[executeCommand] " + e);
			// Drops the broken socket and resets the state to NONE, so a later start() can
			// reconnect.
			bt.cleanup();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return null;
	}

	void cleanup() {
		BluetoothManager.getInstance().cleanup();
	}
}
