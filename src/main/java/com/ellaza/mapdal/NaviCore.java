/*
 * Static front for the native navigation engine. The version string and the last data-change
 * number are fetched from native code and logged at info level before they are returned. The data
 * metadata lookup passes its path straight to native code.
 */
package com.ellaza.mapdal;

/**
 * 引导引擎
 * 
 * 无需构造对象，直接访问静态方法即可。
 * 例：String version = NaviCore.getVersion();  //这样直接访问引导引擎的版本
 */
public final class NaviCore
{
    private static final String TAG = "[NaviCore]";

    private static native String nativeGetVersion();

    private static native int nativeGetLastDataChangeVersion();
    
    private static native NaviDataMetadata nativeGetNaviDataMetadata(String plusMap3dPath);

    /**
     * 获取导航内核版本
     * 
     * @return 返回软件的版本号
     */
    public static String getVersion()
    {
        String version = nativeGetVersion();
        Logger.i(1, TAG, "[getVersion] -> navicore version is " + version);
        return version;
    }

    /**
     * 获取上一次中数据切换的版本
     * 
     * @return 对应每一次的版本号
     */
    public static int getLastDataChangeVersion()
    {
        int version = nativeGetLastDataChangeVersion();
        Logger.i(1, TAG, "[getLastDataChangeVersion] -> data version is " + version);

        return version;
    }
    
    /**
     * 获得导航数据基本信息
     * 
     * @param pathPattern 导航数据路径
     * @return 导航数据基本信息
     */
    public static NaviDataMetadata getNaviDataMetadata(String pathPattern)
    {
        // No logging or null check is done. The caller gets whatever native code returns for the
        // pattern.
        return nativeGetNaviDataMetadata(pathPattern);
    }
}
