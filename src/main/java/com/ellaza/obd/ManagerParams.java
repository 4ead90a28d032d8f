/*
 * Mutable settings for Manager.init. The constructor sets four fields, and autoStartBluetooth
 * stays true unless it is changed afterwards.
 */
package com.ellaza.obd;

/**
 * Manager.init 的参数
 */
public final class ManagerParams {
	public Manager.Listener listener;
	public String appPath;
	public String additionalData;
	/** 非空时私有数据目录中的包名换成此名 */
	public String additionalPackageName;
	/** 初始化后自动连接蓝牙设备 */
	public boolean autoStartBluetooth = true;

	public ManagerParams(Manager.Listener listener, String appPath, String additionalData,
			String additionalPackageName) {
		this.listener = listener;
		this.appPath = appPath;
		this.additionalData = additionalData;
		this.additionalPackageName = additionalPackageName;
	}
}
