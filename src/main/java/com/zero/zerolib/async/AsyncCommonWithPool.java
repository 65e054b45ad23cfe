/*
 * Does the same work as AsyncCommon, but as a MyAsyncTask: doInBackground calls
 * IThreadCommon.doAsyncTask with the stored type and extra, then delivers the result through
 * doReturnAction. Return modes 1 to 3 post the callback to the given Handler. Any other mode calls
 * it on the thread running doInBackground. The task's own result is always null, so callers get
 * the value only through the callback.
 */
package com.zero.zerolib.async;

import android.os.Handler;

import com.zero.zerolib.util.LogUtil;

import java.io.Serializable;

/**
 * @Description:通用异步线程(线程池)
 */
public class AsyncCommonWithPool extends MyAsyncTask<String, Integer, Object> {

	private IThreadCommon threadCommon;
	private int type;
	private Serializable serializable;
	private Object result;

	private Handler returnHandler;

	public static final int RETURN_NO_THREAD = 0;
	public static final int RETURN_UI_THREAD = 1;
	public static final int RETURN_GL_THREAD = 2;
	public static final int RETURN_FRONT_THREAD = 3;
	private int returnThread = RETURN_NO_THREAD;

	private AsyncCommonWithPool(IThreadCommon threadCommon, int type, int returnThread) {
		super();
		this.threadCommon = threadCommon;
		this.type = type;
		this.returnThread = returnThread;
	}

	public AsyncCommonWithPool(IThreadCommon threadCommon, int type, int returnThread, Handler returnHandler) {
		this(threadCommon, type, returnThread);
		this.returnHandler = returnHandler;
	}

	public AsyncCommonWithPool(IThreadCommon threadCommon, int type, Serializable serializable, int returnThread, Handler returnHandler) {
		this(threadCommon, type, returnThread, returnHandler);
		this.serializable = serializable;
	}

	private void returnInUIThread() {
		returnByHandler();
	}

	private void returnInGLThread() {
		returnByHandler();
	}

	private void returnInFrontThread() {
		returnByHandler();
	}

	private void returnInCurrentThread() {
		threadCommon.doReturnAction(type, result, serializable);
	}

	/**
	 * A null Handler drops the result silently. The posted callback runs later, outside the try
	 * block in doInBackground, so its exceptions are not caught there.
	 */
	private void returnByHandler() {
		if (null == returnHandler) {
			return;
		}
		returnHandler.post(new Runnable() {

			@Override
			public void run() {
				threadCommon.doReturnAction(type, result, serializable);
			}
		});
	}

	@Override
	protected Object doInBackground(String... params) {
		try {
			result = threadCommon.doAsyncTask(type, serializable);

			if (RETURN_UI_THREAD == returnThread) {
				returnInUIThread();
			} else if (RETURN_GL_THREAD == returnThread) {
				returnInGLThread();
			} else if (RETURN_FRONT_THREAD == returnThread) {
				returnInFrontThread();
			} else {
				returnInCurrentThread();
			}
		} catch (Exception e) {
			LogUtil.e(this, "AsyncCommon error:" + e);
			e.printStackTrace();
		}
		return null;
	}

}
