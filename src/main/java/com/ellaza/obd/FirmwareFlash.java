package com.ellaza.obd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Drives a firmware upgrade over an RFCOMM socket to the device whose MAC is in the current
 * session. It connects, polls with ATBOOT until the device answers 0x15, and streams the bin file
 * in 256-byte packets. It then sends ATBOOT again and closes the socket.
 */
public class FirmwareFlash {

	public static final String CMD_ATI="ATI\r\n";
	public static final String CMD_ATBOOT="ATBOOT\r";
	// Message types handled by mHandler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names for message data
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
	private static final int REQUEST_ENABLE_BT = 3;

	// Layout Views
	private ListView mConversationView;//messages
	private EditText mOutEditText;
	private Button mSendButton;
	private Button button_bin, button_view;
	private StringBuffer mOutStringBuffer;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	private Thread listenInThread;
	private Thread checkBtThread;
	private BluetoothSocket mBluetoothSocket;
	// Well known SPP UUID
	public static final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Set once the device has answered 0x15 to ATBOOT. While it is true, atBoot and reboot do
	 * nothing.
	 */
	private boolean inflash;

	/**
	 * Guards connectBt against re-entry. Only the call that set it clears it.
	 */
	private boolean connecting;
	private BluetoothDevice mBluetoothDevice;

	private String mMacAddress;

	private static final boolean D = true;

	private static final String TAG = "BluetoothOTA";

	private Context mContext;
	private Firmware.VersionInfo mVersionInfo;

	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case MESSAGE_STATE_CHANGE:
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				break;
			case MSG_ATBOOT:// repeated every 50 ms until the device enters boot mode
				mHandler.sendEmptyMessageDelayed(MSG_ATBOOT, 50);

				// atBoot blocks on socket reads, so it runs on its own thread. A tick starts a new
				// thread only when the one before has ended, so a slow device does not pile them
				// up.
				listenInThread = startUnlessAlive(listenInThread, new Runnable() {

					@Override
					public void run() {
						atBoot();

					}
				});
				break;
			case MSG_CONNECT_BT:
				connectBt();
				break;
			case MSG_CHECK_BT:
				// Keeps reconnecting every 50 ms until atBoot sees boot mode and removes this
				// message. The connect blocks too, so checkBt runs on a thread of its own, one at a
				// time like atBoot.
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_BT, 50);
				checkBtThread = startUnlessAlive(checkBtThread, new Runnable() {

					@Override
					public void run() {
						checkBt();
					}
				});
				break;
			}
		}

	};

	/** Runs job on a new thread unless running is still alive; returns the thread that runs it. */
	private static Thread startUnlessAlive(Thread running, Runnable job) {
		if (null != running && running.isAlive()) {
			return running;
		}
		Thread thread = new Thread(job);
		thread.start();
		return thread;
	}

	private String bin_file_path;

	private Firmware.UpgradeCallback mUpgradeCallback;

	public FirmwareFlash(Context context) {
		this.mContext = context;
	}

	protected String viewOsVersionRun() {
		StringBuffer str=new StringBuffer();

		if (null != mBluetoothSocket && mBluetoothSocket.isConnected()) {
			try {
				OutputStream os = mBluetoothSocket.getOutputStream();
				byte[] bytes = CMD_ATI.getBytes("UTF-8");
				os.write(bytes);
				os.flush();

				InputStream is = mBluetoothSocket.getInputStream();
				// Zero bytes are dropped and printable bytes (32 and up) are kept as characters.
				// Other control bytes are written as decimal numbers, so "\r" shows up as "13".
				// End of stream (-1) also ends the loop.
				int t = 0;
				// read the reply up to the '>' prompt
				while (true) {
					t = is.read();
					if (0 <= t) {
						if (0 == t) {
							//no process
						} else {
							if (62 == t) {
								str.append((char) t);
								break;
							} else if (32 <= t) {
								str.append((char) t);
							} else {
								str.append(t);
							}
						}
					} else {
						break;
					}
				}
				Log.d(TAG, "viewOsVersionRun:" + str.toString() + "___out___");

			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "viewOsVersionRun IOException");
				// The socket is closed and cleared so the next connectBt opens a new one. The
				// caller gets a text message instead of an exception.
				try {
					if (null != mBluetoothSocket) {
						mBluetoothSocket.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mBluetoothSocket = null;
				str.append("viewOsVersionRun IOException");
			}
		} else {
			Log.d(TAG, "viewOsVersionRun !isConnected");
			str.append("viewOsVersionRun !isConnected");
		}

		return str.toString();
	}

	/**
	 * info must have a bin file, because its absolute path is what sendMessage receives.
	 */
	public void flash(Firmware.VersionInfo info, Firmware.UpgradeCallback cb) {
		this.mVersionInfo = info;
		this.mUpgradeCallback = cb;
		String binFile = info.getBinFile().getAbsolutePath();
		sendMessage(binFile);
	}

	/**
	 * The argument is the bin file path. When the session MAC or the path is empty, nothing is
	 * scheduled and the callback is never called.
	 */
	private void sendMessage(String binFilePath) {
		mMacAddress = SessionInfo.getCurrent().obdMac;
		if (!TextUtils.isEmpty(mMacAddress)) {
			bin_file_path = binFilePath;
			if (!TextUtils.isEmpty(binFilePath)) {
				// Any earlier socket is dropped so the flash starts on a fresh connection.
				if (null != mBluetoothSocket) {

					try {
						mBluetoothSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					mBluetoothSocket = null;
				}

				inflash = false;
				connectBt();

				mHandler.obtainMessage();

				//flush
				mHandler.sendEmptyMessage(MSG_FLUSH);

				Message msgRebooting = mHandler.obtainMessage();
				msgRebooting.what = MESSAGE_WRITE;
				msgRebooting.obj = "REBOOTING".getBytes();
				mHandler.sendMessage(msgRebooting);

				//check bluetooth valid
				mHandler.sendEmptyMessageDelayed(MSG_ATBOOT, 500);
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_BT, 500);
			}
		}
	}

	protected static final int MSG_CONNECT_BT = 12;

	protected static final int MSG_CHECK_BT = 13;

	protected static final int MSG_FLUSH = 14;

	private static final int FILE_SELECT_CODE = 4;

	/**
	 * A thread started after boot mode is reached returns at once through the inflash check.
	 */
	private synchronized void atBoot() {
		Log.d(TAG, "atBoot in");
		if (!inflash) {
			if (null != mBluetoothSocket && mBluetoothSocket.isConnected()) {
				try {

					byte[] bytes = new byte[1024];
					synchronized (FLUSHING_W) {
						OutputStream os = mBluetoothSocket.getOutputStream();
						os.write(CMD_ATBOOT.getBytes("UTF-8"));
						os.flush();
					}

					InputStream is = mBluetoothSocket.getInputStream();
					StringBuffer strBuf = new StringBuffer();
					// Only the first byte of the reply is inspected. A read that returns 0 or -1
					// leaves inflash unchanged, and the next tick tries again.
					if (0 < is.read(bytes)) {
						byte b = bytes[0];
						if (21 == b) {// device entered boot mode
							// Stops both 50 ms loops before flashing so no further ATBOOT is
							// written during the upload.
							mHandler.removeMessages(MSG_ATBOOT);
							mHandler.removeMessages(MSG_CHECK_BT);
							inflash = true;
							Log.d(TAG, "___out0x15___"
									+ MyByte.toHexString(b) + "___out___");
							strBuf.append(b);
						} else if (62 == b) {
							strBuf.append(MyByte.toHexString(b));
						} else {
							if (32 <= b) {
								strBuf.append(MyByte.toHexString(b));
							} else {
								strBuf.append(MyByte.toHexString(b));
							}
						}
					}
					Log.d(TAG, "___out_strBuf___" + strBuf.toString()
							+ "___out___");

					Log.d(TAG, "atBoot done");

					// The upload runs while FLUSHING_W is held, the same lock taken around the
					// ATBOOT write above.
					synchronized (FLUSHING_W) {
						if (inflash) {
							Message msg = mHandler.obtainMessage();
							msg.what = MESSAGE_WRITE;
							msg.obj = "flushing bin started...".getBytes();
							mHandler.sendMessage(msg);

							flush(bin_file_path);
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG, "atBoot IOException");
					try {
						if (null != mBluetoothSocket) {
							mBluetoothSocket.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					mBluetoothSocket = null;
				}
			} else {
				Log.d(TAG, "atBoot !isConnected");
			}
			Log.d(TAG, "atBoot out");
		}
	}

	private static final String FLUSHING_W = "FLUSHING_W";

	private static final int PACKET_SIZE = 256;

	private static final int MSG_DEFAULT = 0;

	private static final int MSG_ATBOOT = 11;

	/**
	 * Expects the device to be in boot mode. Each packet is written with swUpBootWrite type 1, and
	 * the next one is sent only if the reply's first byte is 6. Type 4 follows the last packet
	 * once every packet was acknowledged. Result 21 is reported after that closing exchange; 44
	 * is reported when a packet was not acknowledged, on an IOException or a missing socket.
	 */
	private synchronized void flush(String binFilePath) {

		if ((null != mBluetoothSocket && mBluetoothSocket.isConnected())) {
			try {
				OutputStream os = mBluetoothSocket.getOutputStream();

				byte[] rsp = new byte[1024];
				File dstFile = new File(binFilePath);
				FileInputStream fis = new FileInputStream(dstFile);

				int segLen = -1;
				byte[] buf = new byte[PACKET_SIZE];

				UploadSeg seg = new UploadSeg(dstFile.length());

				while ((segLen = fis.read(buf)) > 0) {
					// buf is reused across packets, so without padding the tail would resend bytes
					// from the previous packet. For a 1000-byte file: three full packets, then 232
					// bytes plus 24 zeros.
					if (segLen < PACKET_SIZE) {
						// pad the last packet with zeros
						for (int i = segLen; i < PACKET_SIZE; i++) {
							buf[i] = 0x00;
						}
					}
					seg.setData(buf);
					seg.swUpBootWrite((byte) 1, os);
					Log.d(TAG, "___seg0___" + seg.toString() + "___seg1___");

					int rspLen = mBluetoothSocket.getInputStream().read(rsp);
					Log.d(TAG, "___flushing0___" + Integer.toHexString(rsp[0] & 0xff)
							+ "___flushing1___");
					Log.d(TAG, "___rsp.start___" + UploadSeg.bytes2String(rsp)
							+ "\n___rsp.end___");

					// continue only while the device acknowledges each packet
					if (0 < rspLen && 6 == rsp[0]) {
						//
					} else {
						break;
					}
				}

				// Sent only when every packet was acknowledged. After a rejected packet segLen is
				// still above 0, the image on the device is incomplete and 44 is reported.
				if (segLen <= 0) {
					seg.swUpBootWrite((byte) 4, os);

					Log.d(TAG, "___seg0_0x04___" + seg.toString() + "___seg1___");

					//flushed
					mBluetoothSocket.getInputStream().read(rsp);
					Log.d(TAG, "___flushed0___" + Integer.toHexString(rsp[0] & 0xff)
							+ "___flushed1___");
					Log.d(TAG, "___rsp.start___" + UploadSeg.bytes2String(rsp)
							+ "\n___rsp.end___");
					if (6 == rsp[0]) {
						//
					} else if (21 == rsp[0]) {
						//
					} else {
						//
					}
				}

				fis.close();

				Log.d(TAG, "flush done");

				{
					Message msg = mHandler.obtainMessage();
					msg.what = MESSAGE_WRITE;
					msg.obj = "flushing bin done.".getBytes();
					mHandler.sendMessage(msg);
				}

				// Cleared before reboot because reboot only acts while inflash is false. reboot
				// then sends ATBOOT and closes and clears the socket.
				inflash = false;
				reboot();
				if (mUpgradeCallback != null) {
					mUpgradeCallback.onFlashResult(segLen > 0 ? Firmware.UpgradeCallback.STATUSCODE_FLASH_FAILED : Firmware.UpgradeCallback.STATUSCODE_FLASH_OK, null);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, "flush failed");
				{
					Message msg = mHandler.obtainMessage();
					msg.what = MESSAGE_WRITE;
					msg.obj = "flushing bin failed.".getBytes();
					mHandler.sendMessage(msg);
				}
				if (mUpgradeCallback != null) {
					mUpgradeCallback.onFlashResult(Firmware.UpgradeCallback.STATUSCODE_FLASH_FAILED, null);
				}
			}

		} else {
			Log.d(TAG, "flush null != mBluetoothSocket && mBluetoothSocket.isConnected()");

			{
				Message msg = mHandler.obtainMessage();
				msg.what = MESSAGE_WRITE;
				msg.obj = "flushing bin socket failed.".getBytes();
				mHandler.sendMessage(msg);
			}
			if (mUpgradeCallback != null) {
				mUpgradeCallback.onFlashResult(Firmware.UpgradeCallback.STATUSCODE_FLASH_FAILED, null);
			}
		}

		// Cleared on every path, including failures, so a later atBoot call is not skipped.
		inflash = false;
	}

	private void reboot() {
		Log.d(TAG, "reboot in");
		if (!inflash) {
			if (null != mBluetoothSocket && mBluetoothSocket.isConnected()) {
				try {
					OutputStream os = mBluetoothSocket.getOutputStream();
					byte[] bytes = CMD_ATBOOT.getBytes("UTF-8");
					os.write(bytes);
					os.flush();

					Log.d(TAG, "atBoot BluetoothSocket.close()");

					try {
						if (null != mBluetoothSocket) {
							mBluetoothSocket.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					mBluetoothSocket = null;
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG, "atBoot IOException");
					try {
						if (null != mBluetoothSocket) {
							mBluetoothSocket.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					mBluetoothSocket = null;
				}
			} else {
				Log.d(TAG, "reboot !isConnected");
			}
			Log.d(TAG, "reboot out");
		}
	}

	protected void checkBt() {
		if ((null == mBluetoothSocket || !mBluetoothSocket.isConnected())
				) {
			connectBt();
		}
	}

	protected synchronized void connectBt() {
		// The device is looked up again only when the session MAC changed. mMacAddress must
		// already be set by sendMessage. Synchronized like atBoot and flush, which close and
		// clear the socket on their thread.
		if (null == mBluetoothDevice || !mBluetoothDevice.getAddress().equals(mMacAddress)) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			mBluetoothDevice = adapter.getRemoteDevice(mMacAddress);
		}
		if ((null == mBluetoothSocket || !mBluetoothSocket.isConnected())
				) {
			if (!connecting) {
				connecting = true;

				if (null != mBluetoothSocket) {
					try {
						mBluetoothSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					mBluetoothSocket = null;
				}

				// Get a BluetoothSocket for a connection with the
				// given BluetoothDevice
				BluetoothSocket socket = null;
				try {
					socket = mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(
							MY_UUID_INSECURE);
					// The socket is kept only if connect succeeded. Otherwise mBluetoothSocket
					// stays null and MSG_CHECK_BT tries again 50 ms later.
					if (!socket.isConnected()) {
						socket.connect();
						if (socket.isConnected()) {
							mBluetoothSocket = socket;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					// On failure, BluetoothManager is cleaned up with OTA_INFLUSHING set, and
					// CompactObdService is stopped. The socket that failed to connect is closed.
					closeblue(mBluetoothDevice);
					if (null != socket) {
						try {
							socket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						mBluetoothSocket = null;
					}
				}
			} else {
				// Another connect is in progress. This returns without clearing connecting, which
				// that call clears when it finishes.
				return;
			}
		}

		connecting = false;
	}

	private void closeblue(BluetoothDevice device){
		BluetoothManager.OTA_INFLUSHING = true;
		BluetoothManager.getInstance().cleanup();
		Intent intent = new Intent(mContext, CompactObdService.class);
		mContext.stopService(intent);
	}
}
