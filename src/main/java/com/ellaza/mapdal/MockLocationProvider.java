/*
 * Registers a test location provider under the name PROVIDER with the system LocationManager,
 * turns 11-field text records into Location fixes, and removes the provider again. Its static
 * fields hold the state it shares with the player thread: the manager, reader, thread, wait lock
 * and play speed. init must succeed before cleanup does anything beyond logging. load, setSpeed,
 * start and stop only log an error, and start returns false.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;

public class MockLocationProvider
{
    public static final String PROVIDER = "mapbargps";
    static LocationManager mLocationManager = null;
    private static boolean mStarted = false;
    /**
     * Set true only at the end of a successful init. It is set false when init fails and after
     * cleanup.
     */
    private static volatile boolean mInited = false;
    static BufferedReader mFileReader = null;
    /**
     * Volatile so that the player loop sees a change made from another thread.
     */
    static volatile Thread mThread = null;
    static volatile Object synObject = new Object();
    /**
     * Divisor for playback pauses, so a value of zero would make the player throw
     * ArithmeticException.
     */
    static int mPlaySpeed = 1;
    private static final String TAG = "[MockLocationProvider]";

    /*-
     * 1.检查是否有权利
     * 2.添加测试位置
     */
    protected static void init(Context context) throws InitializationException
    {
        String setting = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION);
        // An absent setting or "0" counts as off. Any other value lets init go on.
        if (setting == null || setting.equals("0"))
        {
            mInited = false;
            Logger.e(TAG, "[init] -> Setting of Mock Location is off");
            throw new InitializationException("Setting of Mock Location is off");
        }

        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Removing an existing provider of the same name first means a repeated init replaces it
        // rather than adding it twice.
        if (mLocationManager.getProvider(PROVIDER) != null)
        {
            mLocationManager.removeTestProvider(PROVIDER);
        }
        // The provider requires no network, satellite, cell or monetary cost. It supports
        // altitude, speed and bearing, with low power use and fine accuracy.
        mLocationManager.addTestProvider(PROVIDER, false, false, false, false, true, true, true,
                Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
        mLocationManager.setTestProviderStatus(PROVIDER, LocationProvider.AVAILABLE, null,
                System.currentTimeMillis());
        mLocationManager.setTestProviderEnabled(PROVIDER, true);// 全局设置

        mInited = true;
    }

    public static void load(String fileName)
    {
        Logger.e(TAG, "[load] -> RECORD_GPS is false");
    }

    public static void setSpeed(int speed)
    {
        Logger.e(TAG, "[setSpeed] -> RECORD_GPS is false");
    }

    public static int getSpeed()
    {
        Logger.i(1, TAG, "[getSpeed] -> speed = " + mPlaySpeed);
        return mPlaySpeed;
    }

    public static boolean start()
    {
        Logger.e(TAG, "[start] -> RECORD_GPS is false");
        return false;
    }

    public static void stop()
    {
        Logger.e(TAG, "[stop] -> RECORD_GPS is false");
    }

    static Location getLocation(String[] strings)
    {
        Location location = null;
        // Layout: 0 timestamp (read by the player), 1 longitude, 2 latitude, then flag/value pairs
        // 3/4 altitude, 5/6 speed, 7/8 bearing, 9/10 accuracy. Any other field count returns null.
        // For example, "1000,116.3,39.9,true,50,false,0,true,90,false,0" sets altitude 50 and
        // bearing 90 only.
        if (strings.length != 11)
        {
            Logger.d(TAG, "[getLocation] -> file format error, line is " + TextUtils.join(",", strings));
        }
        else
        {
            location = new Location(PROVIDER);
            // parseBoolean is true only for "true" in any case, so any other flag text leaves that
            // value unset. Bad numeric text throws NumberFormatException out of this method.
            boolean altitude = Boolean.parseBoolean(strings[3]);
            boolean speed = Boolean.parseBoolean(strings[5]);
            boolean bearing = Boolean.parseBoolean(strings[7]);
            boolean accuracy = Boolean.parseBoolean(strings[9]);

            // The fix is stamped with the current time rather than the recorded timestamp, so
            // replayed fixes appear fresh.
            location.setTime(System.currentTimeMillis());
            location.setLongitude(Double.parseDouble(strings[1]));
            location.setLatitude(Double.parseDouble(strings[2]));
            if (altitude)
            {
                location.setAltitude(Double.parseDouble(strings[4]));
            }
            if (speed)
            {
                location.setSpeed(Float.parseFloat(strings[6]));
            }
            if (bearing)
            {
                location.setBearing(Float.parseFloat(strings[8]));
            }
            if (accuracy)
            {
                location.setAccuracy(Float.parseFloat(strings[10]));
            }
        }

        return location;
    }

    protected static void cleanup()
    {
        // Does nothing unless init completed.
        if (!mInited)
        {
            Logger.e(TAG, "[cleanup] -> Uninitilized, please check the setting of mock location");
            return;
        }

        // Thread
        if (mThread != null)
        {
            try
            {
                // join waits for the player to leave its loop, which happens at end of file or
                // once mThread no longer names it.
                mThread.join();// 等待线程执行完毕
                mThread = null;
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        if (mFileReader != null)
        {
            try
            {
                // The reader is closed only after the join step.
                mFileReader.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            mFileReader = null;
        }
        // Non-null here, because mInited is true only after init has set the manager.
        mLocationManager.removeTestProvider(PROVIDER);
        mInited = false;
    }

}
