/*
 * Wraps android.util.Log in two ways. Instance methods log only for a few exact tag strings.
 * Static methods use the caller's class name as the tag and are gated by DEBUG_LEVEL, or by
 * Log.isLoggable on the "log_sdk" property.
 */
package com.zero.zerolib.util;

import android.util.Log;

/**
 * 控制日志级别
 * 
 *
 */
public class LL {
	private String TAG = "";

	public LL(String t) {
		TAG = t;

	}

	/**
	 * cls.toString() returns "class " followed by the full name, so a tag built this way never
	 * matches the strings tested in e and d.
	 */
	public LL(Class cls) {
		TAG = cls.toString();
	}

	public void e(String s) {
		// Only the exact tag "ImageTankView:", colon included, is logged. Any other tag is
		// dropped.
		if (TAG.equals("ImageTankView:"))
			Log.e(TAG, s);
	}

	public void e(int s) {
		e(s + "");
	}

	public void d(String s) {
		if (TAG.equals("ImageTankView:") || TAG.equals("BitmapLoader:"))
			Log.d(TAG, s);
	}

	public void l(int line, String s) {
		Log.e(TAG, line + ":" + s);
	}

	// log tag
	private static final String PROP_TAG = "log_sdk";
	public final static int LEVEL_S = 1, LEVEL_V = 2, LEVEL_D = 3, LEVEL_I = 4,
			LEVEL_W = 5, LEVEL_E = 6;
	/**
	 * With the default LEVEL_D, d, i and w always log, and v logs only when isLoggable allows it.
	 * The static e and t log whatever the level.
	 */
	public static int DEBUG_LEVEL = LEVEL_D;

	public static void e(Object ob, String s) {
		Log.e(ob.getClass().getSimpleName(), s);
	}

	public static void d(Object ob, String s) {
		if ((DEBUG_LEVEL <= LEVEL_D) || Log.isLoggable(PROP_TAG, Log.DEBUG)) {
			Log.d(ob.getClass().getSimpleName(), s);
		}
	}

	public static void i(Object ob, String s) {
		if ((DEBUG_LEVEL <= LEVEL_I) || Log.isLoggable(PROP_TAG, Log.INFO)) {
			Log.i(ob.getClass().getSimpleName(), s);
		}
	}

	public static void w(Object ob, String msg) {
		if ((DEBUG_LEVEL <= LEVEL_W) || Log.isLoggable(PROP_TAG, Log.WARN)) {
			Log.w(ob.getClass().getSimpleName(), msg);
		}
	}

	public static void v(Object ob, String msg) {
		if ((DEBUG_LEVEL <= LEVEL_V) || Log.isLoggable(PROP_TAG, Log.VERBOSE)) {
			Log.v(ob.getClass().getSimpleName(), msg);
		}
	}

	public static void t(Object ob, String s) {
		// The new Throwable puts the caller's stack trace in the log. The tag here is the full
		// class name, not the simple name.
		Log.e(ob.getClass().getName(), s, new Throwable("---T:--"));
	}

	/**
	 * Logs the milliseconds since in and returns the current time for the next call. For example,
	 * in=1000 at time 1250 logs s+"250" and returns 1250.
	 */
	public static long time_gap(Object ob, String s, long in) {
		long tm = System.currentTimeMillis();
		d(ob, s + (tm - in));

		return tm;
	}
}
