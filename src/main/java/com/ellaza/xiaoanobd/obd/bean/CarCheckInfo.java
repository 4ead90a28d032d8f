package com.ellaza.xiaoanobd.obd.bean;

/**
 * 行程报告返回时交给上一页的连接状态 (0, 或断开事件 10/11)
 */
public class CarCheckInfo {
	private int connectState;

	public void setConnectState(int connectState) {
		this.connectState = connectState;
	}
}
