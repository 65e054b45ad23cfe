/*
 * Wraps android.util.Log with overloads that pick the tag, a shared level gate and optional
 * collection. Static methods taking a String tag can also pass a line of the form
 * tag-date-level-message to LogCollectUtil once setCollect(true) has been called. The Object
 * overloads use the caller's class name as the tag and never collect. Instances keep a fixed tag
 * for the instance methods.
 */
package com.zero.zerolib.util;

import android.util.Log;

/**
 * 重封裝系統的
 * 
 */
public class LogUtil {
	private String TAG = "";
	private static final String PROP_TAG = "log_sdk";
	public static final int LEVEL_V = 2;
	public static final int LEVEL_D = 3;
	public static final int LEVEL_I = 4;
	public static final int LEVEL_W = 5;
	public static final int LEVEL_E = 6;
	public static final int LEVEL_S = 1;
	/**
	 * With the default LEVEL_D (3), d, i and w pass the level gate (3<=3, 3<=4, 3<=5), while v
	 * passes only if Log.isLoggable reports VERBOSE for the log_sdk tag; setting LEVEL_V or
	 * LEVEL_S opens every gate.
	 */
	public static int DEBUG_LEVEL = LEVEL_D;
	/**
	 * Static, so one setCollect call affects all callers; each collecting method checks it only
	 * after writing to Log, so collection adds to normal output and never replaces it.
	 */
	private static boolean collectLog = false;
	
	public LogUtil(String t) {
		TAG = t;
	}

	public LogUtil(Class c) {
		TAG = c.toString();
	}

	public static void setCollect(boolean isCollect){
		collectLog = isCollect;
	}
	
	public static boolean canCollect(){
		return collectLog;
	}
	public void e(String s) {
		// Instance logging writes only when the tag is exactly this string, so e and d do nothing
		// for any other tag, while l always writes.
		if (TAG.equals("ImageTankView:"))
			Log.e(TAG, s);
	}

	public void e(int s) {
		e(s + "");
	}

	public void d(String s) {
		if (TAG.equals("ImageTankView:")
				|| TAG.equals("BitmapLoader:"))
			Log.d(TAG, s);
	}

	public void l(int line, String s) {
		Log.e(TAG, line + ":" + s);
	}

	/**
	 * @function 封装Log.e(tag,msg);
	 **/
	public static void e(Object obj, String s) {
		Log.e(obj.getClass().getSimpleName(), s);
	}

	public static void e(String obj, String s) {
		Log.e(obj, s);
		if(!collectLog) return;
		LogCollectUtil.getInstance().collect(obj + "-"
				+ DateUtil.getCurrentDetailDate() + "-e-" + s);
	}

	/**
	 * @function 封装Log.d(tag,msg);
	 **/
	public static void d(Object obj, String s) {
		if (DEBUG_LEVEL <= LEVEL_D || Log.isLoggable(PROP_TAG, Log.DEBUG)) {
			Log.d(obj.getClass().getSimpleName(), s);
		}
	}

	public static void d(String obj, String s) {
		Log.d(obj, s);
		if(!collectLog) return;
		LogCollectUtil.getInstance().collect(obj + "-"
				+ DateUtil.getCurrentDetailDate() + "-d-" + s);
	}

	public static void i(Object obj, String s) {
		if (DEBUG_LEVEL <= LEVEL_I || Log.isLoggable(PROP_TAG, Log.INFO)) {
			Log.i(obj.getClass().getSimpleName(), s);
		}
	}

	public static void i(String obj, String s) {
		// Unlike the String overloads of e, d and t, those of i, w and v collect only when the
		// level gate passes.
		if (DEBUG_LEVEL <= LEVEL_I || Log.isLoggable(PROP_TAG, Log.INFO)) {
			Log.i(obj, s);
			if(!collectLog) return;
			LogCollectUtil.getInstance().collect(obj + "-"
					+ DateUtil.getCurrentDetailDate() + "-i-" + s);
		}
	}

	public static void w(Object obj, String msg) {
		if (DEBUG_LEVEL <= LEVEL_W || Log.isLoggable(PROP_TAG, Log.WARN)) {
			Log.w(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void w(String obj, String msg) {
		if (DEBUG_LEVEL <= LEVEL_W || Log.isLoggable(PROP_TAG, Log.WARN)) {
			Log.w(obj, msg);
			if(!collectLog) return;
			LogCollectUtil.getInstance().collect(obj + "-"
					+ DateUtil.getCurrentDetailDate() + "-w-" + msg);
		}
	}

	public static void v(Object obj, String msg) {
		if (DEBUG_LEVEL <= LEVEL_V || Log.isLoggable(PROP_TAG, Log.VERBOSE)) {
			Log.v(obj.getClass().getSimpleName(), msg);
		}
	}

	public static void v(String obj, String msg) {
		if (DEBUG_LEVEL <= LEVEL_V || Log.isLoggable(PROP_TAG, Log.VERBOSE)) {
			Log.v(obj, msg);
			if(!collectLog) return;
			LogCollectUtil.getInstance().collect(obj + "-"
					+ DateUtil.getCurrentDetailDate() + "-v-" + msg);
		}
	}

	/**
	 * @function 封裝錯誤捕獲
	 * @param ob
	 * @param s
	 */
	public static void t(Object ob, String s) {
		Log.e(ob.getClass().getName(), s, new Throwable("---T:--"));
	}

	public static void t(String ob, String s) {
		Log.e(ob, s, new Throwable("---T:--"));
		if(!collectLog) return;
		LogCollectUtil.getInstance().collect(ob + "-"
				+ DateUtil.getCurrentDetailDate() + "-t-" + s);
	}

	/**
	 * Logs the label followed by the milliseconds since in and returns the current time, so the
	 * result can be passed back as in to measure the next interval.
	 */
	public static long time_gap(Object ob, String s, long in) {
		long tm = System.currentTimeMillis();
		d(ob, s + (tm - in));
		return tm;
	}
}
