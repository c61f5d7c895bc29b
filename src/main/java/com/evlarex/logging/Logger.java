/*
 * Static wrappers over android.util.Log: info lines use ReachSDK's tag, error and debug lines the
 * caller's tag, and a null message prints as "null".
 */
package com.evlarex.logging;

import android.util.Log;

import com.evlarex.sdk.ReachSDK;

public class Logger {

	private static final String TAG = ReachSDK.TAG;

	// debug lines are written only while ReachSDK.LOGGING_DEBUG is on
	public static void logDebug(String tag, String msg) {
		if (ReachSDK.LOGGING_DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void log(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
