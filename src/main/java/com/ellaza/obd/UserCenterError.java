package com.ellaza.obd;

/**
 * 用户中心请求失败的原因
 */
public final class UserCenterError {
	/** 1 本地错误, 2 服务器错误 */
	public final int errorType;
	/** 本地: 1 无网络, 2 请求失败, 3 未登录; 服务器: 服务器返回的 code */
	public final int errorCode;

	UserCenterError(int errorType, int errorCode) {
		this.errorType = errorType;
		this.errorCode = errorCode;
	}

	@Override
	public String toString() {
		return "UserCenterError [errorType=" + errorType + ", errorCode=" + errorCode + "]";
	}
}
