/*
 * One titled hint in a check result; toString renders it as "title: detail".
 */
package com.ellaza.obd;

/**
 * 诊断结果中的一条提示
 */
public final class CheckerMessage {
	/** 标题, 如故障码或检查项 */
	public final String title;
	/** 详细说明 */
	public final String detail;

	CheckerMessage(String title, String detail) {
		this.title = title;
		this.detail = detail;
	}

	@Override
	public String toString() {
		return title + ": " + detail;
	}
}
