/*
 * Sends HTTP GET and POST requests through one shared xUtils HttpUtils and reports each result to
 * a NetCallBackListener: onStartRequest first, then onSuccess or onFailure. The Activity-bound
 * doPost and doGet check connectivity first and may show and dismiss a DialogUtil loading dialog.
 * They toast on failure and drop callbacks once the owning Activity is gone. The short overloads
 * do none of that. init configures the shared client, and its settings apply to every later
 * request from any caller.
 */
package com.zero.zerolib.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zero.zerolib.R;

/**
 * 封裝网络请求，默认普通的POST请求，参数可自定义、 扩展方法，如果要创建一个特定的业务请求，请按照此DEMO进行操作
 * 
 */
public class NetUtils {

	/**
	 * Static and shared, so the settings from init and the cache expiry set by doGet apply to
	 * every request sent through this class.
	 */
	private static HttpUtils mHttpUtils = new HttpUtils();

	public static void init(){
		mHttpUtils.configTimeout(10000);
		mHttpUtils.configSoTimeout(20000);
		mHttpUtils.configRequestThreadPoolSize(50);
		// A retry count of 0 means a failed request is reported through onFailure without being
		// resent, and up to 50 requests can run at once.
		mHttpUtils.configRequestRetryCount(0);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void doPost(final Activity activity, final Context mContext, final String url, RequestParams params,
			final boolean isShowDialog, final NetCallBackListener mCallBackListener) {

		// A null mContext skips the connectivity check, so the request is still sent. With no
		// network, a toast is shown and no listener callback runs.
		if (null != mContext && !isNetworkAvailable(mContext)) {
			NoNetWork(mContext);
			return;
		}

		mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				// When the context is an Activity, each callback returns early if activity is
				// null, destroyed or finishing, so neither the dialog nor the listener is touched.
				// isDestroyed needs API 17, which the TargetApi annotation covers.
				if (mContext instanceof Activity) {
					if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
				}

				if (isShowDialog) {
					DialogUtil.getInstance().showLoadingDialog(activity, mContext, null);
				}

				super.onStart();

				if (mCallBackListener != null) {
					mCallBackListener.onStartRequest();// 开始请求
				}
			}

			@Override
			public void onFailure(HttpException httpException, String msg) {

				if (mContext instanceof Activity) {
					if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
				}

				// 关闭请求提示框
				DialogUtil.getInstance().dismissLoadingDialog();

				// onSuccess and onFailure call the listener without a null check, so callers must
				// pass a non-null listener even though onStart accepts null.
				mCallBackListener.onFailure(url, httpException, msg);

				if (null != mContext) {
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
					LogUtil.e("ZeroNet", "网络异常URL：" + url + ";msg:" + msg);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (mContext instanceof Activity) {
					if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
				}

				DialogUtil.getInstance().dismissLoadingDialog();
				mCallBackListener.onSuccess(url, responseInfo.result);
			}

		});
	}

	/**
	 * @Note 不检查网络、不显示提示框的POST请求
	 * @param url
	 * @param params
	 * @param mCallBackListener
	 */
	public static void doPost(final String url, RequestParams params, final NetCallBackListener mCallBackListener) {

		// No connectivity check, dialog or Activity guard here; all three callbacks go straight to
		// the listener, which must be non-null for success and failure.
		mHttpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				super.onStart();

				if (mCallBackListener != null) {
					mCallBackListener.onStartRequest();// 开始请求
				}
			}

			@Override
			public void onFailure(HttpException httpException, String msg) {

				mCallBackListener.onFailure(url, httpException, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				mCallBackListener.onSuccess(url, responseInfo.result);
			}

		});
	}

	/**
	 * GET请求
	 * 
	 * @param activity
	 * @param mContext
	 * @param url
	 * @param isShowDialog
	 * @param mCallBackListener
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public static void doGet(final Activity activity, final Context mContext, final String url,
			final boolean isShowDialog, final NetCallBackListener mCallBackListener) {

		if (null != mContext && !isNetworkAvailable(mContext)) {
			NoNetWork(mContext);
			return;
		}

		// Changes the shared client's current cache expiry to 1 just before sending this GET.
		mHttpUtils.configCurrentHttpCacheExpiry(1);
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {

				if (mContext instanceof Activity) {
					if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
				}

				super.onStart();

				if (isShowDialog) {
					DialogUtil.getInstance().showLoadingDialog(activity, mContext, null);
				}

				// Unlike doPost, onStartRequest is called here without a null check, so the
				// listener must be non-null.
				mCallBackListener.onStartRequest();// 开始请求
			}

			@Override
			public void onFailure(HttpException httpException, String msg) {

				if (mContext instanceof Activity) {
					if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
				}

				DialogUtil.getInstance().dismissLoadingDialog();

				mCallBackListener.onFailure(url, httpException, msg);

				if (null != mContext) {
					Toast.makeText(mContext, mContext.getString(R.string.network_error), Toast.LENGTH_LONG).show();
					LogUtil.e("ZeroNet", "网络异常URL：" + url);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if (mContext instanceof Activity) {
					if (null == activity || activity.isDestroyed() || activity.isFinishing()) {
						return;
					}
				}

				DialogUtil.getInstance().dismissLoadingDialog();
				mCallBackListener.onSuccess(url, responseInfo.result);
			}

		});
	}

	/**
	 * 
	 * @param mContext
	 * @param url
	 * @param mCallBackListener
	 */
	public static void doGet(final Context mContext, final String url, final NetCallBackListener mCallBackListener) {

		// Uses whatever cache expiry the shared client currently holds, which may be the 1 set by
		// an earlier Activity-bound doGet.
		mHttpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onStart() {

				super.onStart();
				mCallBackListener.onStartRequest();// 开始请求
			}

			@Override
			public void onFailure(HttpException httpException, String msg) {

				mCallBackListener.onFailure(url, httpException, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				mCallBackListener.onSuccess(url, responseInfo.result);
			}

		});
	}

	/**
	 * Returns true only when the active network's state is CONNECTED; a null context or no active
	 * network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {

		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	/**
	 * @Description:提示当前无网络
	 * @param mContext
	 */
	public static void NoNetWork(Context mContext) {

		if (null != mContext) {
			Toast.makeText(mContext, "当前没有网络，请联网后访问！", Toast.LENGTH_LONG).show();
		}
	}

	// 网络访问监听器
	public static interface NetCallBackListener {

		/**
		 * result is the response body as a String.
		 */
		public void onSuccess(String url, String result);// 网络请求成功回调函数

		public void onStartRequest();// 网络请求开始回调函数

		public void onFailure(String url, HttpException httpException, String msg);// 网络请求失败回调函数
	}
}
