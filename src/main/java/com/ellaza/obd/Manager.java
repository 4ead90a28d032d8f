/*
 * Exposes an OBD SDK as a process-wide singleton that wraps a native library. Most public methods
 * forward to a private static native method and, before init has run or after cleanup, return a
 * fixed fallback instead. init prepares the native environment, copies bundled database and demo
 * files into the private data directory, starts the native core, registers listeners and starts
 * the device and sync services; cleanup tears these down in roughly reverse order. Events from the
 * native core arrive at one internal listener, which fans them out to the registered Listeners,
 * and Java-side code such as queryRemoteUserCar reports through the same path via
 * notifyObdListeners. All state lives in static fields shared by the single instance.
 */
package com.ellaza.obd;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.NaviCoreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class Manager {
    private static final String TAG = "[Manager]";
    private static final String LOG_REPORTER_PATH = "logreporter";

    /**
     * Handed to NativeEnvParams in init, alongside the app path and the "obd" name.
     */
    private static final int DEFAULT_DPI = 200;
    private static final String DEFAULT_USER_DB_NAME = "obd_sqlite.db";
    /**
     * Bundled under res/ in the assets. init copies it to the private data directory when it is
     * missing or when the native check rejects the existing copy.
     */
    private static final String DEFAULT_SYS_DB_NAME = "obd_sys.db";
    /**
     * Also bundled under res/ in the assets, but copied only when absent. A failed copy deletes
     * the partial file.
     */
    private static final String DEFAULT_DEMO_LOG = "obd_demo.log";

    /**
     * Nearly every public method checks this gate. init sets it near its end and cleanup clears it
     * early in teardown; the internal listener drops events while it is false.
     */
    private static boolean mInited = false;
    
    /**
     * Holds the application context rather than the caller's context, so an Activity passed to
     * init is not kept. It is null before init and after cleanup.
     */
    private static Context mContext = null;

    /**
     * The single bridge registered with the native core. It relays each native event to the
     * entries of mListenerList.
     */
    private static Listener mInternalListener = null;
    /**
     * Also serves as the lock held whenever the list is changed or iterated.
     */
    private static ArrayList<Listener> mListenerList = null;

    /**
     * init sets this only when the native log-flag JSON holds the expected "obd" value. When true,
     * init starts a timestamped runtime log and cleanup stops it.
     */
    private static boolean mNeedObdLog = false;

    /**
     * Java-side copy of the last mode sent through setMode. getMode reads this rather than asking
     * the native side, and cleanup leaves it unchanged.
     */
    private static int mCurrentMode = Mode.standard;

    /**
     * Parent of the app's files directory, optionally rewritten to point at another package's
     * directory. It holds the system database and demo log and is passed to nativeInit.
     */
    private static String mPrivateDataPath = null;

    /**
     * Kept from the init params so createHttpHandler can pass it to each SdkHttpHandler.
     */
    private static String mAdditionalData = null;

    /**
     * Set from Application.onCreate through onApplicationonCreate. It is independent of init and
     * cleanup, and only onApplicationTerminate clears it.
     */
    private static Application sAppInstance;

    /**
     * Connection and trip states returned by getState. uninitialized is also the value the Java
     * side returns by itself when init has not run.
     */
    public class State {
        public static final int uninitialized = 0; // 未初始化
        public static final int disconnected = 1; // 蓝牙未连接
        public static final int connecting = 2; // 蓝牙连接中
        public static final int dataPreparing = 3; // 蓝牙已连接, 数据准备中
        public static final int dataPrepared = 4; // 数据准备就绪
        public static final int onTrip = 5; // 行程中
        public static final int tripStoppedManually = 6; // 行程手动停止
    }

    /**
     * Alarm kinds accepted by enableAlarm and alarmTypeIsEnabled.
     */
    public class AlarmType {
        public static final int temperature = 0; // 水温过高
        public static final int voltage = 1; // 电压过高/过低
        public static final int speed = 2; // 超速
        public static final int tired = 3; // 疲劳驾驶
        public static final int errCode = 4; // 发动机故障
        public static final int instantGasConsume = 5; // 瞬时油耗过高
    }

    /**
     * Values for setMode and getMode. standard is also the fallback getMode returns before init.
     */
    public class Mode {
        public static final int standard = 0;
        public static final int detail = 1;
    }

    /**
     * Returned by getDeviceType. queryRemoteUserCar answers locally with a demo car when the type
     * is demoDevice, and unknown is the fallback before init.
     */
    public class DeviceType {
        public static final int unknown = 0; // 无设备
        public static final int falseDevice = 1; // 模拟设备
        public static final int realDevice = 2; // 真实设备
        public static final int demoDevice = 3; // 演示设备
    }

    public class ObdCmdResponseType {
        public final static int none = 0;
        public final static int empty = 1;
        public final static int busError = 2;
        public final static int noData = 3;
        public final static int canError = 4;
        public final static int pending = 5;
        public final static int noResponse = 6;
        public final static int notSupported = 7;
        public final static int invalidData = 8;
        public final static int dataError = 9;
    }

    public class ObdInitError {
        public final static int none = 0;
        public final static int rpmInvalid = 1;
        public final static int noSupportedProtocol = 2;
        public final static int other = 3;
    }

    /**
     * Error codes sent as the event data of failed car-info events such as queryCarFailed. They
     * are also stored in the LocalUserCarResult that queryLocalUserCar returns before init.
     */
    public class CarInfoResponseErr {
        public final static int none = 0; // 没有错误
        public final static int noResult = 1; // 没有返回数据
        public final static int serverDenied = 2; // 服务器拒绝
        public final static int jsonParseFailed = 3; // JSON解析错误
        public final static int sqlFailed = 4; // SQL执行错误
        public final static int parametersWrong = 5; // 参数错误
        public final static int networkError = 6; // 网络不稳定
        public final static int networkDisconnect = 7; // 当前无网络连接
        public final static int notLogined = 8; // 未登录,重新登录
        public final static int accountNotExits = 9;
        public final static int canceled = 10; // 上传请求被取消
        public final static int noDevice = 11;
        public final static int unauthorized = 12; // 序列号鉴权失败
        public final static int unknown = 13;
        public final static int noCarId = 14; // 找不到汽车ID
        public final static int carNumLimited = 15; // 车辆数目受限
        public final static int partialDataUploadFailed = 16; // 部分数据上传失败
        public final static int forbiddenOnDemoDevice = 17; // Demo 设备禁止上传
        public final static int carGenerationIdIsEmpty = 18;
        public final static int maintenanceParameterIncomplete = 19;
        public final static int maintenanceParameterError = 20;
    }

    /**
     * These ids overlap numerically with Event ids; for example, 13 is uuidReceived here and
     * deviceInfoReceived in Event. A receiver must therefore know which table a given id belongs
     * to.
     */
    public class ResultsEvent {
        public final static int resultsNull = 0;
        public final static int uuidReceived = 13;
        public final static int uuidReceiveFailed = 14;
        public final static int errorInfoReceived = 15;
        public final static int errorInfoReceiveFailed = 16;
        public final static int anpartsMaintenanceMilesReceived = 17;
        public final static int anpartsMaintenanceMilesReceiveFailed = 18;
        public final static int checkupDataReceived = 19;
        public final static int checkupDataReceivedFailed = 20;
    }

    /**
     * Event ids are delivered as the first argument to Listener.onEvent. The numbering has gaps
     * (no 6, no 14 to 21, no 38), so the values cannot serve as dense array indices.
     */
    public class Event {
        public final static int obdConnecting = 1;
        public final static int obdConnectSucc = 2;
        public final static int obdConnectFailed = 3;
        public final static int dataCollectSucc = 4;
        public final static int dataCollectFailed = 5;
        public final static int dataUpdate = 7;
        public final static int tripStart = 8;
        public final static int tripEnd = 9;
        public final static int disconnectTimeout = 10;
        public final static int disconnectManually = 11;
        public final static int alarm = 12;
        public final static int deviceInfoReceived = 13;
        public final static int reconnectingCountdownStarted = 61;
        public final static int reconnectingTimeout = 62;
        public final static int reconnectingCancelled = 63;
        public final static int tripEndManually = 64;    // 行程已结束
        public final static int tripEndActually = 65;    // 自动断开蓝牙, 行程已结束
        public final static int tripRestored = 66;       // 手动恢复行程
        public final static int disconnectInfoIncomplete = 67;
        public final static int tripEndManuallyAndDiscarded = 68;

        public final static int syncTripCheckTip = 82; //是否同步行程提示
        public final static int syncTripInitState = 83;//正在为OBD数据上传老化处理做准备
        public final static int syncTripExcute = 84;   //大于记录上限, 正在为OBD数据上传老化处理
        public final static int uploadDone = 85;       //上传完成
        public final static int firmwareOTA = 86;

        public final static int queryCarSucc = 22;
        public final static int queryCarFailed = 23;
        public final static int carInfoWriteDatabaseSucc = 24;
        public final static int carInfoWriteDatabaseFailed = 25;
        public final static int carInfoUploadSucc = 26;
        public final static int carInfoUploadFailed = 27;
        public final static int registerSucc = 28;
        public final static int registerFailed = 29;
        public final static int getActivateCodeSucc = 30;
        public final static int getActivateCodeFailed = 31;
        public final static int activateSucc = 32;
        public final static int activateFailed = 33;
        public final static int loginSucc = 34;
        public final static int loginFailed = 35;
        public final static int logoutSucc = 36;
        public final static int logoutFailed = 37;
        public final static int retrievePasswordSucc = 39;
        public final static int retrievePasswordFailed = 40;
        public final static int modifyPasswordSucc = 41;
        public final static int modifyPasswordFailed = 42;
        public final static int setUserInfoSucc = 43;
        public final static int setUserInfoFailed = 44;
        public final static int getUserInfoSucc = 45;
        public final static int getUserInfoFailed = 46;
        public final static int setPhotoSucc = 47;
        public final static int setPhotoFailed = 48;
        public final static int getPhotoSucc = 49;
        public final static int getPhotoFailed = 50;
        public final static int scanDeviceFinished = 51;
        public final static int scanDeviceFailed = 52;
        public final static int oilPriceRefreshSucc = 53;
        public final static int oilPriceRefreshFailed = 54;
        public final static int oilPriceOutOfDate = 55;
        public final static int areaOilPricesRefreshSuccButNoChange = 56;
        public final static int areaOilPricesRefreshSuccAndChanged = 57;
        public final static int areaOilPricesRefreshFailed = 58;
        public final static int clearDTCSucc = 59;
        public final static int clearDTCFailed = 60;
        
        public final static int commitLogSucc = 69;
        public final static int commitLogFailed = 70;
        public final static int queryRemoteCarModelInfoSucc = 71;
        public final static int queryRemoteCarModelInfoFailed = 72;
        public final static int queryRemoteMaintenanceInfoSucc = 73;
        public final static int queryRemoteMaintenanceInfoFailed = 74;
        public final static int customCommandSucc = 75;
        public final static int customCommandFailed = 76;
        
        public final static int bindSnSucc = 77;
        public final static int bindSnFailed = 78;
        public final static int unbindSnSucc = 79;
        public final static int unbindSnFailed = 80;
        public final static int disconnectNewDeviceNotBound = 81;
    }

    /**
     * User-supplied fields for commitLogReport. Either field may be null, and commitLogReport
     * substitutes defaults for nulls.
     */
    public static class RequriedLogInfo {
        public String feedback;
        public String faultType;
        
        public RequriedLogInfo(String feedback, String faultType) {
            this.feedback = feedback;
            this.faultType = faultType;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("RequriedLogInfo [feedback=").append(feedback)
                    .append(", faultType=").append(faultType).append("]");
            return builder.toString();
        }
    }
    
    /**
     * Receives every relayed event. eventId is an Event value and eventData depends on the event,
     * for example a UserCar array for queryCarSucc or a boxed CarInfoResponseErr code for
     * queryCarFailed.
     */
    public interface Listener {
        public void onEvent(int eventId, Object eventData);
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call. Class
     * initialization is thread-safe, so the constructor runs exactly once.
     */
    private static class SingletonHolder {
        public static final Manager instance = new Manager();
    }

    /**
     * Both database getters go through the Db singleton with the stored application context, which
     * is null before init or after cleanup.
     */
    SQLiteDatabase getUserDb() {
        return Db.getInstance(mContext).getUserDb();
    }
    
    SQLiteDatabase getSysDb() {
        return Db.getInstance(mContext).getSysDb();
    }
    
    public static Manager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Fills the static listener fields, so they exist as soon as getInstance has been called. The
     * internal listener tests mInited on every event, so events arriving during init before
     * mInited is set, or after cleanup clears it, are not delivered.
     */
    private Manager() {
        mInternalListener = new Listener() {
            @Override
            public void onEvent(int eventId, Object eventData) {
                if (mInited) {
                    // Listeners run while the list lock is held, so add, remove and cleanup on
                    // other threads wait until dispatch finishes. Null entries, such as a null
                    // listener passed to init, are skipped.
                    synchronized (mListenerList) {
                        for (Listener l : mListenerList) {
                            if (l != null) {
                                l.onEvent(eventId, eventData);   
                            }
                        }
                    }
                }
            }
        };
        mListenerList = new ArrayList<Listener>();
    }

    /**
     * Lets Java-side code raise events through the same internal listener the native core uses.
     * Those events reach the same subscribers under the same mInited rule.
     */
    void notifyObdListeners(int eventId, Object eventData) {
        if (mInternalListener != null) {
            mInternalListener.onEvent(eventId, eventData);
        }
    }

    /**
     * Forwards straight to the native logger, with no mInited check.
     */
    void writeLog(String log) {
        nativeWriteLog(log);
    }

    /**
     * Convenience overloads. This one passes null additional data; the next wraps its arguments in
     * ManagerParams and delegates to init(Context, ManagerParams).
     */
    public void init(Context context, Listener listener, String appPath) {
        getInstance().init(context, listener, appPath, null);
    }

    public void init(Context context, Listener listener, String appPath,
            String additionalData) {
        ManagerParams params = new ManagerParams(listener, appPath, additionalData, null);
        getInstance().init(context, params);
    }

    /**
     * A second call while initialized does nothing, and its listener is not added. After cleanup,
     * the whole sequence runs again.
     */
    public void init(Context context, ManagerParams params) {
        if (!mInited) {
            mContext = context.getApplicationContext();
            mAdditionalData = params.additionalData;

            // NativeEnv receives the caller's context as given, while the stored field keeps the
            // application context.
            NativeEnvParams nativeEnvParams = new NativeEnvParams(
                    params.appPath, "obd", DEFAULT_DPI, null, null,
                    params.additionalData);
            NativeEnv.init(context, nativeEnvParams);

            // Today's date is formatted as four-digit year, month and day joined by dashes, then
            // passed as bytes to the native flag check.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            String dateString = DateFormat.format("yyyy-MM-dd",
                    calendar.getTime()).toString();

            String flagStr = NativeEnv.checkLogFlag(dateString.getBytes());
            // mNeedObdLog stays false for any of these: a null result, invalid JSON, a missing
            // "obd" key, or any other value. getString throws JSONException for a missing key, and
            // that exception is caught here.
            if (flagStr != null) {
                try {
                    JSONObject flagJson = new JSONObject(flagStr);
                    String flag = flagJson.getString("obd");
                    if (flag.equals("goldbo")) {
                        mNeedObdLog = true;
                    }
                } catch (JSONException e) {

                }
            }

            // Both branches start from the parent of the files directory, which is the app's
            // private data directory. The else branch swaps every occurrence of this app's package
            // name for the given one; for example, a path ending in com.a.app becomes one ending
            // in com.b.app.
            if (params.additionalPackageName == null) {
                mPrivateDataPath = mContext.getFilesDir().getParentFile()
                        .getAbsolutePath();
            } else {
                mPrivateDataPath = mContext.getFilesDir().getParentFile()
                        .getAbsolutePath();
                mPrivateDataPath = mPrivateDataPath.replace(mContext.getPackageName(),
                        params.additionalPackageName);
            }
            String sysDbPath = mPrivateDataPath + "/" + DEFAULT_SYS_DB_NAME;
            String demoLogPath = mPrivateDataPath + "/" + DEFAULT_DEMO_LOG;
            File sysDbFile = new File(sysDbPath);

            // Copies the bundled system database when the file is absent or when
            // nativeIsSysDbUpToDate rejects the existing file. In the second case the existing
            // copy is overwritten.
            if (!sysDbFile.exists() || !nativeIsSysDbUpToDate(sysDbPath)) {
                try {
                    InputStream in = mContext.getAssets().open(
                            "res/" + DEFAULT_SYS_DB_NAME);
                    FileOutputStream out = new FileOutputStream(sysDbFile);
                    // Copies in 4096-byte chunks until read reports no more data (-1 at end of
                    // stream). An IOException in this block is ignored and init continues.
                    int readed = 0;
                    final int bufferSize = 4096;
                    byte[] buffer = new byte[bufferSize];
                    readed = in.read(buffer);
                    while (readed > 0) {
                        out.write(buffer, 0, readed);
                        readed = in.read(buffer);
                    }
                    out.flush();
                    in.close();
                    out.close();
                } catch (IOException e) {

                }
            }

            File demoLogFile = new File(demoLogPath);
            // Unlike the system database, the demo log is copied only when missing and is never
            // version-checked.
            if (!demoLogFile.exists()) {
                try {
                    InputStream in = mContext.getAssets().open(
                            "res/" + DEFAULT_DEMO_LOG);
                    FileOutputStream out = new FileOutputStream(demoLogFile);
                    int readed = 0;
                    final int bufferSize = 4096;
                    byte[] buffer = new byte[bufferSize];
                    readed = in.read(buffer);
                    while (readed > 0) {
                        out.write(buffer, 0, readed);
                        readed = in.read(buffer);
                    }
                    out.flush();
                    in.close();
                    out.close();
                } catch (IOException e) {
                    // a partial copy is removed, so the next init copies it again
                    demoLogFile.delete();
                }
            }

            // Starts the native core on the prepared directory, after both bundled files have been
            // handled.
            nativeInit(mPrivateDataPath);
            
            Checker.getInstance().init();
            
            // The native side gets the internal listener only when the list is empty. This keeps
            // it registered once no matter how many listeners follow.
            if (mListenerList.size() == 0) {
                nativeAddListener(mInternalListener);
            }
            synchronized (mListenerList) {
                // Besides the caller's listener, each init also subscribes a MileageSynchonizer,
                // so the list holds two entries right after a first init.
                mListenerList.add(params.listener);
                mListenerList.add(new MileageSynchonizer());
            }
            // The runtime log goes under the native root directory's log folder. Its name includes
            // the current epoch milliseconds, so each run gets its own file.
            if (mNeedObdLog) {
                String rootDir = NativeEnv.getRootDirectory();
                String logPath = rootDir + "/log";
                nativeStartLogging(logPath + "/rt_" + System.currentTimeMillis()
                        + ".log");
                Logger.d(TAG, "Strat logging!");
            }

            // mInited becomes true only after the Db singleton exists and before DeviceService
            // starts. From here on, gated Manager methods pass their checks.
            Db.getInstance(mContext);
            mInited = true;

            DeviceService.getInstance().init(mContext, params.autoStartBluetooth);
            
            // SyncService is started on every successful init. setUploadUnderWifiOnly later
            // restarts it with a notify extra.
            mContext.startService(new Intent(mContext, SyncService.class));
        }
    }

    /**
     * Application lifecycle hooks. They are static and independent of init and cleanup;
     * onApplicationTerminate also destroys the Db singleton.
     */
    public static void onApplicationonCreate(Application appInstance) {
        sAppInstance = appInstance;
    }

    protected static Application getAppInstance() {
        return sAppInstance;
    }

    public static void onApplicationTerminate() {
        Db.destoryInstance();
        sAppInstance = null;
    }

    /**
     * Teardown starts with the device service and clears mInited right away, so events raised
     * during the rest of teardown are not forwarded. The Db singleton is destroyed both early and
     * again at the end. mNeedObdLog is reset, so the next init rechecks the flag.
     */
    public void cleanup() {
        if (mInited) {
            DeviceService.getInstance().cleanup();

            mInited = false;

            Db.destoryInstance();

            if (mNeedObdLog) {
                mNeedObdLog = false;
                nativeStopLogging();
                Logger.d(TAG, "Stop logging!");
            }
            
            // Clearing the list also removes the MileageSynchonizer. The next init therefore sees
            // an empty list and registers the internal listener with the native side again.
            synchronized (mListenerList) {
                if (mListenerList.size() > 0) {
                    mListenerList.clear();
                }
            }
            
            nativeRemoveListener(mInternalListener);

            Checker.getInstance().cleanup();
            
            nativeCleanup();

            mContext = null;

            NativeEnv.cleanup();

            Db.destoryInstance();
        }
    }

    /**
     * Returns false and registers nothing before init. The same listener can be added twice, and
     * it then receives each event twice.
     */
    public boolean addListener(Listener listener) {
        boolean result = false;
        if (mInited) {
            if (mListenerList.size() == 0) {
                nativeAddListener(mInternalListener);
            }
            synchronized (mListenerList) {
                result = mListenerList.add(listener);
            }
        }
        return result;
    }

    /**
     * Removes one occurrence of the listener. Once the list is empty, the internal listener is
     * detached from the native side; a later addListener reattaches it.
     */
    public void removeListener(Listener listener) {
        if (mInited) {
            synchronized (mListenerList) {
                if (mListenerList.size() > 0) {
                    mListenerList.remove(listener);
                }
                if (mListenerList.size() == 0) {
                    if (mInternalListener != null) {
                        nativeRemoveListener(mInternalListener);
                    }
                }
            }
        }
    }

    public void scanDeviceList() {
        if (mInited) {
            nativeScanDeviceList();
        }
    }

    public void cancelScanDeviceList() {
        if (mInited) {
            nativeCancelScanDeviceList();
        }
    }

    /**
     * The main-thread check runs before the mInited test, so it applies even when uninitialized.
     * The method returns false if init has not run.
     */
    public boolean openDevice(String macAddr){
    	NativeEnv.enforceMainThread();
    	return mInited ? nativeOpenDevice(macAddr) : false;
    }
    public void openFalseDevice(String macAddr){
    	if(mInited){
    		nativeOpenFalseDevice(macAddr);
    	}
    }
    
    public void openDemoDevice(){
    	if(mInited){
    		nativeOpenDemoDevice();
    	}
    }
    public void closeDevice(){
    	if(mInited){
    		nativeCloseDevice();
    	}
    }
    public boolean startLogging(String fileFullPath){
    	return mInited ? nativeStartLogging(fileFullPath) : false;
    }
    public void stopLogging(){
    	if(mInited){
    		nativeStopLogging();
    	}
    }
    public void startCmdSimulate(String fileFullPath){
    	if(mInited){
    		nativeStartCmdSimulate(fileFullPath);
    	}
    }
    public void stopCmdSimulate(){
    	if(mInited){
    		nativeStopCmdSimulate();
    	}
    }
    
    /**
     * Before init this returns State.uninitialized without touching native code.
     */
    public int getState(){
    	return mInited ? nativeGetState() : State.uninitialized;
    }
    public int getDeviceType(){
    	return mInited ? nativeGetDeviceType(): DeviceType.unknown;
    }
    public String getCurrentDeviceMac(){
    	return mInited ? nativeGetCurrentDeviceMac() : null;
    }
    public void enableAlarm(int alarmType, boolean enable){
    	if(mInited){
    		nativeEnableAlarm(alarmType, enable);
    	}
    }
    public boolean alarmTypeIsEnabled(int alarmType){
    	return mInited ? nativeAlarmTypeIsEnabled(alarmType) : false;
    }
    /**
     * Before init, this returns a zero-filled RealTimeData with an empty string and logs an error,
     * so in that case callers get an object rather than null.
     */
    public RealTimeData getRealTimeData(){
    	RealTimeData realTimeData;
    	if(mInited){
    		realTimeData = nativeGetRealTimeData();
    	}
    	else{
    		realTimeData = new RealTimeData(false, 0l, 0l, 0, 0, 0, 0, 0, 0.0f, 0.0f, 
    		0.0f, 0.0f, "", 0.0f, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0.0f, 0, 0); 
    		Logger.e(TAG, "[getRealTimeData] -> Uninitialized!");
    	}
    	return realTimeData;
    }
    /**
     * When initialized, userOptions and its alarmVoltageRange must be non-null. The voltage range
     * is passed to native code as separate lower and upper values.
     */
    public void setUserOptions(UserOptions userOptions){
    	if(mInited){
    		nativeSetUserOptions(userOptions.alarmTemperature, userOptions.alarmSpeed, 
    				userOptions.alarmTiredDrivingTime, userOptions.alarmVoltageRange.lower, 
    				userOptions.alarmVoltageRange.upper,userOptions.alarmInstantGasConsume);
    	}
    	else{
    		Logger.e(TAG, "[setUserOptions] -> Uninitialized!");
    	}
    }
    public UserOptions getUserOptions(){
    	UserOptions userOptions;
    	if(mInited){
    		userOptions =  nativeGetUserOptions();
    	}
    	else{
    		// The fallback before init fills every numeric option with -1.
    		userOptions = new UserOptions(-1, -1, -1, -1, -1, -1.0f);
    		Logger.e(TAG, "[getUserOptions] -> Uninitialized!");
    	}
    	return userOptions;
    }
    /**
     * Reads the stored flag before writing the new one, and restarts SyncService with extra
     * notify=1 only when the value changed. For example, stored true and argument false differ, so
     * the service is notified; true and true skip it.
     */
    public void setUploadUnderWifiOnly(boolean underWifiOnly){
    	if(mInited){
    		boolean isUnderWifiOnly = nativeIsUploadUnderWifiOnly();
    		
    		nativeSetUploadUnderWifiOnly(underWifiOnly);
    		
    		if(isUnderWifiOnly != underWifiOnly){
    			Intent i = new Intent(mContext, SyncService.class);
    			i.putExtra("notify", 1);
    			mContext.startService(i);
    		}
    	}
    	else{
    		Logger.e(TAG, "[setUploadUnderWifiOnly] -> Uninitialized!");
    	}
    }
    public boolean isUploadUnderWifiOnly(){
    	return mInited ? nativeIsUploadUnderWifiOnly() : false;
    }
    public String[] getCarBrandSections(){
    	return mInited ? nativeGetCarBrandSections() : new String[0];
    }
    public CarBrandListItem[] getCarBrandsBySection(String section){
    	return mInited ? nativeGetCarBrandsBySection(section) : new CarBrandListItem[0];
    }
    public CarBrandListItem[] getCarBrandsBySectionIndex(int sectionIndex){
    	return mInited ? nativeGetCarBrandsBySectionIndex(sectionIndex) : new CarBrandListItem[0];
    }
    public String[] getCarModelsByBrand(String brandId){
    	return mInited ? nativeGetCarModelsByBrand(brandId) : new String[0];
    }
    public CarGenerationListItem[] getCarGenerationsByModel(String brandId, String modelName){
    	return mInited ? nativeGetCarGenerationsByModel(brandId, modelName) : new CarGenerationListItem[0];
    }
    public BrandSearchResult[] searchCarBrandsByKeyword(String keyword){
    	return mInited ? nativeSearchCarBrandsByKeyword(keyword) : new BrandSearchResult[0];
    }
    /**
     * Native code returns the initials as one string, and each char of it is one plate initial.
     */
    public char[] getCarPlateInitials(){
    	return mInited ? nativeGetCarPlateInitials().toCharArray() : new char[0];
    }
    public boolean verifyCarNumber(String carNumber){
    	return mInited ? nativeVerifyCarNumber(carNumber) : false;
    }
    /**
     * A null userCar throws only when initialized; before init the call is ignored. Its three
     * dates must be non-null, since year, month and day are read from each.
     */
    public void setUserCar(UserCar userCar){
    	if(mInited){
    		if(userCar != null){
	    		nativeSetUserCar(userCar.carGenerationId, userCar.licensePlate, 
	    				userCar.insuranceDate.year, userCar.insuranceDate.month, 
	    				userCar.insuranceDate.day, userCar.purchaseDate.year, userCar.purchaseDate.month, 
	    				userCar.purchaseDate.day, userCar.totalMileage, userCar.lastMaintenanceMileage, 
	    				userCar.lastMaintenanceDate.year, userCar.lastMaintenanceDate.month, 
	    				userCar.lastMaintenanceDate.day, userCar.cid);
        	}
    		else{
    			throw new RuntimeException("UserCar is null!");
    		}
    	}
    }

    /**
     * Fetches the user's cars from the server and reports the outcome only through events:
     * queryCarSucc with a UserCar array, or queryCarFailed with a CarInfoResponseErr code. Nothing
     * is reported before init.
     */
    public void queryRemoteUserCar() {
        if (!mInited) {
            return ;
        }

        int deviceType = getDeviceType();
        // A demo device gets the built-in demo car immediately, with no network or login check.
        if (deviceType == DeviceType.demoDevice) {
            notifyObdListeners(Event.queryCarSucc,
                    new UserCar[] { UserCar.getDemoCar() });
        } else {
            if (NativeEnv.getNetworkStatus() == NativeEnv.NetworkStatus.unavailable) {
                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkDisconnect);
                return ;
            }

            final SessionInfo session = SessionInfo.getCurrent();
            // A session counts as logged in only with a positive uid and a non-empty userId and
            // token. Otherwise notLogined is reported and no request is made.
            if (session.uid <= 0 || TextUtils.isEmpty(session.userId)
                    || TextUtils.isEmpty(session.token)) {
                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.notLogined);
                return ;
            }

            // The token is sent both as a query parameter and as a header.
            String url = getObdServerHost() + "/user/car/query?token="
                    + session.token + "&user_id=" + session.userId;
            SdkHttpHandler httpHandler = createHttpHandler();
            // createHttpHandler returns null only when mInited is false.
            if (httpHandler == null) {
                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
                return ;
            }

            httpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
            httpHandler.setHeader("token", session.token);
            httpHandler.setListener(new SdkHttpHandler.SdkHttpListener() {
                @Override
                public void onResponse(int statusCode, JSONObject jsonObj, int errCode) {
                    // Any HTTP status other than 200 is reported as networkError before the body
                    // is looked at. After that, the server's own result code arrives in errCode.
                    if (statusCode != 200) {
                        notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
                    } else {
                        if (jsonObj == null) {
                            notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.jsonParseFailed);
                        } else {
                            switch (errCode) {
                            case 200:
                                // An empty parsed array counts as a parse failure. On success the
                                // cars are stored for the user and then reloaded through
                                // LocalUserCarResult, so listeners receive the stored list rather
                                // than the parsed one.
                                UserCar[] userCars = UserCar.createArrayFromJson(jsonObj);
                                if (userCars.length <= 0) {
                                    notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.jsonParseFailed);
                                } else {
                                    if (UserCar.storeUserCars(session.userId, userCars)) {
                                        LocalUserCarResult result = new LocalUserCarResult();
                                        if (result.load()) {
                                            notifyObdListeners(Event.queryCarSucc,
                                                    result.userCars);
                                        } else {
                                            notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.noResult);
                                        }
                                    } else {
                                        notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.noResult);
                                    }
                                }
                                break;
                            case SdkHttpHandler.ResponseCode.notLogin:
                                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.notLogined);
                                break;
                            case SdkHttpHandler.ResponseCode.invalidParameter:
                                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.parametersWrong);
                                break;
                            case SdkHttpHandler.ResponseCode.tokenExpired:
                                // An expired token is cleared locally for this user before
                                // unauthorized is reported.
                                UserInfo.clearToken(session.userId, session.token);
                                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.unauthorized);
                                break;
                            case SdkHttpHandler.ResponseCode.refused:
                                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.serverDenied);
                                break;
                            // Server internal errors map to networkError, and any code not listed
                            // maps to noResult.
                            case SdkHttpHandler.ResponseCode.internalError:
                                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.networkError);
                                break;
                            default:
                                notifyObdListeners(Event.queryCarFailed, CarInfoResponseErr.noResult);
                                break;
                            }
                        }
                    }
                }
            });

            httpHandler.execute();
        }
    }
    /**
     * Before init, returns an empty car array tagged notLogined. Otherwise the result holds
     * whatever load() finds; load's return value is not checked here.
     */
    public LocalUserCarResult queryLocalUserCar(){
    	LocalUserCarResult result;
    	if(!mInited){
    		result = new LocalUserCarResult(new UserCar[0], Manager.CarInfoResponseErr.notLogined);
    	}
    	else{
    		result = new LocalUserCarResult();
    		result.load();
    	}
    	return result;
    }
    /**
     * When initialized, userCar must be non-null, and only its carGenerationId is used. Before
     * init, a CarDetail of four empty strings is returned.
     */
    public CarDetail getCarDetailByCarInfo(UserCar userCar){
    	return mInited ? nativeGetCarDetailByGenerationId(userCar.carGenerationId) 
    			: new CarDetail("", "", "", "");
    }
    /**
     * Returns null before init, or when the native values mark both mileages as unset (-1). For
     * example, totalMileage -1 with lastMaintenanceMileage 5000 is still returned.
     */
    public MaintenanceParameters getCarMaintenanceParameters(){
    	MaintenanceParameters maintenanceParameters = null;
    	if(mInited){
    		MaintenanceParameters parameters = nativeGetCarMaintenanceParameters();
    		if(parameters.totalMileage != -1 || parameters.lastMaintenanceMileage != -1){
    			maintenanceParameters = parameters;
    		}
    	}
    	return maintenanceParameters;
    }
    /**
     * Passes the state's get() value to native code. Before init the result is 2 and
     * maintenanceState is not read.
     */
    public int getCurrentMaintenanceState(MaintenanceState maintenanceState){
    	return mInited ? nativeGetCurrentMaintenanceState(maintenanceState.get()) : 2;
    }
    public void queryRemoteMaintenanceInfo(){
    	if(mInited){
    		nativeQueryRemoteMaintenanceInfo();
    	}
    }
    /**
     * The fallback before init carries code 9 with a message and no data.
     */
    public MaintenanceInfo queryMaintenanceInfoByLocalSchemeCache(){
    	return mInited ? nativeQueryMaintenanceInfoByLocalSchemeCache() : 
    		new MaintenanceInfo(9, "SDK is unintialized.", null);
    }
    public String getVersion(){
    	return mInited ? nativeGetVersion() : "";
    }
    
    public boolean setAuthServerHost(String host){
    	return mInited ? nativeSetAuthServerHost(host) : false;
    }
    
    public boolean setObdServerHost(String host){
    	return mInited ? nativeSetObdServerHost(host) : false;
    }
    
    public OilArea[] loadOilAreaList(){
    	return mInited ? nativeLoadOilAreaList() : new OilArea[0];
    }
    public OilType[] loadOilTypeListByArea(int areaId){
    	return mInited ? nativeLoadOilTypeListByArea(areaId) : new OilType[0];
    }
    /**
     * The fallback before init is an OilSetting of zeros, empty strings and false.
     */
    public OilSetting loadCurrentOilSetting(){
    	return mInited ? nativeLoadCurrentOilSetting() : new OilSetting(0, "", 0, "", 0, false, 0);
    }
    public boolean setOilPriceByArea(int areaId){
    	return mInited ? nativeSetOilPriceByArea(areaId) : false;
    }
    public boolean setOilPriceByType(int typeId){
    	return mInited ? nativeSetOilPriceByType(typeId) : false;
    }
    public boolean setCustomOilPrice(int oilPrice){
    	return mInited ? nativeSetCustomOilPrice(oilPrice) : false;
    }
    public void refreshOilPrice(){
    	if(mInited){
    		nativeRefreshOilPrice();
    	}
    }
    public void refreshOilPricesByArea(int areaId){
    	if(mInited){
    		nativeRefreshOilPricesByArea(areaId);
    	}
    }
    public FaultCodeInfoItem[] queryFaultCodeInfo(String faultCodeValue){
    	return mInited ? nativeQueryFaultCodeInfo(faultCodeValue) : new FaultCodeInfoItem[0];
    }
    public void clearDTCs(){
    	if(mInited){
    		nativeClearDTCs();
    	}
    }
    
    /**
     * Not gated on mInited; speech goes straight to NaviCoreUtil.
     */
    public void speak(String text) {
        NaviCoreUtil.speak(text);
    }

    /**
     * Reports the flag chosen in init from the native log-flag check. cleanup resets it to false.
     */
    public boolean needObdLog() {
        return mNeedObdLog;
    }
    /**
     * Before init, returns resume enabled with a 10-minute maximum interval.
     */
    public TripResumeOptions getTripResumeOptions(){
    	return mInited ? nativeGetTripResumeOptions() : new TripResumeOptions(true, 10);
    }
    public boolean setTripResumeOptions(TripResumeOptions tripResumeOptions){
    	return mInited ? nativeSetTripResumeOptions(tripResumeOptions.enabled, tripResumeOptions.maxIntervalInMinutes) : false;
    }
    public void cancelReconnecting(){
    	if(mInited){
    		nativeCancelReconnecting();
    	}
    }
    
    public void stopTrip(boolean manual){
    	if(mInited){
    		nativeStopTrip(manual);
    	}
    }
    
    public void restoreTrip(){
    	if(mInited){
    		nativeRestoreTrip();
    	}
    }
    public int getMode(){
    	return mInited ? mCurrentMode : Mode.standard;
    }

    /**
     * The cached value is updated before the native call, and both are skipped before init.
     */
    public void setMode(int mode) {
        if (mInited) {
            mCurrentMode = mode;
            nativeSetMode(mode);
        }
    }
    
    public CommandItemDesc[] getCommandTable(){
    	return mInited ? nativeGetCommandTable() : new CommandItemDesc[0];
    }
    public CommandResultDesc[] getAdditionalDetailCommandResult(){
    	return mInited ? nativeGetAdditionalDetailCommandResult() : new CommandResultDesc[0];
    }
    public UserCar getRecentAnonymousCarInfo(){
    	return mInited ? nativeGetRecentAnonymousCarInfo() : null;
    }
    public boolean isCurrentTripResumed(){
    	return mInited ? nativeIsCurrentTripResumed() : false;
    }
    public boolean isCarMileageRegulated(){
    	return mInited ? nativeIsCarMileageRegulated() : false;
    }
    public long getCarMileageRegulatingTime(){
    	return mInited ? nativeGetCarMileageRegulatingTime() : 0;
    }
    public void doCarMileageRegulating(){
    	if(mInited){
    		nativeDoCarMileageRegulating();
    	}
    }
    
    public boolean enableLogReporter(boolean enabled) {
        return mInited ? nativeEnableLogReporter(enabled) : false;
    }
    
    public boolean isLogReporterEnabled() {
        return mInited ? nativeIsLogReporterEnabled() : false;
    }
    
    public DateTime[] getLogDateTimeRange() {
        return mInited ? nativeGetLogRange() : new DateTime[0];
    }
    
    /**
     * logInfo itself must be non-null. Missing feedback becomes an empty string and a missing
     * fault type becomes "1". Keys and values are matched by index, so feedback pairs with the key
     * feedback and the fault type with fault_type.
     */
    public boolean commitLogReport(RequriedLogInfo logInfo) {
        if (mInited) {
            String feedback = logInfo.feedback == null ? "" : logInfo.feedback;
            String faultType = logInfo.faultType == null ? "1" : logInfo.faultType;
            return nativeCommitLogReport(new String[] {"feedback", "fault_type"}, 
                    new String[] {feedback, faultType});
        } else {
            return false;
        }
    }
    
    public void queryRemoteCarModelInfo(String carNumber, int carType) {
        if (mInited) {
            nativeQueryRemoteCarModelInfo(carNumber, carType);
        }
    }
    
    /**
     * The fallback result before init carries code 2 and a message.
     */
    public LocalCarModelInfoResult queryLocalCarModelInfo(String carNumber, int carType) {
        return mInited ? nativeQueryLocalCarModelInfo(carNumber, carType) 
                : new LocalCarModelInfoResult(2, "JNI uninitialized.", null);
    }
    
    /**
     * When disabling succeeds natively, a running CompactObdService is also stopped. A failed
     * native call leaves the service as it is.
     */
    public boolean enableCompactService(boolean enable) {
        if (mInited) {
            boolean ret = nativeEnableCompactService(enable);
            if (ret && !enable) {
                if (NativeEnv.isServiceRunning(CompactObdService.class.getName())) {
                    mContext.stopService(new Intent(mContext, CompactObdService.class));
                }
            }
            return ret;
        } else {
            return false;
        }
    }
    
    public boolean isCompactServiceEnabled() {
        return mInited ? nativeIsCompactServiceEnabled() : false;
    }
    
    public boolean sendCustomCommandRequest(String requestContent) {
        return mInited ? nativeSendCustomCommandRequest(requestContent) : false;
    }
    
    public String getProductId() {
        return mInited ? nativeGetProductId() : "";
    }
    
    public String getAuthServerHost() {
        return mInited ? nativeGetAuthServerHost() : "";
    }
    
    /**
     * queryRemoteUserCar uses this as the base of its request URL. It is empty before init.
     */
    public String getObdServerHost() {
        return mInited ? nativeGetObdServerHost() : "";
    }

    /**
     * Unlike the other host getters, this one is static, returns a fixed string and needs no init.
     */
    public static String getObdSDKServerHost() {
        return "http://obd.example/api2";
    }
    
    public String getCompactServiceMutexAppName() {
        return mInited ? nativeGetCompactServiceMutexAppName() : "";
    }
    
    public boolean setCompactServiceMutexAppName(String name) {
        return mInited ? nativeSetCompactServiceMutexAppName(name) : false;
    }
    
    boolean setAdapterEnabledFlag(boolean enabled) {
        return mInited ? nativeSetAdapterEnabledFlag(enabled) : false;
    }

    boolean getAdapterEnabledFlag() {
        return mInited ? nativeGetAdapterEnabledFlag() : false;
    }
    
    /**
     * Returns false before init or for a null argument, without calling native code.
     */
    public boolean setExtraTripInfo(ExtraTripInfo extraTripInfo) {
        return mInited && extraTripInfo != null ? nativeSetExtraTripInfo(
                extraTripInfo.collectType, extraTripInfo.channel) : false;
    }

    /**
     * Returns null when either channel or collectType is empty, so callers get both fields or
     * nothing.
     */
    public ExtraTripInfo getExtraTripInfo() {
        if (mInited) {
            ExtraTripInfo extraTripInfo = nativeGetExtraTripInfo();
            if (TextUtils.isEmpty(extraTripInfo.channel) ||
                    TextUtils.isEmpty(extraTripInfo.collectType)) {
                extraTripInfo = null;
            }
            return extraTripInfo;
        } else {
            return null;
        }
    }
    
    /**
     * Package-level factory for HTTP handlers, built with the application context and the
     * additional data from init. It returns null before init.
     */
    SdkHttpHandler createHttpHandler() {
        if (!mInited) {
            return null;
        } else {
            return new SdkHttpHandler(mContext, mAdditionalData);
        }
    }
    
    /**
     * SN binding goes through Sn and is skipped silently before init.
     */
    public void bindSn(String sn) {
        if (mInited) {
            Sn.bind(sn);
        }
    }
    
    public void unbindSn() {
        if (mInited) {
            Sn.unbind();
        }
    }

    public CandidateDeviceInfo getCandidateDeviceInfo() {
        return mInited ? CandidateDeviceInfo.getCurrent() : null;
    }
    
    /**
     * Native entry points. Apart from writeLog and the calls that init and cleanup make on either
     * side of the mInited change, the wrappers above reach these only while mInited is true.
     */
    private static native void nativeInit(String privateDataPath);

    private static native void nativeCleanup();

    private static native void nativeAddListener(Listener listener);

    private static native void nativeRemoveListener(Listener listener);

    private static native void nativeScanDeviceList();

    private static native void nativeCancelScanDeviceList();

    private static native boolean nativeOpenDevice(String macAddr);

    private static native void nativeOpenFalseDevice(String macAddr);

    private static native void nativeOpenDemoDevice();

    private static native void nativeCloseDevice();

    private static native boolean nativeStartLogging(String fileFullPath);

    private static native void nativeStopLogging();

    private static native void nativeWriteLog(String log);

    private static native void nativeStartCmdSimulate(String fileFullPath);

    private static native void nativeStopCmdSimulate();

    private static native int nativeGetState();

    private static native int nativeGetDeviceType();

    private static native String nativeGetCurrentDeviceMac();

    private static native DeviceInfo[] nativeGetDevicesConnectedInHistory();

    private static native void nativeEnableAlarm(int alarmType, boolean enable);

    private static native boolean nativeAlarmTypeIsEnabled(int alarmType);

    private static native RealTimeData nativeGetRealTimeData();

    /**
     * Argument order matches setUserOptions: temperature, speed, tired driving time, low voltage,
     * high voltage, instant consumption.
     */
    private static native void nativeSetUserOptions(int alarm_temperature,
            int alarm_speed, int alarm_tired_driving_time, int voltage_low,
            int voltage_high, float instant_gas_consume);

    private static native UserOptions nativeGetUserOptions();
    
    private static native void nativeSetUploadUnderWifiOnly(boolean enalbe);
    
    private static native boolean nativeIsUploadUnderWifiOnly();

    private static native String[] nativeGetCarBrandSections();

    private static native CarBrandListItem[] nativeGetCarBrandsBySection(
            String section);

    private static native CarBrandListItem[] nativeGetCarBrandsBySectionIndex(
            int sectionIndex);

    private static native String[] nativeGetCarModelsByBrand(String brandName);

    private static native CarGenerationListItem[] nativeGetCarGenerationsByModel(
            String brandName, String modelName);

    private static native BrandSearchResult[] nativeSearchCarBrandsByKeyword(
            String keyword);

    private static native String nativeGetCarPlateInitials();

    private static native boolean nativeVerifyCarNumber(String carNumber);

    /**
     * Each date arrives split into short year, month and day values, in the order insurance,
     * purchase, last maintenance.
     */
    private static native void nativeSetUserCar(String carGenerationId,
            String licensePlate, short insuranceDate_year,
            short insuranceDate_month, short insuranceDate_day,
            short purchaseDate_year, short purchaseDate_month,
            short purchaseDate_days, int totalMileage,
            int lastMaintenanceMileage, short lastMaintenanceDate_year,
            short lastMaintenanceDate_month, short lastMaintenanceDate_day, int cid);

    private static native CarDetail nativeGetCarDetailByGenerationId(
            String geId);

    private static native MaintenanceParameters nativeGetCarMaintenanceParameters();

    /**
     * Takes the long produced by MaintenanceState.get().
     */
    private static native int nativeGetCurrentMaintenanceState(long state);

    private static native void nativeQueryRemoteMaintenanceInfo();

    private static native MaintenanceInfo nativeQueryMaintenanceInfoByLocalSchemeCache();

    private static native String nativeGetVersion();
    
    private static native boolean nativeSetAuthServerHost(String host);
    
    private static native boolean nativeSetObdServerHost(String host);
    
    private static native OilArea[] nativeLoadOilAreaList();
    
    private static native OilType[] nativeLoadOilTypeListByArea(int areaId);
    
    private static native OilSetting nativeLoadCurrentOilSetting();
    
    private static native boolean nativeSetOilPriceByArea(int areaId);
    
    private static native boolean nativeSetOilPriceByType(int typeId);
    
    private static native boolean nativeSetCustomOilPrice(int oilPrice);
    
    private static native void nativeRefreshOilPrice();
    
    private static native void nativeRefreshOilPricesByArea(int areaId);

    private static native FaultCodeInfoItem[] nativeQueryFaultCodeInfo(
            String faultCodeValue);

    private static native void nativeClearDTCs();
    
    private static native boolean nativeSetTripResumeOptions(boolean enable, int maxTripResumeInterval);
    
    private static native TripResumeOptions nativeGetTripResumeOptions();
    
    private static native void nativeCancelReconnecting();
    
    private static native void nativeStopTrip(boolean isManual);
    
    private static native void nativeRestoreTrip();
    
    private static native void nativeSetMode(int mode);
    
    private static native int nativeGetMode();
    
    private static native CommandItemDesc[] nativeGetCommandTable();
    
    private static native CommandResultDesc[] nativeGetAdditionalDetailCommandResult();
    
    private static native boolean nativeSetAdapterEnabledFlag(boolean flag);
    
    private static native boolean nativeGetAdapterEnabledFlag();
    
    private static native UserCar nativeGetRecentAnonymousCarInfo();
    
    private static native boolean nativeIsCurrentTripResumed();
    
    private static native boolean nativeIsCarMileageRegulated();
    
    private static native void nativeDoCarMileageRegulating();
    
    private static native long nativeGetCarMileageRegulatingTime();
    
    private static native boolean nativeEnableLogReporter(boolean enable);
    
    private static native boolean nativeIsLogReporterEnabled();
    
    private static native DateTime[] nativeGetLogRange();
    
    /**
     * keys and values are parallel arrays of the same length.
     */
    private static native boolean nativeCommitLogReport(String[] keys, String[] values);
    
    /**
     * init consults this to decide whether the bundled system database must be copied again.
     */
    private static native boolean nativeIsSysDbUpToDate(String sysDbFullPath);
    
    private static native void nativeQueryRemoteCarModelInfo(String carNumber, int carType);
    
    private static native LocalCarModelInfoResult nativeQueryLocalCarModelInfo(String carNumber, int carType);
    
    private static native boolean nativeEnableCompactService(boolean enable);
    
    private static native boolean nativeIsCompactServiceEnabled();
    
    private static native boolean nativeSendCustomCommandRequest(String requestContent);
    
    private static native String nativeGetProductId();

    private static native String nativeGetAuthServerHost();
    
    private static native String nativeGetObdServerHost();
    
    private static native String nativeGetCompactServiceMutexAppName();

    private static native boolean nativeSetCompactServiceMutexAppName(String name);
    
    private static native boolean nativeSetExtraTripInfo(String collectType, String channel);
    
    private static native ExtraTripInfo nativeGetExtraTripInfo();
}
