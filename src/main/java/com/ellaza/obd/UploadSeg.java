package com.ellaza.obd;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 固件升级的一个 boot 数据包 (XMODEM 方式, 每包 256 字节, 设备回 0x15 开始, 即校验和模式).
 * 数据包: 0x01, 包序号, 255 - 包序号, 256 字节数据, 数据字节之和的低 8 位.
 * 结束: 单字节 0x04.
 */
final class UploadSeg {
	static final byte SOH = 0x01;
	static final byte EOT = 0x04;
	static final int DATA_SIZE = 256;

	private final long mFileLength;
	/** 下一包的序号, 从 1 开始, 超过 255 后回到 0 */
	private int mSeq = 1;
	private byte[] mData = new byte[DATA_SIZE];

	UploadSeg(long fileLength) {
		mFileLength = fileLength;
	}

	void setData(byte[] data) {
		System.arraycopy(data, 0, mData, 0, DATA_SIZE);
	}

	/**
	 * 写一个包: type 1 为数据包 (序号随后加 1), type 4 为结束
	 */
	void swUpBootWrite(byte type, OutputStream os) throws IOException {
		if (type == EOT) {
			os.write(EOT);
		} else {
			byte[] packet = new byte[DATA_SIZE + 4];
			packet[0] = SOH;
			packet[1] = (byte) mSeq;
			packet[2] = (byte) (255 - (mSeq & 0xff));
			System.arraycopy(mData, 0, packet, 3, DATA_SIZE);
			int sum = 0;
			for (byte b : mData) {
				sum += b & 0xff;
			}
			packet[DATA_SIZE + 3] = (byte) sum;
			os.write(packet);
			mSeq = (mSeq + 1) & 0xff;
		}
		os.flush();
	}

	static String bytes2String(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(MyByte.toHexString(b)).append(' ');
		}
		return sb.toString().trim();
	}

	@Override
	public String toString() {
		return "UploadSeg [next=" + mSeq + ", packets=" + (mFileLength + DATA_SIZE - 1) / DATA_SIZE + "]";
	}
}
