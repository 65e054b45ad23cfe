/*
 * Callback pair: doAsyncTask computes a result, and doReturnAction receives it with the same type
 * and extra.
 */
package com.zero.zerolib.async;

import java.io.Serializable;

/**
 * @Description:线程类接口
 */
public interface IThreadCommon {

	Object doAsyncTask(int type, Serializable extra);

	void doReturnAction(int type, Object result, Serializable extra);
}
