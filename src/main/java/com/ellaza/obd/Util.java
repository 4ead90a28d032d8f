/*
 * Static helpers for the package. They convert dates between DateTime and UTC millisecond
 * timestamps, check device names, and look up a direction string from a bearing natively. They
 * also pack a byte payload into a 16-byte digest head followed by compressed, XOR-chained data.
 */
package com.ellaza.obd;

import android.text.format.Time;

import com.ellaza.mapdal.DateTime;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

public final class Util {
	private static final String TAG = "[Util]";
	private native static String nativeAngleToDirectionString(int bearing);

	public static String angleToDirectionString(int bearing) {
		return nativeAngleToDirectionString(bearing);
	}

	/**
	 * True only when the whole name is the fixed prefix followed by exactly six ASCII letters or
	 * digits; Pattern.matches anchors both ends, so a longer name fails.
	 */
	public static boolean isBtDeviceNewerThanV1(String devName) {
		String regStr = "mapbar_[[a-z][A-Z][0-9]]{6}";
		return Pattern.matches(regStr, devName);
	}

	/**
	 * A timestamp of 0 maps to an all-zero DateTime instead of 1970-01-01, and Time months count
	 * from 0, hence the +1. Example: 86400000 gives year 1970, month 1, day 2, 00:00:00.
	 */
	static DateTime createDateTimeFromUtcTimestampInMs(long timestampInMs) {		
		if (timestampInMs == 0) {
			return new DateTime((short) 0, (short) 0, (short) 0, (short) 0,
					(short) 0, (short) 0);
		}
		Time time = new Time("UTC");
		time.set(timestampInMs);
		return new DateTime((short) time.hour, (short) time.minute,
				(short) time.second, (short) time.year,
				(short) (time.month + 1), (short) time.monthDay);
	}

	/**
	 * Inverse of the method above: a DateTime that fails isValid becomes 0, and the month is
	 * shifted back to Time's 0-based count.
	 */
	static long utcDateTimeToTimestampInMs(DateTime dateTime) {		
		if (!dateTime.isValid()) {
			return 0;
		}
		Time time = new Time("UTC");
		time.set(dateTime.seconds, dateTime.minutes, dateTime.hours,
				dateTime.day, dateTime.month - 1, dateTime.year);
		return time.toMillis(true);
	}

	static byte[] zipAndEncipher(byte[] origin) {
		Deflater deflater = new Deflater();
		deflater.setInput(origin);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] temp = new byte[8192];
		// Reserves 16 bytes at the front for the MD5 digest written at the end.
		byte[] discardedHead = new byte[16];
		out.write(discardedHead, 0, discardedHead.length);
		while (!deflater.finished()) {
			int deflated = deflater.deflate(temp);
			out.write(temp, 0, deflated);
		}
		deflater.end();
		byte[] result = out.toByteArray();
		// placeholder key bytes
		final byte[] originalKey = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
		byte[] encrypting = originalKey.clone();
		int encryptingIndex = 0;
		// Starting at 18, each output byte lands two places earlier, dropping the first two bytes
		// Deflater wrote after the head. Each enciphered byte also replaces the key byte it used,
		// so every key slot ends up holding the output byte four positions back.
		for (int i = 18; i < result.length; ++i) {
			result[i - 2] = (byte) (result[i] ^ encrypting[encryptingIndex]);
			encrypting[encryptingIndex] = result[i - 2];
			encryptingIndex = (encryptingIndex + 1) % encrypting.length;
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			// The digest covers everything after the head and then overwrites the head; if MD5 is
			// unavailable the head keeps its initial zero bytes.
			md5.update(result, 16, result.length - 16);
			System.arraycopy(md5.digest(), 0, result, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

}
