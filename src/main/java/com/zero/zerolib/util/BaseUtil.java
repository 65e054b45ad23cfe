/*
 * Static helpers for an Android app: a network check, an external-storage check, one shared
 * centred toast, folder paths under a "zerolib" directory on external storage, timestamps,
 * stack-trace text, list trimming, a view's screen position and dip-to-pixel conversion. The
 * methods work on their own, except that reportNetError goes through showToastToCenter and so
 * reuses its toast, and the three path getters all build on getRootPath.
 */
package com.zero.zerolib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.zero.zerolib.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * 常用方法
 */
public class BaseUtil {
	/**
	 * 判断网络状态
	 *
	 * @param context
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			Log.e("DevTag", "开始判断网络");
			ConnectivityManager mConnectivityManager = (ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// If there is no active network, the result is null, which counts as not connected. A
			// null context also returns false.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean SDKisOk() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * One toast is shared, so quick calls change its text instead of queueing new toasts. It keeps
	 * the context passed on the first call.
	 */
	private static Toast mToast = null;

	public static void showToastToCenter(Context context, String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	/**
	 * 本库文件的根目录
	 */
	private static String getRootPath() {
		// For example, if the storage root is /storage/emulated/0, this returns
		// /storage/emulated/0/zerolib.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/zerolib";
	}

	/**
	 * 图片磁盘缓存目录
	 */
	public static String getDatabasePath() {
		return getRootPath() + "/database";
	}

	public static String getNormalFilePath() {
		return getRootPath() + "/normal";
	}

	public static String getTempFilePath() {
		return getRootPath() + "/temp";
	}

	/**
	 * 当前时间（毫秒）
	 */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 设备序列号
	 */
	@SuppressWarnings("deprecation")
	public static String getSN() {
		return Build.SERIAL;
	}

	public static String getExceptionStr(Exception e) {
		StringWriter writer = new StringWriter();
		// The whole trace, causes included, is written into the buffer, so the string shows the
		// same text printStackTrace would print.
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * 提示网络异常
	 */
	public static void reportNetError(Context context) {
		// This reuses the shared toast, so a pending message is replaced by the network error
		// text.
		showToastToCenter(context, context.getString(R.string.network_error));
	}

	/**
	 * 移除 lastIndex 之后不再使用的条目
	 */
	@SuppressWarnings("rawtypes")
	public static void clearNoUseCache(int lastIndex, List list) {
		// Only indices 0 to lastIndex are kept, and items are removed from the end. For example, a
		// size of 5 with lastIndex 1 removes three items. A null list is left alone, and a
		// lastIndex of -1 empties the list.
		while (null != list && list.size() > lastIndex + 1) {
			list.remove(list.size() - 1);
		}
	}

	public static int getViewAbsX(View view) {
		int[] location = new int[2];
		// The array is filled with x and then y, measured from the whole screen rather than the
		// parent.
		view.getLocationOnScreen(location);
		return location[0];
	}

	public static int getViewAbsY(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}

	public static int dipToPix(Context context, float dip) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
		// 3 dip at density 1.5 gives 4.5 + 0.5, which is 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
