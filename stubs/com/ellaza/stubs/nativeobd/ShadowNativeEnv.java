package com.ellaza.stubs.nativeobd;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.SdkAuth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the native library "obd" behind com.ellaza.mapdal.NativeEnv (Robolectric shadow of
 * its natives). In an instrumented class Robolectric makes System.loadLibrary a no-op, so NativeEnv's
 * static block passes. The engine keeps what init and the network callback give it; nativeRun
 * advances the OBD side (ShadowManager.pump()); device authorisation always refuses.
 */
@Implements(value = NativeEnv.class, isInAndroidSdk = false)
public class ShadowNativeEnv {
	private static String sRoot;
	private static volatile int sNetworkStatus = NativeEnv.NetworkStatus.unknown;
	private static volatile File sLogFile;
	private static volatile Thread sRunThread;

	/** Last status NativeEnv reported through nativeNetworkStatusChangedCallback. */
	public static int networkStatus() {
		return sNetworkStatus;
	}

	/** File that nativeStartLogging started, null when logging is off. */
	public static File logFile() {
		return sLogFile;
	}

	/** Thread that ran the last nativeRunFunctionInMainThread. */
	public static Thread runThread() {
		return sRunThread;
	}

	@Implementation
	protected static void nativeInit(String appPath, String appName, int dpi,
			NativeEnv.NativeRuntimeExceptionHandler callback, String privateDataPath) {
		sRoot = appPath;
		sNetworkStatus = NativeEnv.NetworkStatus.unknown;
		sLogFile = null;
		sRunThread = null;
		ShadowNaviCoreUtil.reset();
		ShadowSdkAuth.reset();
		ShadowTTSManager.reset();
	}

	@Implementation
	protected static void nativeUpdateResFiles(String apkFileName, com.ellaza.mapdal.MapResFile[] items) {
	}

	/** Holds no licence: refuses with keyIsInvalid for a missing key, else licenseMissing. */
	@Implementation
	protected static void nativeLoadDeviceAuthInfo(NativeEnv.AuthCallback callback, String key, String deviceModel) {
		final int err = (key == null || key.length() == 0) ? SdkAuth.ErrorCode.keyIsInvalid
				: SdkAuth.ErrorCode.licenseMissing;
		callback.onSdkAuthComplete(err);
		callback.onDataAuthComplete(err);
	}

	@Implementation
	protected static void nativeRun() {
		ShadowManager.pump();
	}

	@Implementation
	protected static void nativeCleanup() {
		sRoot = null;
		sLogFile = null;
	}

	/** The stand-in has no native functions: it records the thread and returns the count of values given. */
	@Implementation
	protected static int nativeRunFunctionInMainThread(long[] jsData) {
		sRunThread = Thread.currentThread();
		return jsData == null ? 0 : jsData.length;
	}

	@Implementation
	protected static void nativeNetworkStatusChangedCallback(int networkStatus) {
		sNetworkStatus = networkStatus;
	}

	/** Creates the log file (a relative name is taken under the root directory). */
	@Implementation
	protected static void nativeStartLogging(String fileName) {
		File file = new File(fileName);
		if (!file.isAbsolute()) {
			file = new File(sRoot, fileName);
		}
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
			sLogFile = file;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** A plain digest of the bytes: MD5 in hex. */
	@Implementation
	protected static String nativeUnique(byte[] bytes) {
		try {
			final byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes == null ? new byte[0] : bytes);
			final StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected static String nativeGetImagePostfix() {
		return ".png";
	}
}
