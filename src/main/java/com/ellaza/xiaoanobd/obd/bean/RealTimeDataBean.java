/*
 * Holds the RealTimeData the dashboard shows, replaced whole through the setter. It is null until
 * first set.
 */
package com.ellaza.xiaoanobd.obd.bean;

import com.ellaza.obd.RealTimeData;

/**
 * 仪表盘当前显示的实时数据
 */
public class RealTimeDataBean {
	private RealTimeData mRealTimeData;

	public RealTimeData getmRealTimeData() {
		return mRealTimeData;
	}

	public void setmRealTimeData(RealTimeData realTimeData) {
		mRealTimeData = realTimeData;
	}
}
