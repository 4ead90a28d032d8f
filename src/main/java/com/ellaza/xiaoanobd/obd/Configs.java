/*
 * Path of the share screenshot under external storage, computed once when the class loads.
 */
package com.ellaza.xiaoanobd.obd;

import android.os.Environment;

public class Configs {
	// 分享截图的保存路径
	public static String SHARE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ com.ellaza.xiaoanobd.obd.framework.Configs.FILE_PATH + "/share.png";
}
