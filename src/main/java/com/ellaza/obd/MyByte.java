/*
 * Formats one byte as two uppercase hex digits, e.g. 0x0A gives "0A".
 */
package com.ellaza.obd;

final class MyByte {
	/** 一个字节的两位十六进制表示, 如 0x15 -> "15" */
	static String toHexString(byte b) {
		return String.format("%02X", b & 0xff);
	}
}
