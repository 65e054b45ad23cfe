/*
 * Sends NetUtils requests to a local HTTP server and checks what reaches the server, the
 * NetCallBackListener, the loading dialog and the toast. The server records each request's method,
 * path, content type and body in received. It answers /error with 500, closes /drop with no reply
 * and answers anything else with 200 and "reply to" plus the path. Tests cover requests with and
 * without an activity, a file upload, failures without retries, no network, a finishing activity
 * and the upload of collected log lines.
 */
package com.zero.zerolib.util;

import static com.zero.zerolib.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.sun.net.httpserver.HttpServer;
import com.zero.zerolib.LibTestActivity;
import com.zero.zerolib.R;
import com.zero.zerolib.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    /**
     * Filled on the server's thread and read by the test, hence a copy-on-write list.
     */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private Activity activity;

    /** Records what the listener hears, and whether the loading dialog showed at the start. */
    private static class Listener implements NetUtils.NetCallBackListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(String url, String result) {
            events.add("success " + result);
        }

        @Override
        public void onStartRequest() {
            // Called as the request starts, it notes whether the latest dialog is already on
            // screen; "start dialog" means it is.
            events.add("start" + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? " dialog" : ""));
        }

        @Override
        public void onFailure(String url, HttpException httpException, String msg) {
            events.add("failure");
        }
    }

    @Before
    public void setUp() throws Exception {
        NetUtils.init();
        activity = Robolectric.buildActivity(LibTestActivity.class).setup().get();
        server = TestUtil.startServer(exchange -> {
            InputStream in = exchange.getRequestBody();
            byte[] body = in.readAllBytes();
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(body, "UTF-8"));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/drop")) {
                // Closing the exchange without sending headers leaves the client with no response
                // at all.
                exchange.close();
            } else {
                TestUtil.reply(exchange, path.equals("/error") ? 500 : 200, ("reply to " + path).getBytes());
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Collection is switched off again so that a log call in a later test does not start an
        // upload.
        LogUtil.setCollect(false);
    }

    private String networkError() {
        return activity.getString(R.string.network_error);
    }

    @Test
    public void requestsWithTheActivityShowTheDialogAndReachTheListener() throws Exception {
        Listener post = new Listener();
        // With the activity and true, the dialog is showing at the start and closed once the reply
        // arrives; an empty RequestParams still goes out as multipart/form-data.
        NetUtils.doPost(activity, activity, TestUtil.url(server, "/post"), new RequestParams(), true, post);
        waitFor(() -> post.events.size() == 2);
        assertEquals("[start dialog, success reply to /post]", post.events.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(received.get(0).startsWith("POST /post multipart/form-data"));

        Listener get = new Listener();
        // false shows no dialog, so the start event has no suffix.
        NetUtils.doGet(activity, activity, TestUtil.url(server, "/get"), false, get);
        waitFor(() -> get.events.size() == 2);
        assertEquals("[start, success reply to /get]", get.events.toString());
    }

    @Test
    public void plainRequestsSendTheFileAsMultipart() throws Exception {
        File file = new File(activity.getCacheDir(), "upload.txt");
        TestUtil.writeFile(file, "file content".getBytes());
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        Listener post = new Listener();
        // This overload takes no activity; the file goes out as a part named file with its own
        // file name, its content following the blank line after the part headers.
        NetUtils.doPost(TestUtil.url(server, "/upload"), params, post);
        waitFor(() -> post.events.size() == 2);
        assertEquals("success reply to /upload", post.events.get(1));
        String request = received.get(0);
        assertTrue(request, request.contains("name=\"file\"; filename=\"upload.txt\""));
        assertTrue(request, request.contains("\r\n\r\nfile content\r\n"));

        Listener get = new Listener();
        NetUtils.doGet(activity, TestUtil.url(server, "/plain"), get);
        waitFor(() -> get.events.size() == 2);
        assertEquals("success reply to /plain", get.events.get(1));
    }

    @Test
    public void failuresReachTheListenerAndTheToastWithoutRetries() throws Exception {
        for (String path : new String[] {"/error", "/drop"}) {
            Listener listener = new Listener();
            NetUtils.doPost(activity, activity, TestUtil.url(server, path), null, false, listener);
            waitFor(() -> listener.events.size() == 2);
            assertEquals("failure", listener.events.get(1));
            assertEquals(networkError(), ShadowToast.getTextOfLatestToast());
        }
        // One request per path shows that neither failure was retried.
        assertEquals(2, received.size());

        int closedPort = server.getAddress().getPort();
        server.stop(0);
        // Resetting the toasts makes sure the check below sees one raised for this request.
        ShadowToast.reset();
        Listener closed = new Listener();
        // Nothing listens on the freed port, so the connection itself fails.
        NetUtils.doGet(activity, activity, "http://127.0.0.1:" + closedPort + "/get", false, closed);
        waitFor(() -> closed.events.size() == 2);
        assertEquals("failure", closed.events.get(1));
        assertEquals(networkError(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNetworkOrFinishingActivityGetsNoCallback() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        assertTrue(NetUtils.isNetworkAvailable(activity));
        // With no active network, isNetworkAvailable turns false and the post below is refused
        // with a toast, no dialog and no callback.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(NetUtils.isNetworkAvailable(activity));
        Listener offline = new Listener();
        NetUtils.doPost(activity, activity, TestUtil.url(server, "/offline"), null, true, offline);
        assertEquals("当前没有网络，请联网后访问！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back but the activity finishing, the request is still sent.
        activity.finish();
        Listener finishing = new Listener();
        NetUtils.doGet(activity, activity, TestUtil.url(server, "/finishing"), true, finishing);
        waitFor(() -> received.size() == 1);
        // The pause and the looper drain give any late callback or dialog time to appear before
        // checking that none did.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(received.get(0).startsWith("GET /finishing"));
        assertTrue(finishing.events.isEmpty() && offline.events.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void collectedLogsAreUploadedAsAFileThatIsThenDeleted() throws Exception {
        LogCollectUtil.getInstance().setUploadApi(TestUtil.url(server, "/upload"));
        LogUtil.setCollect(true);
        StringBuilder message = new StringBuilder();
        while (message.length() < 25 * 1024) {
            message.append("log line ");
        }
        LogUtil.d("Tag", "short");
        // The second message alone is over 25 KB.
        LogUtil.e("Tag", message.toString());
        waitFor(() -> !received.isEmpty());
        String request = received.get(0);
        assertTrue(request.startsWith("POST /upload multipart/form-data"));
        assertTrue(request.contains("name=\"file\"; filename=\""));
        // Both lines are in the uploaded file in the order logged, each as tag, a middle field,
        // the level letter and the message, joined by dashes.
        assertTrue(request.matches("(?s).*\r\n\r\nTag-[^\n]*-d-short\nTag-[^\n]*-e-log line .*"));
        // The temp directory empties after the upload, so the file is deleted once sent.
        waitFor(() -> new File(BaseUtil.getTempFilePath()).list().length == 0);
    }
}
