package com.ellaza.mapdal;

import android.content.Context;

/**
 * Java side of the engine's text drawing; no map is drawn here, so the context is not kept.
 */
final class GLFontImp {

	private GLFontImp() {
	}

	static void setContext(Context context) {
	}
}
