package com.apptracker.android.device;

import android.util.Log;

/**
 * Writes the library's log lines to android.util.Log, each tag behind the library's prefix
 */
public class AppLogger {

	private static final String PREFIX = "apptracker";

	public static void debugPrefixed(String tag, String message){
		Log.d(PREFIX + tag, String.valueOf(message));
	}

	public static void infoPrefixed(String tag, String message){
		Log.i(PREFIX + tag, String.valueOf(message));
	}

	public static void errorPrefixed(String tag, String message){
		Log.e(PREFIX + tag, String.valueOf(message));
	}

	public static void logStackTrace(String tag, Exception exception){
		Log.e(PREFIX + tag, Log.getStackTraceString(exception));
	}
}
