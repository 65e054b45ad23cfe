/*
 * Runs IThreadCommon.doAsyncTask on its own thread, then passes the result, the same type and the
 * extra to doReturnAction. The three non-zero return modes all post the callback to the supplied
 * Handler, so the Handler's thread decides where it runs, not the constant. Any other mode calls
 * it directly on the worker thread. Exceptions from the task or from a direct callback are logged
 * and swallowed.
 */
package com.zero.zerolib.async;

import android.os.Handler;

import com.zero.zerolib.util.LogUtil;

import java.io.Serializable;

/**
 * @Description:异步线程处理 类
 */
public class AsyncCommon extends Thread {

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

	public static final String HANDLER_COMMON_THREAD_PARAM = "CommonThreadParam";

	/**
	 * Leaves returnHandler and serializable null; it is only reached through the public
	 * constructors.
	 */
	private AsyncCommon(IThreadCommon threadCommon, int type, int returnThread) {
		super();
		this.threadCommon = threadCommon;
		this.type = type;
		this.returnThread = returnThread;
	}

	public AsyncCommon(IThreadCommon threadCommon, int type, int returnThread, Handler returnHandler) {
		this(threadCommon, type, returnThread);
		this.returnHandler = returnHandler;
	}

	public AsyncCommon(IThreadCommon threadCommon, int type, Serializable serializable, int returnThread, Handler returnHandler) {
		this(threadCommon, type, returnThread, returnHandler);
		this.serializable = serializable;
	}

	@Override
	public void run() {
		super.run();
		try {
			result = threadCommon.doAsyncTask(type, serializable);

			if (RETURN_UI_THREAD == returnThread) {
				returnInUIThread();
			} else if (RETURN_GL_THREAD == returnThread) {
				returnInGLThread();
			} else if (RETURN_FRONT_THREAD == returnThread) {
				returnInFrontThread();
			} else {
				// RETURN_NO_THREAD and any unrecognized value end here, on the worker thread.
				returnInCurrentThread();
			}
		} catch (Exception e) {
			LogUtil.e(this, "AsyncCommon error:" + e);
			e.printStackTrace();
		}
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

	private void returnByHandler() {
		// Without a Handler the result is dropped and doReturnAction is never called.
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

}
