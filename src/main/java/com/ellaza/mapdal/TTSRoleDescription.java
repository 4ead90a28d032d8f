package com.ellaza.mapdal;

/**
 * A TTS voice: id, display name, voice file (null = the engine's built-in voice) and flags; only the file is read.
 */
public class TTSRoleDescription {
	private final String mFileName;

	public TTSRoleDescription(int id, String name, String fileName, int flags) {
		mFileName = fileName;
	}

	public String getFileName() {
		return mFileName;
	}
}
