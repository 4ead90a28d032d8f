// Stand-in for the OBD adapter: an ELM327-style Bluetooth dongle "OBDII" with a boot loader, reached
// through Robolectric's Bluetooth shadows (ShadowObdBluetoothDevice wires its RFCOMM sockets here).
// It answers ATI, 0901 and other AT commands, and in the boot loader keeps the bytes it is flashed.
package com.ellaza.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

public class ObdAdapter {

	public static final String NAME = "OBDII";
	public static final String MAC = "00:1D:A5:68:98:8B";
	public static final String VERSION = "MAPBAR627 V1.0";
	public static final String VIN = "LSGJA52U6AH012345";

	private static final int SOH = 0x01;
	private static final int EOT = 0x04;
	private static final int ACK = 0x06;
	private static final int NAK = 0x15;
	private static final int PACKET_SIZE = 260;

	/** 处于boot loader中 */
	private static boolean sBoot;
	/** 下一个数据包的序号 */
	private static int sSeq;
	/** 收到时出错 (如线路干扰) 的数据包序号, 0 为不出错 */
	private static int sGarbled;
	/** 收到 ATBOOT 后进入 boot loader 所需的毫秒数 */
	private static long sBootDelay;
	private static final ByteArrayOutputStream sFlashed = new ByteArrayOutputStream();

	/** 把已配对的设备 OBDII 加入蓝牙适配器，设备回到初始状态 */
	public static void install() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		ShadowBluetoothDevice sd = shadowOf(device);
		sd.setName(NAME);
		sd.setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device);
		shadowOf(adapter).setBondedDevices(bonded);
		shadowOf(adapter).setEnabled(true);
		synchronized (ObdAdapter.class) {
			sBoot = false;
			sGarbled = 0;
			sBootDelay = 0;
			sFlashed.reset();
		}
	}

	/** 序号为 seq 的数据包到达时有误, boot loader 回 0x15 */
	public static synchronized void garblePacket(int seq) {
		sGarbled = seq;
	}

	/** 慢的设备: 收到 ATBOOT 后 millis 毫秒才回 0x15 */
	public static synchronized void setBootDelay(long millis) {
		sBootDelay = millis;
	}

	/** 最近一次刷写收到的数据 */
	public static synchronized byte[] flashed() {
		return sFlashed.toByteArray();
	}

	static BluetoothSocket socket() {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket s = shadowOf(socket);
		s.setOutputStream(new Link(socket, s.getInputStreamFeeder()));
		return socket;
	}

	/**
	 * One RFCOMM link: what the app writes is queued here and handled on the link's own thread,
	 * which writes the replies into the socket's input stream.
	 */
	private static class Link extends PipedOutputStream implements Runnable {
		private final BlockingQueue<Integer> mIn = new LinkedBlockingQueue<Integer>();
		private final BluetoothSocket mSocket;
		private final OutputStream mOut;
		private final StringBuilder mLine = new StringBuilder();
		private final ByteArrayOutputStream mPacket = new ByteArrayOutputStream();
		private Thread mThread;

		Link(BluetoothSocket socket, OutputStream out) {
			mSocket = socket;
			mOut = out;
		}

		@Override
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException {
			if (!mSocket.isConnected()) {
				throw new IOException("socket closed");
			}
			for (int i = off; i < off + len; i++) {
				mIn.add(b[i] & 0xff);
			}
			if (mThread == null) {
				mThread = new Thread(this, "ObdAdapter");
				mThread.setDaemon(true);
				mThread.start();
			}
		}

		@Override
		public void run() {
			try {
				// 断开后仍处理已收到的字节 (如重启命令)
				while (mSocket.isConnected() || !mIn.isEmpty()) {
					Integer b = mIn.poll(50, TimeUnit.MILLISECONDS);
					if (b != null) {
						receive(b);
					}
				}
			} catch (InterruptedException e) {
				// 结束
			} catch (IOException e) {
				// 连接已断开
			}
		}

		private void receive(int b) throws IOException, InterruptedException {
			boolean boot;
			synchronized (ObdAdapter.class) {
				boot = sBoot;
			}
			if (boot && mLine.length() == 0 && (mPacket.size() > 0 || b != 'A')) {
				packet(b);
			} else if (b == '\r') {
				command(mLine.toString().replace(" ", "").toUpperCase());
				mLine.setLength(0);
			} else if (b != '\n') {
				mLine.append((char) b);
			}
		}

		/** ELM 命令：回复以 '>' 提示符结束 */
		private void command(String cmd) throws IOException, InterruptedException {
			String reply;
			if (cmd.equals("ATBOOT")) {
				long delay;
				synchronized (ObdAdapter.class) {
					// boot loader 中再收到 ATBOOT 即重启
					sBoot = !sBoot;
					if (!sBoot) {
						return;
					}
					sFlashed.reset();
					sSeq = 1;
					delay = sBootDelay;
				}
				Thread.sleep(delay);
				mOut.write(NAK);
				mOut.flush();
				return;
			} else if (cmd.equals("ATI") || cmd.equals("ATZ")) {
				reply = VERSION;
			} else if (cmd.equals("0901")) {
				reply = VIN;
			} else if (cmd.startsWith("AT")) {
				reply = "OK";
			} else if (cmd.isEmpty()) {
				reply = "";
			} else if (cmd.matches("[0-9A-F]+")) {
				reply = "NO DATA";
			} else {
				reply = "?";
			}
			mOut.write((reply + "\r\r>").getBytes("US-ASCII"));
			mOut.flush();
		}

		/**
		 * boot loader (XMODEM 校验和方式): 数据包 0x01, 序号, 255 - 序号, 256 字节, 校验和; 正确回 0x06,
		 * 否则 0x15; 单字节 0x04 结束, 回 0x06
		 */
		private void packet(int b) throws IOException {
			if (mPacket.size() == 0 && b == EOT) {
				mOut.write(ACK);
				mOut.flush();
				return;
			}
			mPacket.write(b);
			if (mPacket.size() < PACKET_SIZE) {
				return;
			}
			byte[] p = mPacket.toByteArray();
			mPacket.reset();
			int sum = 0;
			for (int i = 3; i < PACKET_SIZE - 1; i++) {
				sum += p[i] & 0xff;
			}
			boolean ok;
			synchronized (ObdAdapter.class) {
				ok = p[0] == SOH && (p[1] & 0xff) == sSeq && (p[2] & 0xff) == 255 - sSeq
						&& (sum & 0xff) == (p[PACKET_SIZE - 1] & 0xff) && sSeq != sGarbled;
				if (ok) {
					sFlashed.write(p, 3, PACKET_SIZE - 4);
					sSeq = (sSeq + 1) & 0xff;
				}
			}
			mOut.write(ok ? ACK : NAK);
			mOut.flush();
		}
	}
}
