/*
 * Exercises the CacheController singleton: bitmaps and BitmapDrawables stored by key, sizes
 * counted in whole kilobytes, least-recently-used eviction once the total passes the limit, and
 * clearing by kind through SyncCommonLocalLoadImage. All tests share the one instance, so setUp
 * empties it and restores a 30 * 1024 limit first, keeping one test's entries out of the next.
 */
package com.zero.zerolib.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zero.zerolib.async.SyncCommonLocalLoadImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheControllerTest {

    private final CacheController cache = CacheController.getInstance();

    @Before
    public void setUp() {
        cache.clearCache();
        cache.setMaxMemorry(30 * 1024);
    }

    /** 100x100 ARGB_8888 is 39 KB. */
    private static Bitmap bitmap() {
        // At 4 bytes per pixel this is 100 * 100 * 4 = 40000 bytes, which is 39 after integer
        // division by 1024, the unit getCacheSize reports.
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void keepsBitmapsAndDrawablesSizedInKb() {
        Bitmap plain = bitmap();
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap());
        cache.putIntoCache("plain", plain);
        cache.putIntoCache("drawable", drawable);

        assertSame(plain, cache.getBitmapFromCache("plain"));
        assertSame(drawable.getBitmap(), cache.getBitmapFromCache("drawable"));
        assertSame(drawable, cache.getDrawableFromCache("drawable"));
        assertNull(cache.getDrawableFromCache("plain"));
        assertSame(plain, cache.getFromCache("plain"));
        // One plain bitmap and one drawable of 39 each add up to 78.
        assertEquals(78, cache.getCacheSize());

        cache.removeCache("plain");
        assertNull(cache.getFromCache("plain"));
        assertEquals(39, cache.getCacheSize());

        cache.clearCache();
        // Clearing recycles the bitmap inside a stored drawable, not only the entry.
        assertTrue(drawable.getBitmap().isRecycled());
        assertEquals(0, cache.getCacheSize());
    }

    @Test
    public void limitDropsLeastRecentlyUsedAndFollowsSetMaxMemorry() {
        cache.setMaxMemorry(100);
        cache.putIntoCache("a", bitmap());
        cache.putIntoCache("b", bitmap());
        cache.getFromCache("a");
        // a and b take 78 of the 100 allowed, and reading a leaves b least recently used, so
        // adding c (117 in all) evicts b alone.
        cache.putIntoCache("c", bitmap());
        assertNull(cache.getFromCache("b"));
        assertNotNull(cache.getFromCache("c"));
        assertNotNull(cache.getFromCache("a"));

        // After the reads above, a is newer than c, so lowering the limit to 50 drops c and leaves
        // 39.
        cache.setMaxMemorry(50);
        assertNull(cache.getFromCache("c"));
        assertNotNull(cache.getFromCache("a"));
        assertEquals(39, cache.getCacheSize());
    }

    @Test
    public void clearByKindKeepsTheOtherKinds() {
        Bitmap thumb = bitmap();
        // The third argument is the kind each clear call below removes: clearThumb takes kind 1,
        // clearBig kind 2, clearTopScreen kind 3.
        cache.putInto("thumb", thumb, 1);
        cache.putInto("big", bitmap(), 2);
        cache.putInto("top", bitmap(), 3);
        SyncCommonLocalLoadImage loader = SyncCommonLocalLoadImage.getInstance();

        loader.clearThumb();
        assertTrue(thumb.isRecycled());
        assertNull(cache.getFromCache("thumb"));
        assertNotNull(cache.getFromCache("big"));
        loader.clearBig();
        assertNull(cache.getFromCache("big"));
        assertNotNull(cache.getFromCache("top"));
        loader.clearTopScreen();
        assertEquals(0, cache.getCacheSize());
    }
}
