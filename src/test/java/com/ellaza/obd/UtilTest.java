/*
 * Robolectric tests of Util's direction names, adapter-name check and zipAndEncipher. The
 * zipAndEncipher output is taken apart by hand and compared with the input.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.Inflater;

/** Util: 方位名称, 适配器名称检查, zipAndEncipher */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Test
	public void directionAndAdapterName() {
		// 90 degrees maps to east and 230 to south-west.
		assertEquals("东", Util.angleToDirectionString(90));
		assertEquals("西南", Util.angleToDirectionString(230));
		assertTrue(Util.isBtDeviceNewerThanV1("mapbar_a1B2c3"));
		// A name one character shorter after the underscore is rejected, and so is a name without
		// the prefix.
		assertFalse(Util.isBtDeviceNewerThanV1("mapbar_a1B2c"));
		assertFalse(Util.isBtDeviceNewerThanV1("OBDII"));
	}

	@Test
	public void zipAndEncipher() throws Exception {
		final byte[] origin = "速度=60,转速=2000;速度=62,转速=2100;".repeat(20).getBytes("UTF-8");
		final byte[] out = Util.zipAndEncipher(origin);
		// 16 bytes of MD5 over the rest
		final MessageDigest md5 = MessageDigest.getInstance("MD5");
		// An MD5 over everything after the first 16 bytes must equal those bytes.
		md5.update(out, 16, out.length - 16);
		assertArrayEquals(md5.digest(), Arrays.copyOf(out, 16));
		// undo the chained XOR (each key byte becomes the last cipher byte); the zlib header is gone
		final byte[] raw = new byte[out.length - 18];
		for (int j = 0; j < raw.length; j++) {
			// Every byte from the fifth on is XORed with the cipher byte four places earlier, for
			// example raw[5] = out[21] ^ out[17]; the first four bytes only drop the 16-byte
			// digest.
			raw[j] = (byte) (out[16 + j] ^ (j < 4 ? 0 : out[12 + j]));
		}
		// Uses nowrap mode because the stream is raw deflate, with no zlib header.
		final Inflater inflater = new Inflater(true);
		inflater.setInput(raw);
		final ByteArrayOutputStream plain = new ByteArrayOutputStream();
		final byte[] buf = new byte[512];
		// Inflates up to 512 bytes at a time until the end of the deflate stream.
		while (!inflater.finished()) {
			plain.write(buf, 0, inflater.inflate(buf));
		}
		assertArrayEquals(origin, plain.toByteArray());
	}
}
