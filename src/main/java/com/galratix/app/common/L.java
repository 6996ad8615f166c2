/*
 * Writes verbose log lines under the fixed tag; null messages log as "null".
 */
package com.galratix.app.common;

import android.util.Log;

/**
 * デバッグログ
 */
public final class L {

	private static final String TAG = "GalratixApp";

	private L() {
	}

	public static void v(String message) {
		Log.v(TAG, String.valueOf(message));
	}
}
