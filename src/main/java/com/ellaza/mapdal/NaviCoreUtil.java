/*
 * Static helpers for map work, mostly thin wrappers that unpack Point fields and call native code:
 * distances and their text, point encryption, KCode conversion, day or night, direction names and
 * relative positions. Pure Java code covers point invalidation, car-to-map angle conversion and
 * paths inside the packet. The int constant groups give the unit and state codes that these calls
 * take or return. speak and stopSpeak reach native code only once NativeEnv reports it is
 * initialised.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

/**
 * 引导引擎通用算法类
 * 
 * <p>
 * 提供不涉及太多业务的算法类，主要用于解决地图相关操作，例如两点间距离计算、KCode的编解码、语音播报等。
 * </p>
 * 
 * <p>
 * 该类中所有函数标注为static，调用者无需定义该类对象即可调用函数，例如，NaviCoreUtil.distance(source,destination);
 * </p>
 * 
 */
public final class NaviCoreUtil
{
    /**
     * Codes passed as the distanceUnit or disUnit int to distance2String and
     * formatRelativePosition.
     */
    public final class DistanceUnit
    {
        /**
         * 物理距离，无需换算
         */
        public static final int none = 0;
        /**
         * 常规距离
         */
        public static final int normal = 1;
        /**
         * CVH
         */
        public static final int cvh = 2;
        /**
         * 英制
         */
        public static final int english = 3;
    }

    /**
     * Unit codes kept as plain ints. No method here takes them.
     */
    public final class GisUnit
    {
        /**
         * 未选择任何单位
         */
        public static final int none = 0;
        /**
         * m(米)
         */
        public static final int m = 1;
        /**
         * km(公里)
         */
        public static final int km = 2;
        /**
         * mi(英里)
         */
        public static final int mi = 3;
        /**
         * ft(英尺)
         */
        public static final int ft = 4;
    }

    /**
     * Values that getBaseDataState returns.
     */
    public final class BaseDataState
    {
        /**
         * 无基础数据
         */
        public static final int none = 0;
        /**
         * 在APK内(ASSETS)
         */
        public static final int inApk = 1;
        /**
         * 不在APK内, 在SD卡
         */
        public static final int inCard = 2;
    }

    private static final String TAG = "[NaviCoreUtil]";
    /**
     * Sentinel meaning no particular heading. car2Map returns it unchanged.
     */
    public static final int JUST_ANY_ANGLE = 32767;

    /**
     * 将距离转换成相应的描述字符串
     * 
     * @param distance 需要转换的距离
     * @param distanceUnit 默认的单位类型，可参考NaviCoreUtil中的{@link NaviCoreUtil.DistanceUnit}
     * @param ensure 是否进行四舍五入
     * @return 返回一个更适合显示的距离描述字符串
     */
    public static DistanceStringInfo distance2String(int distance, int distanceUnit, boolean ensure)
    {
        return nativeDistance2String(distance, distanceUnit, ensure);
    }

    private static native DistanceStringInfo nativeDistance2String(int distance, int distanceUnit,
            boolean ensure);

    /**
     * 获取两点之间的距离
     * 
     * @param pt1 坐标点1
     * @param pt2 坐标点2
     * @return 返回距离
     */
    public static int distance(Point pt1, Point pt2)
    {
        // The points are passed as raw x and y values, so a null point throws
        // NullPointerException.
        return nativeDistance(pt1.x, pt1.y, pt2.x, pt2.y);
    }

    private static native int nativeDistance(int x1, int y1, int x2, int y2);

    /**
     * 获取基础包的打开状态
     * 
     * @return 状态值，参考{@link NaviCoreUtil.BaseDataState}
     */
    public static int getBaseDataState()
    {
        return nativeGetBaseDataState();
    }

    private static native int nativeGetBaseDataState();

    /**
     * 加密地理坐标
     * 
     * @param destination 坐标点
     * @return 加密后的坐标点
     */
    public static Point encryptPoint(Point destination)
    {
        return nativeEncryptPoint(destination.x, destination.y);
    }

    private static native Point nativeEncryptPoint(int x, int y);

    /**
     * 设置坐标点无效化
     * 
     * @param pt 待无效化的坐标
     */
    public static void invalidatePoint(Point pt)
    {
        // The marker is Integer.MAX_VALUE in both coordinates, which is exactly what
        // isInvalidPoint tests.
        pt.x = Integer.MAX_VALUE;
        pt.y = Integer.MAX_VALUE;
    }

    /**
     * 判断当前 <code>Point</code> 表示的点的坐标值是否是无效的。
     * 
     * @param pt 坐标点
     * @return 布尔值，表示是否是无效坐标
     */
    public static boolean isInvalidPoint(Point pt)
    {
        // Both coordinates must match. A point with only x at MAX_VALUE still counts as valid.
        return pt.x == Integer.MAX_VALUE && pt.y == Integer.MAX_VALUE;
    }


    /**
     * 将坐标点转换成KCode
     * 
     * @param location 坐标点
     * @return 转换后的KCode码，失败时为null
     */
    public static String point2KCode(Point location)
    {
        String kcode = nativePoint2KCode(location.x, location.y);
        // An empty or null native result is reported as null to the caller.
        if (TextUtils.isEmpty(kcode))
        {
            Logger.w(TAG, "Failed to convert Point to KCode: " + location.toString());
            kcode = null;
        }
        return kcode;
    }

    private static native String nativePoint2KCode(int x, int y);

    /**
     * 将KCode转换成位置点坐标
     * 
     * @param kcode 待转换的kcode
     * @return 返回转换结果，失败时为null
     */
    public static Point kcode2Point(String kcode)
    {
        Point point = nativeKCode2Point(kcode);
        // Native code signals failure with the MAX_VALUE marker point, which is turned into null
        // here.
        if (isInvalidPoint(point))
        {
            Logger.w(TAG, "Failed to convert KCode to Point: " + kcode);
            point = null;
        }

        return point;
    }

    private static native Point nativeKCode2Point(String kcode);

    /**
     * 白天或夜晚
     * 
     * @param datetime 参考时间
     * @param pos 参考位置
     * @return true 夜晚 false 白天
     */
    public static boolean isNight(DateTime datetime, Point pos)
    {
        boolean result = false;
        // If either argument is null, the result is false, meaning day, and an error is logged.
        if (datetime != null && pos != null)
        {
            result = nativeIsNight(datetime.hours, datetime.minutes, datetime.seconds,
                    datetime.year, datetime.month, datetime.day, pos.x, pos.y);
        }
        else
        {
            Logger.e(TAG, "DateTime is null OR Position is null!");
        }
        return result;
    }

    private static native boolean nativeIsNight(short hours, short minutes, short seconds,
            short year, short month, short day, int x, int y);

    /**
     * 车头方向转换到地图方向
     * 
     * @param carAngle 车头方向
     * @return 地图方向
     */
    public static short car2Map(short carAngle)
    {
        short toAngle = 0;
        // Other headings shift by -90 with wrap below 90. For example, 30 gives 300 and 120 gives
        // 30.
        if (carAngle == JUST_ANY_ANGLE)
        {
            toAngle = JUST_ANY_ANGLE;
        }
        else if (carAngle < 90)
        {
            toAngle = (short) (carAngle + 270);
        }
        else
        {
            toAngle = (short) (carAngle - 90);
        }
        return toAngle;
    }

    private static final String PACKET_ROOT = ":map3d";

    /**
     * 在安装包文件内的路径
     * 
     * @param path 相对路径
     * @return 完整路径
     */
    public static String buildPathInPacket(String path)
    {
        String packetPath = PACKET_ROOT;
        // The "." test also rejects "..". A null or dot-relative path falls back to the bare
        // packet root.
        if (path != null && !path.startsWith(".") && !path.startsWith(".."))
        {
            StringBuilder sb = new StringBuilder();
            sb.append(PACKET_ROOT);
            // A slash is added only when missing. For example, "data/a" and "/data/a" both give
            // ":map3d/data/a".
            if (!path.startsWith("/"))
            {
                sb.append("/");
            }
            sb.append(path);
            packetPath = sb.toString();
        }
        else
        {
            Logger.e(TAG, "[buildPathInPacket] -> Illegal path: " + path);
        }
        return packetPath;
    }

    private static native void nativeSpeak(String text);

    /**
     * 开始语音播报
     * 
     * @param text 需要播报的语音
     */
    public static void speak(String text)
    {
        // The text is logged and sent to native code only after NativeEnv is initialised.
        // Otherwise the call just logs an error.
        if (NativeEnv.isInited())
        {
            Logger.d(TAG, "[speak] -> " + text);
            nativeSpeak(text);
        }
        else
        {
            Logger.e(TAG, "[speak] -> Please initialze NativeEnv!");
        }
    }

    private static native void nativeStopSpeak();

    /**
     * 终止语音播报
     */
    public static void stopSpeak()
    {
        // Same guard as speak, so a stop before initialisation only logs.
        if (NativeEnv.isInited())
        {
            nativeStopSpeak();
        }
        else
        {
            Logger.e(TAG, "[stopSpeak] -> Please initialze NativeEnv!");
        }
    }

    private static native String nativeAngle2DirectionString(int angle);

    /**
     * 返回angle角度对应的方位名称
     * 
     * @param angle 角度
     * @return 角度对应的方位名称
     */
    public static String angle2DirectionString(int angle)
    {
        return nativeAngle2DirectionString(angle);
    }
    private static native String nativeFormatRelativePosition(int baseX, int baseY, int targetX, int targetY,
            int disUnit, boolean isShowUnit);

    /**
     * 以给定位置点A和另外位置点B，计算B与A相对位置字符串，例"西北2公里"
     * 
     * @param base 参考位置点A
     * @param target 位置点B
     * @param disUnit 距离单位{@link NaviCoreUtil.DistanceUnit}
     * @param isShowUnit 是否输出单位
     * @return 两点的相对位置描述字符串
     */
    public static String formatRelativePosition(Point base, Point target, int disUnit,
            boolean isShowUnit)
    {
        // disUnit takes a DistanceUnit code, and isShowUnit controls whether the unit appears in
        // the text.
        return nativeFormatRelativePosition(base.x, base.y, target.x, target.y, disUnit, isShowUnit);
    }
}
