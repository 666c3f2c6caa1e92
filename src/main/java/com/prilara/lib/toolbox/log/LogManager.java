package com.prilara.lib.toolbox.log;

import android.util.Log;

/**
 * Log switch and helpers of the toolbox. Debug lines are written only while DEBUG is on; errors
 * are always written.
 */
public final class LogManager {

	private static final String TAG = "LogManager";

	public static boolean DEBUG = false;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Writes the title and each content on one line; byte arrays are written as hex.
	 */
	public static void debug(String title, Object... contents) {
		if (DEBUG) {
			StringBuilder builder = new StringBuilder(String.valueOf(title));
			if (contents != null) {
				for (Object content : contents) {
					builder.append(' ');
					if (content instanceof byte[]) {
						for (byte b : (byte[]) content) {
							builder.append(String.format("%02X ", b & 0xFF));
						}
					} else {
						builder.append(content);
					}
				}
			}
			Log.d(TAG, builder.toString().trim());
		}
	}
}
