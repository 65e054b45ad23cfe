/*
 * Runs doInBackground on a static pool of five threads shared by all instances, then posts its
 * result to onPostExecute on the main thread, while execute returns without waiting.
 */
package com.zero.zerolib.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description:线程池异步任务：doInBackground 在共享线程池中执行，onPostExecute 回到主线程
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

	private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/**
	 * Returns at once; the work is queued on the shared pool.
	 */
	@SafeVarargs
	public final void execute(final Params... params) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				// The result crosses threads through the final local that the posted Runnable
				// captures.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
	}
}
