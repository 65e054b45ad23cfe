/*
 * Keeps one app-wide loading dialog: showLoadingDialog closes any dialog it still holds before
 * opening a new one, and dismissLoadingDialog closes it and drops the reference.
 */
package com.zero.zerolib.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框
 */
public class DialogUtil {

	private static DialogUtil dialogUtil = new DialogUtil();
	private ProgressDialog loadingDialog;

	private DialogUtil() {
	}

	public static DialogUtil getInstance() {
		return dialogUtil;
	}

	/**
	 * A dialog needs an Activity window: activity is used, else the context when it is one.
	 */
	@SuppressWarnings("deprecation")
	public void showLoadingDialog(Activity activity, Context context, String message) {
		Activity owner = null != activity ? activity : (context instanceof Activity ? (Activity) context : null);
		if (null == owner) {
			return;
		}
		dismissLoadingDialog();
		// Indeterminate and not cancelable, so the user cannot close it; it stays until
		// dismissLoadingDialog is called.
		loadingDialog = ProgressDialog.show(owner, null, message, true, false);
	}

	public void dismissLoadingDialog() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
}
