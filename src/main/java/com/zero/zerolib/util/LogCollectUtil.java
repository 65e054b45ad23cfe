/*
 * Buffers log lines in memory and ships them in batches: once the buffer reaches a size threshold,
 * or whenever uploadLog is called, the buffered text is written to a temp file on a new thread and
 * posted as a multipart "file" field to the upload address. One shared instance owns the buffer,
 * and collect and uploadLog are synchronized so appends and the buffer swap do not interleave.
 */
package com.zero.zerolib.util;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;

public class LogCollectUtil {

	private StringBuffer stringBuffer = new StringBuffer();

	private String uploadApi = "http://203.0.113.10:9003/upload";
	/**
	 * Threshold in buffered characters, not bytes: 25 * 1024 = 25600.
	 */
	private final int fileMaxNumber = 25 * 1024;
	private static LogCollectUtil logCollectUtil = new LogCollectUtil();

	private LogCollectUtil() {

	}

	public static LogCollectUtil getInstance() {
		return logCollectUtil;
	}

	/**
	 * 设置日志上传地址
	 */
	public void setUploadApi(String uploadApi) {
		this.uploadApi = uploadApi;
	}

	public synchronized void collect(String log) {

		// The newline counts toward the threshold, so the batch is flushed on the call that brings
		// the total to 25600 characters or more.
		stringBuffer.append(FileUtil.getUTF8(log)).append("\n");
		/**
		 * 日志大小的拐点模式
		 */
		if (stringBuffer.length() >= fileMaxNumber) {

			uploadLog();
		}
	}

	public synchronized void uploadLog() {

		// The snapshot is taken before the buffer is replaced below, so lines collected after the
		// swap go into the next batch.
		final String outStr = stringBuffer.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String logFilePath = BaseUtil.getTempFilePath() + "/" + BaseUtil.getTimeStamp() + "-" + BaseUtil.getSN() + ".log";
				Log.e("LogCollectUtil", "logFilePath:" + logFilePath);
				FileUtil.writeToFile(outStr, logFilePath);

				// If the write produced no file there is nothing to upload, and this batch is
				// dropped.
				if (!FileUtil.isExist(logFilePath)) {

					Log.e("LogCollectUtil", "logFilePath is not exist。");
					return;
				}

				uploadFile(logFilePath, "", "multipart/form-data", new NetUtils.NetCallBackListener() {

					@Override
					public void onSuccess(String url, String result) {

						Log.e("LogCollectUtil", "upload success");
						// The file is deleted on success and on failure alike, so a failed batch
						// is never sent again.
						FileUtil.deleteFile(logFilePath);
					}

					@Override
					public void onStartRequest() {

					}

					@Override
					public void onFailure(String url, HttpException httpException, String string) {

						Log.e("LogCollectUtil", "upload error," + string);
						FileUtil.deleteFile(logFilePath);
					}
				});
			}
		}).start();
		stringBuffer = new StringBuffer();
	}

	public void uploadFile(String filePath, String type, String header, NetUtils.NetCallBackListener mCallBackListener) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(filePath));
		// Each call reads uploadApi at that moment, so setUploadApi only affects uploads started
		// afterwards.
		NetUtils.doPost(uploadApi, params, mCallBackListener);
	}
}
