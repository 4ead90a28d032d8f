package com.ellaza.xiaoanobd.obd.util;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;

/**
 * The app's HTTP handler for its own server requests.
 */
public class OBDHttpHandler extends HttpHandler {

	public OBDHttpHandler(Context context) {
		super("OBDHttpHandler", context);
	}
}
