package com.ellaza.xiaoanobd.obd.push;

/**
 * Callback for push requests; event carries a code such as REGISTRATION_PUSH.
 */
public interface OBDPushListener {
	/**
	 * 推送注册
	 */
	public static final int REGISTRATION_PUSH = 0;

	/**
	 * 结果返回
	 * 
	 * @param about
	 *            对象
	 * @param result
	 *            ：结果
	 * @param event
	 *            ：推送类型
	 */

	public void onResult(Object  about, int result, int event);

}
