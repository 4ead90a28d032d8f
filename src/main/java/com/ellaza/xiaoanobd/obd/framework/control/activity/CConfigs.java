package com.ellaza.xiaoanobd.obd.framework.control.activity;

/**
 * Repeats the -1 "none" and 1 "main" position and flag values.
 */
public class CConfigs {

	public static final int VIEW_POSITION_NONE = -1;
	public static final int VIEW_POSITION_MAIN = 1;
	public static final int VIEW_FLAG_NONE = -1;
}
