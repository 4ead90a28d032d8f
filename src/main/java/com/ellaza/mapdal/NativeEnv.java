/*
 * Connects an Android app to the native library "obd", which is loaded when the class loads. init
 * must run on the main thread: it checks permissions, fixes up the data directory, passes asset
 * offsets and paths to native code, and starts a 20 ms timer thread whose messages make mHandler
 * call nativeRun on the main thread. Calls from other threads reach the main thread as mHandler
 * messages; each message's obj array carries the call plus a RunFunctionInMainThread waiter that
 * receives the result and is notified. Most getters read the static state that init fills and,
 * until mInited is set at the end of init, log an error and return -1, null, 0 or false. cleanup
 * also runs only on the main thread: it clears mInited first, then stops the threads and handlers
 * before calling nativeCleanup.
 */
package com.ellaza.mapdal;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class NativeEnv {
    /**
     * Message code for running a Java RunInMainThread on the main thread, next to the native
     * message codes 1 to 7 declared below; mHandler dispatches on all of them.
     */
    private static final int JAVA_MAIN_THREAD_PUMP = 8;

    /**
     * Work that runInMainThread runs on the main thread; the int it returns is handed back to the
     * caller of runInMainThread.
     */
    public static interface RunInMainThread {
        int onRun(Object userData);
    }

    public static interface NativeRuntimeExceptionHandler {
        void onException(String message);
    }

    public static interface PackageInfoFilter {
        public boolean isCompatible(PackageInfo packageInfo);
    }

    /**
     * Receives the outcome of the native device authorization started by nativeLoadDeviceAuthInfo,
     * one error code per step.
     */
    public static interface AuthCallback {
        void onSdkAuthComplete(int errCode);

        void onDataAuthComplete(int errCode);
    }

    /**
     * Codes returned by packageStatus; unknown is only returned before init.
     */
    public class PackageStatus {
        public static final int unknown = 0;
        public static final int valid = 1;
        public static final int incompatible = 2;
        public static final int isNotInstalled = 3;
    }

    /**
     * Codes returned by getNetwork and passed to nativeNetworkStatusChangedCallback when
     * connectivity changes.
     */
    public class NetworkStatus {
        public static final int unknown = 0;
        public static final int unavailable = 1;
        public static final int wifi = 2;
        public static final int mobile = 3;
    }

    private static final String TAG = "[NativeEnv]";
    /**
     * Monitor held by mHandler around every native call it pumps, so other code that takes it
     * cannot run at the same time as nativeRun or a marshalled call.
     */
    public static final Object SyncObject = new Object();
    /**
     * Volatile because the timer, memory dumper and auth callbacks read it from other threads;
     * init sets it last and cleanup clears it first, so those paths stop forwarding work while
     * setup or teardown is half done.
     */
    private static volatile boolean mInited = false;
    private static Handler mHandler = null;
    private static Handler mTaskHandler = null;
    /**
     * Set only by mTaskHandler right before it throws, so the catch in runMessageLoop can tell its
     * own quit exception from a real one.
     */
    private static boolean mQuitMessageLoop = false;
    private static Thread mTimerThread = null;
    private static volatile boolean mNeedStop = false;
    private static Context mContext = null;
    private static NativeEnvParams mParams = null;
    private static final int NATIVE_TIMER_PUMP = 1;
    private static final int NATIVE_MAIN_THREAD_PUMP = 2;
    private static final int NATIVE_DEVICE_ID = 3;
    private static final int NATIVE_DEVICE_ID_MAC = 4;
    private static final int NATIVE_DEVICE_ID_MAC_CHANGED = 5;
    private static final int NATIVE_SDK_AUTH_CALLBACK = 6;
    private static final int NATIVE_DATA_AUTH_CALLBACK = 7;
    private static final int MEMORY_DUMPER_INTERVAL = 2000; // 2 seconds
    private static volatile boolean mStopMemoryDumperThread = false;
    private static Thread mMemoryDumperThread = null;
    /**
     * Holds just this process id, the form getProcessMemoryInfo takes.
     */
    private static int[] mPids = null;
    private static ActivityManager mActivityManager = null;
    /**
     * Counts device-id messages handled by mHandler; each one also reloads device auth info.
     */
    private static volatile int mDeviceIdNumber = 0;
    private static final String ASSETS_NAVICORE = "navicore";
    /**
     * Prefix for the private data path passed to nativeInit and for the fallback path used by
     * getPrivateDataPath before init.
     */
    private static final String PRIVATE_DATA_PREFIX_ENDWITH_SLASH = "/data/data/";
    /**
     * Id of the thread that called init; runFunctionInMainThread, runInMainThread and
     * enforceMainThread compare against it, and it stays 0 until init runs.
     */
    private static long mMainThreadId = 0;
    private static ConnectivityManager mCM = null;
    private static BroadcastReceiver mConnectionChangedReceiver;
    static {
        System.loadLibrary("obd");
    }

    /**
     * Passed to nativeLoadDeviceAuthInfo. Each result is posted to mHandler with the error code in
     * arg1, so mParams.callback is always invoked from mHandler's looper, never from the reporting
     * thread. After cleanup, results are only logged.
     */
    private static AuthCallback mAuthCallback = new AuthCallback() {
        public void onSdkAuthComplete(int errCode) {
            if (mInited) {
                Message msg = mHandler.obtainMessage();
                msg.what = NATIVE_SDK_AUTH_CALLBACK;
                msg.arg1 = errCode;
                msg.sendToTarget();
            } else {
                Logger.e(TAG, "[onSdkAuthComplete] Has been cleanuped!");
            }
        }

        public void onDataAuthComplete(int errCode) {
            if (mInited) {
                Message msg = mHandler.obtainMessage();
                msg.what = NATIVE_DATA_AUTH_CALLBACK;
                msg.arg1 = errCode;
                msg.sendToTarget();
            } else {
                Logger.e(TAG, "[onDataAuthComplete] Has been cleanuped!");
            }
        }
    };

    /**
     * Builds the table of asset files under "navicore" and their byte ranges inside the APK, then
     * gives it to native code together with the APK path, so native code can read them straight
     * from the package file. The APK path is null if the package lookup fails.
     */
    private static void updateResFiles(Context context) {
        // get the absolute path of the application package
        String appFileName = null;
        try {
            appFileName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        MapResFile[] resFiles = null;
        AssetManager assetManager = context.getAssets();

        try {
            // Stripped from each asset path, so "navicore/fonts/a.ttf" is passed on as
            // "fonts/a.ttf"; replace removes every occurrence, not only the leading one.
            String needRepacle = ASSETS_NAVICORE + '/';

            List<String> filePaths = new ArrayList<String>();
            List<String> fileNames = new ArrayList<String>();
            AssetFileDescriptor fileDescriptor;
            filePaths.add(ASSETS_NAVICORE);
            // Depth-first walk that uses filePaths as a stack: the last directory is popped and
            // its children are pushed, until no directories remain.
            while (!filePaths.isEmpty()) {
                int index = filePaths.size() - 1;
                String filePath = filePaths.get(index);
                filePaths.remove(index);
                String[] children = assetManager.list(filePath);
                for (String child : children) {
                    String f = filePath + "/" + child;
                    // a name containing a dot is treated as a file, otherwise as a directory
                    if (child.indexOf(".") >= 0) {
                        fileNames.add(f);
                    } else {
                        filePaths.add(f);
                    }
                }
            }

            // One entry per file found; if openFd throws partway, the loop stops, the remaining
            // slots stay null, and the partly filled array is still passed on. If the listing
            // throws, resFiles stays null.
            resFiles = new MapResFile[fileNames.size()];
            int offset = 0;
            for (String fileName : fileNames) {
                fileDescriptor = assetManager.openFd(fileName);
                resFiles[offset] = new MapResFile();
                resFiles[offset].fileName = fileName.replace(needRepacle, "");
                // Start offset and length describe where the asset's bytes sit within the APK file
                // named by appFileName.
                resFiles[offset].offset = fileDescriptor.getStartOffset();
                resFiles[offset].length = fileDescriptor.getLength();
                offset++;
                fileDescriptor.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        nativeUpdateResFiles(appFileName, resFiles);
    }

    /**
     * Prints a Java stack trace at the point of the crash so the native trace logged afterwards
     * can be matched to it.
     */
    private static void onNativeCrashed() {
        Logger.e(TAG, "Crash Handle");
        new RuntimeException("Crashed here (Native trace should follow after the Java trace)").printStackTrace();
    }

    /**
     * Uses the ConnectivityManager cached by init; before init it is null and the result is
     * unknown.
     */
    public static int getNetworkStatus() {
        return availableNetwork();
    }
    public static int getNetworkStatus(final Context context) {
        int value = NetworkStatus.unknown;
        if (context != null) {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            value = getNetwork(cm);
        } else {
            Logger.e(TAG, "[getNetworkStatus] Context is null!");
        }
        return value;
    }
    /**
     * Wi-Fi wins over mobile when both are connected. A type counts only if its NetworkInfo exists
     * and is both available and connected; otherwise unavailable is returned, and unknown only
     * when cm is null.
     */
    private static int getNetwork(ConnectivityManager cm) {
        int value = NetworkStatus.unknown;
        if (cm != null) {
            final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            final NetworkInfo network2g3g = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isAvailable() && info.isConnected()) {
                Logger.d(TAG, "Current status of network is WIFI");
                value = NetworkStatus.wifi;
            } else if (network2g3g != null && network2g3g.isAvailable() && network2g3g.isConnected()) {
                Logger.d(TAG, "Current status of network is MOBILE");
                value = NetworkStatus.mobile;
            } else {
                Logger.e(TAG, "Current status of network is UNAVAILABLE");
                value = NetworkStatus.unavailable;
            }
        } else {
            Logger.e(TAG, "ConnectivityManager is null!");
        }
        return value;
    }
    private static int availableNetwork() {
        return getNetwork(mCM);
    }

    /**
     * Runs a native call on the main thread and returns its result, or -1 before init. On the main
     * thread the call runs directly, because waiting for mHandler there would block the very
     * thread that has to handle the message.
     */
    private static int runFunctionInMainThread(long[] jsData) {
        int ret = -1;
        if (mInited) {
            final long threadId = Thread.currentThread().getId();
            if (threadId == mMainThreadId) {
                ret = nativeRunFunctionInMainThread(jsData);
            } else {
                RunFunctionInMainThread obj = new RunFunctionInMainThread();
                ret = obj.sendToMainThread(jsData);
            }
        } else {
            Logger.e(TAG, "[runFunctionInMainThread] -> Uninitialized!");
        }
        return ret;
    }

    /**
     * Java counterpart of runFunctionInMainThread: run.onRun executes on the main thread and its
     * result is returned, or -1 before init; a null run throws once it is called.
     */
    public static int runInMainThread(RunInMainThread run, Object userData) {
        int ret = -1;
        if (mInited) {
            final long threadId = Thread.currentThread().getId();
            if (threadId == mMainThreadId) {
                ret = run.onRun(userData);
            } else {
                RunFunctionInMainThread obj = new RunFunctionInMainThread(true);
                ret = obj.sendToMainThread(run, userData);
            }
        } else {
            Logger.e(TAG, "[runInMainThread] -> Uninitialized!");
        }
        return ret;
    }

    /**
     * Tags the message for the native pump. mHandler expects msg.obj to be an Object[] with the
     * long[] call data at index 0 and the waiting RunFunctionInMainThread at index 1. Before init
     * the message is dropped without a log.
     */
    static void sendRunInMainThreadMessage(Message msg) {
        if (mInited) {
            msg.what = NATIVE_MAIN_THREAD_PUMP;
            if (null != mHandler) {
                mHandler.sendMessage(msg);
            } else {
                Logger.e(TAG, "Handler is null!");
            }
        }
    }

    /**
     * Tags the message for the Java pump; msg.obj must be an Object[] of the RunInMainThread, its
     * user data, and the waiting RunFunctionInMainThread, in that order. Before init nothing is
     * sent.
     */
    static void sendRunInMainThreadMessageInJava(Message msg) {
        if (mInited) {
            msg.what = JAVA_MAIN_THREAD_PUMP;
            mHandler.sendMessage(msg);
        } else {
            Logger.e(TAG, "Handler is null!");
        }

    }

    /**
     * Runs a nested Looper.loop on the main thread until postQuitMessage is called, and blocks the
     * caller for that time. Quitting works by throwing from inside loop: mTaskHandler sets the
     * flag and throws, the exception unwinds out of loop, and the catch swallows it only when the
     * flag is set, rethrowing every other RuntimeException from messages handled during the loop.
     */
    private static void runMessageLoop() {
        enforceMainThread();
        Logger.d(TAG, "runMessageLoop - Begin");
        if (mInited) {
            try {
                if (mTaskHandler == null) {
                    // Created once on the main thread and kept, so later loops reuse it; any
                    // message at all ends the current loop.
                    mTaskHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            mQuitMessageLoop = true;
                            throw new RuntimeException();
                        }
                    };
                }
                Looper.loop();
            } catch(RuntimeException e) {
                if (!mQuitMessageLoop) {
                    throw e;
                }
                mQuitMessageLoop = false;
                Logger.d(TAG, "Quit the model dialog");
            }
        } else {
            Logger.e(TAG, "[runMessageLoop] Has been cleanuped!");
        }
        Logger.d(TAG, "runMessageLoop - End");
    }

    /**
     * Ends the innermost runMessageLoop by sending any message to mTaskHandler; it only works once
     * runMessageLoop has created that handler.
     */
    private static void postQuitMessage() {
        Logger.d(TAG, "postQuitMessage - Begin");
        if (mInited) {
            if (mTaskHandler != null) {
                mTaskHandler.sendEmptyMessage(0);
            } else {
                Logger.e(TAG, "[postQuitMessage] Illegal Invoking: postQuitMessage must be invoked after runMessageLoop!");
            }
        } else {
            Logger.e(TAG, "[postQuitMessage] Has been cleanuped!");
        }
        Logger.d(TAG, "postQuitMessage - End");
    }

    /**
     * Sets everything up once and ignores later calls until cleanup. It throws if called off the
     * main thread, and enforceCallingOrSelfPermission throws if a required permission is missing.
     * The order matters: mHandler must exist before the timer thread starts, and mInited comes
     * last so callbacks and pumps stay inert until setup is complete.
     */
    public static void init(final Context context, final NativeEnvParams params) {
        if (!mInited) {
            // initialize the logger
            Logger.init();
            Logger.setLevel(14);
            Logger.setMode(1);

            Logger.d(TAG, "Begin - Initialize native evnironment");
            if (Looper.getMainLooper() == Looper.myLooper()) {
                mMainThreadId = Thread.currentThread().getId();
            } else {
                throw new RuntimeException("NativeEnv.init must be invoked in main thread");
            }
            mContext = context;
            checkPermissions();
            mParams = params;
            // Drops one trailing slash, so "/sdcard/app/" becomes "/sdcard/app" before "/cn" and
            // other names are appended.
            if (mParams.appPath.endsWith("/")) {
                mParams.appPath = mParams.appPath.substring(0, mParams.appPath.length() - 1);
            }
            // make sure the "cn" directory exists
            File file = new File(mParams.appPath + "/" + "cn");
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(mParams.appPath);
            // An empty appPath tells native code and getRootDirectory that no writable data
            // directory exists.
            if (!file.exists() ||!file.canWrite()) {
                Logger.w(TAG, "The directory `" + mParams.appPath + "` is not existent or unwritable, the application cann't use offline data!");
                mParams.appPath = "";
            }
            Logger.d(TAG, "dpi used: " + mParams.dpi);

            mCM = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // listen for connectivity changed events
            mConnectionChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final int network = availableNetwork();
                    Logger.d(TAG, "The status of connection has changed!");
                    nativeNetworkStatusChangedCallback(network);
                }
            };
            IntentFilter filter = new IntentFilter();
            // CONNECTIVITY_ACTION is the value of "android.net.conn.CONNECTIVITY_CHANGE"
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(mConnectionChangedReceiver, filter);

            {
                // update all the resource files
                updateResFiles(context);
            }

            {
                // native initialize
                final String privateDataPath = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + mContext.getPackageName();
                nativeInit(mParams.appPath, mParams.appName, mParams.dpi, mExceptionHandler, privateDataPath);
            }

            {
                // initialize the font implementation
                GLFontImp.setContext(mContext);
            }

            {
                // initialize WGet without the network of NaviCore
                WGet.init(mContext);
                WGet.enableNaviCoreNet(false);

                if (null != mParams.wgetAdditionalData) {
                    WGet.setAdditionalData(mParams.wgetAdditionalData);
                }
            }

            {
                // TTS manager
                TTSManager.init((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
            }

            // Handler() binds to the looper of the current thread, which the check above forces to
            // be the main thread, so every case below runs on the main thread.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case NATIVE_TIMER_PUMP:
                        synchronized (SyncObject) {
                            nativeRun();
                        }
                        break;

                    case NATIVE_MAIN_THREAD_PUMP:
                        synchronized (SyncObject) {
                            Object[] jsJavaValArray = (Object[]) msg.obj;
                            // The caller waits on this object: the result is stored first, then
                            // notify and mNotified are done under its monitor, so a waiter that
                            // checks mNotified under the same monitor cannot miss the wake-up.
                            RunFunctionInMainThread runInMainThread = (RunFunctionInMainThread) jsJavaValArray[1];
                            int ret = nativeRunFunctionInMainThread((long[]) jsJavaValArray[0]);
                            runInMainThread.setReturnValue(ret);
                            synchronized (runInMainThread) {
                                runInMainThread.notify();
                                runInMainThread.mNotified = true;
                            }
                        }
                        break;
                    case JAVA_MAIN_THREAD_PUMP:
                        synchronized (SyncObject) {
                            Object[] jsJavaValArray = (Object[]) msg.obj;
                            final RunFunctionInMainThread runInMainThread = (RunFunctionInMainThread) jsJavaValArray[2];
                            final Object userData = jsJavaValArray[1];
                            final int ret = ((RunInMainThread) jsJavaValArray[0]).onRun(userData);
                            runInMainThread.setReturnValue(ret);
                            synchronized (runInMainThread) {
                                runInMainThread.notify();
                                runInMainThread.mNotified = true;
                            }
                        }
                        break;
                    // All three device-id codes take the same action: bump the counter and restart
                    // device authorization with the key and the device model.
                    case NATIVE_DEVICE_ID:
                    case NATIVE_DEVICE_ID_MAC:
                    case NATIVE_DEVICE_ID_MAC_CHANGED:
                        mDeviceIdNumber++;
                        nativeLoadDeviceAuthInfo(mAuthCallback, mParams.key, Build.MODEL);
                        break;
                    case NATIVE_SDK_AUTH_CALLBACK:
                        if (mParams.callback != null) {
                            mParams.callback.onSdkAuthComplete(msg.arg1);
                        } else {
                            Logger.w(TAG, "onSdkAuthComplete: callback is null!");
                        }
                        break;
                    case NATIVE_DATA_AUTH_CALLBACK:
                        if (mParams.callback != null) {
                            mParams.callback.onDataAuthComplete(msg.arg1);
                        } else {
                            Logger.w(TAG, "onDataAuthComplete: callback is null!");
                        }
                        break;
                    // Any other code means a message was built wrongly; failing loudly keeps it
                    // from being ignored silently.
                    default:
                        throw new RuntimeException("Should not reach here!");
                    }
                }
            };

            mNeedStop = false;
            // Posts a timer pump about every 20 ms, at most 50 per second. mNeedStop is checked
            // again after the sleep so no message is sent once cleanup has begun. An interrupted
            // sleep just sends the next pump early.
            mTimerThread = new Thread() {
                @Override
                public void run() {
                    while (!mNeedStop) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // if mNeedStop is true, don't send message in mHandler
                        // since the mHandler has been invalid.
                        if (!mNeedStop) {
                            mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
                        }
                    }
                }
            };
            // A daemon thread does not keep the process alive on its own.
            mTimerThread.setDaemon(true);
            mTimerThread.start();

            {
                // 初始化OBD信息的数据接口。
                OBDManager.getInstance().init(mContext);
            }

            {
                // 初始化电池使用情况监测对象。
                BatteryStatusWatcher.getInstance().init(mContext);
            }

            mInited = true;
            Logger.d(TAG, "End - Initialize native environment");
        }
    }

    /**
     * Tears down in a fixed order: mInited is cleared first so callbacks and senders stop
     * forwarding, then receivers and managers are released, the timer thread is joined and its
     * queued pumps removed, and only then nativeCleanup runs and the handlers are dropped. Calls
     * before init or repeated calls do nothing after the main-thread check.
     */
    public static void cleanup() {
        enforceMainThread();
        if (mInited) {
            mInited = false;
            Logger.d(TAG, "Begin - Cleanup native environment");

            if (mConnectionChangedReceiver != null) {
                mContext.unregisterReceiver(mConnectionChangedReceiver);
            }
            // The dumper thread leaves its loop after its current sleep; it is not joined.
            mStopMemoryDumperThread = true;
            mMemoryDumperThread = null;
            // 释放电池使用情况监测对象。
            BatteryStatusWatcher.getInstance().cleanup();

            // 释放OBD信息的数据接口。
            OBDManager.getInstance().cleanup();

            // The timer thread must finish before mHandler is set to null. Otherwise its last
            // sendEmptyMessage could hit a null handler. The pumps it queued are dropped, so no
            // nativeRun follows nativeCleanup.
            mNeedStop = true;
            try {
                mTimerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.removeCallbacksAndMessages(null);
            TTSManager.cleanup();
            WGet.cleanup();
            if (WorldManager.getInstance().isInited()) {
                WorldManager.getInstance().cleanup();
            }
            // Runs after WGet, TTS and WorldManager cleanup and after the pumps are cleared, so no
            // nativeRun follows it.
            nativeCleanup();
            mHandler = null;
            mTaskHandler = null;
            Logger.d(TAG, "End - Cleanup native environment");
            // cleanup the logger
            Logger.cleanup();
        }
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * Throws when called off the thread that ran init; before init the stored id is 0.
     */
    public static void enforceMainThread() {
        final long threadId = Thread.currentThread().getId();
        if (threadId != mMainThreadId) {
            throw new RuntimeException("The function should run in main thread, current thread id is " + threadId);
        }
    }

    public static boolean isInited() {
        return mInited;
    }

    /**
     * Returns the key from the init parameters, or null before init or when none was given.
     */
    public static String getKey() {
        String key = null;
        if (mInited) {
            if (mParams.key != null) {
                key = mParams.key;
            } else {
                Logger.w(TAG, "Key is null!");
            }
        } else {
            Logger.e(TAG, "[getKey] -> Uninitialized!");
        }
        return key;
    }

    /**
     * enforceCallingOrSelfPermission throws SecurityException on the first missing permission,
     * which aborts init before any state is stored except the main thread id and context.
     */
    private static void checkPermissions() {
        mContext.enforceCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE", null);
        mContext.enforceCallingOrSelfPermission("android.permission.INTERNET", null);
        mContext.enforceCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE", null);
        mContext.enforceCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE", null);
        mContext.enforceCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION", null); 
        mContext.enforceCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION", null);
        mContext.enforceCallingOrSelfPermission("android.permission.READ_PHONE_STATE", null);
    }

    @Internal
    public static void enableDumpMemoryUsage(final boolean enable) {
        if (mInited) {
            if (enable) {
                if (mMemoryDumperThread == null) { 
                    mPids = new int[1];
                    mPids[0] = android.os.Process.myPid();
                    mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                    mStopMemoryDumperThread = false;
                    mMemoryDumperThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!mStopMemoryDumperThread) {
                                // Units follow the log labels: Pss and dirty sizes in KB, native
                                // heap sizes in bytes.
                                Debug.MemoryInfo mi = mActivityManager.getProcessMemoryInfo(mPids)[0];
                                Logger.d(TAG, "[MemoryInfo] [Native] [KB] Pss: " + mi.nativePss + ", PrivateDirty: " + mi.nativePrivateDirty + ", SharedDirty: " + mi.nativeSharedDirty);
                                Logger.d(TAG, "[MemoryInfo] [Dalvik] [KB] Pss: " + mi.dalvikPss + ", PrivateDirty: " + mi.dalvikPrivateDirty + ", SharedDirty: " + mi.dalvikSharedDirty);
                                Logger.d(TAG, "[MemoryInfo] [Native] [B] HeapSize: " + Debug.getNativeHeapSize() + ", AllocateSize: " + Debug.getNativeHeapAllocatedSize());
                                try {
                                    Thread.sleep(MEMORY_DUMPER_INTERVAL);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    mMemoryDumperThread.start();
                } else {
                    Logger.w(TAG, "Memory dumper has been started!");
                }
            } else {
                // ask the dumper thread to stop
                mStopMemoryDumperThread = true;
                mMemoryDumperThread = null;
            }
        } else {
            Logger.e(TAG, "[enableDumpMemoryUsage] -> Uninitialized!");
        }
    }

    @Internal
    public static void enableNetworkLocation(boolean enable) {
        GPSManager.enableNetworkLocation(enable);
    }

    /**
     * Reads mParams without the init check, so it throws before init. After init it may be "" when
     * the directory was unwritable.
     */
    public static String getRootDirectory() {
        return mParams.appPath;
    }

    public static String getAppName() {
        String name = null;
        if (mInited) {
            name = mParams.appName;
        } else {
            Logger.e(TAG, "[getAppName] -> Uninitialized!");
        }
        return name;
    }

    public static int getDpi() {
        int dpi = 0;
        if (mInited) {
            dpi = mParams.dpi;
        } else {
            Logger.e(TAG, "[getDpi] -> Uninitialized!");
        }
        return dpi;
    }

    public static Context getContext() {
        Context context = null;
        if (mInited) {
            context = mContext;
        } else {
            Logger.e(TAG, "[getContext] -> Uninitialized!");
        }
        return context;
    }

    @Internal
    public static String checkLogFlag(byte[] bytes) {
        String jsonStr = null;
        final String uniqueName = nativeUnique(bytes);
        final File file = new File(getRootDirectory() + "/" + uniqueName);
        if (file.exists()) {
            final StringBuilder sb = new StringBuilder();
            BufferedReader bf = null;
            try {
                bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String str = null;
                while (null != (str = bf.readLine())) {
                    sb.append(str);
                }
                jsonStr = sb.toString();
                final JSONObject o = new JSONObject(jsonStr);
                final String engine = o.getString("engine");
                Logger.d("LogFlag: " + engine);
                // Created before the engine check, so the log directory exists even when the flag
                // is rejected.
                final File logDirectory = new File(getRootDirectory() + "/log");
                if (!logDirectory.exists()) {
                    logDirectory.mkdir();
                }
                // 如果是golenigne启动本地日志
                if (engine.equalsIgnoreCase("golenigne")) {
                    nativeStartLogging("log/" + uniqueName + ".log");
                } else {
                    Logger.w("LogFlag: Invalid flag!");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                if (null != bf) {
                    try {
                        bf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger.d("LogFlag is not existent!");
        }
        return jsonStr;
    }

    /**
     * Returns isNotInstalled when the package lookup fails. With no filter an installed package
     * counts as valid; otherwise the filter decides between valid and incompatible. Returns
     * unknown before init.
     */
    public static int packageStatus(String packageName, PackageInfoFilter filter) {
        PackageInfo packageInfo;
        int status = PackageStatus.unknown;
        if (mInited) {
            status = PackageStatus.isNotInstalled;
            try {
                packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                if (filter == null) {
                    Logger.w(TAG, "[packageIsInstalled] Filter is null!");
                    status = PackageStatus.valid;
                } else {
                    if (filter.isCompatible(packageInfo)) {
                        status = PackageStatus.valid;
                    } else {
                        status = PackageStatus.incompatible;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG, "[packageIsInstalled] -> Uninitialized!");
        }
        return status;
    }

    /**
     * Derives another package's files directory by putting packageName in place of this app's
     * package name in this app's files path, for example "/data/user/0/com.a/files" becomes
     * "/data/user/0/com.b/files"; every occurrence is replaced. A null packageName returns this
     * app's own files path directly, skipping the existence check.
     */
    public static String getPrivateDataPath(final String packageName) {
        String path = null;
        if (mInited) {
            if (packageName == null) {
                return mContext.getFilesDir().getAbsolutePath();
            } else {
                final String myPackageName = mContext.getPackageName();
                path = mContext.getFilesDir().getAbsolutePath().replace(myPackageName, packageName);
            }
        } else {
            Logger.e(TAG, "[getPrivateDataPath] -> Uninitialized!");
            if (packageName == null) {
                // waiting for users correcting the error.
            } else {
                Logger.w(TAG, "Use the *DEFAULT EXPERIENCE DIRECTORY* for private data path!");
                // Before init there is no context, so the conventional
                // "/data/data/<package>/files" layout is assumed.
                path = PRIVATE_DATA_PREFIX_ENDWITH_SLASH + packageName + "/files";
            }
        }
        // A derived path that does not exist on disk is reported as null rather than returned.
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                Logger.e(TAG, "[getPrivateDataPath] -> The private path(" + path + ") is not existent!");
                path = null;
            }
        }
        return path;
    }

    public static boolean isServiceRunning(final String serviceClassName) {
        boolean serviceExist = false;
        if (mInited) {
            serviceExist = isServiceRunning(mContext, serviceClassName);
        } else {
            Logger.d(TAG, "[isServiceRunning] -> Uninitialized");
        }
        return serviceExist;
    }

    /**
     * Compares the full class name against every running service the system reports; passing
     * Integer.MAX_VALUE asks for all of them.
     */
    public static boolean isServiceRunning(final Context context, final String serviceClassName) {
        boolean serviceExist = false;
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                serviceExist = true;
                break;
            }
        }
        return serviceExist;
    }

    public static boolean isApplicationRunning(final String appName) {
        boolean running = false;
        if (mInited) {
            running = isApplicationRunning(mContext, appName);
        } else {
            Logger.e(TAG, "[isApplicationRunning] -> Uninitialized!");
        }
        return running;
    }

    /**
     * Returns false without querying when GET_TASKS is not granted. Otherwise it matches appName
     * against the package of each task's base activity.
     */
    public static boolean isApplicationRunning(final Context context, final String appName) {
        boolean running = false;
        final String permission = "android.permission.GET_TASKS";
        final int result = context.checkCallingOrSelfPermission(permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
                if (appName.equals(runningTaskInfo.baseActivity.getPackageName())) {
                    running = true;
                    break;
                }
            }
        } else {
            Logger.w(TAG, "Permission: " + permission + " is missing!");
        }
        return running;
    }

    @Internal
    public static void useNaviCoreNet(final boolean flag) {
        WGet.enableNaviCoreNet(flag);
    }

    @Internal
    public static void setSdkAuthServerUrlBase(final String serverUrlBase) {
        SdkAuth.getInstance().setServerUrlBase(serverUrlBase);
    }

    @Internal
    public static void setSdkAuthTimeServerUrlBase(final String serverUrlBase) {
        SdkAuth.getInstance().setTimeServerUrlBase(serverUrlBase);
    }

    @Internal
    public static void enableSdkAuth(final boolean enable) {
        SdkAuth.getInstance().enable(enable);
    }

    @Internal
    public static boolean isSdkAuthEnabled() {
        return SdkAuth.getInstance().isEnable();
    }

    @Internal
    public static void setDataAuthMode(final int mode) {
        Auth.getInstance().enable(mode);
    }

    @Internal
    public static int getDataAuthMode() {
        return Auth.getInstance().isEnabled();
    }

    /**
     * Native fatal errors are broadcast with action "com.ellaza.navicore.FatalException", with the
     * text under the extra "message".
     */
    private static NativeRuntimeExceptionHandler mExceptionHandler = new NativeRuntimeExceptionHandler() {
        @Override
        public void onException(String message) {
            final Intent intent = new Intent();
            intent.setAction("com.ellaza.navicore.FatalException");
            intent.putExtra("message", message);
            Logger.e(TAG, "[NATIVE FATAL ERROR] message: " + message);
            NativeEnv.mContext.sendBroadcast(intent);
            Logger.e(TAG, "NAVICORE_FATAL_EXECPTION");
        }
    };

    // Native functions
    private static native void nativeInit(String appPath, String appName, int dpi, NativeRuntimeExceptionHandler callback, String privateDataPath);

    private static native void nativeUpdateResFiles(String apkFileName, MapResFile[] items);

    private static native void nativeLoadDeviceAuthInfo(AuthCallback callback, String key, String deviceModel);

    private static native void nativeRun();

    private static native void nativeCleanup();

    private static native int nativeRunFunctionInMainThread(long[] jsData);

    private static native void nativeNetworkStatusChangedCallback(int networkStatus);

    private static native void nativeStartLogging(String fileName);

    private static native String nativeUnique(byte[] bytes);

    private static native String nativeGetImagePostfix();

    /**
     * Permission name kept for OBD data-update broadcasts.
     */
    public final static class Permission {
        public final static String OBD2_DATA_UPDATED = "com.ellaza.obd.service.permission.OBD_DATA_UPDATED";
    }

    /**
     * Broadcast action names for OBD real-time data, alarm data, connection failure and
     * server-start failure.
     */
    public final static class Action {
        public final static String OBD2_REALTIMEDATA_UPDATED = "com.ellaza.obd.realtimedata.updated";
        public final static String OBD2_ALARMDATA_UPDATED = "com.ellaza.obd.alarmdata.updated";
        public final static String OBD2_CONNECT_FAILED = "com.ellaza.obd.connect.failed";
        public final static String OBD2_STARTSERVER_FAILED = "com.ellaza.obd.startserver.failed";
    }
}
