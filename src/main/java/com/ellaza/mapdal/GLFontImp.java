package com.ellaza.mapdal;

import android.content.Context;

/**
 * Java side of the engine's text drawing: keeps the context whose fonts and metrics it uses.
 */
final class GLFontImp {
	private static Context mContext = null;

	private GLFontImp() {
	}

	static void setContext(Context context) {
		mContext = context;
	}
}
