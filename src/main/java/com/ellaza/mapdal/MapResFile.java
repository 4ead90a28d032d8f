package com.ellaza.mapdal;

/**
 * One resource packed uncompressed in the APK: its name under assets/navicore and where its bytes
 * lie inside the APK file.
 */
public class MapResFile {
	public String fileName;
	public long offset;
	public long length;
}
