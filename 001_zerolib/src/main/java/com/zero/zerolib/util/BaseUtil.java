package com.zero.zerolib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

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

}
