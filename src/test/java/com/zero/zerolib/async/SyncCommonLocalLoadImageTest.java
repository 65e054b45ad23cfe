/*
 * Drives the SyncCommonLocalLoadImage singleton against local files, assets, resources and a local
 * HTTP server. It checks which bitmap each view ends up with, what the shared CacheController
 * holds and what is left on disk. setUp resets the cache root and the memory cache before each
 * test. The server counts requests and answers every path with one 30 by 30 PNG. It holds paths
 * starting with /slow until the release latch opens, so a test can keep a download running while
 * it queues or replaces others. Loads finish on other threads, so checks wait with waitFor.
 */
package com.zero.zerolib.async;

import static com.zero.zerolib.TestUtil.png;
import static com.zero.zerolib.TestUtil.queued;
import static com.zero.zerolib.TestUtil.shown;
import static com.zero.zerolib.TestUtil.waitFor;
import static com.zero.zerolib.TestUtil.writeFile;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.yiqiding.gl.ImageView3D;
import com.zero.zerolib.R;
import com.zero.zerolib.TestUtil;
import com.zero.zerolib.cache.CacheController;
import com.zero.zerolib.util.BaseUtil;
import com.zero.zerolib.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SyncCommonLocalLoadImageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SyncCommonLocalLoadImage loader = SyncCommonLocalLoadImage.getInstance();
    private final CacheController cache = CacheController.getInstance();
    /**
     * Disk cache root under the app cache dir; clearLocalFile and the disk test check its
     * contents.
     */
    private final File root = new File(app.getCacheDir(), "images");
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Opened by tearDown as well, so handler threads still blocked on a /slow path can finish when
     * the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        loader.init(app);
        loader.setCacheRoot(root.getPath());
        // Cleared each time because the cache is a singleton and earlier tests leave bitmaps in
        // it.
        cache.clearCache();
        cache.setMaxMemorry(30 * 1024);
        byte[] image = png(30, 30);
        server = TestUtil.startServer(exchange -> {
            requests.incrementAndGet();
            if (exchange.getRequestURI().getPath().startsWith("/slow")) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            TestUtil.reply(exchange, 200, image);
        });
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /**
     * Captures the bitmap handed to a 3D view instead of drawing it, so the test can read what the
     * loader delivered.
     */
    private static class RecordingView3D extends ImageView3D {
        final AtomicReference<Bitmap> bitmap = new AtomicReference<>();

        RecordingView3D(Application app) {
            super(app);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            bitmap.set(bm);
        }
    }

    @Test
    public void loadsEachSourceIntoItsView() throws Exception {
        String path = writeFile(new File(app.getCacheDir(), "local.png"), png(40, 20));
        ImageView view = new ImageView(app);
        loader.loadImage(path, view, 0);
        waitFor(() -> shown(view) != null);
        // The view shows the same bitmap object the cache keeps under the file path.
        assertSame(cache.getBitmapFromCache(path), shown(view));
        ImageView small = new ImageView(app);
        loader.loadImage(path, small, 10, 10, SyncCommonLocalLoadImage.LOAD_TYPE_APPOINT_SIZE, 0);
        waitFor(() -> shown(small) != null);
        // LOAD_TYPE_APPOINT_SIZE with 10 by 10 turns the 40 by 20 file into a bitmap 10 wide.
        assertEquals(10, shown(small).getWidth());

        String url = TestUtil.url(server, "/net.png");
        ImageView netView = new ImageView(app);
        AtomicReference<Object> completed = new AtomicReference<>();
        SyncImageLoadListener listener = new SyncImageLoadListener() {
            @Override
            public void onLoadComplete(ImageView imageView) {
                completed.set(imageView);
            }

            @Override
            public void onLoadComplete(ImageView3D imageView, Bitmap bitmap) {
                completed.set(bitmap);
            }
        };
        loader.loadNetImage(url, netView, 0, 0, SyncCommonLocalLoadImage.LOAD_TYPE_ORIGINAL, 0, listener);
        // The ImageView form of onLoadComplete is expected here, receiving the view itself.
        waitFor(() -> completed.get() == netView);
        assertSame(cache.getBitmapFromCache(url), shown(netView));

        // Cached: set at once, on this thread.
        ImageView again = new ImageView(app);
        loader.loadNetImage(url, again, 0);
        assertSame(shown(netView), shown(again));

        String url3d = TestUtil.url(server, "/net3d.png");
        loader.loadNetImage(url3d, new ImageView3D(app), 0, 0, SyncCommonLocalLoadImage.LOAD_TYPE_ORIGINAL, 0, listener);
        // For an ImageView3D the listener is expected to get the bitmap, the same one the cache
        // holds under url3d.
        waitFor(() -> completed.get() == cache.getBitmapFromCache(url3d));

        ImageView assetView = new ImageView(app);
        loader.loadAssetImage("test.png", assetView, 4, 4, SyncCommonLocalLoadImage.LOAD_TYPE_SCALE, 0);
        waitFor(() -> shown(assetView) != null);
        // LOAD_TYPE_SCALE with a 4 by 4 request is expected to give 8 by 4; the original-size load
        // of the same asset below gives width 8.
        assertEquals(8, shown(assetView).getWidth());
        assertEquals(4, shown(assetView).getHeight());

        // Clearing first makes the 3D asset load decode again rather than reuse the bitmap cached
        // for assetView.
        cache.clearCache();
        RecordingView3D assetView3D = new RecordingView3D(app);
        loader.loadAssetImage("test.png", assetView3D, 0, 0, SyncCommonLocalLoadImage.LOAD_TYPE_ORIGINAL, 0);
        RecordingView3D resourceView3D = new RecordingView3D(app);
        loader.loadResourceImage("res", resourceView3D, 0, 0, SyncCommonLocalLoadImage.LOAD_TYPE_ORIGINAL,
                R.drawable.page_indicator_focused);
        waitFor(() -> assetView3D.bitmap.get() != null && resourceView3D.bitmap.get() != null);
        assertEquals(8, assetView3D.bitmap.get().getWidth());
        // The resource load is keyed "res" and decodes page_indicator_focused, which is expected
        // to be 12 wide.
        assertEquals(12, resourceView3D.bitmap.get().getWidth());

        // A thumbnail is cached as kind 1, a prefetch fills the cache only.
        String thumb = TestUtil.url(server, "/thumb.png");
        ImageView thumbView = new ImageView(app);
        loader.loadNetThumbnailImage(thumb, thumbView, "list", 0);
        String prefetch = TestUtil.url(server, "/prefetch.png");
        loader.loadNetImage4Prepare(prefetch, 0, 0, SyncCommonLocalLoadImage.LOAD_TYPE_ORIGINAL);
        waitFor(() -> shown(thumbView) != null && cache.getBitmapFromCache(prefetch) != null);
        loader.clearBig();
        assertNotNull(cache.getBitmapFromCache(thumb));
        loader.clearThumb();
        assertNull(cache.getBitmapFromCache(thumb));

        // A view tagged with another url is left alone.
        ImageView tagged = new ImageView(app);
        tagged.setTag("another url");
        loader.loadImage(path, tagged, 0);
        // Nothing will be shown, so the test waits for the queue to drain instead.
        waitFor(() -> queued(loader) == 0);
        assertNull(tagged.getDrawable());

        loader.remove("res");
        assertNull(cache.getFromCache("res"));
        loader.clearLocalFile();
        // clearLocalFile is expected to leave the disk cache root in place but empty.
        assertEquals(0, root.list().length);
        // Both helpers name the file after the MD5 hex of the url plus .png, under the normal
        // folder or the temp folder.
        assertEquals(BaseUtil.getNormalFilePath() + "/" + MD5Util.getMD5String(url) + ".png",
                SyncCommonLocalLoadImage.getBase64UrlForNor(url));
        assertEquals(BaseUtil.getTempFilePath() + "/" + MD5Util.getMD5String(url) + ".png",
                SyncCommonLocalLoadImage.getBase64UrlForTemp(url));
    }

    @Test
    public void diskCacheKeepsOnlyDecodableFilesUnderTheMd5Name() throws Exception {
        // By default Robolectric's BitmapFactory returns a bitmap even for bytes that are not an
        // image; turning that off makes junk decode to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String url = TestUtil.url(server, "/disk.png");
        File saved = new File(SyncCommonLocalLoadImage.getBase64Url(url));
        // Junk is placed where the loader keeps the disk copy of url.
        writeFile(saved, "not an image".getBytes());
        ImageView view = new ImageView(app);
        loader.loadNetImage(url, view, R.drawable.page_indicator_unfocused);
        waitFor(() -> shown(view) != null);
        // The undecodable disk copy is expected to be deleted and the placeholder shown, with
        // nothing cached and no request made on this call.
        assertFalse(saved.exists());
        assertEquals(12, shown(view).getWidth());
        assertNull(cache.getFromCache(url));
        assertEquals(0, requests.get());

        ImageView retry = new ImageView(app);
        loader.loadNetImage(url, retry, 0);
        waitFor(() -> shown(retry) != null);
        // The next load downloads afresh: one request, the server's 30-wide PNG, and only the
        // MD5-named file in the root.
        assertEquals(30, shown(retry).getWidth());
        assertEquals(1, requests.get());
        assertArrayEquals(new String[] {saved.getName()}, root.list());

        // The caller's own file is never deleted.
        String path = writeFile(new File(app.getCacheDir(), "broken.png"), "not an image".getBytes());
        loader.loadImage(path, new ImageView(app), 10, 10, SyncCommonLocalLoadImage.LOAD_TYPE_SCALE, 0);
        waitFor(() -> queued(loader) == 0);
        assertTrue(new File(path).exists());
    }

    @Test
    public void clearQueByTagDropsOnlyThatTagsWaitingTasks() throws Exception {
        // Each /slow request blocks in the server until release opens, so none of these tasks can
        // finish during the check.
        loader.loadNetThumbnailImage(TestUtil.url(server, "/slow1.png"), new ImageView(app), "a", 0);
        loader.loadNetThumbnailImage(TestUtil.url(server, "/slow2.png"), new ImageView(app), "a", 0);
        loader.loadNetThumbnailImage(TestUtil.url(server, "/slow3.png"), new ImageView(app), "b", 0);
        loader.clearQueByTag("a");
        // Of the three tasks, only one is expected to remain queued after tag a is cleared.
        assertEquals(1, queued(loader));
        // Opening the latch lets the blocked download finish, so the queue can drain.
        release.countDown();
        waitFor(() -> queued(loader) == 0);
    }

    @Test
    public void newerRequestOnTheSameViewWins() throws Exception {
        String path = writeFile(new File(app.getCacheDir(), "newer.png"), png(20, 20));
        List<Bitmap> drawn = new ArrayList<>();
        // Records each setImageBitmap call instead of drawing, so a late result from the older
        // load would show up as an extra entry.
        ImageView view = new ImageView(app) {
            @Override
            public void setImageBitmap(Bitmap bm) {
                drawn.add(bm);
            }
        };
        loader.loadNetImage(TestUtil.url(server, "/slow.png"), view, 0);
        // The local load on the same view is issued while the server still holds the slow
        // download.
        loader.loadImage(path, view, 0);
        waitFor(() -> drawn.size() == 1);
        release.countDown();
        waitFor(() -> queued(loader) == 0);
        // After the slow download completes, only the local 20-wide bitmap has been drawn.
        assertEquals(1, drawn.size());
        assertEquals(20, drawn.get(0).getWidth());

        // The cached image, set at once, also wins over the older load still running.
        loader.loadNetImage(TestUtil.url(server, "/older.png"), view, 0);
        loader.loadImage(path, view, 0);
        waitFor(() -> queued(loader) == 0);
        assertEquals(2, drawn.size());
        assertEquals(20, drawn.get(1).getWidth());
    }
}
