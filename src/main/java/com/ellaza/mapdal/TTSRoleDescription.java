package com.ellaza.mapdal;

/**
 * A TTS voice: id, display name, voice file (null = the engine's built-in voice) and flags.
 */
public class TTSRoleDescription {
	private final int mId;
	private final String mName;
	private final String mFileName;
	private final int mFlags;

	public TTSRoleDescription(int id, String name, String fileName, int flags) {
		mId = id;
		mName = name;
		mFileName = fileName;
		mFlags = flags;
	}

	public String getFileName() {
		return mFileName;
	}
}
