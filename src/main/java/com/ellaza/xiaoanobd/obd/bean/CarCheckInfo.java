package com.ellaza.xiaoanobd.obd.bean;

/**
 * 行程报告返回时交给上一页的连接状态 (0, 或断开事件 10/11); 上一页不读它, 故不保存
 */
public class CarCheckInfo {

	public void setConnectState(int connectState) {
	}
}
