/*
 * Passes a tag and a message to Android's log at one of four levels, and writes nothing unless the
 * build is a debug build.
 */
package com.meltenex.warmhome.common.util;

import android.util.Log;

import com.meltenex.warmhome.BuildConfig;

/** Logging that is on in debug builds only. */
public class LogUtil {

	public static void i(String tag, String msg) {
		// String.valueOf turns a null msg into the text "null", so a null message is still logged.
		if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
	}
}
