/*
 * Shared constants for page positions, view flags and an OBD file path, where -1 marks "none" for
 * positions, flags and data types.
 */
package com.ellaza.xiaoanobd.obd.framework;

public class Configs {
	
	public static final int DATA_TYPE_NONE = -1;
	public static final int VIEW_FLAG_NONE = -1;
	public static final int VIEW_POSITION_NONE = -1;
	public static final int VIEW_POSITION_DRIVE_ANALYSE = 2;
	public static final int VIEW_POSITION_MAIN = 1;
	public static final String FILE_PATH = "/mapbar/obd";
	public static boolean AlwaysOBDDetailMode = false;
}
