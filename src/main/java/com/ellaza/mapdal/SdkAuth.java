/*
 * Exposes SDK licensing state through one lazily created instance. The public getters for
 * permissions, update time and expiry time call native code only after NativeEnv.isInited()
 * reports true; otherwise they log a warning and return a fallback, either 0 or a DateTime with
 * every field zero. The package-level setters for the server URLs and the enable switch call
 * native code directly, with no such check. ErrorCode and Permission hold integer constants that
 * errorCodeToString and permissionsToString turn into English text.
 */
package com.ellaza.mapdal;

/**
 * SDK授权管理
 * @ingroup mapdal
 */
public class SdkAuth {
	private static final String TAG = "[SdkAuth]";
	
	/**
	 * Holder idiom: the JVM loads SingletonHolder on the first getInstance call and creates
	 * instance then, and class initialization guarantees that happens once, even across threads.
	 */
	private static class SingletonHolder{
		public static final SdkAuth instance = new SdkAuth();
	}
	
	public static SdkAuth getInstance() {
		return SingletonHolder.instance;
	}
	
	private static boolean mInited = false;
	
	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private SdkAuth(){
	}
	
	/**
	 * @brief 判断本模块是否已经初始化。
	 * @return true表示已经初始化过，false则相反。
	 */
	public boolean isInited() {
		return mInited;
	}
	
	/**
	 * @brief 网络更新时间
	 * @return 更新日期
	 */
	public DateTime getUpdateTime() {
		DateTime dateTime = null;
		// When the native layer is up, the native value is returned; otherwise the result is a
		// DateTime with all six fields set to zero, so this path never returns null.
		if (NativeEnv.isInited()) {
			dateTime = nativeGetUpdateTime();
			Logger.d(1, TAG, "[getUpdateTime] -> time is " + dateTime.toString());
		} else {
			Logger.w(TAG, "[getUpdateTime] -> NativeEnv is Uninitialized!");
			dateTime = new DateTime((short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		}
		return dateTime;
	}

	/**
	 * @brief 获取当前已获权限
	 * @return 权限值，参考Permission.
	 */
	public int getPermissions() {
		// 0 has no Permission bit set, so a call made before NativeEnv is initialized reads as
		// holding no permissions.
		int permission = 0;
		if (NativeEnv.isInited()) {
			permission = nativeGetPermissions();
			Logger.d(1, TAG, "[getPermissions] -> permission = " + permission);
		} else {
			Logger.w(TAG, "[getPermission] -> NativeEnv is Uninitialized!");
		}
		return permission;
	}
	
	/**
	 * @brief 获取过期日期
	 * @return 过期日期
	 */
	public DateTime getExpiredTime() {
		DateTime dateTime = null;
		// Uses the same fallback as getUpdateTime: a zeroed DateTime when the native layer is not
		// ready.
		if (NativeEnv.isInited()) {
			dateTime = nativeGetExpiredTime();
			Logger.d(1, TAG, "[getExpiredTime] -> expired time is " + dateTime.toString());
		} else {
			Logger.w(TAG, "[getExpiredTime] -> NativeEnv is Uninitialized!");
			dateTime = new DateTime((short)0, (short)0, (short)0, (short)0, (short)0, (short)0);
		}
		return dateTime;
	}
	
	/**
	 * @brief 设置服务器URL（内部设置项）
	 * @param [in] serverUrlBase 服务器URL
	 */
	@Internal
	void setServerUrlBase(String serverUrlBase) {
		// Forwarded straight to native code, without the NativeEnv.isInited() check that the
		// public getters make, so the native library must already be loaded.
		nativeSetServerUrlBase(serverUrlBase);
	}
	
	/**
	 * @brief 设置时间服务器URL（内部设置项）
	 * @param [in] timeServerUrlBase 服务器URL
	 */
	@Internal
	void setTimeServerUrlBase(String timeServerUrlBase) {
		nativeSetTimeServerUrlBase(timeServerUrlBase);
	}
	
	/**
	 * @brief 把SDK授权功能开启或者关闭
	 * @param enable true表示打开，false相反
	 */
	@Internal
	void enable(boolean enable) {
		// Toggles licensing on the native side; isEnable reads the flag back from native code
		// rather than from a Java field.
		nativeEnable(enable);
	}
	
	/**
	 * @brief 判断授权功能是否已经开启和关闭
	 * @return true表示授权功能已经开启
	 */
	@Internal
	boolean isEnable() {
		return nativeIsEnable();
	}
	
	/**
	 * @ingroup mapdal
	 * 错误码描述 
	 */
	public class ErrorCode {
		/** 无错误 */
		public final static int none                      = 0;
		/** Key 不匹配 */
		public final static int keyIsMismatch             = 201;
		/** 网络不可用 */
		public final static int netWorkIsUnavailable      = 301;
		/** 已过期 */
		public final static int expired                   = 302;
		/** Key 已失效 */
		public final static int keyIsInvalid              = 303;
		/** 无权限 */
		public final static int noPermission             = 304;
		/** 相应的文件不存在，请重新获取*/
		public final static int licenseMissing			= 305;
		/** 读取设备ID出错*/
		public final static int deviceIdReaderError		= 306;
		/** 文件读写出错*/
		public final static int licenseIoError			= 307;
		/** 文件格式不符合*/

		public final static int licenseFormatError		= 308;
		/** Key 对应的设备ID不匹配*/
		public final static int licenseDeviceIdMismatch	= 309;
		/** 其它错误 */
		public final static int otherError                = 400;
		/** 内容错误*/
		public final static int networkContentError 		= 401;
		/** 达到授权上限 */
		public final static int keyUpLimit				= 402;
	};
	
	/**
	 * 把错误代码转换为字符串（英文描述）
	 * @param errorCode 错误码
	 * @return 描述信息
	 */
	public String errorCodeToString(int errorCode) { 
		// Returned unchanged when NativeEnv is not initialized, so such calls never reach the
		// switch below.
		String ret = "Uninitialized!";
		if (NativeEnv.isInited()) {
			StringBuilder stringBuilder = new StringBuilder();
			// The ErrorCode members are compile-time constants, which is what lets them serve as
			// case labels. Any other code, such as 500, falls to default and yields Unknown Error.
			switch (errorCode) {
			case ErrorCode.none:
				stringBuilder.append("None");
				break;
			case ErrorCode.keyIsMismatch:
				stringBuilder.append("Key is mismatch");
				break;
			case ErrorCode.netWorkIsUnavailable:
				stringBuilder.append("Network is unavaliable");
				break;
			case ErrorCode.expired:
				stringBuilder.append("License is expired");
				break;
			case ErrorCode.keyIsInvalid:
				stringBuilder.append("Key is invalid");
				break;
			case ErrorCode.noPermission:
				stringBuilder.append("No permission");
				break;
			case ErrorCode.licenseMissing:
				stringBuilder.append("License is missing");
				break;
			case ErrorCode.deviceIdReaderError:
				stringBuilder.append("Error on reading device ID");
				break;
			case ErrorCode.licenseIoError:
				stringBuilder.append("Error on reading/writing license");
				break;
			case ErrorCode.licenseFormatError:
				stringBuilder.append("The format of license is error");
				break;
			case ErrorCode.licenseDeviceIdMismatch:
				stringBuilder.append("Device ID is mismatch");
				break;
			case ErrorCode.otherError:
				stringBuilder.append("Other error");
				break;
			case ErrorCode.networkContentError:
				stringBuilder.append("Content from internet is error");
				break;
			case ErrorCode.keyUpLimit:
				stringBuilder.append("Activation limit reached");
				break;
			default:
				stringBuilder.append("Unknown Error");
				break;
			}
			Logger.d(1, TAG, "[errorCodeToString] -> errorCode = " + errorCode + ", string is " + stringBuilder.toString());
			ret = stringBuilder.toString();
		} else {
			Logger.w(TAG, "[errorCodeToString] -> NativeEnv is Uninitialized!");
		}
		return ret;
	}
	
	/**
	 * @ingroup mapdal
	 * @brief SDK权限值
	 */
	public class Permission {
		/** 地图功能 */
		public final static int map = 1;
		/** 基础功能 */
		public final static int poiquery = 2;
		/** 巴士查询 */
		public final static int bus = 0x10;
		/** 导航功能 */
		public final static int navi = 4;
		/** 定位功能 */
		public final static int location = 8;
	};
	
	/**
	 * 把权限值转换为字符串（英文描述）
	 * @param permission 权限值
	 * @return 描述信息
	 */
	public String permissionsToString(int permission) {
		// The result is an empty string when NativeEnv is not initialized, unlike the No
		// Permissions text that an initialized call with zero bits returns.
		String ret = "";
		if (NativeEnv.isInited()) {
			StringBuilder stringBuilder = new StringBuilder();
			// Each bit is tested on its own, and names are appended in a fixed order (location,
			// navigation, map, POI, bus) that does not follow the bit values. For example, 13 = 8
			// + 4 + 1 gives LocationServices,Navigation,Map, before the trailing comma is trimmed.
			if ((Permission.location & permission) == Permission.location) {
				stringBuilder.append("LocationServices,");
			}
			if ((Permission.navi & permission) == Permission.navi) {
				stringBuilder.append("Navigation,");
			}
			if ((Permission.map & permission) == Permission.map) {
				stringBuilder.append("Map,");
			}
			if ((Permission.poiquery & permission) == Permission.poiquery) {
				stringBuilder.append("POIQuery,");
			}
			if ((Permission.bus & permission) == Permission.bus) {
				stringBuilder.append("BusQuery");
			}
			// A trailing comma is cut only when the last appended name ended with one. BusQuery
			// carries none, so 0x12 gives POIQuery,BusQuery unchanged. An empty builder means none
			// of the five known bits was set, which covers 0 and values with only other bits.
			if (stringBuilder.length() > 1) {
				if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
					stringBuilder.setLength(stringBuilder.length() - 1);
				}
			} else {
				stringBuilder.append("No Permissions");
			}
			Logger.d(1, TAG, "[permissionsToString] -> permission = " + permission + ", string is " + stringBuilder.toString());
			ret = stringBuilder.toString();
		} else {
			Logger.w(TAG, "[permissionsToString] -> NativeEnv is Uninitialized!");
		}
		return ret;
	}
	
	/**
	 * Native counterparts of the methods above; each call needs the native library loaded into the
	 * process.
	 */
	private static native void nativeSetServerUrlBase(String serverUrlBase);
	private static native void nativeSetTimeServerUrlBase(String timeServerUrlBase);
	private static native void nativeEnable(boolean enable);
	private static native boolean nativeIsEnable();
	private static native int nativeGetPermissions();
	private static native DateTime nativeGetUpdateTime();
	private static native DateTime nativeGetExpiredTime();
}
