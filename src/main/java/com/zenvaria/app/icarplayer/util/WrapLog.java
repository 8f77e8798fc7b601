/*
 * Forwards each call to android.util.Log at the matching level, but only while the static debug
 * flag is on.
 */
package com.zenvaria.app.icarplayer.util;

import android.util.Log;

/**
 * android.util.Log behind one switch: with debug off, nothing is logged.
 */
public class WrapLog {
	/**
	 * A single flag is shared by every caller in the process; it starts true, so logging stays on
	 * until setDebug(false) is called.
	 */
	private static boolean debug = true;

	public static void setDebug(boolean debug) {
		WrapLog.debug = debug;
	}

	public static void v(String tag, String msg) {
		if (debug) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (debug) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (debug) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (debug) Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (debug) Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (debug) Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (debug) Log.e(tag, msg, tr);
	}
}
