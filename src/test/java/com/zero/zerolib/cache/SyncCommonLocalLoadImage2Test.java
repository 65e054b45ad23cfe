/*
 * Drives SyncCommonLocalLoadImage2 against a PNG on disk, a local HTTP server, an asset and a
 * drawable resource. Each load ends with the bitmap shown in an ImageView and the same object held
 * in the shared CacheController. A load with a type and size is cached under the source string,
 * then #, the type number and the size, such as path#2_10x10. Further tests check that a recycled
 * cached bitmap is not served, that a failed load shows the default image without caching it, and
 * that the latest request for a view decides what it shows.
 */
package com.zero.zerolib.cache;

import static com.zero.zerolib.TestUtil.png;
import static com.zero.zerolib.TestUtil.queued;
import static com.zero.zerolib.TestUtil.shown;
import static com.zero.zerolib.TestUtil.waitFor;
import static com.zero.zerolib.TestUtil.writeFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zero.zerolib.R;
import com.zero.zerolib.TestUtil;
import com.zero.zerolib.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SyncCommonLocalLoadImage2Test {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SyncCommonLocalLoadImage2 loader = SyncCommonLocalLoadImage2.getInstance();
    private final CacheController cache = CacheController.getInstance();

    @Before
    public void setUp() {
        // init comes before clear and setCacheMaxSize; together they reset the shared loader and
        // cache before each test.
        loader.init(app);
        loader.clear();
        loader.setCacheMaxSize(30 * 1024);
    }

    /**
     * Loads finish off the test thread, so this polls until the view shows a bitmap, then requires
     * that exact object under key in the cache.
     */
    private Bitmap load(String key, ImageView view) throws Exception {
        waitFor(() -> shown(view) != null);
        assertSame(cache.getBitmapFromCache(key), shown(view));
        return shown(view);
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /** A scaled image is cached under its path with the load type and size. */
    @Test
    public void loadsEachSourceIntoTheViewAndTheCache() throws Exception {
        String path = writeFile(new File(app.getCacheDir(), "local.png"), png(40, 20));
        ImageView view = new ImageView(app);
        loader.loadImage(path, view, 10, 10, SyncCommonLocalLoadImage2.LOAD_TYPE_SCALE, 0);
        // Covering 10x10 with the ratio kept needs a height of 10, so the 40x20 file halves to
        // 20x10.
        assertSize(20, 10, load(path + "#2_10x10", view));

        AtomicInteger requests = new AtomicInteger();
        byte[] image = png(30, 30);
        // The counter shows how many times the image really came over the network.
        HttpServer server = TestUtil.startServer(exchange -> {
            requests.incrementAndGet();
            TestUtil.reply(exchange, 200, image);
        });
        String url = TestUtil.url(server, "/net.png");
        view = new ImageView(app);
        loader.loadNetImage(url, view, 0);
        assertSize(30, 30, load(url, view));
        // The first network load also writes the image to disk, named by the Base64 of its URL.
        File saved = new File("/storage/emulated/0/cache/" + Base64.encode(url.getBytes()) + ".png");
        assertTrue(saved.exists());
        cache.removeCache(url);
        view = new ImageView(app);
        // With the memory entry gone, this sized load is served from that saved file, which is why
        // the request count stays at 1.
        loader.loadNetImage(url, view, 15, 15, SyncCommonLocalLoadImage2.LOAD_TYPE_APPOINT_SIZE, 0);
        assertSize(15, 15, load(url + "#3_15x15", view));
        assertEquals(1, requests.get());
        saved.delete();
        server.stop(0);

        // The asset is 8x4: scaled to cover 4x4 with its aspect ratio kept.
        view = new ImageView(app);
        loader.loadAssetImage("test.png", view, 4, 4, SyncCommonLocalLoadImage2.LOAD_TYPE_SCALE, 0);
        assertSize(8, 4, load("test.png#2_4x4", view));

        String resId = String.valueOf(R.drawable.page_indicator_focused);
        view = new ImageView(app);
        loader.loadResImage(resId, view, 24, 6, SyncCommonLocalLoadImage2.LOAD_TYPE_APPOINT_SIZE, 0);
        assertSize(24, 6, load(resId + "#3_24x6", view));

        // A limit of 0 evicts everything loaded above.
        loader.setCacheMaxSize(0);
        assertEquals(0, cache.getCacheSize());
    }

    @Test
    public void cachedBitmapsServeOnlyTheirOwnSizeAndNeverRecycled() throws Exception {
        String path = writeFile(new File(app.getCacheDir(), "sized.png"), png(40, 20));
        Bitmap recycled = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        // A recycled bitmap is stored under the plain path so that neither request below can take
        // it.
        cache.putIntoCache(path, recycled);
        ImageView thumb = new ImageView(app);
        loader.loadImage(path, thumb, 10, 10, SyncCommonLocalLoadImage2.LOAD_TYPE_APPOINT_SIZE, 0);
        waitFor(() -> shown(thumb) != null);
        ImageView original = new ImageView(app);
        loader.loadImage(path, original, 0);
        waitFor(() -> shown(original) != null);
        // The thumbnail gets its own 10x10 entry, and the full load decodes the file again at
        // 40x20 instead of returning the recycled entry.
        assertSize(10, 10, shown(thumb));
        assertSize(40, 20, shown(original));
        assertFalse(shown(original).isRecycled());
    }

    @Test
    public void failedLoadShowsTheDefaultImageWithoutCachingIt() throws Exception {
        ImageView view = new ImageView(app);
        loader.loadImage("/no/such/file.png", view, R.drawable.page_indicator_unfocused);
        waitFor(() -> shown(view) != null);
        // 12x12 is the size of the default drawable; nothing is cached under the missing path.
        assertSize(12, 12, shown(view));
        assertNull(cache.getFromCache("/no/such/file.png"));
    }

    @Test
    public void newerRequestOnTheSameViewWins() throws Exception {
        String older = writeFile(new File(app.getCacheDir(), "older.png"), png(10, 10));
        String newer = writeFile(new File(app.getCacheDir(), "newer.png"), png(20, 20));
        List<Bitmap> drawn = new ArrayList<>();
        ImageView view = new ImageView(app) {
            @Override
            public void setImageBitmap(Bitmap bm) {
                drawn.add(bm);
                super.setImageBitmap(bm);
            }
        };
        loader.loadImage(older, view, 0);
        loader.loadImage(newer, view, 0);
        waitFor(() -> !drawn.isEmpty());
        // Only the second request draws; the first one's result is dropped, not drawn and then
        // replaced.
        assertEquals(1, drawn.size());
        assertSize(20, 20, drawn.get(0));

        // The cached image, set at once, also wins over the older load still running.
        String other = writeFile(new File(app.getCacheDir(), "other.png"), png(30, 30));
        loader.loadImage(other, view, 0);
        loader.loadImage(newer, view, 0);
        // Waiting until queued reports nothing left lets the load of other finish, so a third draw
        // would have shown up here.
        waitFor(() -> queued(loader) == 0);
        assertEquals(2, drawn.size());
        assertSize(20, 20, drawn.get(1));
    }
}
