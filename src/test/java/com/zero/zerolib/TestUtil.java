/*
 * Support for tests whose work finishes on other threads. A polling wait runs the Robolectric main
 * looper between checks, and a reflective read of an image loader's queue shows when pending work
 * has drained. A local HTTP server on a free port serves test responses. Small helpers build PNG
 * bytes, write them to disk and read back the bitmap a view shows.
 */
package com.zero.zerolib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Helpers shared by the tests: waiting on worker threads, a local HTTP server, images. */
public final class TestUtil {

    private TestUtil() {
    }

    /** Runs the main looper until the condition holds (work from other threads posts back to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets callbacks already posted by worker threads run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** How many tasks an image loader still holds in its queue. */
    public static int queued(Object loader) throws Exception {
        // Depends on the loader's private List field named job_que; if that field is renamed, this
        // throws NoSuchFieldException.
        Field field = loader.getClass().getDeclaredField("job_que");
        field.setAccessible(true);
        return ((List<?>) field.get(loader)).size();
    }

    public static HttpServer startServer(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from the server address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        // A cached pool gives each request its own thread, so a handler that blocks does not stall
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        // For this server a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static String writeFile(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file.getAbsolutePath();
    }

    public static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }
}
