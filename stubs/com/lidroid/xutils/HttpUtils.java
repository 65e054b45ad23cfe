/*
 * Stand-in for xUtils 2's HttpUtils, which no package registry here serves: a small replacement
 * with only the members zerolib calls. It does real HTTP with HttpURLConnection on a thread pool.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private int connectTimeout = 15000;
    private int soTimeout = 15000;
    private int retryCount = 3;
    private ExecutorService pool = Executors.newFixedThreadPool(3);

    public void configTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void configSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    public void configRequestThreadPoolSize(int size) {
        pool = Executors.newFixedThreadPool(size);
    }

    public void configRequestRetryCount(int count) {
        retryCount = count;
    }

    /** This replacement keeps no response cache, so there is no expiry to apply. */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    /**
     * Returns nothing in this stub, whereas xUtils 2's send returns an HttpHandler through which
     * the caller can cancel the request.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * onStart runs on the main thread before the request; onSuccess or onFailure on the main
     * thread after it. A connection or I/O failure is tried again up to the retry count.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final ExecutorService requestPool = pool;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
                requestPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        request(method, url, params, callBack);
                    }
                });
            }
        });
    }

    private <T> void request(HttpRequest.HttpMethod method, String url, RequestParams params,
                             final RequestCallBack<T> callBack) {
        HttpException error = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(soTimeout);
                conn.setRequestMethod(method.name());
                if (method == HttpRequest.HttpMethod.POST) {
                    conn.setDoOutput(true);
                    String boundary = "----zerolib" + System.nanoTime();
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    (params == null ? new RequestParams() : params).writeMultipart(body, boundary);
                    // A streamed body also stops HttpURLConnection's own silent retry of a POST.
                    conn.setFixedLengthStreamingMode(body.size());
                    OutputStream out = conn.getOutputStream();
                    body.writeTo(out);
                    out.close();
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                final String body = in == null ? "" : read(in);
                if (code >= 300) {
                    final HttpException httpException = new HttpException(code + " " + conn.getResponseMessage());
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(httpException, body);
                        }
                    });
                    return;
                }
                @SuppressWarnings("unchecked")
                final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) body);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(responseInfo);
                    }
                });
                return;
            } catch (IOException e) {
                error = new HttpException(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        final HttpException failure = error;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(failure, failure.getMessage());
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
