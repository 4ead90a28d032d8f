/*
 * Defines the callback contract for OBD device and account events: connection changes, account and
 * car request results, device info, alarms, collected and real-time data, firmware, and trip
 * events. Most callbacks take an int error code plus an untyped Object payload, which the
 * implementer must cast to suit the call. Device info, alarms and real-time updates arrive as
 * typed objects instead.
 */
package com.ellaza.xiaoanobd.obd.framework.model;

import com.ellaza.obd.AlarmData;
import com.ellaza.obd.DeviceInfo;
import com.ellaza.obd.RealTimeData;

public interface IOBDBusiness {

	/**
	 * Receives only an int connection state, with no error code or payload.
	 */
	public void obdConnectCallback(int state);

	public void onLoginResponse(int errorCode, Object obj);

	public void onRegisterResponse(int errorCode, Object obj);

	public void onRetrieveResponse(int errorCode, Object obj);

	public void onModifyResponse(int errorCode, Object obj);

	public void getUserPhoto(int errorCode, Object obj);

	public void getUserInfo(int errorCode, Object obj);

	public void setUserCar(int errorCode, Object obj);

	public void macCallback(DeviceInfo deviceInfo);

	public void queryCarResponse(int errorCode, Object obj);

	public void alarmCallback(AlarmData data);

	public void dataCollectCallback(int errorCode, Object data);

	public void dataUpdateCallback(RealTimeData data);

	public void firmware(int errorCode, Object obj);

	public void setSnState(int errorCode, Object obj);

	public void dataSyncTrip(int errorCode, Object obj);

	public void tripEnd(int errorCode, Object obj);

	public void logoutResponse(int errorCode, Object obj);
}
