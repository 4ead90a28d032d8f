package com.ellaza.mapdal;

/**
 * 用于初始化 {@link NativeEnv} 的参数。
 * 
 * @see NativeEnv.AuthCallback
 */
public final class NativeEnvParams
{
    /**
     * 地图数据路径。
     */
    public String appPath;

    /**
     * 应用名称。
     */
    public String appName;

    /**
     * 屏幕密度（dpi）。
     */
    public int dpi;

    /**
     * 应用 key。
     */
    public String key;

    /**
     * 授权回调。
     */
    public NativeEnv.AuthCallback callback;

    /**
     * WGET 接口附加数据。
     */
    public String wgetAdditionalData;

    /**
     * 创建，不包括 WGET 接口附加数据。
     * 
     * @param appPath 地图数据路径
     * @param appName 应用名称
     * @param dpi 屏幕密度（dpi）
     * @param key 应用 key
     * @param callback 授权回调
     */
    public NativeEnvParams(String appPath, String appName, int dpi, String key,
            NativeEnv.AuthCallback callback)
    {
        // Fields are public and mutable. No argument is checked, and null values are stored as
        // given.
        this.appPath = appPath;
        this.appName = appName;
        this.dpi = dpi;
        this.key = key;
        this.callback = callback;

        // This constructor always leaves wgetAdditionalData null.
        wgetAdditionalData = null;
    }

    /**
     * 创建，包括 WGET 接口附加数据。
     *
     * @param appPath 地图数据路径
     * @param appName 应用名称
     * @param dpi 屏幕密度（dpi）
     * @param key 应用 key
     * @param callback 授权回调
     * @param wgetAdditionalData WGET 接口附加数据。
     */
    public NativeEnvParams(String appPath, String appName, int dpi, String key,
            NativeEnv.AuthCallback callback, String wgetAdditionalData)
    {
        // Delegates so both constructors set the shared fields the same way. Only
        // wgetAdditionalData differs.
        this(appPath, appName, dpi, key, callback);

        this.wgetAdditionalData = wgetAdditionalData;
    }

    /**
     * Lists every field, including key. Null fields print as "null", and callback prints through
     * its own toString.
     */
    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("NativeEnvParams [appPath=");
        builder.append(appPath);
        builder.append(", appName=");
        builder.append(appName);
        builder.append(", dpi=");
        builder.append(dpi);
        builder.append(", key=");
        builder.append(key);
        builder.append(", callback=");
        builder.append(callback);
        builder.append(", wgetAdditionalData=");
        builder.append(wgetAdditionalData);
        builder.append("]");
        return builder.toString();
    }
}
