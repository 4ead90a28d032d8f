package com.ellaza.obd;

/**
 * 诊断结果
 */
public final class CheckerResult {
	/** 正在诊断 */
	public boolean running;
	/** 健康等级: 1 非常健康 ... 5 严重故障; 0 尚未诊断 */
	public int healthLevel;
	public CheckerMessage[] messages = new CheckerMessage[0];
}
