/*
 * Reads an OBD adapter's firmware version and VIN, either live over Bluetooth with AT commands or
 * from the local database when not connected. It then asks a server whether newer firmware exists
 * and reports outcomes as EventData through the manager's firmware OTA event. checkNewVersion
 * drives the check: readVersion, then readVin for versions containing "MAPBAR627", then either the
 * HTTP query or, when offline, the upgrade info cached in the database. upgrade flashes a bin file
 * already on disk, or downloads it first to a temporary file and flashes it afterwards. The single
 * instance keeps the last version, VIN and VersionInfo, and after a Bluetooth connection a
 * background thread refreshes the stored version and VIN.
 */
package com.ellaza.obd;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with a private constructor, so the only way to get an instance is getInstance.
 */
public final class Firmware {
	private static final String TAG = "Firmware";
	
	/**
	 * ATI获得obd版本指令
	 */
	private static final String CMD_ATI = "ATI\r\n";
	
	/**
	 * 进入boot指令
	 */
	private static final String CMD_ATBOOT = "ATBOOT\r";
	
	/**
	 * Created lazily on the first getInstance call and never reset afterwards.
	 */
	private static Firmware sInstance;
	
	/**VIN码读取命令 */
	private static final String CMD_VIN = "0901\r";
	
	/**
	 * Always the application context, because getInstance unwraps whatever context it is given.
	 */
	private Context mContext;
	
	/**
	 * Last firmware version read, whether from the adapter or the database; null or empty when the
	 * read failed.
	 */
	private String mVersion;
	
	private String mVin;
	
	/**
	 * Last upgrade info, set by the HTTP path or the offline database path; null until
	 * checkNewVersion has run, and set back to null when the offline cache is empty.
	 */
	private VersionInfo versionInfo;
	
	
	/**
	 * 获得实例
	 * @param context
	 * @return
	 */
	public static Firmware getInstance(Context context) {
		if (Firmware.sInstance == null) {
			// The application context is used so the singleton does not keep an activity alive.
			Firmware.sInstance = new Firmware(context.getApplicationContext());
		}
		
		return Firmware.sInstance;
	}
	
	private Firmware(Context context) {
		mContext = context;
	}
	
	/**
	 * 读取OBD固件版本号
	 */
	private String readVersion() {
		String version = null;
		// The connection state chooses the source: a live ATI command when connected, otherwise
		// the version last stored for the session's adapter MAC.
		int connectStatus = BluetoothManager.getInstance().getConnectionState();

		// 3: 蓝牙已连接
		if (connectStatus == BluetoothManager.STATE_CONNECTED) {
			version = readVersionAT();
			
			// A failed read only sends an event; the method keeps going, and mVersion is still
			// overwritten with the empty or null result below.
			if (TextUtils.isEmpty(version)) {
				EventData eventData = new EventData();
				eventData.setRspCode(EventData.RSPCODE_READVERSIONAT_FAILED);
				
				notifyObdListeners(eventData);
			}
			
		} else {
			String oldObdMac = SessionInfo.getCurrent().obdMac;
			
			version = readVersionDB(oldObdMac);
			
			if (TextUtils.isEmpty(version)) {
				EventData eventData = new EventData();
				eventData.setRspCode(EventData.RSPCODE_READVERSIONDB_FAILED);
				
				notifyObdListeners(eventData);
			}
		}
		

		// 判断obd版本是否为mapbar627类型
		if (!TextUtils.isEmpty(version)) {
			 // MAPBAR627 adapters need no event here; any other non-empty version gets code 47. An
			 // empty version already got its failure event and gets no second one.
			 if (version.contains("MAPBAR627") ) {
				 
			 } else {
				EventData eventData = new EventData();
				eventData.setRspCode(EventData.RSPCODE_READVERSIONDB_NOTV3);

				notifyObdListeners(eventData);
			 }
		}
		
		mVersion = version;
		
		return version;
	}
	
	/**
	 * 通过ATI指令读OBD版本号 
	 * @return
	 */
	private String readVersionAT() {
		String version = null;
		
		// The raw reply can carry CR/LF around the text, so it is trimmed; a null or empty reply
		// leaves the version null.
		String result = DeviceService.getInstance().executeCommand(CMD_ATI);
		if (!TextUtils.isEmpty(result)) {
			version = triprn(result);
		} 
		
		mVersion = version;
		
		return version;
	}
	
	/**
	 * 去除字符串头尾的换行符
	 * @param result
	 * @return
	 */
	private String triprn(String result) {
		
		// null passes through unchanged. Leading CR/LF are stripped first, then trailing ones. For
		// example, "\r\nMAPBAR627\r\n" becomes "MAPBAR627", and "\n\n" becomes "".
		if (result != null) {
			char ch;
			while (result.length() > 0) {
				ch = result.charAt(0);

				if (ch <= 0) {
					break;
				}
				
				if (('\r' == ch) || ('\n' == ch)) {
					
					result = result.substring(1);
					
				} else {
					break;
				}
			}
			
			// The trailing pass runs only while more than one character remains, so it never
			// empties a string that the leading pass left non-empty.
			while (result.length() > 1) {
				ch = result.charAt(result.length() - 1);
				
				if (ch > 0) {
					if (('\r' == ch) || ('\n' == ch)) {
						result = result.substring(0, result.length() - 1);
						continue;
					}
				}
				
				break;
			}
		}
		
		
		return result;
	}
	
	/**
	 * 读取OBD车架码
	 * @return
	 */
	private String readVin() {
		String vin = null;
		
		// Uses the same source choice as readVersion but sends no event on failure; the result may
		// be null.
		boolean isBtConnect = BluetoothManager.getInstance().getConnectionState()
				== BluetoothManager.STATE_CONNECTED;
		
		if (isBtConnect) {
			vin = readVinAT();
		} else {
			String obdMac = SessionInfo.getCurrent().obdMac;
			
			vin = readVinDB(obdMac);
		}
		
		mVin = vin;
		
		return vin;
	}
	
	/**
	 * 发AT指令，读VIN码
	 * @return
	 */
	private String readVinAT() {
		// A null reply stays null after triprn and is stored as-is in mVin.
		String result = DeviceService.getInstance().executeCommand(CMD_VIN);
		String vin = triprn(result);
		mVin = vin;
		
		return vin;
	}
	
	/**
	 * 检查是否有新版本<br/>
	 * 结果通过监听器通知。
	 */
	public String checkNewVersion() {
		// Returns the version read, which may be null. The upgrade result comes only through
		// listener events, never through the return value.
		final String obdVersion = readVersion();
				
		// 判断OBD版本信息
		if ("ELM327 v1.5".equalsIgnoreCase(obdVersion)) {
			return mVersion;
		}
		
		// Only MAPBAR627 versions go on to the VIN read and the upgrade lookup; other versions
		// simply return.
		if ((!TextUtils.isEmpty(obdVersion)) && (obdVersion.contains("MAPBAR627"))) {
			final String vin = readVin();
			boolean isConnect = NetChangeReceiver.isConnected(mContext);
			
			if (isConnect) {
				// Always 0 on this path; it is sent unchanged as the isSwitchNormal query
				// parameter.
				int isSwitchNormal = 0;
				
				newVersionApi(obdVersion, vin, isSwitchNormal);
				
			} else {
				// 从数据库中得到信息
				SessionInfo session = SessionInfo.getCurrent();
				// Offline, the last server response stored for this adapter is parsed in place of
				// a live query.
				VersionInfo versionInfo = readVersionInfoDB(session.obdMac);
				
				// Done before the null check, so a missing cache also clears any earlier
				// VersionInfo.
				setVersionInfo(versionInfo);
				
				if (versionInfo != null) {
					EventData eventData = new EventData();
					eventData.setRspCode(EventData.RSPCODE_RESULT_OK);
					eventData.setRspObj(versionInfo);
					
					notifyObdListeners(eventData);
					
				} else {
					EventData eventData = new EventData();
					eventData.setRspCode(EventData.RSPCODE_READVERSIONDB_NOCONNECTIVITY);
					notifyObdListeners(eventData);
				}
			}
		}
		
		return mVersion;
	}
	
	/**
	 * 发送http请求，查询固件新版本信息
	 * @param obdVersion
	 * @param vin
	 * @param isSwitchNormal
	 */
	private void newVersionApi(String obdVersion, String vin, int isSwitchNormal) {
		// Builds host + "/obdDrive/newVersion?version=...&vin=...&isSwitchNormal=0". For example,
		// version "MAPBAR627 V3" is encoded as "MAPBAR627+V3", and the vin parameter is left out
		// when the VIN is empty.
		StringBuilder sb = new StringBuilder();
		
		sb.append(Manager.getObdSDKServerHost());
		
		// Captured as final so the response listener uses the session that was current when the
		// request was built.
		final SessionInfo session = SessionInfo.getCurrent();
		
		try {
			String key;
			
			key = "version";
			sb.append("/obdDrive/newVersion?" + key + "=" + URLEncoder.encode(obdVersion, "UTF-8"));
			
			
			if (!TextUtils.isEmpty(vin)) {
				key = "vin";
				sb.append("&" + key + "=" + URLEncoder.encode(vin, "UTF-8"));
			}
			
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch does not run in
			// practice.
			e.printStackTrace();
		}
		
		sb.append("&isSwitchNormal=" + isSwitchNormal);
		
		SdkHttpHandler httpHandler = Manager.getInstance().createHttpHandler();
		httpHandler.setRequest(sb.toString(), HttpHandler.HttpRequestType.GET);
		httpHandler.setHeader("token", session.token);
		
		httpHandler.setListener(new SdkHttpHandler.SdkHttpListener() {
			
			@Override
			public void onResponse(int statusCode, JSONObject rspObj, int rspCode) {
				// The outer check is on the HTTP-level status; only then is the server's own
				// result code switched on. A non-ok status always yields code 45.
				if (SdkHttpHandler.ResponseCode.ok == statusCode) {
					
					switch (rspCode) {
					case 200:
					{
						try {
							// Returns null when "arrays" is empty, and that case is reported with
							// the same code as a parse error.
							final VersionInfo versionInfo = jsonParseVersionInfo(rspObj);
							
							if (versionInfo != null) {
								// The raw response is stored before any local fields are added, so
								// the offline path later reparses exactly what the server sent.
								updateVersionInfoDB(session.obdMac, obdVersion, vin, rspObj);

								// These fields are not part of the server reply, so they are
								// filled in from the session and the values read earlier.
								versionInfo.setObdMac(session.obdMac);
								versionInfo.setObdVersion(obdVersion);
								versionInfo.setObdVin(vin);
								
								setVersionInfo(versionInfo);

								EventData eventData = new EventData();
								eventData.setRspCode(EventData.RSPCODE_RESULT_OK);
								eventData.setRspObj(versionInfo);
								
								notifyObdListeners(eventData);
								
							} else {
								EventData eventData = new EventData();
								eventData.setRspCode(EventData.RSPCODE_RESULT_JSONEXCEPTION);
								notifyObdListeners(eventData);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							
							EventData eventData = new EventData();
							eventData.setRspCode(EventData.RSPCODE_RESULT_JSONEXCEPTION);
							notifyObdListeners(eventData);
						}	
						
					}	
						break;
						
					case SdkHttpHandler.ResponseCode.noResult:
					{
						EventData eventData = new EventData();
						eventData.setRspCode(EventData.RSPCODE_RESULT_FAILED_NORESULT);
						notifyObdListeners(eventData);
					}	
						break;
						
					case SdkHttpHandler.ResponseCode.noNewVersion:
					{
						EventData eventData = new EventData();
						eventData.setRspCode(EventData.RSPCODE_RESULT_FAILED_NONEWVERSION);
						notifyObdListeners(eventData);
					}
						break;
					
					case SdkHttpHandler.ResponseCode.tokenExpired:
					{
						// The expired token is cleared before listeners hear of it, so a retry
						// cannot reuse it.
						UserInfo.clearToken(session.userId, session.token);
						
						EventData eventData = new EventData();
						eventData.setRspCode(EventData.RSPCODE_RESULT_TOKEN_INVALID);
						notifyObdListeners(eventData);
					}
						break;

					default:
					{					
						EventData eventData = new EventData();
						eventData.setRspCode(EventData.RSPCODE_HTTP_FAILED);
						notifyObdListeners(eventData);
					}
						break;
					}			
				
				} else {
					
					EventData eventData = new EventData();
					eventData.setRspCode(EventData.RSPCODE_HTTP_FAILED);
					notifyObdListeners(eventData);
				}
				
			}
		});
		
		// The result reaches callers only through the listener set above.
		httpHandler.execute();
	}
	
	/**
	 * 获得bin文件的本地路径
	 * @param binUrl
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	protected File binFile(String binUrl) throws UnsupportedEncodingException {
		// Bin files sit in a fixed directory under external storage, and the directory is created
		// on first use.
		File binDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/mapbar/obd/ota/");
		if (!binDir.exists()) {
			binDir.mkdir();
		}
		String file = URLEncoder.encode(binUrl, "UTF-8");
		return new File(binDir, file);
	}
	
	/**
	 * 升级<br/>
	 * 本地已有bin文件则直接刷写，否则先下载。
	 * @param versionInfo
	 * @param callback
	 */
	public void upgrade(VersionInfo versionInfo, UpgradeCallback callback) {
		// A bin file exists under the final name only after a completed download has been renamed,
		// so its presence means it can be flashed directly.
		if (versionInfo.existsBinFile()) {
			new FirmwareFlash(mContext).flash(versionInfo, callback);
		} else {
			down(versionInfo, callback);
		}
	}
	
	/**
	 * 下载固件<br/>
	 * 该接口是异步的。<br/>
	 * 先判断是否有网络.
	 * @param versionInfo
	 */
	private void down(final VersionInfo versionInfo, final UpgradeCallback callback) {
		try {
			final String binUrl = versionInfo.getBinUrl();
			// The target path is worked out before the connectivity check, so the no-connectivity
			// callback still receives the intended path, even though no file exists there yet.
			final File binFile = binFile(binUrl);
			final boolean isConnect = NetChangeReceiver.isConnected(mContext);
			if (!isConnect) {
				if (callback != null) {
					callback.onDownResult(
							UpgradeCallback.STATUSCODE_DOWN_NOCONNECTIVITY, binFile);
				}

			} else {
				AsyncHttpClient httpClient = new AsyncHttpClient();
				// 先下载到临时文件, 下载完整后才改名为bin文件, 中断或失败的下载不会被当作固件刷写
				FileAsyncHttpResponseHandler responseHandler = new FileAsyncHttpResponseHandler(
						new File(binFile.getPath() + ".tmp")) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, File file) {
						// The finished temp file is moved to the final name before DOWN_OK is
						// reported, and flashing starts right after with the same callback.
						file.renameTo(binFile);
						if (callback != null) {
							callback.onDownResult(
									UpgradeCallback.STATUSCODE_DOWN_OK, binFile);
						}
						new FirmwareFlash(Firmware.this.mContext).flash(versionInfo, callback);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, File file) {
						// On failure the callback receives the temp file, not the final bin path.
						if (callback != null) {
							callback.onDownResult(
									UpgradeCallback.STATUSCODE_DOWN_FAILED, file);
						}
					}

					@Override
					public void onProgress(int progress, int max) {
						// The superclass call keeps the library's own progress handling before the
						// progress is forwarded.
						super.onProgress(progress, max);
						if (callback != null) {
							callback.onDownProgress(progress, max);
						}
					}
				};

				// binUrl is sent exactly as the server gave it, without the client encoding it
				// again.
				httpClient.setURLEncodingEnabled(false);
				httpClient.get(binUrl, responseHandler);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callback.onDownResult(UpgradeCallback.STATUSCODE_DOWN_FAILED, null);
		}
	}
	
	/**
	 * 解析升级信息<br/>
	 * 
	 */
	private VersionInfo jsonParseVersionInfo(JSONObject rspObj) throws JSONException {
		VersionInfo versionInfo = null;

		// getJSONArray throws when "arrays" is missing, so the null check never sees null; only
		// the first array element is used.
		JSONArray jsonArray = rspObj.getJSONArray("arrays");
		if (jsonArray != null && jsonArray.length() > 0) {
			JSONObject obj = jsonArray.getJSONObject(0);

			versionInfo = new VersionInfo();
			// Each of these keys is required; getString and getInt throw JSONException when one is
			// missing, and the exception goes to the caller.
			versionInfo.setVersionTime(obj.getString("versionTime"));
			versionInfo.setVersion(obj.getString("version"));
			versionInfo.setVersionInfo(obj.getString("versionInfo"));
			versionInfo.setBinUrl(obj.getString("binUrl"));
			versionInfo.setIsMustUpdate(obj.getInt("isMustUpdate"));

			// The car-specific entry is optional. When present, it is parsed with the same
			// required keys and marked spec=true.
			JSONObject specificCarObj = obj.optJSONObject("specificCar");
			if (specificCarObj != null) {
				VersionInfo vi = new VersionInfo();
				vi.setVersionTime(specificCarObj.getString("versionTime"));
				vi.setVersion(specificCarObj.getString("version"));
				vi.setVersionInfo(specificCarObj.getString("versionInfo"));
				vi.setBinUrl(specificCarObj.getString("binUrl"));
				vi.setIsMustUpdate(specificCarObj.getInt("isMustUpdate"));
				vi.setSpec(true);

				versionInfo.setSpecificCar(vi);
			}

			// The top-level entry is always marked as not car-specific.
			versionInfo.setSpec(false);
		}

		return versionInfo;
	}
	
	/**
	 * 获得固件版本.
	 * @return
	 */
	public String getVersion() {
		// Lazily reads the version with an AT command only when none is cached; it does not check
		// the Bluetooth state first.
		if (mVersion == null) {
			mVersion = readVersionAT();
		}
		return mVersion;
	}
	
	private void setVersion(String version) {
		mVersion = version;
	}
	
	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

	private void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}
	
	/**
	 * 蓝牙连接成功<br/>
	 * 启动一个线程等待8s后更新obd信息
	 * @param obdMac
	 */
	protected void onBluetoothConnectSucc(final String obdMac) {
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 等待8秒
				try {
					// Waits 8 seconds before querying. An interruption is only logged, and the
					// update then runs at once.
					Thread.currentThread().sleep(8000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				updateObdInfoRun(obdMac);
			}
		});
		thread.start();
	}
	
	/**
	 * 更新数据库中obd信息
	 * @param obdMac
	 */
	private void updateObdInfoRun(String obdMac) {
		// The VIN is read and stored only after a version read succeeds; an empty VIN leaves the
		// stored one unchanged.
		String version = readVersionAT();
		if (!TextUtils.isEmpty(version)) {
			updateVersion2DB(obdMac, version);	
			
			final String vin = readVinAT();
			if (!TextUtils.isEmpty(vin)) {
				updateVin2DB(obdMac, vin);
			}
		}
	}
	
	/**
	 * 更新数据库中Obd的VIN码
	 * @param obdMac
	 * @param vin
	 */
	private void updateVin2DB(String obdMac, String vin) {
		Db.getInstance(mContext).updateObdVin(obdMac, vin);
	}
	
	/**
	 * 更新数据库中Obd的版本号
	 * @param obdMac
	 * @param version
	 */
	private void updateVersion2DB(String obdMac, String version) {
		Db.getInstance(mContext).updateObdVersion(obdMac, version);
	}
	
	/**
	 * 读数据库中obd版本号
	 * @param obdMac
	 * @return
	 */
	private String readVersionDB(String obdMac) {
		return Db.getInstance(mContext).queryObdVersion(obdMac);
	}
	
	/**
	 * 读数据库中obd车架码
	 * @param obdMac
	 * @return
	 */
	private String readVinDB(String obdMac) {
		return Db.getInstance(mContext).queryObdVin(obdMac);
	}
	
	/**
	 * 更新数据库中obd升级信息
	 * @param obdMac
	 * @param obdVersion
	 * @param vin
	 * @param rspObj
	 */
	private void updateVersionInfoDB(String obdMac, String obdVersion,
			String vin, JSONObject rspObj) {
		try {
			// 把版本信息组合成字符串
			JSONObject versionInfoObj = new JSONObject();
			// Stored layout: {"newVersion": raw server response, "obdMac", "version", "vin"}.
			// readVersionInfoDB reads this same layout back.
			versionInfoObj.put("newVersion", rspObj);
			versionInfoObj.put("obdMac", obdMac);
			versionInfoObj.put("version", obdVersion);
			versionInfoObj.put("vin", vin);
			
			String versionInfo = versionInfoObj.toString();
			
			Db.getInstance(mContext).updateObdVersionInfo(obdMac, versionInfo);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从数据库中读升级信息
	 * @param obdMac
	 * @return
	 */
	private VersionInfo readVersionInfoDB(String obdMac) {
		VersionInfo versionInfo = null;
		
		try {
			// No stored record gives null.
			String obdInfoStr = Db.getInstance(mContext).queryObdVersionInfo(obdMac);
			
			if (obdInfoStr != null) {
				JSONObject rspObj = new JSONObject(obdInfoStr);
				
				final JSONObject newVersionObj = rspObj.getJSONObject("newVersion");
				// A JSONException thrown after this point, such as a missing "obdMac" or
				// "version", is only logged, and the partly filled VersionInfo is still returned.
				versionInfo = jsonParseVersionInfo(newVersionObj);
				
				if (versionInfo != null) {
					final String obdMac_ = rspObj.getString("obdMac");
					final String obdVersion_ = rspObj.getString("version");
					// VIN读取失败时存入的是null, 没有vin这一项
					final String vin = rspObj.optString("vin", null);
					
					versionInfo.setObdMac(obdMac_);
					versionInfo.setObdVersion(obdVersion_);
					versionInfo.setObdVin(vin);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return versionInfo;
	}
	
	/**
	 * Every firmware event, whatever its result code, goes out as the single firmwareOTA event.
	 */
	private void notifyObdListeners(EventData eventData) {
		// 86: 固件版本事件
		Manager.getInstance().notifyObdListeners(Manager.Event.firmwareOTA, eventData);
	}
	
	/**
	 * rspObj is set only with RSPCODE_RESULT_OK, and then holds a VersionInfo. These codes are
	 * separate from the UpgradeCallback codes even where the numbers match, for example 42.
	 */
	public class EventData {

		/** 结果码：OK */
		public static final int RSPCODE_RESULT_OK = 20;
		/** 结果码：读取obd版本号失败 */
		public static final int RSPCODE_READVERSIONAT_FAILED = 41;
		/** 结果码：从数据库中读取obd版本号失败 */
		public static final int RSPCODE_READVERSIONDB_FAILED = 42;
		/** 结果码：读obd版本号失败，因为obd非mapbar627 */
		public static final int RSPCODE_READVERSIONDB_NOTV3 = 47;
		/** 结果码：从数据中读升级信息失败（没有网络） */
		public static final int RSPCODE_READVERSIONDB_NOCONNECTIVITY = 48;
		/** 结果码：获得新版本信息结果为空 */
		public static final int RSPCODE_RESULT_FAILED_NORESULT = 43;
		/** 结果码：无新的升级 */
		public static final int RSPCODE_RESULT_FAILED_NONEWVERSION = 44;
		/** 结果码：http请求失败 */
		public static final int RSPCODE_HTTP_FAILED = 45;
		/** 结果码：解析json出现异常 */
		public static final int RSPCODE_RESULT_JSONEXCEPTION = 46;
		/** 结果码：token无效 */
		public static final int RSPCODE_RESULT_TOKEN_INVALID = 49;

		/** 返回结果码 */
		private int rspCode;

		/** 返回结果内容 */
		private Object rspObj;

		/**
		 * 获得结果码
		 * 
		 * @return
		 */
		public int getRspCode() {
			return rspCode;
		}

		/**
		 * 获得返回结果内容
		 * 
		 * @return
		 */
		public Object getRspObj() {
			return rspObj;
		}

		/**
		 * 设置结果码
		 * 
		 * @param rspCode
		 */
		public void setRspCode(int rspCode) {
			this.rspCode = rspCode;
		}

		/**
		 * 设置详细结果
		 * 
		 * @param rspObj
		 */
		public void setRspObj(Object rspObj) {
			this.rspObj = rspObj;
		}
		
	}
	  
	/**
	 * A non-static inner class, so it can reach Firmware.this.binFile to find its own bin path
	 * from binUrl.
	 */
	public class VersionInfo implements Serializable {
		/**
		 * 不需要升级
		 */
		public static final int UPDATE_PRIORITY_NONEED = 0;
		
		/**
		 * 有新普通版本
		 */
		public static final int UPDATE_PRIORITY_new_GENERAL = 1;
		
		/**
		 * 有新专业版本
		 */
		public static final int UPDATE_PRIORITY_new_PROFESSIONAL = 2;

		
		/**
		 * 强制升级普通版
		 */
		public static final int UPDATE_PRIORITY_MUST_GENERAL = 3;
		/**
		 * 强制升级专业版
		 */
		public static final int UPDATE_PRIORITY__MUSTPROFESSIONAL = 4;
		
		private static final long serialVersionUID = -4706695234511810617L;

		/**
		 * 版本时间
		 */
		private String versionTime;

		/**
		 * 版本号
		 */
		private String version;

		/**
		 * 版本信息
		 */
		private String versionInfo;

		/**
		 * bin文件url地址
		 */
		private String binUrl;

		/**
		 * 是否强制升级
		 */
		private int isMustUpdate;

		/**
		 * 特定车型的新版本信息
		 */
		private VersionInfo specificCar;
		
		/**
		 * 判断该obd是否为新版本所特定的obd
		 */
		private boolean spec;
		
		/**
		 * obd的mac地址 
		 */
		private String obdMac;
		
		/**
		 * 特定obd的当前版本号
		 */
		private String obdVersion;
		
		/**
		 * 特定obd的VIN码
		 */
		private String obdVin;

		public String getVersionTime() {
			return versionTime;
		}

		public int getIsMustUpdate() {
			return isMustUpdate;
		}

		public String getVersionInfo() {
			return versionInfo;
		}

		public String getBinUrl() {
			return binUrl;
		}

		public String getVersion() {
			return version;
		}

		public VersionInfo getSpecificCar() {
			return specificCar;
		}

		protected void setVersionTime(String versionTime) {
			this.versionTime = versionTime;
		}

		protected void setIsMustUpdate(int isMustUpdate) {
			this.isMustUpdate = isMustUpdate;
		}

		protected void setVersionInfo(String versionInfo) {
			this.versionInfo = versionInfo;
		}

		protected void setBinUrl(String binUrl) {
			this.binUrl = binUrl;
		}

		protected void setVersion(String version) {
			this.version = version;
		}

		protected void setSpecificCar(VersionInfo specificCar) {
			this.specificCar = specificCar;
		}
		
		/**
		 * Returns null only when the URL cannot be encoded.
		 */
		protected File getBinFile() {
			File file = null;
			try {
				file = Firmware.this.binFile(binUrl);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return file;
		}

		/**
		 * true only for a download that has fully completed, because partial downloads keep the
		 * ".tmp" name until they are renamed.
		 */
		public boolean existsBinFile() {
			boolean exists = false;
			try {
				exists = Firmware.this.binFile(binUrl).exists();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return exists;
		}

		public boolean isSpec() {
			return spec;
		}

		protected void setSpec(boolean spec) {
			this.spec = spec;
		}

		protected String getObdMac() {
			return obdMac;
		}

		protected String getObdVersion() {
			return obdVersion;
		}

		protected String getObdVin() {
			return obdVin;
		}

		protected void setObdMac(String obdMac) {
			this.obdMac = obdMac;
		}

		protected void setObdVersion(String obdVersion) {
			this.obdVersion = obdVersion;
		}

		protected void setObdVin(String obdVin) {
			this.obdVin = obdVin;
		}
		
	}
	
	/**
	 * 升级回调
	 */
	public interface UpgradeCallback {

		// -----------server-----------

		public final static int STATUSCODE_DOWN_OK = 20;

		/**
		 * Download codes are reported by down. The same callback is passed to FirmwareFlash.flash,
		 * which is where the flash calls come from.
		 */
		public final static int STATUSCODE_DOWN_FAILED = 42;

		/** 网络连接异常 */
		public final static int STATUSCODE_DOWN_NOCONNECTIVITY = 43;

		// -----------client-----------

		public final static int STATUSCODE_FLASH_OK = 21;
		public final static int STATUSCODE_FLASH_FAILED = 44;

		/**
		 * 下载进度
		 * 
		 * @param progress
		 * @param max
		 */
		void onDownProgress(int progress, int max);

		/**
		 * 下载结果
		 * 
		 * @param statusCode
		 * @param file
		 */
		void onDownResult(int statusCode, File file);

		/**
		 * 刷写进度
		 * 
		 * @param progress
		 * @param max
		 */
		void onFlashProgress(int progress, int max);

		/**
		 * 刷写结果
		 * 
		 * @param statusCode
		 * @param file
		 */
		void onFlashResult(int statusCode, File file);
	}

}
